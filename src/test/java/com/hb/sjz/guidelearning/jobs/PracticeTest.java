/*
 * Answers questions on the practice screen for subject 1 and checks where the results land. A
 * true/false question is answered right. A single-choice question is answered wrong, which must
 * open the answer panel with wrong and right option borders and put a type 1 entry into the wrong
 * book. The collect button then adds the current question and removes it again. pageTo walks the
 * pager to a question of a given type, and book reads a subject-1 list from the server.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.TopicWriteActivity;
import com.hb.sjz.guidelearning.adapters.CommonAnswerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


public class PracticeTest extends AppTest {

    @Test
    public void answersLandWrongOnesInTheBookAndCollects() throws Exception {
        signIn();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TopicWriteActivity.class).putExtra("category_id", "1").putExtra("title", "猜你会错");
        TopicWriteActivity a = Robolectric.buildActivity(TopicWriteActivity.class, start).setup().get();
        TextView count = a.findViewById(R.id.ctcz_numall_tv), number = a.findViewById(R.id.ctcz_num_tv), type = a.findViewById(R.id.writetopic_type_tv);
        // The total reads "/10" once the questions have loaded.
        waitFor(() -> "/10".contentEquals(count.getText()));
        ViewPager pager = a.findViewById(R.id.writetopic_vp);
        int judge = pageTo(pager, type, "判断题");
        RecyclerView judgeOptions = ((FragmentPagerAdapter) pager.getAdapter()).getItem(judge).getView().findViewById(R.id.lianxi_answer_recy);
        // status marks the right option. With two options the right one is 0 if option 0's status
        // is true, otherwise 1.
        row(judgeOptions, ((CommonAnswerAdapter) judgeOptions.getAdapter()).getAdapterDatas().get(0).status ? 0 : 1).performClick(); // right

        int page = pageTo(pager, type, "单选题");
        // The shown number is one-based, so page p shows p + 1.
        assertEquals(String.valueOf(page + 1), number.getText().toString());
        View question = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        RecyclerView options = question.findViewById(R.id.lianxi_answer_recy);
        CommonAnswerAdapter answers = (CommonAnswerAdapter) options.getAdapter();
        // The wrong option is the one not marked right: 1 if option 0 is right, otherwise 0.
        int wrong = answers.getAdapterDatas().get(0).status ? 1 : 0;
        assertEquals(View.GONE, question.findViewById(R.id.topicwrite_ll).getVisibility());
        row(options, wrong).performClick();
        assertEquals(View.VISIBLE, question.findViewById(R.id.topicwrite_ll).getVisibility());
        // The chosen wrong option must get the answer_no_boder background and the other option
        // answer_yes_boder.
        assertEquals(R.drawable.answer_no_boder, shadowOf(row(options, wrong).findViewById(R.id.item_bg_ll).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.answer_yes_boder, shadowOf(row(options, 1 - wrong).findViewById(R.id.item_bg_ll).getBackground()).getCreatedFromResId());
        // The wrong book is polled, since the entry is recorded asynchronously after the answer.
        waitFor(() -> book("/get/wrongtopicbook").contains("\"type\":\"1\""));
        assertFalse(book("/get/wrongtopicbook").contains("\"type\":\"3\""));

        ImageView star = a.findViewById(R.id.right_imge);
        a.findViewById(R.id.RIGHT_btn).performClick();
        waitForToast("收藏成功");
        assertEquals(R.mipmap.shoucang_on, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue(book("/get/collect").contains("\"type\":\"1\""));
        a.findViewById(R.id.RIGHT_btn).performClick();
        waitForToast("取消成功");
        assertEquals(R.mipmap.shoucang_off, shadowOf(star.getDrawable()).getCreatedFromResId());
        // After uncollecting, the collect list must be exactly empty, compared as the whole JSON
        // string.
        assertEquals("{\"code\":200,\"message\":\"success\",\"data\":{\"question\":[]}}", book("/get/collect"));
    }

    /** Pages on from the second page to a question of this type (the subject has two or more of each type it pages to). */
    private static int pageTo(ViewPager pager, TextView type, String label) {
        // page is incremented before the first move, so page 0 is never checked. If no later page
        // has this label, the loop does not end.
        int page = 0;
        do {
            pager.setCurrentItem(++page, false);
            waitFor(() -> true);
        } while (!label.contentEquals(type.getText()));
        return page;
    }

    /**
     * Posts for subject 1 and rethrows failures as AssertionError, so it can be called inside
     * waitFor lambdas.
     */
    private static String book(String path) {
        try {
            return post(path, "subject_id", "1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

}
