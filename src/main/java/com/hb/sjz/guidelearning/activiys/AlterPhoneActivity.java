/*
 * Lets a signed-in user replace their phone number in two steps: one click sends the typed number
 * to the code endpoint and starts a 60-second countdown that locks the send link, and a second
 * click posts the number and the received code to the change endpoint. Both requests send the
 * stored token in the Authorization header and are tagged with this activity, so onDestroy can
 * cancel them together. The phone and code fields are re-read from the inputs on each click, so
 * each request sends what the boxes held at that moment.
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
import com.hb.sjz.guidelearning.internet.NetworkUtils;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AlterPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText alter_phone_edt, alter_code_edt;
    private TextView alterphone_getyzm_tv;
    private Button alterphone_btn;
    /**
     * The request builders read these trimmed values captured at click time, not the EditTexts
     * themselves.
     */
    private String phone = "";
    private String code = "";
    /**
     * Stays null until the first code request; each later request replaces it with a fresh timer.
     */
    private TimeCount timeCount = null;

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("更换手机号");

        ImmersionBar.with(AlterPhoneActivity.this)
                .keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();
        alter_phone_edt = findViewById(R.id.alter_phone_edt);
        alter_code_edt = findViewById(R.id.alter_code_edt);
        alterphone_getyzm_tv = findViewById(R.id.alterphone_getyzm_tv);
        alterphone_btn = findViewById(R.id.alterphone_btn);
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        alterphone_getyzm_tv.setOnClickListener(this);
        alterphone_btn.setOnClickListener(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_alterphone;
    }

    @Override
    protected void initDatas() {
    }

    /**
     * 监听是否有点击事件
     *
     * @param view
     */

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.alterphone_getyzm_tv://获取验证码
                // Only this path checks the network first; the submit path sends without checking
                // and relies on onError.
                phone = alter_phone_edt.getText().toString().trim();
                if (NetworkUtils.isNetworkAvailable(AlterPhoneActivity.this)) {
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.popUpToast("手机号不可为空！");
                    } else {
                        getCheckCode();
                    }
                } else {
                    ToastUtils.popUpToast("请检查网络是否连接！");
                }
                break;
            case R.id.alterphone_btn:
                phone = alter_phone_edt.getText().toString().trim();
                code = alter_code_edt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.popUpToast("手机号不可为空！");
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.popUpToast("验证码不可为空！");
                } else {
                    alterPhone();
                }
                break;
        }
    }

    /**
     * @description: 修改手机号
     */
    public void alterPhone() {
        // The dialog is shown before the request and hidden first in both callbacks, so it is
        // closed whether the request succeeds or fails.
        showLoadingDialog("正在修改...");
        OkHttpUtils.post().url(ReqestUrl.ALTERPHONE_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("mobile", phone)
                .addParams("authcode", code)
                .tag(this)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtils.popUpToast(R.string.request_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                // When the helper returns null this callback does nothing further; otherwise the
                // full response text, not the returned value, is parsed into LoginEntity.
                String result = ReqestUrl.rebacRequestJson(response, AlterPhoneActivity.this);
                if (result == null) {

                } else {
                    LoginEntity dataBean = JsonUtils.getObject(response, LoginEntity.class);
                    if (dataBean == null) {
                        ToastUtils.popUpToast("数据格式错误!");
                    } else {
                        // Only code 200 with non-null data counts as success, which toasts and
                        // closes the screen; any other outcome leaves the screen open with no
                        // message.
                        if (dataBean.code == 200) {
                            if (dataBean.data != null) {
                                ToastUtils.popUpToast("修改成功");
                                finish();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 60秒倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, e.g. 59999 ms remaining / 1000 gives "59s"; disabling on
            // every tick keeps the link locked for the whole countdown.
            alterphone_getyzm_tv.setText((millisUntilFinished / 1000) + "s");
            alterphone_getyzm_tv.setEnabled(false);

        }

        @Override
        public void onFinish() {
            // Re-enables the link and restores its label; onDestroy also calls this directly.
            alterphone_getyzm_tv.setEnabled(true);
            alterphone_getyzm_tv.setText("获取验证码");

        }
    }

    /**
     * @description: 获取验证码
     */
    public void getCheckCode() {
        // The countdown starts before the request, so the link stays locked for 60000 ms at 1000
        // ms ticks even if the request fails.
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
        OkHttpUtils.post().url(ReqestUrl.ALTERPHONE_CODE_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("mobile", phone)
                .tag(this)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request leaves the countdown running, so the user still waits before
                // retrying.
                ToastUtils.popUpToast("验证码接口异常！");
            }

            @Override
            public void onResponse(String response, int id) {
                String result = ReqestUrl.rebacRequestJson(response, AlterPhoneActivity.this);
                if (result == null) {

                } else {
                    LoginEntity dataBean = JsonUtils.getObject(response, LoginEntity.class);
                    if (dataBean == null) {

                    } else {
                        // A non-200 code shows the server's message, while an unparsable response
                        // is ignored silently.
                        if (dataBean.code == 200) {
                            ToastUtils.popUpToast("验证码发送成功");
                        } else {
                            ToastUtils.popUpToast(dataBean.message);
                        }
                    }
                }
            }
        });
    }

    /**
     * 页面或fragment销毁之后将请求取消--okhttp
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity so its callbacks do not run against
        // a destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
        if (timeCount != null) {
            // CountDownTimer.cancel does not call onFinish, so it is called here to restore the
            // link before dropping the timer.
            timeCount.cancel();
            timeCount.onFinish();
            timeCount = null;
        }
    }


}
