/*
 * Searches questions by text and shows the results a page at a time. The text button reads the
 * search box and requests page 1, pull-to-refresh reloads page 1, and load-more asks for the next
 * page. Results collect in searchQuestionLists, which is replaced on page 1 and appended to on
 * later pages, and the whole list is passed to TopicSearchAdapter. pageNum is set before each
 * request and read by the callback to tell a first page from a later one. The footer switches to
 * no-more-data when a page comes back empty or shorter than ReqestUrl.PAGESIZE.
 */
package com.hb.sjz.guidelearning.activiys;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.TopicSearchAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.TopicSearchEntity;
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

public class TopoicSearchActivity extends BaseActivity implements View.OnClickListener {
    private RefreshLayout smartrefresh;
    private EditText topicsearch_edt;
    private RecyclerView topicsearh_recy;
    private TopicSearchAdapter topicSearchAdapter;
    private ImageView topicsearh_null_img;
    /**
     * 1-based number of the page last requested; a failed request steps it back.
     */
    private int pageNum = 1;
    private List<TopicSearchEntity.TopicSearchData> searchQuestionLists = new ArrayList<>();
    /**
     * The last submitted, trimmed search text. Refresh and load-more reuse it even if the box has
     * been edited since.
     */
    private String searchName="";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_topicsearch;
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void initViews() {
        // The title bar uses this layout's own ids for the inherited BaseActivity fields.
        titlebarview = findViewById(R.id.topicsearch_title_rel);
        reback_btn = findViewById(R.id.topicserach_reback_btn);
        RIGHT_Text_btn=findViewById(R.id.topicserach_Text_btn);
        ImmersionBar.with(this).
                keyboardEnable(true).
                titleBar(titlebarview).
                //设置状态栏字体颜色为黑色
                        statusBarDarkFont(true, 0.1f).
                        init();
        topicsearch_edt=findViewById(R.id.topicsearch_edt);
        smartrefresh = findViewById(R.id.topicsearh_smartrefresh);
        topicsearh_null_img = findViewById(R.id.topicsearh_null_img);
        topicsearh_recy=findViewById(R.id.topicsearh_recy);
        topicsearh_recy.setLayoutManager(new LinearLayoutManager(this));
        topicSearchAdapter=new TopicSearchAdapter(this);
        topicsearh_recy.setAdapter(topicSearchAdapter);
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        RIGHT_Text_btn.setOnClickListener(this);
        smartrefresh.setOnRefreshListener(headResh);
        smartrefresh.setOnLoadmoreListener(footerResh);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.topicserach_reback_btn:
                finish();
                break;
            case R.id.topicserach_Text_btn:
                // The text is trimmed, so input of only spaces counts as empty and sends no
                // request.
                searchName=topicsearch_edt.getText().toString().trim();
                if (TextUtils.isEmpty(searchName)){
                    ToastUtils.popUpToast("请输入题目名称！");
                }else {
                    // a new search always starts from the first page
                    smartrefresh.resetNoMoreData();
                    pageNum = 1;
                    getSearchTopicList(String.valueOf(pageNum));
                }
                break;
        }
    }

    /**
     * Refresh reloads page 1 with searchName, which is still "" if nothing has been submitted yet.
     */
    public OnRefreshListener headResh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            //设置 Footer 为 普通 模式
            smartrefresh.resetNoMoreData();
            pageNum = 1;
            getSearchTopicList(String.valueOf(pageNum));
        }
    };
    public OnLoadmoreListener footerResh = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            // If page 1 held fewer items than PAGESIZE, no further page exists, so no request is
            // sent.
            if (pageNum == 1 && searchQuestionLists.size() < ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmoreWithNoMoreData();
            } else {
                // The page is advanced before the request; onError undoes it so the next load-more
                // asks for the same page again.
                pageNum++;
                getSearchTopicList(String.valueOf(pageNum));
            }
        }
    };

    /**
     * No loading dialog is shown; the refresh header and load-more footer are finished from the
     * callback instead.
     */
    public void getSearchTopicList(String page) {
        OkHttpUtils.post().url(ReqestUrl.TOPIC_SEARCH_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("question", searchName)
                .addParams("page", page)
                .tag(this).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only later pages are stepped back, so pageNum never drops below 1.
                        if (pageNum > 1) pageNum--;
                        topicsearh_null_img.setVisibility(View.GONE);
                        ToastUtils.popUpToast( R.string.request_fail);
                        smartrefresh.finishRefresh();
                        smartrefresh.finishLoadmore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String rebackData = ReqestUrl.rebacRequestJson(response, TopoicSearchActivity.this);
                        if (rebackData != null) {
                            TopicSearchEntity topicSearchEntity = JsonUtils.getObject(response, TopicSearchEntity.class);
                            if (topicSearchEntity != null && topicSearchEntity.code == 200) {
                                if (topicSearchEntity.data != null && topicSearchEntity.data.size() > 0) {
                                    setAdpterDates(topicSearchEntity.data);
                                } else {
                                    // An empty page 1 clears the old results, while an empty later
                                    // page keeps them; either way the footer stops offering more.
                                    if (pageNum == 1) searchQuestionLists.clear();
                                    topicSearchAdapter.notifyDataSetChanged();
                                    smartrefresh.finishLoadmoreWithNoMoreData();
                                }

                                // The empty-state image follows the list size, so an empty first
                                // page shows it and an empty later page does not.
                                if (searchQuestionLists.size() > 0) {
                                    topicsearh_null_img.setVisibility(View.GONE);
                                } else {
                                    topicsearh_null_img.setVisibility(View.VISIBLE);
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

    /**
     * Page 1 replaces the list and later pages append to it. A full page (at least PAGESIZE items)
     * keeps load-more open, and a shorter page ends it.
     */
    public void setAdpterDates(List<TopicSearchEntity.TopicSearchData> homeResources) {
        if (pageNum == 1) {
            if (searchQuestionLists.size() > 0) {
                searchQuestionLists.clear();
            }
            searchQuestionLists.addAll(homeResources);
            smartrefresh.finishRefresh();
            if (homeResources.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();
            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();
            }
        } else {
            searchQuestionLists.addAll(homeResources);
            if (homeResources.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();
            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();
            }
        }
        // The whole accumulated list is passed each time, not only the new page.
        topicSearchAdapter.setAdapterDatas(searchQuestionLists);
    }
}
