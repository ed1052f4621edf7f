/*
 * Exercises the course category picker and the course list it leads to, against the backend's
 * sample categories and courses. A child category opens ClassAllActivity with its id. That
 * screen's switch button starts the picker again for a result; the test carries the result back by
 * hand, and the list reloads for the new category. The other tests use answerNext to feed the list
 * refused pages and rows with no picture.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ClassAllActivity;
import com.hb.sjz.guidelearning.activiys.ClassTypeSelectActivity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class ClassCategoryTest extends AppTest {

    /**
     * The row index counts laid-out child views, not adapter positions.
     */
    private static String title(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void childCategoryListsItsCoursesAndSwitches() throws Exception {
        signIn();
        ClassTypeSelectActivity select = Robolectric.buildActivity(ClassTypeSelectActivity.class).setup().get();
        RecyclerView parents = select.findViewById(R.id.parent_recy), children = select.findViewById(R.id.child_recy);
        // Both lists fill from requests answered on other threads, so the test waits until each
        // has two rows.
        waitFor(() -> parents.getChildCount() == 2 && children.getChildCount() == 2);
        assertEquals("办公软件", title(children, 0, R.id.typeselect_name));
        parents.getChildAt(1).performClick();
        waitFor(() -> "大学英语".equals(title(children, 0, R.id.typeselect_name)));
        children.getChildAt(0).performClick();
        Intent open = waitForNext(select);
        assertEquals("21", open.getStringExtra("category_id"));

        ClassAllActivity all = Robolectric.buildActivity(ClassAllActivity.class, open).setup().get();
        RecyclerView courses = all.findViewById(R.id.classall_recy);
        waitFor(() -> courses.getChildCount() == 1);
        assertEquals("当前课程：大学英语", ((TextView) all.findViewById(R.id.allkec_km_tv)).getText().toString());
        assertEquals("大学英语精读", title(courses, 0, R.id.class_title_tv));

        all.findViewById(R.id.allkec_QHKM_tv).performClick();
        // The switch starts the picker for a result. Robolectric does not pass results between
        // activities built separately, so receiveResult below hands the picker's result code and
        // intent to the list screen.
        Intent pick = shadowOf(all).getNextStartedActivityForResult().intent;
        ClassTypeSelectActivity other = Robolectric.buildActivity(ClassTypeSelectActivity.class, pick).setup().get();
        RecyclerView others = other.findViewById(R.id.child_recy);
        waitFor(() -> others.getChildCount() == 2);
        others.getChildAt(0).performClick();
        shadowOf(all).receiveResult(pick, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
        // The list reloads for the picked category, whose first course replaces the English one.
        waitFor(() -> "Excel 高级应用".equals(title(courses, 0, R.id.class_title_tv)));
        assertEquals("当前课程：办公软件", ((TextView) all.findViewById(R.id.allkec_km_tv)).getText().toString());
        courses.getChildAt(0).performClick();
        assertEquals("2", waitForNext(all).getStringExtra("classId"));
    }

    @Test
    public void refusedOrFailedPagesEndTheirIndicatorsAndAreAskedForAgain() {
        // There is no sign-in here: the list loads with only the category id and name extras.
        ClassAllActivity all = Robolectric.buildActivity(ClassAllActivity.class,
                new Intent().putExtra("category_id", "12").putExtra("name", "程序设计")).setup().get();
        RecyclerView courses = all.findViewById(R.id.classall_recy);
        ViewGroup refresh = all.findViewById(R.id.classall_smartrefresh);
        // A full first page of ten must arrive before answerNext is set up. Otherwise the refused
        // answer would go to the first load instead of the refresh.
        waitFor(() -> courses.getAdapter().getItemCount() == 10);

        answerNext("/get/course", "{\"code\":401,\"message\":\"登录已失效\"}");
        TopicSearchTest.drag(refresh, 300);
        settle();
        // The refresh layout's flag, read by reflection, shows the pull-down indicator ended
        // despite the 401 answer.
        assertFalse(ReflectionHelpers.getField(refresh, "refreshing"));

        TopicSearchTest.aFailedSecondPageLoadsNext(courses, refresh, "/get/course");
    }

    @Test
    public void aReusedRowWithoutAnAuthorPictureShowsThePlaceholder() {
        // The second course has an empty author picture URL, so its row must not show a picture
        // left over from another row.
        answerNext("/get/course", "{\"code\":200,\"message\":\"ok\",\"data\":{\"course_charge\":["
                + "{\"id\":\"5\",\"course_name\":\"大学英语精读\",\"author_head_img\":\"" + ReqestUrl.BASE2 + "/uploads/img/author5.png\"},"
                + "{\"id\":\"6\",\"course_name\":\"英语口语\",\"author_head_img\":\"\"}]}}");
        ClassAllActivity all = Robolectric.buildActivity(ClassAllActivity.class,
                new Intent().putExtra("category_id", "21").putExtra("name", "大学英语")).setup().get();
        RecyclerView courses = all.findViewById(R.id.classall_recy);
        waitFor(() -> courses.getChildCount() == 2);
        MyClassTest.reusedRowDropsThePicture(courses, R.id.classitem_photo);
    }
}
