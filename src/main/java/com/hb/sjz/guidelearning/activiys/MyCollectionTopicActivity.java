/*
 * Shows the user's collected questions in a paged, pull-to-refresh list, optionally filtered by a
 * subject picked in TopicTypeSelectActivity. Pull-down, a returned subject choice and pull-up all
 * lead into getCollectTopicList, which posts the page number and subject id with the auth token.
 * Non-empty responses go to setAdpterDates, which replaces or appends to collectQuestionLists
 * depending on pageNum and decides whether load-more stays open. pageNum and collectQuestionLists
 * are the state shared between the listeners and the network callback.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.MyCollectionTopicAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.TopicWrongEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * @program: GuidelLarning
 * @description: 我的收藏 (收藏的题目)
 */

public class MyCollectionTopicActivity extends BaseActivity implements View.OnClickListener {
    //无数据时显示的图片
    private ImageView sctopic_null_img;
    private MyCollectionTopicAdapter collectionTopicAdapter;
    private RecyclerView sctopic_recy;  //收藏题目RecyclerView
    private TextView wdsc_km_tv, wdsc_kmqh_tv; //课程科目  切换科目
    private RefreshLayout smartrefresh;
    /**
     * Starts empty while the header reads all subjects; onActivityResult overwrites it with the
     * chosen subject, and it is sent as subject_id on every request.
     */
    private String category_id = ""; //科目id
    private String name = ""; //科目名
    /**
     * Accumulates every page loaded since the last page-1 load; its size drives the empty-state
     * image and the load-more check.
     */
    private List<TopicWrongEntity.TopicWrongData.TopicWrong> collectQuestionLists = new ArrayList<>();
    /**
     * 1-based page index sent to the server; reset to 1 on refresh or subject change and
     * incremented before each load-more.
     */
    private int pageNum = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_mycollectiontopic;
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("收藏夹");
        ImmersionBar.with(MyCollectionTopicActivity.this)
                .keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();

        wdsc_km_tv = findViewById(R.id.wdsc_km_tv);
        wdsc_km_tv.setText("当前课程：全部科目");
        wdsc_kmqh_tv = findViewById(R.id.wdsc_kmqh_tv);

        sctopic_null_img = findViewById(R.id.sctopic_null_img);

        //smartRefreshLayout刷新
        smartrefresh = findViewById(R.id.sctopic_smartrefresh);
        // Starts the refresh animation so the first page is fetched through headResh without the
        // user pulling.
        smartrefresh.autoRefresh();

