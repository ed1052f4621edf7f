/*
 * Resets a forgotten password by phone number and SMS code. Tapping the code link checks the
 * network and phone, starts a 60-second countdown that disables the link, and posts the phone
 * number. Tapping confirm checks the network and each field in turn, then posts phone, code and
 * both passwords, and closes the screen on code 200. Form values are copied into fields by onClick
 * and read later by the request methods. On destroy, tagged requests are cancelled and the
 * countdown is stopped with its label restored.
 */
package com.hb.sjz.guidelearning.activiys;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.LoginEntity;
import com.hb.sjz.guidelearning.entitys.WjpwdEntity;
import com.hb.sjz.guidelearning.internet.NetworkUtils;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText gwml_phone_edt;
    private EditText wjmm_Code_edt;
    private EditText wjmm_pwdone_tv;//新密码
    private EditText wjmm_pwdtwo_tv;//确认密码
    private Button wjmm_btn;
    private TextView wjmm_getyzm_tv;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_forgetpwd;
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("忘记密码");
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f).init();
        gwml_phone_edt = findViewById(R.id.gwml_phone_edt);
        wjmm_Code_edt = findViewById(R.id.wjmm_Code_edt);
        wjmm_pwdone_tv = findViewById(R.id.wjmm_pwdone_tv);
        wjmm_pwdtwo_tv = findViewById(R.id.wjmm_pwdtwo_tv);
        wjmm_getyzm_tv = findViewById(R.id.wjmm_getyzm_tv);
        wjmm_btn = findViewById(R.id.wjmm_btn);

    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        wjmm_btn.setOnClickListener(this);
        wjmm_getyzm_tv.setOnClickListener(this);
    }

    /**
     * Trimmed form values set by onClick just before algerPwd or getCheckCode run; both methods
     * read these fields rather than the views.
     */
    private String phone = "";
    private String code = "";
    private String pwdone = "";
    private String pwdtwo = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reback_btn://返回
                finish();
                break;
            case R.id.wjmm_btn://确定修改
                phone = gwml_phone_edt.getText().toString().trim();
                code = wjmm_Code_edt.getText().toString().trim();
                pwdone = wjmm_pwdone_tv.getText().toString().trim();
                pwdtwo = wjmm_pwdtwo_tv.getText().toString().trim();

                // The network check comes first, so offline users see only the network toast.
                // After that, the first empty field, in order phone, code, password and
                // confirmation, stops the submit with its own toast.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.popUpToast("手机号不可为空！");
                        return;
                    }

                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.popUpToast("验证码不可为空！");
                        return;
                    }

                    if (TextUtils.isEmpty(pwdone)) {
                        ToastUtils.popUpToast("密码不可为空！");
                        return;
                    }

                    if (TextUtils.isEmpty(pwdtwo)) {
                        ToastUtils.popUpToast("确认密码不可为空！");
                        return;
                    }

                    // The comparison uses the trimmed values, so "abc " and "abc" count as
                    // matching, and a password made only of spaces fails the empty check above.
                    if (!pwdone.equals(pwdtwo)) {
                        ToastUtils.popUpToast("两次输入密码不一致！");
                        return;
                    }

                    algerPwd();

                } else {
                    ToastUtils.popUpToast("请检查网络是否连接！");
                }
                break;
            case R.id.wjmm_getyzm_tv://验证码
                phone = gwml_phone_edt.getText().toString().trim();
                if (NetworkUtils.isNetworkAvailable(this)) {
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.popUpToast("手机号不可为空！");
                        return;
                    }
                    getCheckCode();
                } else {
                    ToastUtils.popUpToast("请检查网络是否连接！");
                }

                break;
        }
    }

    //修改密码
    public void algerPwd() {
        showLoadingDialog("正在修改...");
        // Sends the confirmation as well, so the server receives both passwords even though they
        // were already checked as equal here.
        OkHttpUtils.post()
                .url(ReqestUrl.FORGEMTPWD_URL)
                .addParams("mobile", phone)
                .addParams("authcode", code)
                .addParams("password", pwdone)
                .addParams("firmpassword", pwdtwo)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        hideLoadingDialog();
                        ToastUtils.popUpToast(R.string.request_fail);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        hideLoadingDialog();
                        if (ReqestUrl.rebacRequestJson(response, ForgetPwdActivity.this) != null) {

                            WjpwdEntity wjpwdEntity = JsonUtils.getObject(response, WjpwdEntity.class);
                            if (wjpwdEntity != null) {
                                // The server's message is shown in both cases; only code 200
                                // closes the screen.
                                if (wjpwdEntity.code == 200) {
                                    ToastUtils.popUpToast(wjpwdEntity.message);
                                    finish();
                                } else {
                                    ToastUtils.popUpToast(wjpwdEntity.message);
                                }
                            } else {
                                ToastUtils.popUpToast("数据格式错误!");
                            }

                        }
                    }
                });
    }

    private TimeCount timeCount = null;

    //获取验证码
    public void getCheckCode() {

        // The countdown starts before the request is sent, so the link stays disabled for the full
        // 60 seconds even if the request fails.
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();

        // Tagged with this activity so onDestroy can cancel it; a body that does not parse to a
        // LoginEntity shows no toast.
        OkHttpUtils.post()
                .url(ReqestUrl.FORGEMTPWD_CHECKCODE_URL)
                .addParams("mobile", phone)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtils.popUpToast("验证码接口异常！");
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        if (ReqestUrl.rebacRequestJson(response, ForgetPwdActivity.this) != null) {

                            LoginEntity loginEntity = JsonUtils.getObject(response, LoginEntity.class);
                            if (loginEntity != null) {
                                if (loginEntity.code == 200) {
                                    ToastUtils.popUpToast("验证码发送成功");
                                } else {
                                    ToastUtils.popUpToast(loginEntity.message);
                                }
                            }

                        }
                    }
                });

    }

    /**
     * Drives the code link label. Each tick shows the whole seconds left, and onFinish re-enables
     * the link and restores its text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,400 ms left shows "59s"; disabling on every tick
            // keeps the link unusable while counting.
            wjmm_getyzm_tv.setText(millisUntilFinished / 1000 + "s");
            wjmm_getyzm_tv.setEnabled(false);
        }

        @Override
        public void onFinish() {
            wjmm_getyzm_tv.setEnabled(true);
            wjmm_getyzm_tv.setText("获取验证码");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both requests started here, since both were tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
        if (timeCount != null) {
            timeCount.cancel();
            // cancel() alone would not run onFinish, so it is called directly to re-enable the
            // link and reset its text.
            timeCount.onFinish();
            timeCount = null;
        }
    }

}
