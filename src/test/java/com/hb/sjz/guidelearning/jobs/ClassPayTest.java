/*
 * Drives the course detail and payment screens for a signed-in user. A free course plays and
 * records the chapters viewed. A paid course refuses its chapters and leaves its orders unpaid.
 * Order and learning records are checked by querying the backend directly with post.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ClassDetailActivity;
import com.hb.sjz.guidelearning.activiys.ClassPayActivity;
import com.hb.sjz.guidelearning.utils.jz.CustomJzvd.MyJzvdStd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ClassPayTest extends AppTest {

    /**
     * Turns post's checked exceptions into an AssertionError, so post can run inside waitFor's
     * BooleanSupplier.
     */
    private static String answer(String path, String... params) {
        try {
            return post(path, params);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static ClassDetailActivity detail(String classId, String type) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ClassDetailActivity.class).putExtra("classId", classId).putExtra("classTYPE", type);
        ClassDetailActivity detail = Robolectric.buildActivity(ClassDetailActivity.class, start).setup().get();
        // The course name filling in shows that the detail request has been answered.
        waitFor(() -> ((TextView) detail.findViewById(R.id.kcxq_name_tv)).length() > 0);
        return detail;
    }

    @Test
    public void freeCoursePlaysAndRecordsLearning() throws Exception {
        signIn();
        ClassDetailActivity detail = detail("1", "GKK");
        MyJzvdStd video = detail.findViewById(R.id.class_video);
        assertTrue(video.jzDataSource.getCurrentUrl().toString().endsWith("/video/101.mp4"));
        assertEquals("免费", ((TextView) detail.findViewById(R.id.kcxq_price_tv)).getText().toString());
        RecyclerView chapters = detail.findViewById(R.id.class_item_recy);
        waitFor(() -> chapters.getChildCount() == 3);
        // Tapping a chapter of a free course switches the player's source to that chapter's video.
        chapters.getChildAt(1).performClick();
        assertTrue(video.jzDataSource.getCurrentUrl().toString().endsWith("/video/102.mp4"));
        // Recording the view is a separate request, so the recent-course list is polled until it
        // names the expected title.
        waitFor(() -> answer("/get/recentcourse").contains("Excel 表格基础"));
    }

    @Test
    public void unboughtCourseAsksToBuyAndPayEndsUnpaid() throws Exception {
        signIn();
        ClassDetailActivity detail = detail("3", null);
        assertEquals("￥199.00", ((TextView) detail.findViewById(R.id.kcxq_price_tv)).getText().toString());
        assertEquals("李老师", ((TextView) detail.findViewById(R.id.kcxq_jsname_tv)).getText().toString());
        RecyclerView chapters = detail.findViewById(R.id.class_item_recy);
        waitFor(() -> chapters.getChildCount() == 3);
        // Three chapters show at first; see-all extends the list to five.
        detail.findViewById(R.id.seeall_tv).performClick();
        waitFor(() -> chapters.getChildCount() == 5);
        chapters.getChildAt(0).performClick();
        // An unbought chapter is refused at once with a toast instead of playing.
        assertEquals("您还没购买课程，请先购买！", toast());

        detail.findViewById(R.id.classdetail_pay_btn).performClick();
        ClassPayActivity pay = Robolectric.buildActivity(ClassPayActivity.class, waitForNext(detail)).setup().get();
        assertEquals("立即支付199.00元", ((TextView) pay.findViewById(R.id.classpay_btn)).getText().toString());
        pay.findViewById(R.id.classpay_btn).performClick();
        // The first pay attempt ends in the failure toast, yet, as the order count below shows, it
        // still leaves an order.
        waitForToast("支付失败");
        pay.findViewById(R.id.class_wxpay_rel).performClick();
        pay.findViewById(R.id.classpay_btn).performClick();
        // Splitting on the course name gives one more piece than there are matches. Three pieces,
        // as with "a X b X c" split on X, mean two unpaid orders name the course.
        waitFor(() -> answer("/get/mineorder", "order_status", "1").split("Java 程序设计基础").length == 3); // one order per way, both unpaid
        // No order for the course reaches status 2.
        assertFalse(answer("/get/mineorder", "order_status", "2").contains("Java"));
    }
}