        sctopic_recy = findViewById(R.id.sctopic_recy);
        sctopic_recy.setLayoutManager(new LinearLayoutManager(this));
        collectionTopicAdapter = new MyCollectionTopicAdapter(this);
        sctopic_recy.setAdapter(collectionTopicAdapter);



    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        wdsc_kmqh_tv.setOnClickListener(this);
        smartrefresh.setOnRefreshListener(headResh);
        smartrefresh.setOnLoadmoreListener(footerResh);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.wdsc_kmqh_tv:
                // Request code 1000 opens the subject picker; onActivityResult reads its result
                // when the picker returns result code 1000.
                startActivityForResult(new Intent(this, TopicTypeSelectActivity.class)
                        .putExtra("flag", "1")
                        .putExtra("type", "WDSC"), 1000);
                break;
        }
    }

    //科目选择返回后按所选科目重新加载
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1000 with data reloads; any other return leaves the current
        // subject and list as they are.
        if (resultCode == 1000 && data != null) {
            category_id = data.getStringExtra("category_id");
            name = data.getStringExtra("name");
            wdsc_km_tv.setText("当前课程：" + name);
            // Re-opens load-more, which an earlier short page may have closed, before restarting
            // from page 1 for the new subject.
            smartrefresh.resetNoMoreData();
            pageNum = 1;
            getCollectTopicList(String.valueOf(pageNum));

        }
    }

    //下拉刷新
    public OnRefreshListener headResh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            smartrefresh.resetNoMoreData();
            pageNum = 1;
            getCollectTopicList(String.valueOf(pageNum));
        }
    };

    //上拉加载
    public OnLoadmoreListener footerResh = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshLayout) {
            // If page 1 already came back shorter than a full page, there is nothing further to
            // ask for, so load-more is closed without a request.
            if (pageNum == 1 && collectQuestionLists.size() < ReqestUrl.PAGESIZE) {
                //设置没有更多数据
                smartrefresh.finishLoadmoreWithNoMoreData();
            } else {
                // Advanced before the request; onError steps it back, so a retry asks for the same
                // page again.
                pageNum++;
                getCollectTopicList(String.valueOf(pageNum));
            }
        }
    };

    //获取收藏题目列表
    public void getCollectTopicList(String list) {

        // The page number is sent under the parameter name "list"; the tag ties the request to
        // this activity.
        OkHttpUtils.post().url(ReqestUrl.TOPIC_MyCollect_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("list", list)
                .addParams("subject_id", category_id)
                .tag(this)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the load-more increment so the failed page is requested again next time;
                // page 1 stays at 1.
                if (pageNum > 1) pageNum--;
                sctopic_null_img.setVisibility(View.GONE);
                ToastUtils.popUpToast(R.string.request_fail);
                smartrefresh.finishRefresh();
                smartrefresh.finishLoadmore();
            }

            @Override
            public void onResponse(String response, int id) {
                // When rebacRequestJson returns null, no list change happens and only the refresh
                // and load-more indicators are closed.
                if (ReqestUrl.rebacRequestJson(response, MyCollectionTopicActivity.this) != null) {
                    TopicWrongEntity topicWrongEntity =
                            JsonUtils.getObject(response, TopicWrongEntity.class);
                    // Any code other than 200, or an unparsable body, shows a format-error toast
                    // and keeps the list unchanged.
                    if (topicWrongEntity != null && topicWrongEntity.code == 200) {
                        if (topicWrongEntity.data.question != null
                                && topicWrongEntity.data.question.size() > 0) {
                            setAdpterDates(topicWrongEntity.data.question);
                        } else {
                            // An empty page 1 clears whatever was shown, such as a previous
                            // subject's questions; an empty later page keeps the loaded items and
                            // only closes load-more.
                            if (pageNum == 1) {
                                collectQuestionLists.clear();
                                collectionTopicAdapter.notifyDataSetChanged();
                            }
                            smartrefresh.finishRefresh();
                            smartrefresh.finishLoadmoreWithNoMoreData();
                        }

                        // Checked after both branches, so the empty-state image reflects the list
                        // after this response was applied.
                        if (collectQuestionLists.size() > 0) {
                            sctopic_null_img.setVisibility(View.GONE);
                        } else {
                            sctopic_null_img.setVisibility(View.VISIBLE);
                        }

                    } else {
                        ToastUtils.popUpToast("数据格式错误!");
                        smartrefresh.finishRefresh();
                        smartrefresh.finishLoadmore();
                    }
                } else {
                    smartrefresh.finishRefresh();
                    smartrefresh.finishLoadmore();
                }
            }
        });
    }

    //更新列表数据并结束刷新/加载
    public void setAdpterDates(List<TopicWrongEntity.TopicWrongData.TopicWrong> questoinLists) {
        // Page 1 replaces the list; any other page appends to it. In both cases a page shorter
        // than ReqestUrl.PAGESIZE closes load-more, e.g. a page of 7 when PAGESIZE is 10 ends
        // paging.
        if (pageNum == 1) {
            if (collectQuestionLists.size() > 0) {
                collectQuestionLists.clear();
            }
            collectQuestionLists.addAll(questoinLists);
            smartrefresh.finishRefresh();
            //不足一页时没有更多数据了
            if (questoinLists.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();
            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();
            }
        } else {
            collectQuestionLists.addAll(questoinLists);
            if (questoinLists.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();
            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();
            }
        }

        // The whole accumulated list is handed to the adapter after each page, not just the new
        // items.
        collectionTopicAdapter.setAdapterDatas(collectQuestionLists);

    }


}
