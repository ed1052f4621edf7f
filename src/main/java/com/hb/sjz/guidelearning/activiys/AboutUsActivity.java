/*
 * Shows an about screen with a titled bar, a back button and the app's version name.
 */
package com.hb.sjz.guidelearning.activiys;

import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.utils.SysUtils;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView banbehao_tv;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("关于国开导学");
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();
        banbehao_tv = findViewById(R.id.banbehao_tv);
        String versionName = SysUtils.getVersionName(this);
        // Example: a version name of 1.2.0 is shown as V1.2.0.
        banbehao_tv.setText("V" + versionName);
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The back button is the only handled view, and it just closes this screen.
        switch (view.getId()){
            case R.id.reback_btn:
                finish();
                break;
        }
    }
}
