/*
 * Edits a single text field of the user's profile. The caller supplies the endpoint, the form
 * field name and a mode code as intent extras. The mode code chooses the title and hint for
 * nickname (1001) or bio (1002). Submitting posts the trimmed text under the given key. On success
 * the screen returns the new text to the caller with the mode code as its result code.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.UserInfoEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 编辑个人资料
 */

public class UserInfoAlterActivity extends BaseActivity implements View.OnClickListener {

    private EditText msgalter_edit;
    private Button msgalter_upload_btn;
    /**
     * Serves both as the mode selector and as the result code passed to setResult.
     */
    private int resultcode = 0;
    /**
     * Filled from intent extras. url is the endpoint and key is the form parameter name used when
     * the change is posted.
     */
    private String value = "", key = "", url = "";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_userinfoalter;
    }

    @Override
    protected void initViews() {
        url = getIntent().getStringExtra("url");
        value = getIntent().getStringExtra("value");
        key = getIntent().getStringExtra("key");
        // With no extra the code stays 0. Neither branch below then runs, so the title and hint
        // stay as the layout defines them.
        resultcode = getIntent().getIntExtra("resultcode", 0);
        // titlebarview, reback_btn and titleTv are not declared in this class. They are inherited
        // fields assigned here.
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();
        msgalter_edit = findViewById(R.id.msgalter_edit);
        msgalter_upload_btn = findViewById(R.id.msgalter_upload_btn);
        if (resultcode == 1001) {
            //修改昵称
            titleTv.setText("修改昵称");
            msgalter_edit.setHint("请输入昵称");
        } else if (resultcode == 1002) {
            //修改简介
            titleTv.setText("个人简介");
            msgalter_edit.setHint("请输入个人简介");
        }
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void setLisener() {
        msgalter_upload_btn.setOnClickListener(this);
        reback_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.reback_btn:
                finish();
                break;
            //提交信息
            case R.id.msgalter_upload_btn:
                // The input is trimmed first, so text made only of spaces counts as empty and is
                // rejected.
                if (TextUtils.isEmpty(msgalter_edit.getText().toString().trim())) {
                    ToastUtils.popUpToast("修改内容不可为空");
                } else {
                    uploadUserInfo(msgalter_edit.getText().toString().trim());
                }
                break;
        }
    }

    //修改个人资料
    public void uploadUserInfo(final String newValue) {
        showLoadingDialog("正在加载...");
        // The request goes to whatever url the caller passed and carries the stored token as its
        // Authorization header.
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        builder.addHeader("Authorization", shareUtils.getToken());
        builder.addParams(key, newValue);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtils.popUpToast(R.string.request_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                if (ReqestUrl.rebacRequestJson(response, UserInfoAlterActivity.this) != null) {
                    UserInfoEntity entity = JsonUtils.getObject(response, UserInfoEntity.class);
                    // Success needs only code 200. data is not read.
                    if (entity != null && entity.code == 200) {
                        ToastUtils.popUpToast("修改成功!");
                        Intent intent = new Intent();
                        intent.putExtra("value", newValue);
                        // The caller's result handler tells which field changed by this code, 1001
                        // or 1002, and reads the new text from the "value" extra.
                        setResult(resultcode, intent);
                        finish();
                    } else if (entity != null) {
                        ToastUtils.popUpToast(entity.message);
                    } else {
                        ToastUtils.popUpToast("数据格式错误!");
                    }

                }
            }
        });
    }
}
