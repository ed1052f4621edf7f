/*
 * Robolectric tests of the settings screens: the cache size label and its clear button, the
 * version shown in AboutUsActivity, and logout. Logout is checked in two halves. SettingActivity
 * must clear the saved token, reset the first-run flag and open LoginTwoActivity. A later start
 * through AppStartActivity, with storage granted, must then go to LoginOneActivity.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.AboutUsActivity;
import com.hb.sjz.guidelearning.activiys.AppStartActivity;
import com.hb.sjz.guidelearning.activiys.LoginOneActivity;
import com.hb.sjz.guidelearning.activiys.LoginTwoActivity;
import com.hb.sjz.guidelearning.activiys.SettingActivity;
import com.hb.sjz.guidelearning.base.BaseApplication;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

public class SettingsTest extends AppTest {

    @Test
    public void cacheSizeAndClear() throws Exception {
        // The file sits in a subfolder of the cache dir, so the size must count nested files.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = a.findViewById(R.id.huancun_tv);
        // 2048 bytes show as 2048 / 1024 = "2.00KB", two decimals.
        assertEquals("2.00KB", size.getText().toString());
        a.findViewById(R.id.delete_hcun).performClick();
        // After clearing, the label reads "0B" and the file itself is deleted.
        assertEquals("0B", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.set_abuout_tv).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.banbehao_tv)).getText().toString());
    }

    @Test
    public void logoutClearsTheSessionAndStartsAtLoginAgain() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AboutUsActivity> closed = Robolectric.buildActivity(AboutUsActivity.class).setup();
        // A screen taken through pause, stop and destroy must have left BaseApplication's static
        // activityList, read by reflection, so logout only closes screens still open.
        closed.pause().stop().destroy();
        assertFalse(((List<?>) ReflectionHelpers.getStaticField(BaseApplication.class, "activityList")).contains(closed.get())); // only open screens are kept to close
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.exit_tv).performClick();
        assertEquals(LoginTwoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        ShareUtils session = new ShareUtils(app);
        // The token is cleared to an empty string, and the first-running flag is false.
        assertEquals("", session.getToken());
        assertFalse(session.getIsFirstRunning());

        // Storage is granted so the splash goes straight to its timed jump instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        // Two seconds of main-looper time let the splash's delayed start fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginOneActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
