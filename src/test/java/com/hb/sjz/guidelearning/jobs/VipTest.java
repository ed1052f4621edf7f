/*
 * Follows a signed-in user who has used up the free photo searches. The home screen's button opens
 * a dialog, and agreeing in it leads to VipOpenActivity with three packages. Each pay attempt
 * leaves one more order with status 1 on the server while the user's vip stays "0". Once test code
 * marks the first order paid, pausing and resuming the screen is expected to show 100 searches
 * left.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.MainActivity;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.VipOpenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Payments;

public class VipTest extends AppTest {

    /**
     * Returns the data array from the server's answer for orders with status 1. Any failure,
     * parsing included, is rethrown as an AssertionError so the test fails at the call.
     */
    private static JsonArray orders() {
        try {
            return JsonParser.parseString(post("/get/mineorder", "order_status", "1")).getAsJsonObject().getAsJsonArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void noSearchesLeftLeadsToPackagesAndPayEndsUnpaid() throws Exception {
        signIn();
        for (int i = 0; i < 10; i++) PhotoSearchTest.upload("/get/phoneocr", "ocr_image"); // the free photo searches are used up
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_aist_img).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.sttx_agree_tv).performClick();
        ActivityController<VipOpenActivity> controller = Robolectric.buildActivity(VipOpenActivity.class, waitForNext(main)).setup();
        VipOpenActivity vip = controller.get();
        TextView status = vip.findViewById(R.id.vip_status_tv), pay = vip.findViewById(R.id.vippay_btn);
        RecyclerView packages = vip.findViewById(R.id.vipstgz_recy);
        // The pay button's price is expected to follow the chosen package: 9.90 for the package
        // shown first and 29.90 after the second row is tapped.
        waitFor(() -> packages.getChildCount() == 3 && "未开通".contentEquals(status.getText()));
        assertEquals("立即支付9.90元", pay.getText().toString());
        packages.getChildAt(1).performClick();
        assertEquals("立即支付29.90元", pay.getText().toString());

        vip.findViewById(R.id.payorder_wx_rel).performClick();
        pay.performClick();
        settle(); // the WeChat answer is handled before Alipay is chosen, as the pay dialog keeps a user waiting
        assertEquals(1, orders().size());
        vip.findViewById(R.id.payorder_zfb_rel).performClick();
        pay.performClick();
        waitForToast("支付失败");
        assertEquals(2, orders().size());
        assertTrue(post("/auth/user").contains("\"vip\":\"0\""));

        Payments.markPaid(server, orders().get(0).getAsJsonObject().get("order_no").getAsString()); // paid by test code alone
        // The screen is paused and resumed only after the order is marked paid, and only then is
        // the status text expected to change to the new count.
        controller.pause().resume();
        waitFor(() -> "剩余识题次数：100".contentEquals(status.getText()));
    }
}
