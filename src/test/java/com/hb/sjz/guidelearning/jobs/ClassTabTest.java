/*
 * Checks the course tab of MainActivity: its list, banner and entries before and after signing in,
 * filtering by category, paging, and how empty or refused answers end the list's state. Category
 * picks go through pickCategory, which carries the picker's result back by hand. answerNext
 * supplies answers that the sample data does not give.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.MainActivity;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ClassDetailActivity;
import com.hb.sjz.guidelearning.activiys.ClassSearchActivity;
import com.hb.sjz.guidelearning.activiys.ClassTypeSelectActivity;
import com.hb.sjz.guidelearning.activiys.LoginTwoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class ClassTabTest extends AppTest {

    @Test
    public void listsCoursesFiltersAndOpensThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching to the course tab starts its list loading; ten rows make the first page.
        main.findViewById(R.id.main_oldcar_ll).performClick();
        RecyclerView list = main.findViewById(R.id.class_recy);
        waitFor(() -> list.getChildCount() == 10);
        ImageView cover = list.getChildAt(0).findViewById(R.id.class_img_photo);
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable && shadowOf(cover.getDrawable()).getCreatedFromResId() == -1); // the course's picture, not the layout's
        assertEquals("Office 办公软件入门", ((TextView) main.findViewById(R.id.gongkai_title_tv)).getText().toString());
        ViewPager2 banner = (ViewPager2) ((ViewGroup) main.findViewById(R.id.class_banner)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds of main-looper time, the banner has moved from its first page to
        // item 1.
        assertEquals(1, banner.getCurrentItem());
        list.getChildAt(0).performClick();
        // Without a session, tapping a course opens LoginTwoActivity instead of the course.
        assertEquals(LoginTwoActivity.class.getName(), waitForNext(main).getComponent().getClassName());

        signIn();
        // Tapped again after signIn stored a token, the same row now opens course 2's details.
        list.getChildAt(0).performClick();
        assertEquals("2", waitForNext(main).getStringExtra("classId"));
        main.findViewById(R.id.gongkai_class_ll).performClick();
        Intent free = waitForNext(main);
        assertEquals(ClassDetailActivity.class.getName(), free.getComponent().getClassName());
        // The free-course entry opens course 1.
        assertEquals("1", free.getStringExtra("classId"));
        main.findViewById(R.id.homeclass_search_tv).performClick();
        assertEquals(ClassSearchActivity.class.getName(), waitForNext(main).getComponent().getClassName());

        pickCategory(main, 0); // 办公软件: one paid course, so the list has no more
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("办公软件", ((TextView) main.findViewById(R.id.classhome_kcname_tv)).getText().toString());
        assertEquals("Excel 高级应用", ((TextView) list.getChildAt(0).findViewById(R.id.class_title_tv)).getText().toString());
        pickCategory(main, 1); // 程序设计: a page of paid courses and one more
        waitFor(() -> list.getChildCount() == 10);
        assertEquals("程序设计", ((TextView) main.findViewById(R.id.classhome_kcname_tv)).getText().toString());
        assertEquals("Python 快速入门", ((TextView) main.findViewById(R.id.gongkai_title_tv)).getText().toString());
        assertEquals("Java 程序设计基础", ((TextView) list.getChildAt(0).findViewById(R.id.class_title_tv)).getText().toString());
        ViewGroup refresh = main.findViewById(R.id.clashome_smartrefresh);
        // The content is scrolled to its end first, so the upward drag that follows asks for the
        // next page. The value 100000 lies far beyond the content's height.
        refresh.getChildAt(0).scrollTo(0, 100000);
        TopicSearchTest.drag(refresh, -300);
        // The ten rows of the first page plus the one remaining course make eleven.
        waitFor(() -> list.getChildCount() == 11);
    }

    @Test
    public void anEmptyOrRefusedAnswerEndsTheListState() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_oldcar_ll).performClick();
        RecyclerView list = main.findViewById(R.id.class_recy);
        waitFor(() -> list.getChildCount() == 10);
        answerNext("/get/course", "{\"code\":200,\"message\":\"ok\",\"data\":{\"course_charge\":[]}}"); // a category with no paid course
        pickCategory(main, 0);
        settle();
        // The empty answer leaves no rows and shows the empty-state image instead of keeping the
        // earlier ten.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.classhome_null_img).getVisibility());

        answerNext("/get/course", "{\"code\":401,\"message\":\"登录已失效\"}");
        ViewGroup refresh = main.findViewById(R.id.clashome_smartrefresh);
        TopicSearchTest.drag(refresh, 300);
        settle();
        // The 401 answer must still end the pull-down indicator, whose flag is read by reflection.
        assertFalse(ReflectionHelpers.getField(refresh, "refreshing"));
    }

    /** Picks a child of the first course category, as the category screen hands it back. */
    private static void pickCategory(MainActivity main, int child) {
        main.findViewById(R.id.calsstype_ll).performClick();
        // The category bar starts the picker for a result, and the intent it recorded builds the
        // picker.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        ClassTypeSelectActivity select = Robolectric.buildActivity(ClassTypeSelectActivity.class, pick).setup().get();
        RecyclerView children = select.findViewById(R.id.child_recy);
        // The picker's child list loads by request, so the test waits for its two rows.
        waitFor(() -> children.getChildCount() == 2);
        children.getChildAt(child).performClick();
        // Robolectric does not deliver one built activity's result to another, so the picker's
        // result code and intent reach MainActivity here.
        shadowOf(main).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }
}
