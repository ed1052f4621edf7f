/*
 * Searches courses by name. The title bar's text button reads the trimmed text from the edit box
 * and, if it is non-empty, posts it to the search endpoint with the user token. The reply's
 * course_charge list fills a ClassAllAdapter, or an empty-state image is shown when the list is
 * missing or empty. Tapping a result opens ClassDetailActivity with the course id as the "classId"
 * extra.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.ClassAllAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.ClassHomeEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 搜索
 */
public class ClassSearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText classearch_edt;
    private RecyclerView classsearh_recy;
    private ClassAllAdapter classAllAdapter;
    private ImageView classsearh_null_img;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_classsearch;
    }

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.classsearch_title_rel);
        reback_btn = findViewById(R.id.classserach_reback_btn);
        // RIGHT_Text_btn is inherited from BaseActivity and serves here as the search trigger.
        RIGHT_Text_btn=findViewById(R.id.classserach_Text_btn);
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();
        classearch_edt=findViewById(R.id.classearch_edt);
        classsearh_null_img=findViewById(R.id.classsearh_null_img);

        classearch_edt=findViewById(R.id.classearch_edt);
        classsearh_recy=findViewById(R.id.classsearh_recy);

        // setLisener attaches the item listener to classAllAdapter, so it relies on this method
        // having created the adapter first.
        classsearh_recy.setLayoutManager(new LinearLayoutManager(this));
        classAllAdapter=new ClassAllAdapter(this);
        classsearh_recy.setAdapter(classAllAdapter);
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        RIGHT_Text_btn.setOnClickListener(this);
        classAllAdapter.setOnItemClicer(new ClassAllAdapter.OnItemClicer() {
            @Override
            public void selectItem(int position, String id) {
                // The id the adapter reports for the tapped row is forwarded as "classId".
                startActivity(new Intent(ClassSearchActivity.this, ClassDetailActivity.class).putExtra("classId", id));
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classserach_reback_btn:
                finish();
                break;
            case R.id.classserach_Text_btn:
                // Input is trimmed before the check, so whitespace alone counts as empty and gives
                // a prompt instead of a request. For example, "  java " is searched as "java".
                if(!TextUtils.isEmpty(classearch_edt.getText().toString().trim())){
                    getClassList(classearch_edt.getText().toString().trim());
                }else{
                    ToastUtils.popUpToast("请输入课程名称！");
                }
                break;
        }
    }

    /**
     * 按课程名称搜索
     */
    public void getClassList(String classname) {
        // Shows the loading dialog, posts course_name, and hides the dialog on both outcomes
        // before anything else runs.
        showLoadingDialog();
        OkHttpUtils.post().url(ReqestUrl.CLASS_SEARCH_URL).addHeader("Authorization",
                shareUtils.getToken()).addParams("course_name", classname).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                // On a network error only the empty image is hidden; the adapter keeps whatever
                // results it already had.
                classsearh_null_img.setVisibility(View.GONE);
                ToastUtils.popUpToast(R.string.request_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                if (ReqestUrl.rebacRequestJson(response, ClassSearchActivity.this) != null) {
                    ClassHomeEntity classHomeEntity = JsonUtils.getObject(response, ClassHomeEntity.class);
                    if (classHomeEntity != null && classHomeEntity.code == 200) {
                        // A non-empty list replaces the adapter contents. Otherwise the adapter is
                        // cleared and the empty image shown, so results from an earlier search do
                        // not stay visible.
                        if(classHomeEntity.data.course_charge!=null&&classHomeEntity.data.course_charge.size()>0){
                            classsearh_null_img.setVisibility(View.GONE);
                            classAllAdapter.setAdapterDatas(classHomeEntity.data.course_charge);
                        }else{
                            classAllAdapter.setNullAdapter();
                            classsearh_null_img.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.popUpToast("数据格式错误!");
                    }
                }
            }
        });
    }
}
