/*
 * Checks the order screen's three tabs (all, unpaid, paid), the detail screen for a paid and an
 * unpaid order, paying and cancelling the unpaid one, and paging through a long list when one page
 * request fails. Orders are created through post before the screen is built, so the lists it
 * fetches already hold them. Each RecyclerView is found inside the ViewPager's child pages by
 * index.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.MyOrderActivity;
import com.hb.sjz.guidelearning.activiys.MyOrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class OrdersTest extends AppTest {

    /**
     * Reads, as a String, the text of the TextView with this id inside the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsDetailCancelAndPaidOrder() throws Exception {
        signIn();
        // One order comes from buyCourse and one is created for item 3 with order_payment 1. The
        // assertions below expect all = 2, unpaid = 1 and paid = 1, with item 3 as the unpaid
        // "Java 程序设计基础" row.
        buyCourse("5");
        post("/createorder", "order_type", "2", "item_id", "3", "order_payment", "1");
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        MyOrderActivity orders = controller.get();
        ViewPager pager = orders.findViewById(R.id.mytask_viewpager);
        TabLayout tabs = orders.findViewById(R.id.mytask_tablayout);
        tabs.getTabAt(2).select();
        RecyclerView all = pager.getChildAt(0).findViewById(R.id.mytask_recy), unpaid = pager.getChildAt(1).findViewById(R.id.mytask_recy);
        RecyclerView paid = pager.getChildAt(2).findViewById(R.id.mytask_recy);
        waitFor(() -> all.getChildCount() == 2 && unpaid.getChildCount() == 1 && paid.getChildCount() == 1);
        assertEquals("已付款", text(all.getChildAt(1), R.id.myorder_status_tv));
        assertEquals("未付款", text(unpaid.getChildAt(0), R.id.myorder_status_tv));
        assertEquals("Java 程序设计基础", text(unpaid.getChildAt(0), R.id.myorder_classname_tv));

        paid.getChildAt(0).performClick();
        MyOrderDetailActivity done = Robolectric.buildActivity(MyOrderDetailActivity.class, waitForNext(orders)).setup().get();
        // The detail screen fills in asynchronously, so the notice text is awaited before the
        // other fields are read.
        waitFor(() -> text(done.getWindow().getDecorView(), R.id.order_notice_tv).equals("支付成功"));
        assertEquals("微信", text(done.getWindow().getDecorView(), R.id.order_paytype_tv));
        // The payment time must have the form yyyy-MM-dd HH:mm:ss, for example 2020-01-02
        // 03:04:05.
        assertTrue(text(done.getWindow().getDecorView(), R.id.order_payTIME_TV).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // A paid order must not offer the pay/cancel bar.
        assertEquals(View.GONE, done.findViewById(R.id.ordrepay_btn_rel).getVisibility());

        unpaid.getChildAt(0).performClick();
        MyOrderDetailActivity open = Robolectric.buildActivity(MyOrderDetailActivity.class, waitForNext(orders)).setup().get();
        waitFor(() -> text(open.getWindow().getDecorView(), R.id.order_notice_tv).equals("等待支付"));
        open.findViewById(R.id.orderpay_tv).performClick();
        // Paying this order must fail with the toast, and the order stays cancellable on the same
        // screen.
        waitForToast("支付失败");
        open.findViewById(R.id.ordercancle_tv).performClick();
        waitForToast("取消成功!");
        assertTrue(open.isFinishing());
        // After the cancel, the all list drops to 1, the unpaid list to 0, and the unpaid page
        // shows its empty image.
        controller.pause().resume();
        // The unpaid list is checked through its adapter, because an empty RecyclerView has no
        // children to count.
        waitFor(() -> all.getChildCount() == 1 && unpaid.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, pager.getChildAt(1).findViewById(R.id.mytask_null_img).getVisibility());
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAResumeLoadsMoreAgain() throws Exception {
        signIn();
        // Eleven orders for courses 5 to 15: one more than the 10 rows the first page is awaited
        // to hold below.
        for (int course = 5; course <= 15; course++) post("/createorder", "order_type", "2", "item_id", String.valueOf(course), "order_payment", "1"); // paid courses
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.mytask_viewpager);
        RecyclerView all = pager.getChildAt(0).findViewById(R.id.mytask_recy);
        View refresh = pager.getChildAt(0).findViewById(R.id.mytask_smartrefresh);
        waitFor(() -> all.getAdapter().getItemCount() == 10);
        settle();
        // The shared helper from TopicSearchTest drives the second page of /get/mineorder through
        // a failed request. The refresh layout's private noMoreData flag, read by reflection, must
        // then be set.
        TopicSearchTest.aFailedSecondPageLoadsNext(all, refresh, "/get/mineorder");
        assertTrue(ReflectionHelpers.getField(refresh, "noMoreData"));

        controller.pause().resume(); // the first page again, and the rest can load again
        settle();
        // Exactly 10 rows means the resume replaced the list with the first page rather than
        // keeping the rows loaded before it.
        assertEquals(10, all.getAdapter().getItemCount());
        assertFalse(ReflectionHelpers.getField(refresh, "noMoreData"));
    }
}
