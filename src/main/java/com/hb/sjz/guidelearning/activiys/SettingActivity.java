/*
 * Settings menu. It shows the app's cache size and can clear it, and it links to account security
 * and the about screen. It also logs the user out. Logout clears stored user info, closes every
 * open activity through BaseApplication, opens LoginTwoActivity and finishes itself.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.base.BaseApplication;
import com.hb.sjz.guidelearning.utils.DataCleanManager;

/**
 * 设置界面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout delete_hcun;
    private TextView huancun_tv;
    private TextView set_zyaq_tv;
    private TextView exit_tv;
    private TextView set_abuout_tv;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("设置");

        ImmersionBar.with(this).keyboardEnable(true)//解决软键盘与底部输入框冲突问题
                .titleBar(titlebarview)//解决状态栏和布局重叠问题
                .statusBarDarkFont(true, 0.1f)//状态栏字体是否为深色
                .init();

        delete_hcun = findViewById(R.id.delete_hcun);
        huancun_tv = findViewById(R.id.huancun_tv);
        // Measuring the cache can throw. The exception is caught so the screen still opens, and
        // the label keeps its layout text.
        try {
            huancun_tv.setText(DataCleanManager.getTotalCacheSize(BaseApplication.myAppContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        set_zyaq_tv = findViewById(R.id.set_zyaq_tv);
        exit_tv = findViewById(R.id.exit_tv);
        set_abuout_tv = findViewById(R.id.set_abuout_tv);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        delete_hcun.setOnClickListener(this);
        set_zyaq_tv.setOnClickListener(this);
        exit_tv.setOnClickListener(this);
        set_abuout_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.delete_hcun://删除缓存
                // The cache is cleared first and then measured again, so the label shows the size
                // left after clearing.
                DataCleanManager.clearAllCache(BaseApplication.myAppContext);
                try {
                    huancun_tv.setText(DataCleanManager.getTotalCacheSize(BaseApplication.myAppContext));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.set_zyaq_tv://账号与安全
                startActivity(new Intent(this, SafeAndZhActivity.class));
                break;
            case R.id.exit_tv://退出登录
                // User info is cleared before the login screen starts, so it opens without the old
                // session data.
                shareUtils.clearUserInfo();
                BaseApplication.getInstance().exitAllActivity();
                // The login screen is started after exitAllActivity, so the new screen is not
                // among the activities closed.
                startActivity(new Intent(SettingActivity.this, LoginTwoActivity.class));
                finish();
                break;
            case R.id.set_abuout_tv://关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
    }
}
