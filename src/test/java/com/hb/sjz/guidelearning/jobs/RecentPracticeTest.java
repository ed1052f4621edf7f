package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.HotTopicDetailActivity;
import com.hb.sjz.guidelearning.activiys.RecentPracticeActivity;
import com.hb.sjz.guidelearning.activiys.TopicWriteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RecentPracticeTest extends AppTest {

    @Test
    public void listsTheQuestionsPractised() throws Exception {
        signIn();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TopicWriteActivity.class).putExtra("category_id", "2").putExtra("title", "高频考点");
        TopicWriteActivity practice = Robolectric.buildActivity(TopicWriteActivity.class, start).setup().get();
        waitFor(() -> "/6".contentEquals(((TextView) practice.findViewById(R.id.ctcz_numall_tv)).getText()));

        RecentPracticeActivity recent = Robolectric.buildActivity(RecentPracticeActivity.class).setup().get();
        RecyclerView list = recent.findViewById(R.id.zjlx_recy);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        String practised = JsonParser.parseString(post("/get/recentlearing")).getAsJsonObject().getAsJsonArray("data").get(0)
                .getAsJsonObject().get("question").getAsString();
        assertEquals(practised, ((TextView) list.getChildAt(0).findViewById(R.id.zjlxt_name_tv)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals(HotTopicDetailActivity.class.getName(), waitForNext(recent).getComponent().getClassName());
    }
}
