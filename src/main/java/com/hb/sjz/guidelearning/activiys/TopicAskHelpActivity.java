/*
 * Lets the user publish a help question made of an image, whose local path arrives as the imagpath
 * Intent extra, and up to 100 characters of text. A TextWatcher keeps wentiStr in step with the
 * trimmed input and updates a count label. The title-bar publish button checks both parts and
 * calls askhelp. askhelp uploads them as a multipart form and closes the screen on a code 200
 * reply.
 */
package com.hb.sjz.guidelearning.activiys;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.TopicAskHelpEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.PicUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

public class TopicAskHelpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Local image path from the Intent, used both for the preview and as the uploaded file.
     */
    private String imagpath = "";
    /**
     * Updated only by the TextWatcher; onClick and askhelp read this instead of the EditText.
     */
    private String wentiStr = "";

    private EditText wenti_edt;
    private TextView wenti_number_tv;
    private ImageView wenti_img;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_questionaskhelp;
    }

    @Override
    protected void initViews() {
        imagpath = getIntent().getStringExtra("imagpath");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        // The title bar's right-hand text button is made visible and serves as the publish button.
        RIGHT_Text_btn = findViewById(R.id.RIGHT_Text_btn);
        RIGHT_Text_btn.setVisibility(View.VISIBLE);
        right_Text_tv = findViewById(R.id.right_Text_tv);
        right_Text_tv.setText("发布");
        right_Text_tv.setTextColor(getResources().getColor(R.color.mian_color1));
        titleTv.setText("问题求助");
        ImmersionBar.with(this).keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();
        wenti_edt = findViewById(R.id.wenti_edt);
        wenti_number_tv = findViewById(R.id.wenti_number_tv);

        wenti_img = findViewById(R.id.wenti_img);
        PicUtils.showImg(this, wenti_img, imagpath);

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        RIGHT_Text_btn.setOnClickListener(this);
        wenti_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the whole field on every change, so the counter reflects trimmed
                // length, not raw length.
                wentiStr = wenti_edt.getText().toString().trim();
                if (TextUtils.isEmpty(wentiStr)) {
                    wenti_number_tv.setText("0/100");
                } else {
                    int n = wentiStr.length();
                    // Example: pasting 105 characters shows a toast and cuts wentiStr to the first
                    // 100; the setText call fires this watcher again, which then sets the label to
                    // "100/100".
                    if (n > 100) {
                        ToastUtils.popUpToast("100字以内！");
                        wentiStr = wentiStr.substring(0, 100);
                        wenti_edt.setText(wentiStr);
                    } else {
                        wenti_number_tv.setText(n + "/100");
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reback_btn://返回
                finish();
                break;
            case R.id.RIGHT_Text_btn://发布
                // Text is checked before the image, so with both missing only the text toast
                // appears.
                if (TextUtils.isEmpty(wentiStr)) {
                    ToastUtils.popUpToast("请输入问题描述");
                    return;
                }
                if (TextUtils.isEmpty(imagpath)) {
                    ToastUtils.popUpToast("问题图片不可为空");
                    return;
                }
                File file = new File(imagpath);
                // A path pointing to no existing file returns silently, without a toast.
                if (!file.exists()) return;
                askhelp(file);
                break;
        }
    }

    /**
     * Sends the image as quiz_imgurl and the text as quiz_text with the stored token, behind a
     * loading dialog.
     */
    public void askhelp(File file) {
        showLoadingDialog("正在提交...");
        PostFormBuilder builder = OkHttpUtils.post().url(ReqestUrl.TOPIC_ASKHELP_URL);
        if (!file.exists()) return;
        builder.addFile("quiz_imgurl", file.getName(), file);
        builder.addParams("quiz_text", wentiStr);
        builder.addHeader("Authorization", shareUtils.getToken());
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtils.popUpToast("提交失败,请稍后重试!");
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                // Parsing goes ahead only when ReqestUrl.rebacRequestJson returns non-null for the
                // raw response.
                if (null != ReqestUrl.rebacRequestJson(response, TopicAskHelpActivity.this)) {
                    TopicAskHelpEntity askHelpEntity = JsonUtils.getObject(response, TopicAskHelpEntity.class);
                    if (askHelpEntity != null) {
                        // On code 200 the screen closes after a toast; any other code shows the
                        // server's message and keeps the input for another try.
                        if (askHelpEntity.code == 200) {
                            ToastUtils.popUpToast("发布成功");
                            finish();
                        } else {
                            ToastUtils.popUpToast(askHelpEntity.message);
                        }
                    } else {
                        ToastUtils.popUpToast("数据格式错误!");
                    }
                }
            }
        });
    }
}
