/*
 * Checks the study-history screen after sign-in. Its two tabs are labelled for recently watched
 * and recently practised items. The first tab's list is expected to hold one row per entry of
 * ConfigDatas.getWrongTopics(), and a tap on a row starts ClassDetailActivity. Selecting the
 * second tab moves the pager to page 1, whose first row shows the first wrong topic's name as
 * rendered from HTML.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;

import android.text.Html;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ClassDetailActivity;
import com.hb.sjz.guidelearning.activiys.StudyHistoryActivity;
import com.hb.sjz.guidelearning.base.ConfigDatas;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StudyHistoryTest extends AppTest {

    @Test
    public void showsWatchedAndPractisedTabs() throws Exception {
        signIn();
        StudyHistoryActivity history = Robolectric.buildActivity(StudyHistoryActivity.class).setup().get();
        TabLayout tabs = history.findViewById(R.id.mytask_tablayout);
        assertEquals("最近观看", tabs.getTabAt(0).getText().toString());
        assertEquals("最近练习", tabs.getTabAt(1).getText().toString());
        ViewPager pager = history.findViewById(R.id.mytask_viewpager);
        // The expected row count is read from ConfigDatas rather than fixed, so the check holds
        // for whatever that list contains.
        int rows = ConfigDatas.getWrongTopics().size();
        RecyclerView watched = pager.getChildAt(0).findViewById(R.id.gkls_recy);
        waitFor(() -> watched.getAdapter().getItemCount() == rows && watched.getChildCount() > 0);
        watched.getChildAt(0).performClick();
        assertEquals(ClassDetailActivity.class.getName(), waitForNext(history).getComponent().getClassName());

        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        // Both pager pages use the same list id gkls_recy, so the lookup starts from the page view
        // at index 1. A lookup from the activity would return whichever match its view tree yields
        // first.
        RecyclerView practised = pager.getChildAt(1).findViewById(R.id.gkls_recy);
        waitFor(() -> practised.getChildCount() > 0);
        assertEquals(Html.fromHtml(ConfigDatas.getWrongTopics().get(0).topicName).toString(), // rows show the question's HTML
                ((TextView) practised.getChildAt(0).findViewById(R.id.zjlxt_name_tv)).getText().toString());
    }
}
