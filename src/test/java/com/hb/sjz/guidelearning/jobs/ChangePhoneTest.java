/*
 * Walks a signed-in user through changing the account's phone number. The path runs from the
 * security screen to the backend's record of the new number.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.AlterPhoneActivity;
import com.hb.sjz.guidelearning.activiys.SafeAndZhActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChangePhoneTest extends AppTest {

    @Test
    public void newNumberWithItsCode() throws Exception {
        signIn();
        SafeAndZhActivity safe = Robolectric.buildActivity(SafeAndZhActivity.class).setup().get();
        safe.findViewById(R.id.alterphone_rel).performClick();
        Intent next = shadowOf(safe).getNextStartedActivity();
        AlterPhoneActivity a = Robolectric.buildActivity(AlterPhoneActivity.class, next).setup().get();
        a.findViewById(R.id.alterphone_btn).performClick();
        // The empty-field checks answer at once, before any request, so the toast can be read
        // without waiting.
        assertEquals("手机号不可为空！", toast());
        String phone = newPhone();
        ((EditText) a.findViewById(R.id.alter_phone_edt)).setText(phone);
        a.findViewById(R.id.alterphone_btn).performClick();
        assertEquals("验证码不可为空！", toast());
        a.findViewById(R.id.alterphone_getyzm_tv).performClick();
        waitForToast("验证码发送成功");
        ((EditText) a.findViewById(R.id.alter_code_edt)).setText(server.lastCode(phone));
        a.findViewById(R.id.alterphone_btn).performClick();
        waitForToast("修改成功");
        assertTrue(a.isFinishing());
        // The post carries the session token that signIn stored, so it reads the same account, now
        // holding the new number.
        assertTrue(post("/auth/user").contains("\"mobile\":\"" + phone + "\""));
    }
}
