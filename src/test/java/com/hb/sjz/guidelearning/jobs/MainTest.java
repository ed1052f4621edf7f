/*
 * Tests the main screen's tab shell and what it does on resume. Tapping the course tab must leave
 * its ClassFragment as the only visible page in contentContainer and swap text colours and icons
 * between tabs, and back must be pressed twice to exit. A recreated screen must not duplicate its
 * four tab pages. With a signed-in user the screen stores a count, and when the backend reports a
 * newer version it offers an update whose confirmation downloads an APK and starts the installer.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.MainActivity;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.fragments.ClassFragment;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

public class MainTest extends AppTest {

    @Test
    public void tabsSwitchAndBackTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_oldcar_ll).performClick();
        // For each fragment in contentContainer, being hidden must differ from being a
        // ClassFragment: the ClassFragment is shown and every other page is hidden. Fragments in
        // other containers pass through the second clause.
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().allMatch(f -> f.isHidden() != f instanceof ClassFragment
                || f.getId() != R.id.contentContainer));
        // From the asserts that follow, mian_color3 is the selected tab colour and mian_color2 the
        // unselected one.
        int on = ContextCompat.getColor(main, R.color.mian_color3), off = ContextCompat.getColor(main, R.color.mian_color2);
        assertEquals(on, ((TextView) main.findViewById(R.id.main_oldcar_tv)).getCurrentTextColor());
        assertEquals(off, ((TextView) main.findViewById(R.id.main_home_tv)).getCurrentTextColor());
        assertEquals(R.mipmap.kecheng_on, shadowOf(((ImageView) main.findViewById(R.id.main_oldcar_img)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.home_off, shadowOf(((ImageView) main.findViewById(R.id.main_home_img)).getDrawable()).getCreatedFromResId());

        // Only ACTION_DOWN events are sent. The first press shows the toast and keeps the screen;
        // the second, with no time advanced in between, finishes it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", toast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRecreatedScreenHasItsFourPagesOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate destroys and recreates the activity, so saved fragments are restored; a second
        // set added on top would make the count 8 instead of 4.
        controller.recreate();
        settle();
        MainActivity main = controller.get();
        assertEquals(4, main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.contentContainer).count());
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.contentContainer && !f.isHidden()).count());
    }

    @Test
    public void resumeOffersUpdateAndStoresSearchCount() throws Exception {
        signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShareUtils shareUtils = new ShareUtils(RuntimeEnvironment.getApplication());
        // The count is read through a separate ShareUtils instance, and the wait expects 10 from
        // the backend.
        waitFor(() -> shareUtils.getSTCS() == 10);

        // Setting a newer version on the backend makes the next setup show the upgrade dialog; the
        // finally block puts back 1.0 so that later tests see no update.
        server.latestVersionName = "1.1";
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // ShadowAlertDialog keeps the latest dialog shown, so the wait ends once the version
            // check has answered.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("是否升级到1.1版本？", shadowOf(dialog).getTitle().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 升级: downloaded, then handed to the installer
            Intent install = waitForNext(main);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The download must land as app-release.apk in the app's external Downloads files
            // directory.
            File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-release.apk");
            assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2, "US-ASCII")); // a zip, as a package is
        } finally {
            server.latestVersionName = "1.0";
        }
    }
}
