/*
 * Signs a user in either with a phone number plus SMS code or with an account name plus password,
 * and one text view toggles between the two modes by swapping which input row is shown. A tap on
 * the login button reads the inputs into fields, checks the network and the inputs for the current
 * mode, then calls loginByCode or loginByPwd. Each posts to the server and, on success, stores the
 * token and profile through shareUtils, finishes LoginOneActivity if its reference is set, and
 * opens MainActivity. The code button requests an SMS and starts a 60-second countdown that
 * disables it, and onDestroy cancels both the tagged requests and the countdown.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.sjz.guidelearning.MainActivity;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.LoginEntity;
import com.hb.sjz.guidelearning.internet.NetworkUtils;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LoginTwoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in initViews, so it refers to the most recently created instance; cleared when that
     * instance is destroyed.
     */
    public static LoginTwoActivity loginTwoActivity = null;

    private TextView login_title, login_title2, phonetitle_tv, login_wjpwd_tv;
    private TextView login_typeqh_tv, getyzm_tv;
    private RelativeLayout login_yzm_rel, login_pwd_rel;
    private Button logintwo_btn;

    private EditText login_phone_edt, login_Code_edt, login_pwd_edt;

    /**
     * Selects the login mode: true (the initial state) means SMS code, false means password; only
     * alterNoticle flips it, and the login tap reads it.
     */
    private boolean isCheckCode = true;
    /**
     * Filled from the trimmed input text on each tap; the request methods and their callbacks read
     * these fields rather than the views.
     */
    private String phone = "";
    private String checkcode = "";
    private String pwassword = "";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_logintwo;
    }

    @Override
    protected void initViews() {
        loginTwoActivity = this;

        login_title = findViewById(R.id.login_title);
        login_title2 = findViewById(R.id.login_title2);
        phonetitle_tv = findViewById(R.id.phonetitle_tv);
        login_wjpwd_tv = findViewById(R.id.login_wjpwd_tv);
        login_typeqh_tv = findViewById(R.id.login_typeqh_tv);
        login_yzm_rel = findViewById(R.id.login_yzm_rel);
        login_pwd_rel = findViewById(R.id.login_pwd_rel);
        logintwo_btn = findViewById(R.id.logintwo_btn);
        getyzm_tv = findViewById(R.id.getyzm_tv);

        login_phone_edt = findViewById(R.id.login_phone_edt);
        login_Code_edt = findViewById(R.id.login_Code_edt);
        login_pwd_edt = findViewById(R.id.login_pwd_edt);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void setLisener() {
        login_typeqh_tv.setOnClickListener(this);
        logintwo_btn.setOnClickListener(this);
        getyzm_tv.setOnClickListener(this);
        login_wjpwd_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_typeqh_tv:
                alterNoticle();
                break;
            case R.id.logintwo_btn:
                // All three inputs are read on every tap, though only the one for the current mode
                // is checked and sent.
                phone = login_phone_edt.getText().toString().trim();
                checkcode = login_Code_edt.getText().toString().trim();
                pwassword = login_pwd_edt.getText().toString().trim();

                // The checks run in a fixed order (network, then phone, then the mode's
                // credential), so only the first failure shows a toast and nothing is sent.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.popUpToast("请检查网络是否连接！");
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.popUpToast("手机号不可为空！");
                    return;
                }

                if (isCheckCode) {
                    if (TextUtils.isEmpty(checkcode)) {
                        ToastUtils.popUpToast("验证码不可为空！");
                        return;
                    }
                    loginByCode();
                } else {
                    if (TextUtils.isEmpty(pwassword)) {
                        ToastUtils.popUpToast("密码不可为空！");
                        return;
                    }
                    loginByPwd();
                }

                break;
            case R.id.getyzm_tv:
                // Requesting a code needs only the phone, behind the same network and empty checks
                // as the login tap.
                phone = login_phone_edt.getText().toString().trim();

                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.popUpToast("请检查网络是否连接！");
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.popUpToast("手机号不可为空！");
                    return;
                }

                getCheckCode();
                break;
            case R.id.login_wjpwd_tv:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
        }
    }

    /*** 使用短信验证码登录 */
    public void loginByCode() {
        // Both callbacks hide the dialog before doing anything else, so every outcome clears it.
        showLoadingDialog("正在登录...");
        OkHttpUtils.post()
                .url(ReqestUrl.PHONE_LOGIN_URL)
                .addParams("mobile", phone)
                .addParams("authcode", checkcode)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        ToastUtils.popUpToast(R.string.request_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoadingDialog();
                        // When ReqestUrl.rebacRequestJson returns null, this callback stops and
                        // adds no message of its own.
                        if (ReqestUrl.rebacRequestJson(response, LoginTwoActivity.this) == null) return;
                        LoginEntity entity = JsonUtils.getObject(response, LoginEntity.class);
                        if (entity != null) {
                            // The branch follows the server code: 1 opens SetPasswordActivity with
                            // the phone as the "phone" extra, 0 shows the server message, and 200
                            // logs in; any other code does nothing.
                            if (entity.code == 1) {//跳到设置密码页面
                                startActivity(new Intent(LoginTwoActivity.this,
                                        SetPasswordActivity.class).putExtra("phone", phone));
                            } else if (entity.code == 0) {//登陆失败
                                ToastUtils.popUpToast(entity.message);
                            } else if (entity.code == 200) {//登陆成功
                                // With code 200 but no data, the screen stays as it is and no
                                // message appears.
                                if (entity.data != null) {
                                    shareUtils.setToken(entity.data.access_token);
                                    shareUtils.setIsFirstRunning(true);
                                    shareUtils.setUserPhoto(entity.data.user.avatar_url);
                                    shareUtils.setUserName(entity.data.user.nick_name);
                                    shareUtils.setVIP(entity.data.user.vip);
                                    shareUtils.setMajorId(entity.data.user.major);

                                    // Finishes the earlier login screen, if its static reference
                                    // is still set, before this one finishes too.
                                    if (LoginOneActivity.loginOneActivity != null) {
                                        LoginOneActivity.loginOneActivity.finish();
                                    }

                                    startActivity(new Intent(
                                            LoginTwoActivity.this,
                                            MainActivity.class));
                                    finish();
                                }
                            }
                        } else {
                            ToastUtils.popUpToast("数据格式错误!");
                        }

                    }
                });
    }

    /*** 通过账号密码登录 */
    public void loginByPwd() {
        showLoadingDialog("正在登录...");
        OkHttpUtils.post()
                .url(ReqestUrl.PWD_LOGIN_URL)
                .addParams("name", phone)
                .addParams("password", pwassword)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        ToastUtils.popUpToast(R.string.request_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoadingDialog();
                        if (ReqestUrl.rebacRequestJson(response, LoginTwoActivity.this) == null) return;
                        LoginEntity entity = JsonUtils.getObject(response, LoginEntity.class);
                        if (entity != null) {
                            // Unlike loginByCode, every code other than 200 shows the server
                            // message.
                            if (entity.code == 200) {//登陆成功
                                if (entity.data != null) {
                                    shareUtils.setToken(entity.data.access_token);

                                    shareUtils.setUserPhoto(entity.data.user.avatar_url);
                                    shareUtils.setUserName(entity.data.user.nick_name);
                                    shareUtils.setMajorId(entity.data.user.major);
                                    shareUtils.setVIP(entity.data.user.vip);
                                    shareUtils.setIsFirstRunning(true);
                                    if (LoginOneActivity.loginOneActivity != null) {
                                        LoginOneActivity.loginOneActivity.finish();
                                    }
                                    startActivity(new Intent(
                                            LoginTwoActivity.this,
                                            MainActivity.class));
                                    finish();
                                }
                            } else {
                                ToastUtils.popUpToast(entity.message);
                            }
                        } else {
                            ToastUtils.popUpToast("数据格式错误!");
                        }

                    }
                });
    }

    /*** 获取短信验证码 验证码 */
    public void getCheckCode() {
        // The countdown starts before the request is sent, so the button stays disabled for the
        // full 60 seconds whether the request succeeds or fails.
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();

        // No loading dialog is shown for this request; the countdown label is the only feedback
        // until a toast appears.
        OkHttpUtils.post()
                .url(ReqestUrl.REGIST_CHECKCODE_URL)
                .addParams("mobile", phone)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.popUpToast("验证码接口异常！");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (ReqestUrl.rebacRequestJson(response, LoginTwoActivity.this) == null) return;
                        LoginEntity entity = JsonUtils.getObject(response, LoginEntity.class);
                        // A body that does not parse into LoginEntity produces no message here.
                        if (entity != null) {
                            if (entity.code == 200) {
                                ToastUtils.popUpToast("验证码发送成功");
                            } else {
                                ToastUtils.popUpToast(entity.message);
                            }
                        }
                    }
                });
    }

    /**
     * Kept so that onDestroy can stop a running countdown; it stays null until the first code
     * request.
     */
    private TimeCount timeCount = null;

    /**
     * Drives the code button's label and enabled state for one countdown; its callbacks change
     * getyzm_tv, a view of the enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getyzm_tv.setEnabled(true);
            getyzm_tv.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates, so 42700 ms left shows "42s"; the button is disabled
            // again on each tick, which keeps it off for the whole run.
            getyzm_tv.setText((millisUntilFinished / 1000) + "s");
            getyzm_tv.setEnabled(false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
        // Compared with this so that destroying an older instance does not clear the reference to
        // a newer one.
        if (loginTwoActivity == this) loginTwoActivity = null;
        if (timeCount != null) {
            timeCount.cancel();
            // CountDownTimer.cancel does not call onFinish, so it is called here by hand to put
            // the button back to its enabled "获取验证码" state.
            timeCount.onFinish();
            timeCount = null;
        }
    }

    /**
     * Flips isCheckCode and rewrites the titles, button text and row visibility to match; the
     * input contents are left as they are, so switching back keeps what was typed.
     */
    public void alterNoticle() {
        if (isCheckCode) {
            isCheckCode = false;
            login_typeqh_tv.setText("验证码登录");
            phonetitle_tv.setText("账号");
            login_title.setText("账号密码登录");
            login_title2.setText("输入密码直接登录");
            login_yzm_rel.setVisibility(View.GONE);
            login_pwd_rel.setVisibility(View.VISIBLE);
            // The forgot-password link is shown only in password mode.
            login_wjpwd_tv.setVisibility(View.VISIBLE);
            logintwo_btn.setText("登录");
        } else {
            isCheckCode = true;
            phonetitle_tv.setText("手机号");
            login_typeqh_tv.setText("账号密码登录");
            login_title.setText("手机号快速登录");
            login_title2.setText("若手机号未注册，我们将为您自动注册");
            logintwo_btn.setText("登录/注册");
            login_yzm_rel.setVisibility(View.VISIBLE);
            login_pwd_rel.setVisibility(View.GONE);
            login_wjpwd_tv.setVisibility(View.GONE);
        }

    }
}
