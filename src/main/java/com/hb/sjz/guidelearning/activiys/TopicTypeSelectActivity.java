/*
 * Lists the question-bank categories fetched from the server and forwards the tapped category's id
 * and name onward. The extras "flag" and "type" decide where they go. With flag "1" they go back
 * to the caller as a result, with the target class chosen by type; otherwise a new screen is
 * started. setLisener uses parentAdapter, so it depends on initViews having created it first.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.TopicTypeSelectAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.TopicTypeEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class TopicTypeSelectActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView parent_recy;
    private TopicTypeSelectAdapter parentAdapter;
    private String flag = "";
    private String type = "";

    @Override
    protected void initDatas() {
        getClassTypeList();
    }

    @Override
    protected void initViews() {
        // getStringExtra can return null, which behaves like any value other than "1" in the
        // checks below.
        flag = getIntent().getStringExtra("flag");
        // type is compared only with "CLASS", "CTB" and "WDSC"; a null type or any other value
        // takes the final else branch.
        type = getIntent().getStringExtra("type");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("课程分类");
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();
        parent_recy = findViewById(R.id.topicselect_recy);
        parent_recy.setLayoutManager(new LinearLayoutManager(this));
        parentAdapter = new TopicTypeSelectAdapter(this);
        parent_recy.setAdapter(parentAdapter);
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        parentAdapter.setOnItemClicer(new TopicTypeSelectAdapter.OnItemClicer() {
            @Override
            public void selectItem(int position) {
                Intent intent;
                // In result mode the chosen class only sets the Intent's component. The caller
                // receives the Intent as result data under result code 1000.
                if ("1".equals(flag)) {
                    if ("CLASS".equals(type)) {
                        intent = new Intent(TopicTypeSelectActivity.this, ClassAllActivity.class);
                    } else if ("CTB".equals(type)) {
                        intent = new Intent(TopicTypeSelectActivity.this, WrongTopicActivity.class);
                    } else if ("WDSC".equals(type)) {
                        intent = new Intent(TopicTypeSelectActivity.this, MyCollectionTopicActivity.class);
                    } else {
                        // Any type other than the three listed, including null, targets
                        // OverYearsTopicActivity.
                        intent = new Intent(TopicTypeSelectActivity.this, OverYearsTopicActivity.class);
                    }
                    // position indexes the adapter's current list, so the id and name come from
                    // the row that was tapped.
                    intent.putExtra("category_id", parentAdapter.returnDatas().get(position).id);
                    intent.putExtra("name", parentAdapter.returnDatas().get(position).subject_name);
                    TopicTypeSelectActivity.this.setResult(1000, intent);
                    finish();
                } else {
                    // Outside result mode only "CLASS" opens ClassAllActivity; "CTB", "WDSC" and
                    // every other type open OverYearsTopicActivity.
                    if ("CLASS".equals(type)) {
                        intent = new Intent(TopicTypeSelectActivity.this, ClassAllActivity.class);

                    } else {
                        intent = new Intent(TopicTypeSelectActivity.this, OverYearsTopicActivity.class);
                    }
                    intent.putExtra("category_id", parentAdapter.returnDatas().get(position).id);
                    intent.putExtra("name", parentAdapter.returnDatas().get(position).subject_name);
                    startActivity(intent);
                    // The picker finishes after starting the next screen, so Back from there does
                    // not return here.
                    finish();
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
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_topictypeselect;
    }


    /**
     * 获取题库一级分类
     */
    public void getClassTypeList() {
        showLoadingDialog();
        OkHttpUtils.post()
                .addHeader("Authorization", shareUtils.getToken())
                .url(ReqestUrl.TOPIC_TYPE_URL)
                .tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtils.popUpToast(R.string.request_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                String result = ReqestUrl.rebacRequestJson(response, TopicTypeSelectActivity.this);
                // A null result ends the callback with no toast here.
                if (result != null) {
                    TopicTypeEntity entity = JsonUtils.getObject(response, TopicTypeEntity.class);
                    if (entity != null && entity.code == 200) {
                        // Null or empty data leaves the adapter untouched, and no message is
                        // shown.
                        if (entity.data != null && entity.data.size() > 0) {
                            parentAdapter.setAdapterDatas(entity.data);
                        }
                    } else {
                        ToastUtils.popUpToast("数据格式错误!");
                    }
                }
            }
        });
    }
}
