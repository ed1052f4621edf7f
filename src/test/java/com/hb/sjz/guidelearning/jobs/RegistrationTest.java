/*
 * Robolectric tests of the sign-up path after a new number has passed its login code.
 * SetPasswordActivity checks the two password fields and passes the password on.
 * EducationMsgActivity then collects school, degree and major from AlertDialog pickers and
 * registers. The first test walks every validation toast, checks that changing the degree clears
 * the major, and confirms the new account's profile and password login on the server. The second
 * makes the majors request fail and checks that the major picker offers nothing and leaves the
 * field empty. pick drives one picker and returns the text it leaves in the view.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.MainActivity;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.EducationMsgActivity;
import com.hb.sjz.guidelearning.activiys.SetPasswordActivity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RegistrationTest extends AppTest {

    @Test
    public void setPasswordPickEducationAndRegister() throws Exception {
        String phone = newPhone(); // a new number that passed a login code, as LoginTwoActivity leaves it
        post("/sendyunpiansms", "mobile", phone);
        // server.lastCode supplies the code just sent to this number, so the login succeeds as it
        // would on the login screen.
        post("/mobile/userLogin", "mobile", phone, "authcode", server.lastCode(phone));
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class,
                new Intent().putExtra("phone", phone)).setup().get();
        assertEquals(phone, ((TextView) set.findViewById(R.id.szmm_phone_tv)).getText().toString());
        // Each check is hit in order: empty password, empty confirmation, then a mismatch
        // ("pass01" against "pass02").
        set.findViewById(R.id.setpwd_btn).performClick();
        assertEquals("请输入密码！", toast());
        ((EditText) set.findViewById(R.id.szmm_pwdone_tv)).setText("pass01");
        set.findViewById(R.id.setpwd_btn).performClick();
        assertEquals("请输入确认密码！", toast());
        ((EditText) set.findViewById(R.id.szmm_pwdtwo_tv)).setText("pass02");
        set.findViewById(R.id.setpwd_btn).performClick();
        assertEquals("两次输入密码不一致！", toast());
        ((EditText) set.findViewById(R.id.szmm_pwdtwo_tv)).setText("pass01");
        set.findViewById(R.id.setpwd_btn).performClick();
        Intent next = shadowOf(set).getNextStartedActivity();
        // The matching password is handed to the next screen in the "pwd" extra.
        assertEquals("pass01", next.getStringExtra("pwd"));

        EducationMsgActivity edu = Robolectric.buildActivity(EducationMsgActivity.class, next).setup().get();
        // The loading dialog closing marks the majors as loaded.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the majors have come
        // Submitting with nothing picked stops at the school first; the major picker refuses until
        // a degree is chosen.
        edu.findViewById(R.id.educaiton_btn).performClick();
        assertEquals("请选择学校名称！", toast());
        edu.findViewById(R.id.zhuanye_tv).performClick();
        assertEquals("请先选择学历！", toast());
        assertEquals("国家开放大学", pick(edu, R.id.school_tv, 0, null));
        assertEquals("本科", pick(edu, R.id.education_tv, 1, null));
        // With degree 1 ("本科") picked, the majors offered are exactly these two, in this order.
        assertEquals("英语", pick(edu, R.id.zhuanye_tv, 1, new String[]{"计算机科学与技术", "英语"}));
        assertEquals("专科", pick(edu, R.id.education_tv, 0, null));
        // Switching to degree 0 ("专科") clears the major, so submitting now asks for a major.
        assertEquals("", ((TextView) edu.findViewById(R.id.zhuanye_tv)).getText().toString()); // a major of the other degree is gone
        edu.findViewById(R.id.educaiton_btn).performClick();
        assertEquals("请选择专业名称！", toast());
        assertEquals("本科", pick(edu, R.id.education_tv, 1, null));
        assertEquals("英语", pick(edu, R.id.zhuanye_tv, 1, null));
        edu.findViewById(R.id.educaiton_btn).performClick();
        // Success opens MainActivity, shows the success toast, finishes the password screen too
        // and sets the first-running flag.
        assertEquals(MainActivity.class.getName(), waitForNext(edu).getComponent().getClassName());
        assertEquals("注册成功，去登录！", toast());
        assertTrue(set.isFinishing());
        assertTrue(new ShareUtils(RuntimeEnvironment.getApplication()).getIsFirstRunning());
        String user = post("/auth/user");
        // The profile text is the failure message, so a mismatch shows what the server holds.
        assertTrue(user, user.contains("\"school\":\"国家开放大学\"") && user.contains("\"major_name\":\"英语\""));
        assertTrue(post("/user/login", "name", phone, "password", "pass01").contains("\"code\":200"));
    }

    @Test
    public void aMajorPickerWithNoMajorsPicksNothing() {
        // A null answer for the next majors request makes their load fail.
        answerNext("/get/major", null); // the majors fail to load
        EducationMsgActivity edu = Robolectric.buildActivity(EducationMsgActivity.class,
                new Intent().putExtra("phone", newPhone()).putExtra("pwd", "pass01")).setup().get();
        settle();
        pick(edu, R.id.education_tv, 1, null);
        edu.findViewById(R.id.zhuanye_tv).performClick();
        AlertDialog majors = ShadowAlertDialog.getLatestAlertDialog();
        // With no majors loaded the picker lists nothing, and confirming it sets no major.
        assertEquals(0, majors.getListView().getCount());
        majors.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        edu.findViewById(R.id.educaiton_btn).performClick();
        // Submitting still stops at the school, and the major text stays empty.
        assertEquals("请选择学校名称！", toast());
        assertEquals("", ((TextView) edu.findViewById(R.id.zhuanye_tv)).getText().toString());
    }

    /** Opens a picker, ticks the item and confirms; answers what the view then shows. */
    private static String pick(Activity a, int view, int item, String[] offered) {
        a.findViewById(view).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // A null offered skips checking the list's contents.
        if (offered != null) {
            assertEquals(offered.length, list.getCount());
            for (int i = 0; i < offered.length; i++) assertEquals(offered[i], list.getItemAtPosition(i));
        }
        // The item's child view, position and id are all passed, so item must be a row already
        // laid out in the list.
        list.performItemClick(list.getChildAt(item), item, item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's handlers update the view before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(view)).getText().toString();
    }
}
