/*
 * Robolectric tests of the recent-practice list. The first test reads each question's practice
 * count from makequestion, then opens TopicWriteActivity and shows three of its six pages. It
 * expects RecentPracticeActivity to list those three newest first, each with its count raised by
 * exactly one, and a row tap to open HotTopicDetailActivity. The second test fills exactly one
 * page of records and reuses TopicSearchTest's empty-second-page check.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.HotTopicDetailActivity;
import com.hb.sjz.guidelearning.activiys.RecentPracticeActivity;
import com.hb.sjz.guidelearning.activiys.TopicWriteActivity;
import com.hb.sjz.guidelearning.entitys.TopicWriteEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

public class RecentPracticeTest extends AppTest {

    @Test
    public void listsEachPagePractisedOnceNewestFirst() throws Exception {
        signIn();
        // Counts are taken before practising, so the increase can be checked per question
        // afterwards.
        Map<String, Integer> views = views(post("/question/makequestion", "subject_id", "2", "year", "2021")); // the subject's six
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TopicWriteActivity.class).putExtra("category_id", "2").putExtra("title", "高频考点");
        TopicWriteActivity practice = Robolectric.buildActivity(TopicWriteActivity.class, start).setup().get();
        // "/6" as the total shows the six questions have loaded into the pager.
        waitFor(() -> "/6".contentEquals(((TextView) practice.findViewById(R.id.ctcz_numall_tv)).getText()));
        ViewPager pager = practice.findViewById(R.id.writetopic_vp);
        // Jumping without animation shows pages 0, 1 and 2 once each, which should record three
        // questions.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(2, false);
        settle(); // each page's record has landed

        RecentPracticeActivity recent = Robolectric.buildActivity(RecentPracticeActivity.class).setup().get();
        RecyclerView list = recent.findViewById(R.id.zjlx_recy);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        Map<String, Integer> after = views(post("/get/recentlearing"));
        // Row i must hold pager page 2 - i: newest first, so row 0 is page 2 and row 2 is page 0.
        for (int i = 0; i < 3; i++) {
            TopicWriteEntity.TopicWriteData page = (TopicWriteEntity.TopicWriteData) ((FragmentPagerAdapter) pager.getAdapter())
                    .getItem(2 - i).getArguments().getSerializable("value");
            // The question is stored as HTML, so tags are stripped and the row text trimmed before
            // comparing.
            assertEquals(page.question.replaceAll("<[^>]+>", ""), ((TextView) row(list, i).findViewById(R.id.zjlxt_name_tv)).getText().toString().trim());
            // A page recorded twice would show a rise of 2 and fail here.
            assertEquals(views.get(page.id) + 1, (int) after.get(page.id)); // recorded once
        }
        row(list, 0).performClick();
        assertEquals(HotTopicDetailActivity.class.getName(), waitForNext(recent).getComponent().getClassName());
    }

    @Test
    public void anEmptyNextPageEndsLoadingMore() throws Exception {
        signIn();
        // Ten records of type "1" with ids 1 to 10 fill exactly one page, so page two is empty.
        for (int id = 1; id <= 10; id++) post("/set/recentlearning", "type", "1", "item_id", String.valueOf(id)); // exactly a page
        RecentPracticeActivity recent = Robolectric.buildActivity(RecentPracticeActivity.class).setup().get();
        RecyclerView list = recent.findViewById(R.id.zjlx_recy);
        View refresh = recent.findViewById(R.id.zjlx_smartrefresh);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        TopicSearchTest.anEmptySecondPageEndsLoadingMore(list, refresh);
    }

    /** Each question's id and times practised in the stand-in's answer. */
    private static Map<String, Integer> views(String answer) {
        Map<String, Integer> views = new HashMap<>();
        // The answer must be an object with a "data" array whose items each carry "id" and
        // "hot_topics"; ids are keys as strings, and a repeated id keeps its last count.
        JsonArray data = JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("data");
        for (JsonElement e : data) {
            JsonObject q = e.getAsJsonObject();
            views.put(q.get("id").getAsString(), q.get("hot_topics").getAsInt());
        }
        return views;
    }
}
