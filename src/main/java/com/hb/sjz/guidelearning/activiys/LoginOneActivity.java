/*
 * Entry screen shown before login: the user agreement dialog opens at once, and declining it
 * closes the screen. The login button opens LoginTwoActivity on top of this one, while the try-use
 * link opens MainActivity and finishes this screen.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hb.sjz.guidelearning.MainActivity;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.dialogs.UserXieYiDialog;

public class LoginOneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the latest instance. It is set in initViews and cleared when that instance is destroyed.
     */
    public static LoginOneActivity loginOneActivity;
    private Button loginone_btn;
    private TextView try_use_tv;
    private UserXieYiDialog xieYiDialog;

    @Override
    protected void initViews() {
        loginOneActivity = this;
        loginone_btn = findViewById(R.id.loginone_btn);
        try_use_tv = findViewById(R.id.try_use_tv);

        xieYiDialog = new UserXieYiDialog(this);
        // The dialog is shown each time initViews runs, before any other input on this screen.
        xieYiDialog.show();
        xieYiDialog.setOnItemClickLicener(new UserXieYiDialog.OnItemClickLicener() {
            @Override
            public void isSure() {

            }

            @Override
            public void isCancle() {
                LoginOneActivity.this.finish();
            }
        });
    }

    @Override
    protected void setLisener() {
        loginone_btn.setOnClickListener(this);
        try_use_tv.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_loginone;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginone_btn:
                startActivity(new Intent(LoginOneActivity.this, LoginTwoActivity.class));
                break;
            case R.id.try_use_tv:
                startActivity(new Intent(LoginOneActivity.this, MainActivity.class));
                // Finishing here means back from MainActivity does not return to this entry
                // screen.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps an older instance destroyed after a newer one from clearing the newer
        // reference.
        if (loginOneActivity == this) loginOneActivity = null;
    }
}
