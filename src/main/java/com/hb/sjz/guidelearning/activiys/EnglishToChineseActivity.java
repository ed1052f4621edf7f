/*
 * Translates the text typed by the user between Chinese and English through a server endpoint and
 * keeps a history of the translations. The direction is chosen from the input itself when the
 * button is pressed, and the request carries the stored auth token. The first result of each reply
 * is put in front of a single comma-joined history string in shareUtils. That string is split back
 * into the history list whenever the input is empty or the history is cleared.
 */
package com.hb.sjz.guidelearning.activiys;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.EgnlishToChineseAdapter;
import com.hb.sjz.guidelearning.adapters.EgnlishToChineseLSJLAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.base.ConfigDatas;
import com.hb.sjz.guidelearning.entitys.EnToChEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;

public class EnglishToChineseActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ynhy_lsjl_part;
    private RecyclerView yhhy_lsjl_recy, yhhy_result_recy;
    private EgnlishToChineseAdapter resultAdapter;
    private EgnlishToChineseLSJLAdapter lsjlAdapter;
    private EditText yhhy_input_edt;
    private Button fanyi_btn;
    /**
     * Trimmed input text; both the text watcher and the translate button refresh it before it is
     * used.
     */
    private String query = "";
    private RelativeLayout delete_ls_rel;
    /**
     * Target language code sent as "to": "zh" or "en".
     */
    private String to = "zh";
    /**
     * Comma-joined history string, newest first, written back to shareUtils after each successful
     * translation.
     */
    private String fanyiHistory = "";
    private LinearLayout yyqh_ll;
    private TextView yyqh_name_tv;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_englishtochinesse;
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("英汉互译");
        ImmersionBar.with(this).keyboardEnable(true).titleBar(titlebarview).statusBarDarkFont(true, 0.1f).init();
        yyqh_ll = findViewById(R.id.yyqh_ll);
        yyqh_name_tv = findViewById(R.id.yyqh_name_tv);
        yhhy_input_edt = findViewById(R.id.yhhy_input_edt);
        delete_ls_rel = findViewById(R.id.delete_ls_rel);
        ynhy_lsjl_part = findViewById(R.id.ynhy_lsjl_part);
        yhhy_lsjl_recy = findViewById(R.id.yhhy_lsjl_recy);
        yhhy_lsjl_recy.setLayoutManager(new LinearLayoutManager(this));
        lsjlAdapter = new EgnlishToChineseLSJLAdapter(this);
        yhhy_lsjl_recy.setAdapter(lsjlAdapter);
        // The history list is filled right after its adapter is attached, so past entries show as
        // soon as the screen opens.
        setFanyiHistory();
        yhhy_result_recy = findViewById(R.id.yhhy_result_recy);
        yhhy_result_recy.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new EgnlishToChineseAdapter(this);
        yhhy_result_recy.setAdapter(resultAdapter);
        fanyi_btn = findViewById(R.id.fanyi_btn);
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        yyqh_ll.setOnClickListener(this);
        fanyi_btn.setOnClickListener(this);
        delete_ls_rel.setOnClickListener(this);
        yhhy_input_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Switches panels on every edit: an empty input shows the history (reloaded from
                // storage), and any text shows the result list.
                query = yhhy_input_edt.getText().toString().trim();
                if (TextUtils.isEmpty(query)) {
                    ynhy_lsjl_part.setVisibility(View.VISIBLE);
                    yhhy_result_recy.setVisibility(View.GONE);
                    setFanyiHistory();
                } else {
                    ynhy_lsjl_part.setVisibility(View.GONE);
                    yhhy_result_recy.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static boolean checkChinese(String str){
        String regex = "[\u4e00-\u9fa5]";
        return Pattern.compile(regex).matcher(str).find();
    }

    /**
     * Uses find, so it is true if any ASCII letter appears anywhere; for example "你好abc" counts as
     * English and is translated to "zh".
     */
    public static boolean checkEnglish(String str){
        String regex = "[A-Za-z]+";
        return Pattern.compile(regex).matcher(str).find();
    }

    /**
     * Requires the token in shareUtils for the Authorization header; query and to must be set
     * before calling, as the translate button does.
     */
    public void getContent() {
        showLoadingDialog();
        OkHttpUtils.post().url(ReqestUrl.EN_TO_CH_URL)
                .addHeader("Authorization",shareUtils.getToken())
                .addParams("query", query).addParams("to",to).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                hideLoadingDialog();
                ToastUtils.popUpToast(R.string.request_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                if (ReqestUrl.rebacRequestJson(response, EnglishToChineseActivity.this) != null) {
                    EnToChEntity mian = JsonUtils.getObject(response, EnToChEntity.class);
                    if (mian != null) {
                        if (mian.code == 200) {
                            // Only the first result is saved to history, as "src    dst" with four
                            // spaces; all results go to the result list.
                            if(mian.data.trans_result != null && mian.data.trans_result.size()>0){
                                if(TextUtils.isEmpty(shareUtils.getEnToCh())){
                                    fanyiHistory = mian.data.trans_result.get(0).src+"    "+mian.data.trans_result.get(0).dst;
                                }else {
                                    // Example: if the stored history is "apple    苹果" and the new
                                    // result is "cat    猫", the stored value becomes "cat
                                    // 猫,apple    苹果".
                                    fanyiHistory = mian.data.trans_result.get(0).src+"    "+mian.data.trans_result.get(0).dst+","+shareUtils.getEnToCh();
                                }
                                shareUtils.setEnToCh(fanyiHistory);
                                resultAdapter.setAdapterDatas(mian.data.trans_result);
                            }
                        } else {
                            ToastUtils.popUpToast(mian.message);
                        }
                    } else {
                        ToastUtils.popUpToast("数据格式错误!");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.fanyi_btn:
                // Reads the input again here instead of relying on the watcher, so the value that
                // is sent matches what is on screen.
                query = yhhy_input_edt.getText().toString().trim();
                if (TextUtils.isEmpty(query)) {
                    ToastUtils.popUpToast("请输入翻译内容");
                    break;
                }
                // Sets the direction from the input each time, which replaces any value chosen
                // earlier in the language picker.
                if(checkEnglish(query)){
                    to = "zh";
                }else {
                    to = "en";
                }
                getContent();
                break;
            case R.id.delete_ls_rel:
                // An empty stored string makes setFanyiHistory produce an empty list, which clears
                // the shown history.
                shareUtils.setEnToCh("");
                setFanyiHistory();
                break;
            case R.id.yyqh_ll:
                selectTextView(yyqh_name_tv);
                break;
        }
    }

    /**
     * Lets the user pick a direction label from ConfigDatas.getLagrageQh; the same list feeds both
     * the picker and the index lookup in the callback.
     */
    public void selectTextView(final TextView showView) {
        OptionsPickerView transpondPicker = new OptionsPickerView.Builder(EnglishToChineseActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The literal 英译汉 entry maps to "zh", and every other entry maps to "en".
                if("英译汉".equals(ConfigDatas.getLagrageQh().get(options1))){
                    to = "zh";
                }else {
                    to = "en";
                }
                showView.setText(ConfigDatas.getLagrageQh().get(options1));
            }
        }).setSubmitText("确定").setCancelText("取消").setSubCalSize(18)
                .setSubmitColor(getResources().getColor(R.color.sphf_color2)).setCancelColor(getResources().getColor(R.color.tv_color2))
                .setTitleBgColor(0xFFFFFFFF).setBgColor(getResources().getColor(R.color.white)).setContentTextSize(20)
                .setTextColorCenter(getResources().getColor(R.color.tv_color1)).setLineSpacingMultiplier(3f)
                .build();
        transpondPicker.setPicker(ConfigDatas.getLagrageQh());
        transpondPicker.show();
    }

    /**
     * Rebuilds the history list from shareUtils: empty storage gives an empty list, a string
     * without commas gives one entry, and otherwise each comma-separated piece becomes one entry.
     */
    public void setFanyiHistory(){
        List<String> hisDatas = new ArrayList<>();
        if (!TextUtils.isEmpty(shareUtils.getEnToCh())) {
            if(shareUtils.getEnToCh().contains(",")){
                String[] chs = shareUtils.getEnToCh().split(",");
                for (int i=0;i<chs.length;i++){
                    hisDatas.add(chs[i]);
                }
            }else {
                hisDatas.add(shareUtils.getEnToCh());
            }
        }
        // Always calls the adapter, including with an empty list, so old rows are replaced on
        // every refresh.
        lsjlAdapter.setAdapterDatas(hisDatas);
    }
}
