/*
 * Walks the password-reset screen through its checks in order: empty phone, code request,
 * mismatched confirmation, then a matching one. It finally logs in directly against the backend to
 * prove that the new password works and the old one no longer does.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ForgetPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPwdTest extends AppTest {

    @Test
    public void resetWithCodeAndNewPassword() throws Exception {
        String phone = signIn();
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        a.findViewById(R.id.wjmm_getyzm_tv).performClick();
        assertEquals("手机号不可为空！", toast());
        ((EditText) a.findViewById(R.id.gwml_phone_edt)).setText(phone);
        a.findViewById(R.id.wjmm_getyzm_tv).performClick();
        waitForToast("验证码发送成功");
        ((EditText) a.findViewById(R.id.wjmm_Code_edt)).setText(server.lastCode(phone));
        ((EditText) a.findViewById(R.id.wjmm_pwdone_tv)).setText("new789");
        ((EditText) a.findViewById(R.id.wjmm_pwdtwo_tv)).setText("new780");
        a.findViewById(R.id.wjmm_btn).performClick();
        assertEquals("两次输入密码不一致！", toast());
        ((EditText) a.findViewById(R.id.wjmm_pwdtwo_tv)).setText("new789");
        a.findViewById(R.id.wjmm_btn).performClick();
        waitForToast("密码修改成功");
        assertTrue(a.isFinishing());
        // Both logins go straight to the backend: new789 must succeed, and 123456, the password
        // LoginTest uses for a signed-in account, must now be refused.
        assertTrue(post("/user/login", "name", phone, "password", "new789").contains("\"code\":200"));
        assertTrue(post("/user/login", "name", phone, "password", "123456").contains("账号或密码错误"));
    }
}
