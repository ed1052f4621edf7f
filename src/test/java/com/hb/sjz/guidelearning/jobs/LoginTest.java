/*
 * Covers the login screen's code mode and password mode against the backend. Code mode checks the
 * phone, then the code, and rejects a wrong code. For a phone not registered through signIn, a
 * right code opens SetPasswordActivity with the phone passed along. For a signed-in account it
 * opens the main screen, finishes, and leaves /auth/user naming that phone. Password mode,
 * switched by login_typeqh_tv, also links to ForgetPwdActivity.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.MainActivity;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ForgetPwdActivity;
import com.hb.sjz.guidelearning.activiys.LoginTwoActivity;
import com.hb.sjz.guidelearning.activiys.SetPasswordActivity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

    @Test
    public void codeForNewNumberOpensSetPassword() {
        LoginTwoActivity a = Robolectric.buildActivity(LoginTwoActivity.class).setup().get();
        a.findViewById(R.id.getyzm_tv).performClick();
        assertEquals("手机号不可为空！", toast());
        // A phone not passed through signIn, unlike in the other tests, is the case that must lead
        // to SetPasswordActivity below.
        String phone = newPhone();
        type(a, R.id.login_phone_edt, phone);
        a.findViewById(R.id.getyzm_tv).performClick();
        waitForToast("验证码发送成功");
        a.findViewById(R.id.logintwo_btn).performClick();
        assertEquals("验证码不可为空！", toast());
        // The code x is not empty, so it passes the local check and is refused by the backend;
        // hence waitForToast here instead of toast.
        type(a, R.id.login_Code_edt, "x");
        a.findViewById(R.id.logintwo_btn).performClick();
        waitForToast("验证码错误");
        type(a, R.id.login_Code_edt, server.lastCode(phone));
        a.findViewById(R.id.logintwo_btn).performClick();
        Intent next = waitForNext(a);
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phone"));
    }

    /** The login request reaches the stand-in that the "backend.base" setting points the app at. */
    @Test
    public void codeLoginReachesTheStandInAndStoresTheSession() throws Exception {
        String phone = signIn();
        ShareUtils session = new ShareUtils(RuntimeEnvironment.getApplication());
        // Clearing the stored user info logs the app out while the account stays registered on the
        // backend.
        session.clearUserInfo();
        LoginTwoActivity a = Robolectric.buildActivity(LoginTwoActivity.class).setup().get();
        type(a, R.id.login_phone_edt, phone);
        a.findViewById(R.id.getyzm_tv).performClick();
        waitForToast("验证码发送成功");
        type(a, R.id.login_Code_edt, server.lastCode(phone));
        a.findViewById(R.id.logintwo_btn).performClick();
        assertEquals(MainActivity.class.getName(), waitForNext(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        // This ShareUtils instance was built before the login ran, so the value it reads was
        // written by the login itself.
        assertTrue(session.getIsFirstRunning());
        // After the login, the /auth/user response must name this phone as its mobile.
        assertTrue(post("/auth/user").contains("\"mobile\":\"" + phone + "\""));
    }

    @Test
    public void passwordLoginAndForgotPassword() throws Exception {
        String phone = signIn();
        new ShareUtils(RuntimeEnvironment.getApplication()).clearUserInfo();
        LoginTwoActivity a = Robolectric.buildActivity(LoginTwoActivity.class).setup().get();
        a.findViewById(R.id.login_typeqh_tv).performClick();
        // The forgotten-password link is tapped after switching modes, and its intent is taken
        // with getNextStartedActivity before the login clicks start their own.
        a.findViewById(R.id.login_wjpwd_tv).performClick();
        assertEquals(ForgetPwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        type(a, R.id.login_phone_edt, phone);
        a.findViewById(R.id.logintwo_btn).performClick();
        // In password mode an empty password is caught locally, with its own toast.
        assertEquals("密码不可为空！", toast());
        // 123456 is the password the signed-in account already has.
        type(a, R.id.login_pwd_edt, "123456");
        a.findViewById(R.id.logintwo_btn).performClick();
        assertEquals(MainActivity.class.getName(), waitForNext(a).getComponent().getClassName());
        assertTrue(post("/auth/user").contains("\"mobile\":\"" + phone + "\""));
    }

    /**
     * Sets the text directly, which runs any TextWatcher on the field but sends no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
