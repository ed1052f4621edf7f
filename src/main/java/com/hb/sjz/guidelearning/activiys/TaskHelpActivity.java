/*
 * Shows a paged list of homework-help topics with pull-to-refresh and load-more. pageNum is the
 * shared state: refresh resets it to 1, load-more increments it, and a failed request rolls it
 * back. getTaskHelpList posts the page number with the login token and parses the reply.
 * setAdpterDates either replaces or extends helpQuestionLists and hands the list to the adapter.
 * The right title-bar button opens MyTaskActivity.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.TaskHelpAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.TopicHelpEntity;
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
 * 名称: 作业互助
 */

public class TaskHelpActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView taskhelp_recy;
    private RefreshLayout smartrefresh;
    private ImageView taskhelp_null_img;
    private TaskHelpAdapter helpAdapter;
    /**
     * Holds every page loaded so far; the same list instance is passed to the adapter on each
     * update.
     */
    private List<TopicHelpEntity.TopicHelpData> helpQuestionLists = new ArrayList<>();
    /**
     * The page most recently requested, counting from 1.
     */
    private int pageNum = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_taskhelp;
    }

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        RIGHT_btn = findViewById(R.id.RIGHT_btn);
        RIGHT_btn.setVisibility(View.VISIBLE);
        right_imge = findViewById(R.id.right_imge);
        right_imge.setImageResource(R.mipmap.wode_off);
        titleTv.setText("作业互助");
        ImmersionBar.with(this).keyboardEnable(true).titleBar(titlebarview).statusBarDarkFont(true, 0.1f).init();

        taskhelp_null_img = findViewById(R.id.taskhelp_null_img);
        smartrefresh = findViewById(R.id.taskhelp_smartrefresh);
        // There is no separate first load: page 1 is requested when this refresh reaches headResh.
        smartrefresh.autoRefresh();
        taskhelp_recy = findViewById(R.id.taskhelp_recy);
        taskhelp_recy.setLayoutManager(new LinearLayoutManager(this));
        helpAdapter = new TaskHelpAdapter(this);
        taskhelp_recy.setAdapter(helpAdapter);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(TaskHelpActivity.this);
        RIGHT_btn.setOnClickListener(this);
        smartrefresh.setOnRefreshListener(headResh);
        smartrefresh.setOnLoadmoreListener(footerResh);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn://返回
                finish();
                break;
            case R.id.RIGHT_btn://右侧按钮
                startActivity(new Intent(TaskHelpActivity.this, MyTaskActivity.class));
                break;
        }
    }


    /**
     * 下拉刷新--刷新事件
     */
    public OnRefreshListener headResh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Clears any earlier no-more-data state, so load-more works again after a short last
            // page.
            smartrefresh.resetNoMoreData();
            pageNum = 1;
            getTaskHelpList(String.valueOf(pageNum));
        }
    };

    /**
     * 加载更多--刷新事件
     */
    public OnLoadmoreListener footerResh = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            // On page 1 with fewer items than PAGESIZE there is no next page. With a page size of
            // 10 and 7 items loaded, the footer is closed and no request is sent.
            if(pageNum ==1){
                if(helpQuestionLists.size()<ReqestUrl.PAGESIZE){
                    smartrefresh.finishLoadmoreWithNoMoreData();
                    return;
                }
            }
            // The page is raised before the request; onError lowers it again, so a failed
            // load-more retries the same page.
            pageNum++;
            getTaskHelpList(String.valueOf(pageNum));
        }
    };

    //作业互助 请求
    public void getTaskHelpList(String page) {
        // The page number is sent under the "list" parameter. Tagging with the activity allows
        // requests to be cancelled by that tag.
        OkHttpUtils.post().addHeader("Authorization", shareUtils.getToken()).url(ReqestUrl.TOPIC_ZYHELP_URL).addParams("list", page).tag(this)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // The empty-data image is hidden on a network error, so a failure is not shown as
                // an empty list.
                if (pageNum > 1) pageNum--;
                taskhelp_null_img.setVisibility(View.GONE);
                ToastUtils.popUpToast(R.string.request_fail);
                smartrefresh.finishRefresh();
                smartrefresh.finishLoadmore();
            }

            @Override
            public void onResponse(String s, int i) {
                String resonserCode = ReqestUrl.rebacRequestJson(s, TaskHelpActivity.this);
                // Null means rebacRequestJson did not accept the response: only the indicators are
                // finished here.
                if (resonserCode == null) {
                    smartrefresh.finishRefresh();
                    smartrefresh.finishLoadmore();
                    return;
                } else {
                    TopicHelpEntity tophelpEnity = JsonUtils.getObject(s, TopicHelpEntity.class);
                    // Both a parsed object and a code of 200 are required; any other parse result
                    // falls to the format-error toast.
                    if (tophelpEnity != null && tophelpEnity.code == 200) {
                        if (tophelpEnity.data != null) {
                            setAdpterDates(tophelpEnity.data);
                        } else {
                            smartrefresh.finishRefresh();
                            smartrefresh.finishLoadmore();
                        }
                        // 列表为空时显示空数据图片
                        if (helpQuestionLists.size() > 0) {
                            taskhelp_null_img.setVisibility(View.GONE);
                        } else {
                            taskhelp_null_img.setVisibility(View.VISIBLE);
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
     * 装配适配器
     */
    public void setAdpterDates(List<TopicHelpEntity.TopicHelpData> lists) {
        // Page 1 replaces the whole list and ends the pull-down refresh; later pages only append
        // and end load-more.
        if (pageNum == 1) {
            if (helpQuestionLists.size() > 0) {
                helpQuestionLists.clear();
            }
            helpQuestionLists.addAll(lists);
            smartrefresh.finishRefresh();
            // A full page may be followed by more data. With a page size of 10, 10 items keep
            // load-more available, while 4 items end it with no more data.
            if (lists.size() >= ReqestUrl.PAGESIZE) {//刷新完成
                smartrefresh.finishLoadmore();
            } else {// 刷新完成，并提示没有更多数据
                smartrefresh.finishLoadmoreWithNoMoreData();
            }
        } else {
            helpQuestionLists.addAll(lists);
            if (lists.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();
            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();
            }
        }
        // The accumulated list is passed, not just the new page, so the adapter always receives
        // every loaded item.
        helpAdapter.setAdapterDatas(helpQuestionLists);
    }
}
