/*
 * Checks the photo-search history screen's edit mode without signing in. Its list must hold as
 * many rows as ConfigDatas.getWrongTopics() returns. The right button shows the bottom bar and
 * per-row select markers, the right text button toggles select-all and its label, and the left
 * text button leaves edit mode. rowScrolledTo from TopicSearchTest brings row 0 into view before
 * each row check.
 */
package com.hb.sjz.guidelearning.jobs;

import static com.hb.sjz.guidelearning.jobs.TopicSearchTest.rowScrolledTo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.AITopicHistoryActivity;
import com.hb.sjz.guidelearning.base.ConfigDatas;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhotoSearchHistoryTest extends AppTest {

    @Test
    public void listEditModeAndSelectAll() {
        AITopicHistoryActivity history = Robolectric.buildActivity(AITopicHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.cuoti_recy);
        assertEquals(ConfigDatas.getWrongTopics().size(), list.getAdapter().getItemCount());

        history.findViewById(R.id.RIGHT_btn).performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.topic_bottom).getVisibility());
        assertEquals(View.VISIBLE, rowScrolledTo(list, 0).findViewById(R.id.pzsblsjl_select_rel).getVisibility());
        history.findViewById(R.id.RIGHT_Text_btn).performClick();
        assertEquals("取消全选", ((TextView) history.findViewById(R.id.right_Text_tv)).getText().toString());
        ImageView mark = rowScrolledTo(list, 0).findViewById(R.id.pzsblsjl_select_img);
        // The select mark is checked by the resource its drawable was created from: radio_on while
        // everything is selected.
        assertEquals(R.mipmap.radio_on, shadowOf(mark.getDrawable()).getCreatedFromResId());
        history.findViewById(R.id.RIGHT_Text_btn).performClick();
        assertEquals("全选", ((TextView) history.findViewById(R.id.right_Text_tv)).getText().toString());

        history.findViewById(R.id.LEFT_Text_btn).performClick();
        // Leaving edit mode must hide both the bottom bar and the row markers.
        assertEquals(View.GONE, history.findViewById(R.id.topic_bottom).getVisibility());
        assertEquals(View.GONE, rowScrolledTo(list, 0).findViewById(R.id.pzsblsjl_select_rel).getVisibility());
    }
}
