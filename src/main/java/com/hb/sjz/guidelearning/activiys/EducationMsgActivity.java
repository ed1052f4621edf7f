/*
 * Collects a registering user's school, education level and major through pickers, then posts them
 * with the phone and password from the launching intent to the registration endpoint. The major
 * lists are fetched once when the screen loads, and the major picker shows one of two lists
 * depending on the chosen education level. On a 200 reply the returned token and profile are
 * stored in shareUtils, the earlier login and password screens are closed, and MainActivity is
 * opened. Any pending request tagged with this activity is cancelled when it is destroyed.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.MainActivity;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.base.ConfigDatas;
import com.hb.sjz.guidelearning.entitys.LoginEntity;
import com.hb.sjz.guidelearning.entitys.ZhuanYeEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class EducationMsgActivity extends BaseActivity implements View.OnClickListener {

    private Button educaiton_btn;
    /**
     * Filled from the "phone" and "pwd" intent extras in initViews and sent unchanged by regist.
     */
    private String phone = "", pwd = "";
    private TextView school_tv,education_tv,zhuanye_tv;
    /**
     * xueliName holds a code rather than the shown label: "1" when the picked education entry is
     * the literal 专科, otherwise "2". zhuanyeName holds the picked major's id, not its subject
     * name.
     */
    private String schoolName = "",xueliName="",zhuanyeName="";

    /**
     * Filled with the response's regular list and offered by the major picker when xueliName is
     * "1"; zkzyNames holds the subject names in the same order, so a picker index maps to both
     * lists.
     */
    private List<ZhuanYeEntity.ZhuanYeData.Regular> zkzy = new ArrayList<>();
    private List<String> zkzyNames = new ArrayList<>();

    /**
     * Filled with the response's junior list and offered when xueliName is anything other than
     * "1"; benkzyNames is index-aligned with it.
     */
    private List<ZhuanYeEntity.ZhuanYeData.Junior> benkzy = new ArrayList<>();
    private List<String> benkzyNames = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_educationmsg;
    }

    @Override
    protected void initDatas() {
        // Starts loading both major lists, so they can be ready before the user opens the major
        // picker.
        getzhuanye();
    }

    @Override
    protected void initViews() {
        phone = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("");
        ImmersionBar.with(this).keyboardEnable(true).titleBar(titlebarview).statusBarDarkFont(true, 0.1f).init();
        school_tv = findViewById(R.id.school_tv);
        education_tv = findViewById(R.id.education_tv);
        zhuanye_tv = findViewById(R.id.zhuanye_tv);
        educaiton_btn = findViewById(R.id.educaiton_btn);
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        educaiton_btn.setOnClickListener(this);
        school_tv.setOnClickListener(this);
        education_tv.setOnClickListener(this);
        zhuanye_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.educaiton_btn:
                // Checks run in the order school, education, major, and stop at the first empty
                // value, so only one toast shows per tap and regist runs only when all three are
                // set.
                if(TextUtils.isEmpty(schoolName)){
                    ToastUtils.popUpToast("请选择学校名称！");
                    break;
                }
                if(TextUtils.isEmpty(xueliName)){
                    ToastUtils.popUpToast("请选择学历！");
                    break;
                }
                if(TextUtils.isEmpty(zhuanyeName)){
                    ToastUtils.popUpToast("请选择专业名称！");
                    break;
                }
                regist();
                break;
            case R.id.school_tv:
                selectTextView(school_tv,"1");
                break;
            case R.id.education_tv:
                selectTextView(education_tv,"2");
                break;
            case R.id.zhuanye_tv:
                // The major list to show depends on xueliName, so the major picker is refused
                // until an education level is chosen.
                if(TextUtils.isEmpty(xueliName)){
                    ToastUtils.popUpToast("请先选择学历！");
                    break;
                }
                selectTextView(zhuanye_tv,"3");
                break;
        }
    }

    /**
     * Posts the registration form with reg_status "1" and the phone number also sent as the name;
     * education is sent as the "1"/"2" code and major as the id.
     */
    public void regist() {
        showLoadingDialog("正在注册，请稍后...");
        OkHttpUtils.post().url(ReqestUrl.REGIST_URL).addParams("reg_status", "1").addParams("mobile", phone)
                .addParams("password", pwd).addParams("name", phone).addParams("school",schoolName)
                .addParams("education",xueliName).addParams("major",zhuanyeName).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                hideLoadingDialog();
                ToastUtils.popUpToast(R.string.request_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                // Parsing continues only when rebacRequestJson returns non-null; otherwise nothing
                // further happens here.
                if (ReqestUrl.rebacRequestJson(response, EducationMsgActivity.this) != null) {
                    LoginEntity loginEntity = JsonUtils.getObject(response, LoginEntity.class);
                    if (loginEntity != null) {
                        if (loginEntity.code == 200) {
                            if (loginEntity.data != null) {
                                // Stores the session token and user profile in shareUtils, and
                                // sets the first-running flag to true.
                                shareUtils.setToken(loginEntity.data.access_token);
                                shareUtils.setIsFirstRunning(true);
                                shareUtils.setUserPhoto(loginEntity.data.user.avatar_url);
                                shareUtils.setUserName(loginEntity.data.user.nick_name);
                                shareUtils.setVIP(loginEntity.data.user.vip);
                                shareUtils.setMajorId(loginEntity.data.user.major);
                            }
                            // Closes each earlier screen of the sign-up flow through its static
                            // reference, skipping any that is null.
                            if (LoginOneActivity.loginOneActivity != null)
                                LoginOneActivity.loginOneActivity.finish();
                            if (LoginTwoActivity.loginTwoActivity != null)
                                LoginTwoActivity.loginTwoActivity.finish();
                            if (SetPasswordActivity.passwordActivity != null)
                                SetPasswordActivity.passwordActivity.finish();
                            // Opens the main screen and then finishes this one, so the back button
                            // does not return to the form.
                            startActivity(new Intent(EducationMsgActivity.this, MainActivity.class));
                            ToastUtils.popUpToast("注册成功，去登录！");
                            finish();
                        } else {
                            ToastUtils.popUpToast(loginEntity.message);
                        }
                    } else {
                        ToastUtils.popUpToast("数据格式错误!");
                    }
                }
            }
        });
    }

    /**
     * 选择学校（1）、学历（2）或专业（3）
     */
    public void selectTextView(final TextView showView, final String vale) {
        // Builds one picker whose callback reads options1 as an index into the same list that is
        // passed to setPicker below: "1" for schools, "2" for education levels, anything else for
        // majors.
        OptionsPickerView transpondPicker = new OptionsPickerView.Builder(EducationMsgActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if ("1".equals(vale)) {
                    schoolName = ConfigDatas.getSchoolMsg().get(options1);
                    showView.setText(ConfigDatas.getSchoolMsg().get(options1));
                } else if ("2".equals(vale)) {
                    showView.setText(ConfigDatas.getXUELIEMsg().get(options1));
                    // Example: picking the 专科 entry sets xueliName to "1", so the next major
                    // picker shows zkzyNames; any other entry gives "2" and benkzyNames.
                    if("专科".equals(ConfigDatas.getXUELIEMsg().get(options1))){
                        xueliName = "1";
                    }else {
                        xueliName = "2";
                    }
                    // A new education level can change which major list applies, so the earlier
                    // major choice and its label are cleared.
                    zhuanyeName = "";
                    zhuanye_tv.setText("");
                } else if (options1 < (xueliName.equals("1") ? zkzy : benkzy).size()) {
                    if(xueliName.equals("1")){
                        showView.setText(zkzy.get(options1).subject_name);
                        zhuanyeName = zkzy.get(options1).id;
                    }else {
                        showView.setText(benkzy.get(options1).subject_name);
                        zhuanyeName = benkzy.get(options1).id;
                    }
                }
            }
        }).setSubmitText("确定").setCancelText("取消").setSubCalSize(18)
                .setSubmitColor(getResources().getColor(R.color.sphf_color2)).setCancelColor(getResources().getColor(R.color.tv_color2))
                .setTitleBgColor(0xFFFFFFFF).setBgColor(getResources().getColor(R.color.white)).setContentTextSize(20)
                .setTextColorCenter(getResources().getColor(R.color.tv_color1)).setLineSpacingMultiplier(3f)
                .build();
        // Must choose the list using the same rule as the callback, so that each index points at
        // the matching entry.
        if ("1".equals(vale)) {
            transpondPicker.setPicker(ConfigDatas.getSchoolMsg());
        } else if ("2".equals(vale)) {
            transpondPicker.setPicker(ConfigDatas.getXUELIEMsg());
        } else {
            if(xueliName.equals("1")){
                transpondPicker.setPicker(zkzyNames);
            }else {
                transpondPicker.setPicker(benkzyNames);
            }
        }
        transpondPicker.show();
    }

    /**
     * Loads both major lists in one request; the list and name fields are only written when the
     * reply parses with code 200 and the matching list is non-null.
     */
    public void getzhuanye() {
        showLoadingDialog("正在加载数据...");
        OkHttpUtils.post().url(ReqestUrl.ZHUANYES_URL).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                hideLoadingDialog();
                ToastUtils.popUpToast(R.string.request_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                if (ReqestUrl.rebacRequestJson(response, EducationMsgActivity.this) != null) {
                    ZhuanYeEntity mian = JsonUtils.getObject(response, ZhuanYeEntity.class);
                    if (mian != null) {
                        if (mian.code == 200) {
                            // The entity list is cleared before it is refilled, but the name list
                            // is only appended to.
                            if (mian.data.regular != null) {
                                zkzy.clear();
                                zkzy.addAll(mian.data.regular);
                                for (ZhuanYeEntity.ZhuanYeData.Regular item : zkzy) {
                                    zkzyNames.add(item.subject_name);
                                }
                            }
                            if(mian.data.junior != null){
                                benkzy.clear();
                                benkzy.addAll(mian.data.junior);
                                for (ZhuanYeEntity.ZhuanYeData.Junior item : benkzy) {
                                    benkzyNames.add(item.subject_name);
                                }
                            }
                        }
                    } else {
                        ToastUtils.popUpToast("数据格式错误!");
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requests are sent with tag(this), so this cancels any still pending for this
        // screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
