/*
 * Exercises the home tab of the main screen, logged out and logged in. Logged out, every entry in
 * ENTRIES must route to the login screen, while home_ZNLX_ll opens its screen without a login.
 * Logged in, the stored name is shown, and the hot-question list is paged by dragging the refresh
 * layout up and reset by dragging it down. A tapped row opens its detail, and the first seven
 * ENTRIES are matched by position to the screens they open.
 */
package com.hb.sjz.guidelearning.jobs;

import static com.hb.sjz.guidelearning.jobs.TopicSearchTest.drag;
import static com.hb.sjz.guidelearning.jobs.TopicSearchTest.rowScrolledTo;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.MainActivity;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.AITopicHistoryActivity;
import com.hb.sjz.guidelearning.activiys.EnglishToChineseActivity;
import com.hb.sjz.guidelearning.activiys.HotTopicDetailActivity;
import com.hb.sjz.guidelearning.activiys.LoginTwoActivity;
import com.hb.sjz.guidelearning.activiys.TaskHelpActivity;
import com.hb.sjz.guidelearning.activiys.TopicWriteActivity;
import com.hb.sjz.guidelearning.activiys.TopoicSearchActivity;
import com.hb.sjz.guidelearning.activiys.UserInfoActivity;
import com.hb.sjz.guidelearning.activiys.WrongTopicActivity;
import com.hb.sjz.guidelearning.activiys.XieYiActivity;
import com.hb.sjz.guidelearning.entitys.HotTopicEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeFeedTest extends AppTest {

    /**
     * Order matters: the second test pairs the first seven entries with screens by index, so
     * home_aist_img, the eighth, is only checked in the logged-out test.
     */
    private static final int[] ENTRIES = {R.id.home_SEACH_rel, R.id.home_GRXX_ll, R.id.home_YHHY_ll, R.id.home_ZYHZ_ll,
            R.id.home_CTB_ll, R.id.home_LSJL_rel, R.id.home_huiyuan_img, R.id.home_aist_img};

    @Test
    public void loggedOutEntriesAskForLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("未登录...", ((TextView) main.findViewById(R.id.home_name_tv)).getText().toString());
        for (int id : ENTRIES) {
            main.findViewById(id).performClick();
            assertEquals(LoginTwoActivity.class.getName(), waitForNext(main).getComponent().getClassName());
        }
        main.findViewById(R.id.home_ZNLX_ll).performClick();
        assertEquals(TopicWriteActivity.class.getName(), waitForNext(main).getComponent().getClassName());
    }

    @Test
    public void hotQuestionsPageAndOpenTheirScreens() throws Exception {
        signIn();
        // The name is stored before the activity is built, because the name view is checked right
        // after setup.
        new ShareUtils(RuntimeEnvironment.getApplication()).setUserName("小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("小明", ((TextView) main.findViewById(R.id.home_name_tv)).getText().toString());
        RecyclerView list = main.findViewById(R.id.home_hotqestion_recy);
        // A first page is ten hot questions; the load-more below must bring the count to exactly
        // 20, and the refresh must bring it back to 10.
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        ScrollView scroll = main.findViewById(R.id.homescroll);
        // Bringing row 9 into view and scrolling the outer ScrollView to its bottom puts the end
        // of the list on screen, so the upward drag of -300 loads more. ScrollView clamps 100000
        // to its real scroll range.
        rowScrolledTo(list, 9);
        scroll.scrollTo(0, 100000);
        drag(main.findViewById(R.id.rst_smartrefresh), -300);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Back at the top, a downward drag of 300 refreshes, replacing the twenty rows with a
        // fresh first page of ten.
        scroll.scrollTo(0, 0);
        drag(main.findViewById(R.id.rst_smartrefresh), 300);
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        rowScrolledTo(list, 0).performClick();
        Intent detail = waitForNext(main);
        assertEquals(HotTopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the whole row entity as a Serializable extra, so its question
        // field still carries the HTML markup.
        assertEquals("<p>Choose the correct word: She ___ to school every day.</p>",
                ((HotTopicEntity.HotTopicData) detail.getSerializableExtra("entity")).question);
        Class<?>[] screens = {TopoicSearchActivity.class, UserInfoActivity.class, EnglishToChineseActivity.class, TaskHelpActivity.class,
                WrongTopicActivity.class, AITopicHistoryActivity.class, XieYiActivity.class};
        for (int i = 0; i < screens.length; i++) {
            main.findViewById(ENTRIES[i]).performClick();
            assertEquals(screens[i].getName(), waitForNext(main).getComponent().getClassName());
        }
    }
}
