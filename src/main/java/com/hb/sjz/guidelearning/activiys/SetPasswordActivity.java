/*
 * Sets a new password for a phone number received through the "phone" intent extra. The password
 * is typed twice. On submit both entries are trimmed and checked in order: first not empty, then
 * not empty for the confirmation, then equal. Only input that passes all three moves on to
 * EducationMsgActivity, with the phone and password as extras. This screen stays open underneath.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.utils.ToastUtils;

/**
 * 设置密码界面
 */

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static reference assigned the most recently created instance in initViews.
     */
    public static SetPasswordActivity passwordActivity;

    private TextView szmm_phone_tv;
    private EditText szmm_pwdone_tv;
    private EditText szmm_pwdtwo_tv;
    private Button setpwd_btn;
    private String phone = "";
    private String pwdone = "";
    private String pwdtwo = "";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_setpassword;
    }

    @Override
    protected void initViews() {
        passwordActivity = this;
        // The phone number comes only from the launching intent and is passed on unchanged to the
        // next screen.
        phone = getIntent().getStringExtra("phone");

        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("设置密码");

        ImmersionBar.with(this).keyboardEnable(true)//解决软键盘与底部输入框冲突问题
                .titleBar(titlebarview)//解决状态栏和布局重叠问题
                .statusBarDarkFont(true, 0.1f)//状态栏字体是否为深色
                .init();

        szmm_phone_tv = findViewById(R.id.szmm_phone_tv);
        szmm_phone_tv.setText(phone);
        szmm_pwdone_tv = findViewById(R.id.szmm_pwdone_tv);
        szmm_pwdtwo_tv = findViewById(R.id.szmm_pwdtwo_tv);
        setpwd_btn = findViewById(R.id.setpwd_btn);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void setLisener() {
        setpwd_btn.setOnClickListener(this);
        reback_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.setpwd_btn:
                // Trimming first means a password of only spaces counts as empty and is rejected.
                pwdone = szmm_pwdone_tv.getText().toString().trim();
                pwdtwo = szmm_pwdtwo_tv.getText().toString().trim();
                if (TextUtils.isEmpty(pwdone)) {
                    ToastUtils.popUpToast("请输入密码！");
                } else if (TextUtils.isEmpty(pwdtwo)) {
                    ToastUtils.popUpToast("请输入确认密码！");
                } else if (!pwdone.equals(pwdtwo)) {
                    ToastUtils.popUpToast("两次输入密码不一致！");
                } else {

                    // Only pwdone is forwarded, since at this point it equals pwdtwo.
                    startActivity(new Intent(this, EducationMsgActivity.class).putExtra("phone", phone).putExtra("pwd", pwdone));

                }
                break;
        }
    }
}
