/*
 * Lists the user's recent practice questions page by page, with pull-to-refresh and load-more.
 * Refresh resets pageNum to 1 and load-more raises it. Both call getPracticeList, whose callback
 * passes a non-empty page to setAdpterDates. setAdpterDates merges the page into
 * practiceQuestionLists and rebuilds wrongdatas for the adapter. pageNum is shared state between
 * the listeners, the callback and setAdpterDates, so it must match the page a response belongs to.
 * A row tap opens HotTopicDetailActivity with the matching practiceQuestionLists item.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.PracticeHistoryAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.HotTopicEntity;
import com.hb.sjz.guidelearning.entitys.WrongTopicEntity;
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
 * 最近练习
 */

public class RecentPracticeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView zjlx_null_img;
    private RefreshLayout smartrefresh;
    private RecyclerView zjlx_recy;
    private PracticeHistoryAdapter topicAdapter;
    /**
     * Display rows built from practiceQuestionLists; it is rebuilt in full each time, so row i here is
     * always item i there.
     */
    List<WrongTopicEntity> wrongdatas = new ArrayList<>();
    /**
     * Raw items from every page loaded so far, in server order; page 1 replaces them and later
     * pages append.
     */
    private List<HotTopicEntity.HotTopicData> practiceQuestionLists = new ArrayList<>();
    /**
     * Page number of the last request sent, starting at 1; setAdpterDates uses it to choose
     * between replacing and appending.
     */
    private int pageNum = 1;//刷新页码

    @Override
    protected int setLayoutId() {
        return R.layout.activity_recentpractice;
    }

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("最近练习");

        ImmersionBar.with(this).keyboardEnable(true)//解决软键盘与底部输入框冲突问题
                .titleBar(titlebarview)//解决状态栏和布局重叠问题
                .statusBarDarkFont(true, 0.1f)//状态栏字体是否为深色
                .init();

        zjlx_null_img = findViewById(R.id.zjlx_null_img);
        smartrefresh = findViewById(R.id.zjlx_smartrefresh);
        // Starts a refresh as the screen is built, so the first page is requested without a pull.
        smartrefresh.autoRefresh();
        zjlx_recy = findViewById(R.id.zjlx_recy);

        zjlx_recy.setLayoutManager(new LinearLayoutManager(this));
        topicAdapter = new PracticeHistoryAdapter(this);
        zjlx_recy.setAdapter(topicAdapter);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        smartrefresh.setOnRefreshListener(headResh);
        smartrefresh.setOnLoadmoreListener(footerResh);

        topicAdapter.setOnItemClicer(new PracticeHistoryAdapter.OnItemClicer() {
            @Override
            public void selectItem(int position) {
                // Position indexes practiceQuestionLists, which stays aligned with the adapter rows
                // because setAdpterDates rebuilds wrongdatas from it in the same order.
                startActivity(new Intent(RecentPracticeActivity.this, HotTopicDetailActivity.class).putExtra("entity", practiceQuestionLists.get(position)));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn:
                finish();
                break;
        }
    }

    //刷新
    public OnRefreshListener headResh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            smartrefresh.resetNoMoreData();
            pageNum = 1;
            getPracticeList(String.valueOf(pageNum));
        }
    };

    //加载更多
    public OnLoadmoreListener footerResh = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            // Loading more is refused when the first page came back short, for example a 3-item
            // first page when PAGESIZE is larger. Otherwise the next page is requested.
            if (pageNum == 1 && practiceQuestionLists.size() < ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmoreWithNoMoreData();
            } else {
                // The page is raised before the request, so the response sees the new value;
                // onError lowers it again on failure.
                pageNum++;
                getPracticeList(String.valueOf(pageNum));
            }
        }
    };

    //最近练习
    public void getPracticeList(String page) {
        // The token is sent as the Authorization header and the page number as the "list" form
        // parameter. The request is tagged with this activity.
        OkHttpUtils.post().url(ReqestUrl.TOPIC_MyXXJL_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("list", page)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls pageNum back so a retried load-more asks for the same page again;
                        // the floor of 1 keeps a failed refresh on page 1.
                        if (pageNum > 1) pageNum--;
                        zjlx_null_img.setVisibility(View.GONE);
                        ToastUtils.popUpToast(R.string.request_fail);
                        smartrefresh.finishRefresh();
                        smartrefresh.finishLoadmore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A null result from rebacRequestJson ends the request here, with the
                        // indicators stopped and the list left untouched.
                        if (ReqestUrl.rebacRequestJson(response, RecentPracticeActivity.this) == null) {
                            smartrefresh.finishRefresh();
                            smartrefresh.finishLoadmore();
                            return;
                        } else {
                            HotTopicEntity hotTopicEntity = JsonUtils.getObject(response, HotTopicEntity.class);
                            if (hotTopicEntity != null && hotTopicEntity.code == 200) {
                                if (hotTopicEntity.data != null && hotTopicEntity.data.size() > 0) {
                                    setAdpterDates(hotTopicEntity.data);
                                } else {
                                    // An empty page 1 means the user has no records, so stale rows
                                    // are cleared. An empty later page keeps the rows already
                                    // loaded.
                                    if (pageNum == 1) {
                                        wrongdatas.clear();
                                        practiceQuestionLists.clear();
                                        topicAdapter.notifyDataSetChanged();
                                    }
                                    smartrefresh.finishRefresh();
                                    smartrefresh.finishLoadmoreWithNoMoreData();
                                }
                                // The empty image follows practiceQuestionLists, so a load more that
                                // brings nothing still shows the rows already loaded.
                                if (practiceQuestionLists.size() > 0) {
                                    zjlx_null_img.setVisibility(View.GONE);
                                } else {
                                    zjlx_null_img.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ToastUtils.popUpToast("数据格式错误!");
                                smartrefresh.finishRefresh();
                                smartrefresh.finishLoadmore();
                            }
                        }
                    }
                });
    }

    /**
     * Page 1 replaces practiceQuestionLists, later pages append to it. A page of 10 or more keeps load
     * more open; fewer marks no more data. The display list is then rebuilt from every loaded
     * item.
     */
    public void setAdpterDates(List<HotTopicEntity.HotTopicData> list) {
        if (pageNum == 1) {
            if (practiceQuestionLists.size() > 0) {
                practiceQuestionLists.clear();
            }
            practiceQuestionLists.addAll(list);
            smartrefresh.finishRefresh();
            if (list.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();
            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();
            }
        } else {
            practiceQuestionLists.addAll(list);
            if (list.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();
            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();
            }
        }

        wrongdatas.clear();
        for (HotTopicEntity.HotTopicData data : practiceQuestionLists) {
            WrongTopicEntity entity = new WrongTopicEntity();
            entity.setId(data.id);
            entity.setTopicName(data.question);
            // Takes characters 5 to 9 of updated_at, the month and day of a "YYYY-MM-DD..."
            // timestamp, and shows them as "MM月DD日". updated_at must be non-null and at least 10
            // characters long, or this line throws.
            entity.setTime(data.updated_at.substring(5, 10).replace("-", "月") + "日");
            wrongdatas.add(entity);
        }
        // The same wrongdatas list object is handed over after each rebuild.
        topicAdapter.setAdapterDatas(wrongdatas);
    }
}
