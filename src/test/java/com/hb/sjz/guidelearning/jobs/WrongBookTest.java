/*
 * Exercises the wrong-topic book against the test server. The first test stores 12 questions and
 * pages through them. It switches subject by handing TopicTypeSelectActivity's result back to the
 * list by hand, opens a detail screen and checks the prompts for empty selections. It then deletes
 * one row and exports another to a PDF. The second test stores 26 questions and pages to the end.
 * It checks that a new subject clears the no-more-data state and that an unreadable export answer
 * gives a toast. It also checks that a second tap on an option unselects it.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ShowFileActivity;
import com.hb.sjz.guidelearning.activiys.TopicTypeSelectActivity;
import com.hb.sjz.guidelearning.activiys.WrongTopicActivity;
import com.hb.sjz.guidelearning.activiys.WrongTopicDetailActivity;
import com.hb.sjz.guidelearning.adapters.WrongTopicAnswerAdapter;
import com.hb.sjz.guidelearning.entitys.TopicWrongEntity;
import com.hb.sjz.guidelearning.utils.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class WrongBookTest extends AppTest {

    @Test
    public void pagesSwitchesDeletesAndExports() throws Exception {
        signIn();
        // Adds questions 1 to 12 to the signed-in user's book. With 10 rows on the first page,
        // this leaves exactly 2 for the second.
        for (int q = 1; q <= 12; q++) post("/set/wrongtopicbook", "qid", String.valueOf(q));
        WrongTopicActivity a = Robolectric.buildActivity(WrongTopicActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.cuoti_recy);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling far past the end asks for more: the SmartRefreshLayout around the list calls
        // load-more on a downward scroll that can go no further.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        a.findViewById(R.id.ctb_qhkm_tv).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity(); // from the started stack, so that waitForNext below finds no stale pick
        TopicTypeSelectActivity select = Robolectric.buildActivity(TopicTypeSelectActivity.class, pick).setup().get();
        RecyclerView subjects = select.findViewById(R.id.topicselect_recy);
        waitFor(() -> subjects.getAdapter().getItemCount() == 2);
        row(subjects, 0).performClick();
        // Activities built separately in Robolectric are not linked, so the result code and intent
        // set by the select screen are passed to the list screen by hand. The first subject is
        // expected to hold 6 of the 12 questions.
        shadowOf(a).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitFor(() -> list.getAdapter().getItemCount() == 6);

        list.scrollToPosition(0);
        row(list, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(WrongTopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // setup() runs the detail screen's create, start and resume with the started intent, so
        // any exception there fails the test.
        Robolectric.buildActivity(WrongTopicDetailActivity.class, detail).setup();

        // With nothing ticked, delete and download are each expected only to give a prompt toast.
        a.findViewById(R.id.RIGHT_btn).performClick();
        a.findViewById(R.id.deleteall_btn).performClick();
        assertEquals("请选择你要删除的题目！", toast());
        a.findViewById(R.id.RIGHTtwo_btn).performClick();
        assertEquals("请选择你要下载的题目！", toast());
        row(list, 0).findViewById(R.id.ct_select_img).performClick();
        a.findViewById(R.id.deleteall_btn).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // The deleted first row is expected to be the question with id 6, so the server's
        // subject-1 list must no longer contain it.
        assertFalse(post("/get/wrongtopicbook", "subject_id", "1").contains("\"id\":\"6\""));

        row(list, 0).findViewById(R.id.ct_select_img).performClick();
        a.findViewById(R.id.RIGHTtwo_btn).performClick();
        Intent shown = waitForNext(a);
        assertEquals(ShowFileActivity.class.getName(), shown.getComponent().getClassName());
        File pdf = new File(shown.getStringExtra("url"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "国开导学/错题本"), pdf.getParentFile());
        // The PDF bytes are read as ISO-8859-1 so each byte maps to one char. The check then looks
        // for the text of the row now first, id 5.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).contains("id 5]"));
    }

    @Test
    public void aNewSubjectLoadsMoreAgainAFailedExportIsToldAndChoicesUntick() throws Exception {
        signIn();
        // 26 questions load as pages of 10, 10 and 6, and the third page leaves the frame with no
        // more data.
        for (int q = 1; q <= 26; q++) post("/set/wrongtopicbook", "qid", String.valueOf(q));
        WrongTopicActivity a = Robolectric.buildActivity(WrongTopicActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.cuoti_recy);
        View refresh = a.findViewById(R.id.cuoti_smartrefresh);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 26);
        assertTrue(ReflectionHelpers.getField(refresh, "noMoreData"));

        a.findViewById(R.id.ctb_qhkm_tv).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        TopicTypeSelectActivity select = Robolectric.buildActivity(TopicTypeSelectActivity.class, pick).setup().get();
        RecyclerView subjects = select.findViewById(R.id.topicselect_recy);
        waitFor(() -> subjects.getAdapter().getItemCount() == 2);
        row(subjects, 0).performClick();
        shadowOf(a).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitFor(() -> list.getAdapter().getItemCount() == 10); // a whole page: there may be more
        // A new subject starts again from a first page of 10, so the earlier no-more-data state
        // must be reset for load-more to work.
        assertFalse(ReflectionHelpers.getField(refresh, "noMoreData"));

        a.findViewById(R.id.RIGHT_btn).performClick();
        row(list, 0).findViewById(R.id.ct_select_img).performClick();
        answerNext("/question/download/pdf", "{\"code\":500,\"data\":{\"error\":\"busy\"}}"); // JSON, but not the answer the app reads
        a.findViewById(R.id.RIGHTtwo_btn).performClick();
        waitForToast("数据格式错误!");

        // Picks the first question of type "2" from the server's subject-1 list and opens its
        // detail screen directly, with that question as the entity extra.
        TopicWrongEntity.TopicWrongData.TopicWrong multi = JsonUtils.getObject(post("/get/wrongtopicbook", "subject_id", "1"), TopicWrongEntity.class)
                .data.question.stream().filter(q -> "2".equals(q.type)).findFirst().get();
        WrongTopicDetailActivity detail = Robolectric.buildActivity(WrongTopicDetailActivity.class, new Intent().putExtra("entity", multi)).setup().get();
        RecyclerView options = detail.findViewById(R.id.lianxi_answer_recy);
        row(options, 0).performClick();
        row(options, 0).performClick(); // a second tap takes the choice back
        assertFalse(((WrongTopicAnswerAdapter) options.getAdapter()).getAdapterDatas().get(0).isSelect);
    }
}
