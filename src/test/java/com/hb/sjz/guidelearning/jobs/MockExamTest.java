/*
 * Runs mock exams end to end through their screens; open builds each screen from the intent the
 * previous one started. The first test takes the first past paper for subject 1: it answers one
 * question right and the next wrong, takes back a multiple-choice option, collects a question, and
 * jumps through the answer sheet to the true/false question. It then hands in and checks the
 * score, the wrong-question review and the full-analysis link. The second lets the 90-minute timer
 * run out and hands in an empty paper.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ExameResultActivity;
import com.hb.sjz.guidelearning.activiys.ExameResultTopicActivity;
import com.hb.sjz.guidelearning.activiys.ExameTopicActivity;
import com.hb.sjz.guidelearning.activiys.ExameTopicDTKActivity;
import com.hb.sjz.guidelearning.activiys.RealTopicMnActivity;
import com.hb.sjz.guidelearning.adapters.ExameAnswerAdapter;
import com.hb.sjz.guidelearning.entitys.LnTopicEntity;
import com.hb.sjz.guidelearning.utils.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class MockExamTest extends AppTest {

    @Test
    public void sitsThePaperHandsInAndReviewsTheWrongOnes() throws Exception {
        signIn();
        // Only the first paper in the response's data list is used, and it is passed whole as the
        // entity extra.
        LnTopicEntity.LnTopic paper = JsonUtils.getObject(post("/question/pastyear", "subject_id", "1"), LnTopicEntity.class).data.get(0);
        RealTopicMnActivity mn = open(RealTopicMnActivity.class, new Intent().putExtra("entity", paper));
        waitFor(() -> "本试卷分数90分，答题时间90分钟".contentEquals(((TextView) mn.findViewById(R.id.realmn_sorcetime_tv)).getText()));
        // Four type rows on the intro screen, matching the four type headers the answer sheet
        // shows later.
        assertEquals(4, ((RecyclerView) mn.findViewById(R.id.topicmodel_recy)).getAdapter().getItemCount());
        mn.findViewById(R.id.ztmn_btn).performClick();
        ExameTopicActivity exam = open(ExameTopicActivity.class, shadowOf(mn).getNextStartedActivity());
        waitFor(() -> "/6".contentEquals(((TextView) exam.findViewById(R.id.ctcz_numall_tv)).getText()));
        // Advancing the main looper one second ticks the countdown down from 90 minutes; the
        // pattern accepts any second from 1:29:50 to 1:29:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) exam.findViewById(R.id.writetopic_time_tv)).getText().toString().matches("1:29:5\\d"));

        ViewPager pager = exam.findViewById(R.id.writetopic_vp);
        // Page 0 answered right and page 1 wrong; the wrong one is what later gives the review its
        // single entry, /1.
        answer(pager, 0, true);
        pager.setCurrentItem(1, false);
        answer(pager, 1, false);
        pager.setCurrentItem(2, false);
        RecyclerView multi = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.lianxi_answer_recy);
        row(multi, 0).performClick();
        row(multi, 0).performClick(); // a multiple-choice option taken back: the question stays unanswered
        // The collect button is pressed on page 1, the wrongly answered question, so the review
        // later shows it with shoucang_on.
        pager.setCurrentItem(1, false);
        exam.findViewById(R.id.RIGHT_btn).performClick();
        waitForToast("收藏成功");

        exam.findViewById(R.id.RIGHTtwo_btn).performClick();
        // Robolectric logs a start in two stacks; taking it from the one waitForNext reads leaves no stale sheet there
        Intent sheetIntent = shadowOf(exam).getNextStartedActivity();
        ExameTopicDTKActivity sheet = open(ExameTopicDTKActivity.class, sheetIntent);
        RecyclerView cells = sheet.findViewById(R.id.topicwritedtk_recy);
        assertEquals(10, cells.getAdapter().getItemCount()); // 4 type headers, 6 cells: lone true/false and short answer too
        row(cells, 7).performClick(); // the true/false question, 5th of the paper
        // Robolectric does not carry a result back between separately built activities, so the
        // sheet's result is handed to the exam here.
        shadowOf(exam).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        // Row 7 is question index 4 because three headers come before it: header, q0, q1, header,
        // q2, q3, header, q4.
        assertEquals(4, pager.getCurrentItem());
        // Answering the true/false question right gives the second scoring answer; with the single
        // choice, that makes the 20 points checked below.
        answer(pager, 4, true);

        exam.findViewById(R.id.RIGHTtwo_btn).performClick();
        sheet = open(ExameTopicDTKActivity.class, shadowOf(exam).getNextStartedActivity());
        sheet.findViewById(R.id.jiaojuan_btn).performClick();
        ExameResultActivity result = open(ExameResultActivity.class, waitForNext(sheet));
        assertEquals("20分", ((TextView) result.findViewById(R.id.mysorce_tv)).getText().toString()); // single choice and true/false
        assertFalse(post("/get/wrongtopicbook", "subject_id", "1").contains("\"type\":\"3\""));
        assertEquals("总分90", ((TextView) result.findViewById(R.id.allsorce_tv)).getText().toString());
        assertEquals("总共用时：0", ((TextView) result.findViewById(R.id.jiaojuanusetime_tv)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.circle_progress).getVisibility());
        // Ten cells again, four headers and six questions, as on the answer sheet.
        assertEquals(10, ((RecyclerView) result.findViewById(R.id.ksjgresult_recy)).getAdapter().getItemCount());

        result.findViewById(R.id.ksjg_ctjx_tv).performClick();
        ExameResultTopicActivity review = open(ExameResultTopicActivity.class, shadowOf(result).getNextStartedActivity());
        assertEquals("错题解析", ((TextView) review.findViewById(R.id.titlebar_title_tv)).getText().toString());
        // Only page 1 was answered wrong; questions left unanswered do not appear in the review,
        // so the count reads /1.
        assertEquals("/1", ((TextView) review.findViewById(R.id.ctcz_numall_tv)).getText().toString());
        assertEquals(R.mipmap.shoucang_on, shadowOf(((ImageView) review.findViewById(R.id.right_imge)).getDrawable()).getCreatedFromResId());
        View page = ((FragmentPagerAdapter) ((ViewPager) review.findViewById(R.id.writetopic_vp)).getAdapter()).getItem(0).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.topicwrite_ll).getVisibility());

        row(result.findViewById(R.id.ksjgresult_recy), 4).performClick(); // the unanswered multiple-choice cell
        Intent cell = shadowOf(result).getNextStartedActivity();
        assertEquals("全部解析", cell.getStringExtra("title"));
        // Position 4 maps to question index 2 because two headers come before it: header, q0, q1,
        // header, q2.
        assertEquals(2, cell.getIntExtra("idenx", -1));
    }

    @Test
    public void theTimerHandsInWithTheTotal() throws Exception {
        signIn();
        ExameTopicActivity exam = open(ExameTopicActivity.class, new Intent().putExtra("subject_id", "2").putExtra("year", "2021")
                .putExtra("title", "2021大学英语真题").putExtra("allSorce", 100));
        waitFor(() -> "/6".contentEquals(((TextView) exam.findViewById(R.id.ctcz_numall_tv)).getText()));
        // Advancing 91 minutes passes the 90-minute limit, and the exam then starts the answer
        // sheet for a result by itself, which is read with getNextStartedActivityForResult.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(91));
        assertEquals("考试结束", ((TextView) exam.findViewById(R.id.writetopic_time_tv)).getText().toString());
        ExameTopicDTKActivity sheet = open(ExameTopicDTKActivity.class, shadowOf(exam).getNextStartedActivityForResult().intent);
        sheet.findViewById(R.id.jiaojuan_btn).performClick();
        ExameResultActivity result = open(ExameResultActivity.class, waitForNext(sheet));
        // Nothing was answered, so the score is 0, and the total is the allSorce extra, 100.
        assertEquals("0分", ((TextView) result.findViewById(R.id.mysorce_tv)).getText().toString());
        assertEquals("总分100", ((TextView) result.findViewById(R.id.allsorce_tv)).getText().toString());
        result.findViewById(R.id.ksjg_ctjx_tv).performClick();
        // With no wrong answers the review link gives a toast instead of opening the review.
        assertEquals("没有错题需要解析！", toast());
    }

    /**
     * Sets the intent's component to the given screen in place before building, so intents
     * captured from a start and bare new intents both work.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Taps the right (or a wrong) option of the question on this page. */
    private static void answer(ViewPager pager, int page, boolean right) {
        RecyclerView options = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.lianxi_answer_recy);
        // Scans the option data for the first entry whose status equals right, so passing false
        // picks the first wrong option; a page with no such option makes get throw
        // IndexOutOfBoundsException.
        int i = 0;
        while (((ExameAnswerAdapter) options.getAdapter()).getAdapterDatas().get(i).status != right) i++;
        row(options, i).performClick();
    }

}
