/*
 * Checks the mine tab of the main screen, logged out and logged in. ENTRIES and SCREENS are
 * parallel: when signed in, the entry at index i must open SCREENS[i], while logged out every
 * entry opens the login screen. Logged in, the tab must show a name built from the phone, the
 * profile set on the backend, the VIP button text and the unread marker. Making the account VIP,
 * then pausing and resuming, must change the button text.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.MainActivity;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.LoginTwoActivity;
import com.hb.sjz.guidelearning.activiys.MsgReabackActivity;
import com.hb.sjz.guidelearning.activiys.MyClassActivity;
import com.hb.sjz.guidelearning.activiys.MyCollectionTopicActivity;
import com.hb.sjz.guidelearning.activiys.MyOrderActivity;
import com.hb.sjz.guidelearning.activiys.NewsActivity;
import com.hb.sjz.guidelearning.activiys.RecentPracticeActivity;
import com.hb.sjz.guidelearning.activiys.SettingActivity;
import com.hb.sjz.guidelearning.activiys.UserInfoActivity;
import com.hb.sjz.guidelearning.activiys.VipOpenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Payments;

public class MineTabTest extends AppTest {
    /**
     * Must keep the same length and order as SCREENS, which the loop pairs with it by index.
     */
    private static final int[] ENTRIES = {R.id.mine_notice_rel, R.id.mine_grxx_rel, R.id.mine_vipopen_btn, R.id.mine_YJFK_TV,
            R.id.mine_Myclass_tv, R.id.mine_STUDY_TV, R.id.mine_SCJ_tv, R.id.mine_order_tv, R.id.mine_set_tv};
    private static final Class<?>[] SCREENS = {NewsActivity.class, UserInfoActivity.class, VipOpenActivity.class, MsgReabackActivity.class,
            MyClassActivity.class, RecentPracticeActivity.class, MyCollectionTopicActivity.class, MyOrderActivity.class, SettingActivity.class};

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndOpensEachEntry() throws Exception {
        MainActivity out = Robolectric.buildActivity(MainActivity.class).setup().get();
        out.findViewById(R.id.main_mine_ll).performClick();
        assertEquals("未登录", text(out, R.id.mine_name_tv));
        for (int id : ENTRIES) {
            out.findViewById(id).performClick();
            assertEquals(LoginTwoActivity.class.getName(), waitForNext(out).getComponent().getClassName());
        }

        String phone = signIn();
        // The profile is set on the backend before the screen is built, so that its first load
        // shows it.
        post("/info/updateprofile", "profile", "每天学一点");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_mine_ll).performClick();
        // The default name is 学员 followed by the phone from index 7 on; for an 11-digit phone such
        // as 13800001234, that is the last four digits, 1234.
        waitFor(() -> text(main, R.id.mine_name_tv).equals("学员" + phone.substring(7)));
        assertEquals("每天学一点", text(main, R.id.mine_jianjie_tv));
        assertEquals("立即开通", text(main, R.id.mine_vipopen_btn));
        waitFor(() -> main.findViewById(R.id.mine_havemsg_tv).getVisibility() == View.VISIBLE); // three unread notices
        for (int i = 0; i < ENTRIES.length; i++) {
            main.findViewById(ENTRIES[i]).performClick();
            assertEquals(SCREENS[i].getName(), waitForNext(main).getComponent().getClassName());
        }

        // The account becomes VIP on the backend only; pausing and resuming the same controller
        // lets the tab fetch the user again, and the button text then changes.
        Payments.setVip(server, phone, true);
        controller.pause().resume();
        waitFor(() -> text(main, R.id.mine_vipopen_btn).equals("立即充值"));
    }
}
