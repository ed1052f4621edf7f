/*
 * Splash screen that asks for external-storage read and write permission, then after a 2-second
 * delay opens either the main screen or the login screen depending on a stored flag, and closes
 * itself. Denying the permission closes it without navigating. The delay goes through a handler
 * that holds the activity weakly, so a message arriving after the activity is gone or finishing
 * does nothing.
 */
package com.hb.sjz.guidelearning.activiys;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.hb.sjz.guidelearning.MainActivity;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;

import java.lang.ref.WeakReference;

public class AppStartActivity extends BaseActivity {

    private final WelcomeHandler handler = new WelcomeHandler(this);

    private ImageView appstart_img;

    @Override
    protected void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // When the launch only brought an existing task to the front, the splash finishes at once
        // and neither requests permission nor schedules the jump.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        PermissionsUtil.requestPermission(getApplication(), new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {
                // Message 100 after 2000 ms is the only message the handler navigates on.
                handler.sendEmptyMessageDelayed(100, 2000);
            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {
                finish();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void setLisener() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_appstart;
    }

    @Override
    protected void initDatas() {
    }

    private class WelcomeHandler extends Handler {

        /**
         * The weak reference lets the activity be collected while the delayed message is still
         * queued.
         */
        private final WeakReference<AppStartActivity> reference;

        public WelcomeHandler(AppStartActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppStartActivity activity = reference.get();
            // Any message reaching a live activity finishes it, but only what == 100 opens another
            // screen first.
            if (activity != null && !activity.isFinishing()) {
                if (msg.what == 100) {
                    // A true flag leads to MainActivity; otherwise LoginOneActivity opens.
                    if (shareUtils.getIsFirstRunning()) {
                        startActivity(new Intent(activity, MainActivity.class));
                    } else {
                        startActivity(new Intent(activity, LoginOneActivity.class));
                    }
                }
                activity.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
