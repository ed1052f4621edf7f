/*
 * Account and security menu: the back button closes the screen and each row opens a separate
 * screen. The phone row opens AlterPhoneActivity. The password row opens ForgetPwdActivity, so
 * changing a password reuses the forgotten-password flow.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;

/**
 * 账户与安全界面
 */

public class SafeAndZhActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout alterphone_rel;
    private RelativeLayout alterpwd_rel;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_safeandzh;
    }

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("账号与安全");

        ImmersionBar.with(this).keyboardEnable(true)//解决软键盘与底部输入框冲突问题
                .titleBar(titlebarview)//解决状态栏和布局重叠问题
                .statusBarDarkFont(true, 0.1f)//状态栏字体是否为深色
                .init();

        // These two rows are the only click targets besides the back button; onClick tells them
        // apart by view id.
        alterphone_rel = findViewById(R.id.alterphone_rel);
        alterpwd_rel = findViewById(R.id.alterpwd_rel);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        alterphone_rel.setOnClickListener(this);
        alterpwd_rel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.alterphone_rel://修改手机
                startActivity(new Intent(this, AlterPhoneActivity.class));
                break;
            case R.id.alterpwd_rel://修改密码
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
        }
    }
}
