/*
 * Shows the intro screen for a mock exam on one past-year paper. It reads the paper from the
 * "entity" extra, shows its year and subject as the title, and loads the paper's total score and
 * question-type breakdown into a list. The start button opens ExameTopicActivity with the subject
 * id, year, title and total score, then closes this screen. allSorce stays 0 until getZtMyFirst's
 * response arrives, so starting earlier passes 0.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.TopicModelAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.LnTopicEntity;
import com.hb.sjz.guidelearning.entitys.TopicModelEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RealTopicMnActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Paper chosen on the previous screen. initViews reads it from the intent, and initDatas and
     * the start button use it.
     */
    public LnTopicEntity.LnTopic entity = null;
    private Button ztmn_btn;
    private RecyclerView topicmodel_recy;
    private TopicModelAdapter modelAdapter;
    private TextView realmn_title_tv, realmn_sorcetime_tv;
    /**
     * Total points of the paper, set from the server reply and forwarded to the exam screen.
     */
    private int allSorce;

    @Override
    protected void initDatas() {
        // The request is skipped when no paper was passed in, since it needs entity's subject_id
        // and year.
        if (entity != null) getZtMyFirst();
    }

    @Override
    protected void initViews() {
        entity = (LnTopicEntity.LnTopic) getIntent().getSerializableExtra("entity");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("真题模拟");
        ImmersionBar.with(this).keyboardEnable(true)
                .titleBar(titlebarview).statusBarDarkFont(true, 0.1f).init();
        realmn_title_tv = findViewById(R.id.realmn_title_tv);
        realmn_sorcetime_tv = findViewById(R.id.realmn_sorcetime_tv);
        if (entity != null) {
            // The title joins year and subject name, so year "2019" with a subject name forms
            // "2019<subject>真题".
            realmn_title_tv.setText(entity.year + entity.subject_name + "真题");
        }
        ztmn_btn = findViewById(R.id.ztmn_btn);
        topicmodel_recy = findViewById(R.id.topicmodel_recy);
        topicmodel_recy.setLayoutManager(new LinearLayoutManager(this));
        modelAdapter = new TopicModelAdapter(this);
        topicmodel_recy.setAdapter(modelAdapter);
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        ztmn_btn.setOnClickListener(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_realtopicmn;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.ztmn_btn://开始做题
                // Dereferences entity, so it relies on the intent having supplied a paper.
                startActivity(new Intent(this, ExameTopicActivity.class).putExtra("subject_id", entity.subject_id)
                        .putExtra("year", entity.year)
                        .putExtra("title", entity.year + entity.subject_name + "真题").putExtra("allSorce", allSorce));
                // Closing here means going back from the exam screen skips this intro.
                finish();
                break;
        }
    }

    /**
     * 获取真题试卷的总分和题型分布
     */
    public void getZtMyFirst() {
        showLoadingDialog();
        // Sends the paper's subject id and year with the token to fetch its score layout.
        OkHttpUtils.post().url(ReqestUrl.TOPIC_LNZTTWO_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("subject_id", entity.subject_id)
                .addParams("year", entity.year)
                .tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                hideLoadingDialog();
                ToastUtils.popUpToast(R.string.request_fail);
            }

            @Override
            public void onResponse(String dataStr, int i) {
                hideLoadingDialog();
                if (ReqestUrl.rebacRequestJson(dataStr, RealTopicMnActivity.this) == null) return;
                // This local entity is the parsed reply and shadows the paper field for the rest
                // of the callback.
                TopicModelEntity entity = JsonUtils.getObject(dataStr, TopicModelEntity.class);
                if (entity == null || entity.code != 200)
                    ToastUtils.popUpToast("数据格式错误!");
                else {
                    allSorce = entity.data.total_points;
                    // The score comes from the reply, while the 90-minute answer time is fixed
                    // text.
                    realmn_sorcetime_tv.setText("本试卷分数" + allSorce + "分，答题时间90分钟");
                    // The breakdown list is shown only when score_type is present and non-empty;
                    // otherwise the adapter keeps its current rows.
                    if (entity.data.score_type != null && entity.data.score_type.size() > 0)
                        modelAdapter.setAdapterDatas(entity.data.score_type);
                }
            }
        });
    }
}
