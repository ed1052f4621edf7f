/*
 * Drives the notice flow under Robolectric: a signed-in user sees the unread badge on the mine
 * tab, opens the notice list, and opens each of its three notices in turn. After each one the
 * server's unread count must drop by one. The list and then the main screen are each paused and
 * resumed, after which the row marker and the main badge must both be gone. unread wraps the
 * checked exception from post so it can be called inside waitFor lambdas.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.MainActivity;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.NewsActivity;
import com.hb.sjz.guidelearning.activiys.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NoticesTest extends AppTest {

    /**
     * Returns the raw JSON of the unread-status endpoint. Any failure becomes an AssertionError,
     * because a lambda passed to waitFor cannot throw a checked exception.
     */
    private static String unread() {
        try {
            return post("/get/usernotifysta");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void readingEveryNoticeTurnsTheBadgeOff() throws Exception {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The badge lives on the mine page, so that tab is shown first.
        main.findViewById(R.id.main_mine_ll).performClick();
        View badge = main.findViewById(R.id.mine_havemsg_tv);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.mine_notice_rel).performClick();
        // Robolectric does not launch started activities itself, so the intent that waitForNext
        // takes from main is built into a NewsActivity here.
        ActivityController<NewsActivity> newsController = Robolectric.buildActivity(NewsActivity.class, waitForNext(main)).setup();
        NewsActivity news = newsController.get();
        RecyclerView list = news.findViewById(R.id.news_recy);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("历年真题更新", ((TextView) list.getChildAt(0).findViewById(R.id.news_title_tv)).getText().toString());
        // Each of the three notices must still show its own unread marker before it is opened.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.news_havemsg_tv).getVisibility());
            list.getChildAt(i).performClick();
            NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, waitForNext(news)).setup().get();
            assertEquals(((TextView) list.getChildAt(i).findViewById(R.id.news_title_tv)).getText().toString(),
                    ((TextView) detail.findViewById(R.id.newsxq_title_tv)).getText().toString());
            // After opening notice i the server should report 2 - i unread: 2 after the first, 1
            // after the second and 0 after the third. This is matched as text inside the raw JSON.
            String left = "\"data\":\"" + (2 - i) + "\"";
            waitFor(() -> unread().contains(left));
        }
        // The list is paused and resumed before its first row's marker is checked, and the main
        // screen the same way below before the badge is checked.
        newsController.pause().resume();
        waitFor(() -> list.getChildAt(0).findViewById(R.id.news_havemsg_tv).getVisibility() == View.GONE);

        controller.pause().resume();
        waitFor(() -> badge.getVisibility() == View.GONE);
    }
}
