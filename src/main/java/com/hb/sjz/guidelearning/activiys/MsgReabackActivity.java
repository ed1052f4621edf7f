/*
 * Lets a signed-in user type feedback and submit it from the title bar's right-hand text button.
 * The title bar views are fields inherited from BaseActivity and assigned here, and the right
 * button is shown and labelled "发布" to act as submit. A tap checks that the trimmed text is not
 * empty, then uploadMsg posts it with the stored token as the Authorization header and closes the
 * screen when the server returns code 200.
 */
package com.hb.sjz.guidelearning.activiys;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.ZfbPayEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MsgReabackActivity extends BaseActivity implements View.OnClickListener {

    private EditText mymsg_edt;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_msgreabck;
    }

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);

        RIGHT_Text_btn = findViewById(R.id.RIGHT_Text_btn);
        // This screen uses the title bar's right-hand button as its submit control.
        RIGHT_Text_btn.setVisibility(View.VISIBLE);
        right_Text_tv = findViewById(R.id.right_Text_tv);
        right_Text_tv.setText("发布");
        right_Text_tv.setTextColor(getResources().getColor(R.color.mian_color1));

        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("意见反馈");
        // keyboardEnable(true) lets the layout adjust when the soft keyboard opens over the
        // feedback input.
        ImmersionBar.with(this).keyboardEnable(true).titleBar(titlebarview).statusBarDarkFont(true, 0.1f).init();
        mymsg_edt = findViewById(R.id.mymsg_edt);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        RIGHT_Text_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn:
                MsgReabackActivity.this.finish();
                break;
            case R.id.RIGHT_Text_btn:
                // The text is trimmed for both the check and the upload, so whitespace-only input
                // is rejected and leading or trailing spaces are not sent.
                if (TextUtils.isEmpty(mymsg_edt.getText().toString().trim())) {
                    ToastUtils.popUpToast("请输入您的宝贵建议");
                    return;
                }
                uploadMsg(mymsg_edt.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    public void uploadMsg(String msg) {
        showLoadingDialog();
        // The token is sent unchanged as the header value, with no scheme prefix added here.
        String token = shareUtils.getToken();
        OkHttpUtils.post()
                .url(ReqestUrl.UPLOADMSG_URL)
                .addHeader("Authorization",token)
                .addParams("content", msg)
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
                        if (ReqestUrl.rebacRequestJson(response, MsgReabackActivity.this) == null) return;
                        // Only code and message are read from the parsed ZfbPayEntity.
                        ZfbPayEntity entity = JsonUtils.getObject(response, ZfbPayEntity.class);
                        if (entity != null) {
                            if (entity.code == 200) {
                                ToastUtils.popUpToast("提交成功!");
                                // The screen closes only on code 200; on any other code it stays
                                // open with the text intact for another try.
                                MsgReabackActivity.this.finish();
                            } else {
                                ToastUtils.popUpToast(entity.message);
                            }
                        } else {
                            ToastUtils.popUpToast("数据格式错误!");
                        }

                    }
                });
    }

}
