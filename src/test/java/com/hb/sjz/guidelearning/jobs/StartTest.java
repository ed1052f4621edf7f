/*
 * Robolectric tests of the splash screen AppStartActivity. With storage granted, it waits two
 * seconds and opens LoginOneActivity before sign-in and MainActivity after. Without the grant, it
 * asks through grantor's PermissionActivity and closes when the permissions are denied.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.github.dfqin.grantor.PermissionActivity;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.MainActivity;
import com.hb.sjz.guidelearning.activiys.AppStartActivity;
import com.hb.sjz.guidelearning.activiys.LoginOneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;

public class StartTest extends AppTest {
    /**
     * Order matters: the request's "permission" extra is compared element by element with this
     * array.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void grantedOpensLoginOnFirstRunAndMainWhenLoggedIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Before any sign-in the splash opens the first login screen; after signIn the same splash
        // opens MainActivity.
        assertEquals(LoginOneActivity.class.getName(), afterSplash());
        signIn();
        assertEquals(MainActivity.class.getName(), afterSplash());
    }

    /**
     * Grantor's PermissionActivity (an old support-library AppCompatActivity) cannot run here: its
     * support R and layouts come from androidx appcompat. So the denial is delivered to the listener
     * that AppStartActivity gave grantor, as PermissionActivity.permissionsDenied delivers it.
     */
    @Test
    public void deniedCloses() throws Exception {
        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        // The permission request is read from the application's shadow.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertArrayEquals(STORAGE, ask.getStringArrayExtra("permission"));
        // fetchListener is found by reflection and setAccessible makes it callable; it is static,
        // hence the null receiver, and takes the request's "key" extra.
        Method fetch = PermissionsUtil.class.getDeclaredMethod("fetchListener", String.class);
        fetch.setAccessible(true);
        ((PermissionListener) fetch.invoke(null, ask.getStringExtra("key"))).permissionDenied(STORAGE);
        // Denial finishes the splash.
        assertTrue(start.isFinishing());
    }

    /** Runs the splash for its 2 s and answers the screen it opens. */
    private static String afterSplash() {
        Activity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The splash finishes itself once it has started the next screen.
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
    }
}
