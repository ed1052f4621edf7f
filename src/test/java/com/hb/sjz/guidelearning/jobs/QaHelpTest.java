/*
 * Robolectric tests of the help (Q&A) screens. The first test signs in, posts eleven asks through
 * the upload helper, then signs in as a second student. That student pages the help list, answers
 * the newest ask, and checks their own tabs in MyTaskActivity. Finally the test switches back to
 * the asker's token and reads the notification. The second test fills exactly one page of the
 * student's own asks and reuses TopicSearchTest's check that an empty next page stops loading
 * more. Each assertion on loaded data waits first with waitFor, because the screens fill in only
 * after their requests return.
 */
package com.hb.sjz.guidelearning.jobs;

import static com.hb.sjz.guidelearning.jobs.PhotoSearchTest.upload;
import static com.hb.sjz.guidelearning.jobs.TopicSearchTest.drag;
import static com.hb.sjz.guidelearning.jobs.TopicSearchTest.rowScrolledTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.MyTaskActivity;
import com.hb.sjz.guidelearning.activiys.TaskHelpActivity;
import com.hb.sjz.guidelearning.activiys.TaskHelpDetailActivity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class QaHelpTest extends AppTest {

    @Test
    public void asksAreListedAnsweredAndMine() throws Exception {
        signIn();
        ShareUtils shareUtils = new ShareUtils(RuntimeEnvironment.getApplication());
        // The asker's token is kept because the next signIn replaces it; it is put back at the end
        // to read the asker's notifications.
        String asker = shareUtils.getToken();
        // Eleven asks are one more than the page of ten the list loads first, so the eleventh can
        // only appear through load-more.
        for (int i = 1; i <= 11; i++) upload("/set/quiz", "quiz_imgurl", "quiz_text", "问题" + i);
        signIn(); // another student answers

        TaskHelpActivity help = Robolectric.buildActivity(TaskHelpActivity.class).setup().get();
        RecyclerView list = help.findViewById(R.id.taskhelp_recy);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The last loaded row is scrolled into view before the drag, so the upward drag (negative
        // 300) on the refresh layout loads more instead of refreshing.
        rowScrolledTo(list, 9);
        drag(help.findViewById(R.id.taskhelp_smartrefresh), -300);
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        // Row 0 must be the newest ask, "问题11", so the list is ordered newest first.
        rowScrolledTo(list, 0).performClick();
        Intent open = waitForNext(help);
        assertEquals("问题11", open.getStringExtra("content"));

        TaskHelpDetailActivity detail = Robolectric.buildActivity(TaskHelpDetailActivity.class, open).setup().get();
        // The empty-answers text shows because nobody has answered this ask yet.
        waitFor(() -> detail.findViewById(R.id.taskhelpdetail_null_tv).getVisibility() == View.VISIBLE);
        // Clicking with an empty field only raises the prompt toast; the answer list stays empty.
        detail.findViewById(R.id.zyhz_hd_btn).performClick();
        assertEquals("请输入您的回答", toast());
        ((EditText) detail.findViewById(R.id.zyhzxq_rebackmsg_edt)).setText("先求导");
        detail.findViewById(R.id.zyhz_hd_btn).performClick();
        RecyclerView answers = detail.findViewById(R.id.taskhelpdetail_recy);
        waitFor(() -> answers.getAdapter().getItemCount() == 1);
        settle();

        MyTaskActivity mine = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        ((TabLayout) mine.findViewById(R.id.mytask_tablayout)).getTabAt(1).select();
        waitFor(() -> tab(mine, "2").getAdapter().getItemCount() == 1);
        // The list's parent is the refresh layout, and the empty image sits in that layout's
        // parent, hence the two getParent calls.
        waitFor(() -> ((View) tab(mine, "1").getParent().getParent()).findViewById(R.id.mytask_null_img).getVisibility() == View.VISIBLE);

        shareUtils.setToken(asker);
        assertTrue(post("/get/allusernotify").contains("回答了您的问题"));
    }

    @Test
    public void anEmptyNextPageOfMyAsksEndsLoadingMore() throws Exception {
        signIn();
        // Exactly ten asks fill one page, so the second page comes back empty.
        for (int i = 1; i <= 10; i++) upload("/set/quiz", "quiz_imgurl", "quiz_text", "问题" + i); // exactly a page
        MyTaskActivity mine = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        RecyclerView asks = tab(mine, "1");
        View refresh = (View) asks.getParent();
        waitFor(() -> asks.getAdapter().getItemCount() == 10);
        TopicSearchTest.anEmptySecondPageEndsLoadingMore(asks, refresh);
    }

    /** The list of the tab whose fragment was made with this value ("1": my asks, "2": my answers). */
    private static RecyclerView tab(MyTaskActivity mine, String value) {
        // Matching on the "value" argument instead of tab position keeps the lookup independent of
        // the fragment manager's order; fragments without arguments are skipped.
        for (Fragment f : mine.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && value.equals(f.getArguments().getString("value"))) return f.getView().findViewById(R.id.mytask_recy);
        // No fragment with that value fails the test, with the value as its message.
        throw new AssertionError(value);
    }
}
