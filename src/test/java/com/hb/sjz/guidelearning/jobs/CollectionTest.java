/*
 * Checks the collected-questions screen against the backend. Questions are collected through post
 * before the screen is built, so its first load already sees them; then the list is read and a row
 * opened. The second test collects eleven questions so that the first page holds ten and there is
 * a second page to request through TopicSearchTest.aFailedSecondPageLoadsNext.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.MyCollectionTopicActivity;
import com.hb.sjz.guidelearning.activiys.WrongTopicDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;


public class CollectionTest extends AppTest {

    @Test
    public void listsTheCollectedQuestionsAndOpensOne() throws Exception {
        signIn();
        // Two collects, so the list count reaches the 2 the wait below expects.
        post("/question/collect", "qid", "7");
        post("/question/collect", "qid", "1");
        MyCollectionTopicActivity a = Robolectric.buildActivity(MyCollectionTopicActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.sctopic_recy);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("计算机中存储数据的最小单位是（ ）。", ((TextView) row(list, 0)
                .findViewById(R.id.msc_title_tv)).getText().toString().trim());
        row(list, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(WrongTopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Building the detail screen from the captured intent checks that it sets up with the
        // extras the list passed, type WDSC among them.
        assertEquals("WDSC", detail.getStringExtra("type"));
        Robolectric.buildActivity(WrongTopicDetailActivity.class, detail).setup();
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        signIn();
        // Eleven collects is one more than the ten rows of a first page, so a second page exists
        // to be asked for.
        for (int q = 1; q <= 11; q++) post("/question/collect", "qid", String.valueOf(q));
        MyCollectionTopicActivity a = Robolectric.buildActivity(MyCollectionTopicActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.sctopic_recy);
        View refresh = a.findViewById(R.id.sctopic_smartrefresh);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        TopicSearchTest.aFailedSecondPageLoadsNext(list, refresh, "/get/collect");
    }
}
