/*
 * Question-bank home screen. It shows the currently selected subject and opens the practice
 * activities with that subject's category_id and name. The subject can be set in three ways. It is
 * fetched from the server on resume while the first-running flag is set and none is chosen yet. It
 * is fetched again whenever a "BIDPRICE" event arrives on LiveDataBus. It is also set when the
 * subject-selection activity returns resultCode 1000. getClassTypeList always takes the first
 * subject in the server list, so a server fetch replaces any earlier choice. category_id and name
 * are the shared state that every launcher reads.
 */
package com.hb.sjz.guidelearning.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.MyCollectionTopicActivity;
import com.hb.sjz.guidelearning.activiys.OverYearsTopicActivity;
import com.hb.sjz.guidelearning.activiys.TopicTypeSelectActivity;
import com.hb.sjz.guidelearning.activiys.TopicWriteActivity;
import com.hb.sjz.guidelearning.activiys.TopoicSearchActivity;
import com.hb.sjz.guidelearning.base.BaseFragment;
import com.hb.sjz.guidelearning.entitys.TopicTypeEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.livedatas.LiveDataBus;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 题库页面
 */
public class QuestionBankFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout quesiotn_type_ll;//选择科目
    private ImageView quetison_ctcz_img;//猜你会错
    private ImageView quetison_LNZT_img;//历年真题
    private ImageView quetison_STSC_img;//收藏试卷
    private ImageView quetison_GPKD_img;//高频考点
    private TextView quesiotn_name_tv;//考试名称
    private TextView hometopicesearch_tv;//题库的搜索
    private LinearLayout questionbank_title_rel;// 标题
    /**
     * Empty until a subject is chosen or fetched; the launchers pass it on as it stands, empty
     * included.
     */
    private String category_id = "";
    private String name = "";

    public QuestionBankFragment() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Fetches only when shareUtils reports first running and no subject is held yet. Returning to
     * this screen after a subject is set does not replace it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (shareUtils.getIsFirstRunning()) {
            if (TextUtils.isEmpty(category_id)) {
                getClassTypeList();
            }
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_questionbank;
    }

    @Override
    protected void initViews() {
        questionbank_title_rel = getView().findViewById(R.id.questionbank_title_rel);
        // Fits the title layout below the status bar and uses dark status-bar icons over the light
        // title area.
        ImmersionBar.with(this).keyboardEnable(true).titleBar(questionbank_title_rel)
                .statusBarDarkFont(true, 0.1f)
                .init();
        quesiotn_type_ll = getView().findViewById(R.id.quesiotn_type_ll);
        quetison_LNZT_img = getView().findViewById(R.id.quetison_LNZT_img);
        quetison_ctcz_img = getView().findViewById(R.id.quetison_ctcz_img);
        quetison_STSC_img = getView().findViewById(R.id.quetison_STSC_img);
        quetison_GPKD_img = getView().findViewById(R.id.quetison_GPKD_img);
        hometopicesearch_tv = getView().findViewById(R.id.hometopicesearch_tv);
        quesiotn_name_tv = getView().findViewById(R.id.quesiotn_name_tv);
//        监听科目切换
        LiveDataBus.get().with("BIDPRICE", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String bidprice) {
                getClassTypeList();
            }
        });
    }

    @Override
    protected void setLisener() {
        quesiotn_type_ll.setOnClickListener(this);
        quetison_LNZT_img.setOnClickListener(this);
        quetison_ctcz_img.setOnClickListener(this);
        quetison_STSC_img.setOnClickListener(this);
        quetison_GPKD_img.setOnClickListener(this);
        hometopicesearch_tv.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quesiotn_type_ll:// 选择科目
                // Opens subject selection with flag "1" and type "TOPIC" under request code 1000;
                // the choice comes back through onActivityResult.
                startActivityForResult(new Intent(activity, TopicTypeSelectActivity.class)
                                .putExtra("flag", "1")
                                .putExtra("type", "TOPIC")
                        , 1000);
                break;
            case R.id.quetison_LNZT_img:// 历年真题模块
                startActivity(new Intent(activity, OverYearsTopicActivity.class)
                        .putExtra("category_id", category_id)
                        .putExtra("name", name)
                );
                break;
            case R.id.quetison_ctcz_img:// 猜你会错
                // Opens the same activity as the high-frequency button; only the title extra
                // differs.
                startActivity(new Intent(activity, TopicWriteActivity.class)
                        .putExtra("category_id", category_id)
                        .putExtra("title", "猜你会错")
                );
                break;
            case R.id.quetison_STSC_img:// 收藏试卷
                startActivity(new Intent(activity, MyCollectionTopicActivity.class));
                break;
            case R.id.quetison_GPKD_img:// 高频考点
                startActivity(new Intent(activity, TopicWriteActivity.class)
                        .putExtra("category_id", category_id)
                        .putExtra("title", "高频考点")
                );
                break;
            case R.id.hometopicesearch_tv:// 题目搜索
                startActivity(new Intent(activity, TopoicSearchActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on resultCode 1000, not on requestCode. The extras are read as they are, so
        // either one may be null if the child activity leaves it out.
        if (resultCode == 1000 && data != null) {
            category_id = data.getStringExtra("category_id");
            name = data.getStringExtra("name");
            quesiotn_name_tv.setText(name);
        }
    }


    //    查询科目列表
    public void getClassTypeList() {
        // The dialog is shown on every call and hidden in both the error and the response
        // callback.
        showLoadingDialog();
        OkHttpUtils.post().addHeader("Authorization", shareUtils.getToken()).url(ReqestUrl.TOPIC_TYPE_URL)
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
                        if (ReqestUrl.rebacRequestJson(response, activity) != null) {
                            TopicTypeEntity topicTypeEntity = JsonUtils.getObject(response, TopicTypeEntity.class);
                            if (topicTypeEntity != null && topicTypeEntity.code == 200) {
                                // Only the first subject is used. An empty or missing list leaves
                                // the current category_id and name as they were.
                                if (topicTypeEntity.data != null && topicTypeEntity.data.size() > 0) {
                                    category_id = topicTypeEntity.data.get(0).id;
                                    name = topicTypeEntity.data.get(0).subject_name;
                                    quesiotn_name_tv.setText(name);
                                }
                            } else {
                                // Shown when parsing fails or the code is not 200; the current
                                // subject is left unchanged.
                                ToastUtils.popUpToast("数据格式错误!");
                            }
                        }
                    }
                });
    }
}
