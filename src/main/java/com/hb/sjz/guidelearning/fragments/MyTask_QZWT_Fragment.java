/*
 * Loads a paged list of the user's tasks from the server and shows it in a RecyclerView, with
 * pull-to-refresh for page 1 and load-more for later pages. The type string from the fragment
 * arguments is sent with every request, together with the page number in the "list" parameter.
 * pageNum is shared by the refresh listener, the load-more listener and the response handler: the
 * listeners set it before calling getProductList, and setAdpterDates reads it to decide whether to
 * replace or append. The inherited isFirst flag decides whether a loading dialog is shown; it
 * becomes true after the first successful response and is reset when the fragment is hidden with
 * nothing loaded.
 */
package com.hb.sjz.guidelearning.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.MyTaskAdapter;
import com.hb.sjz.guidelearning.base.BaseFragment;
import com.hb.sjz.guidelearning.entitys.MyTaskEntity;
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
 * 我的页面 求助的问题
 */
public class MyTask_QZWT_Fragment extends BaseFragment {

    private RecyclerView mytask_recy;
    /**
     * Holds every page loaded since the last page-1 load; this same list is what the adapter
     * receives.
     */
    private List<MyTaskEntity.MyTaskData> taskLists = new ArrayList<>();
    private MyTaskAdapter myTaskAdapter;
    private ImageView mytask_null_img;
    /**
     * 1-based; load-more raises it before the request, and a failed request lowers it again.
     */
    private int pageNum = 1;//当前页码
    /**
     * Never null after onCreate, since a missing or empty argument becomes "".
     */
    private String type = "";
    private RefreshLayout smartrefresh;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_mytask;
    }

    /**
     * The value stored under "value" is read back into type in onCreate.
     */
    public static MyTask_QZWT_Fragment newInstance(String fragmentvalue) {
        Bundle args = new Bundle();
        args.putString("value", fragmentvalue);
        MyTask_QZWT_Fragment fragment = new MyTask_QZWT_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString("value");
            if (TextUtils.isEmpty(type)) {
                type = "";
            }
        }
    }

    /**
     * Each time the fragment becomes visible it restarts from page 1. If it is hidden with an
     * empty list, isFirst is cleared so the next load shows the loading dialog again.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisibleToUser) {
        //可见时重新加载第一页
        if (isVisibleToUser) {
            pageNum = 1;
            getProductList(String.valueOf(pageNum));
        } else {
            if(taskLists.size()==0){
                isFirst=false;
            }
        }
    }

    @Override
    protected void initViews() {
        mytask_null_img = getView().findViewById(R.id.mytask_null_img);
        smartrefresh = getView().findViewById(R.id.mytask_smartrefresh);
        mytask_recy=getView().findViewById(R.id.mytask_recy);
        mytask_recy.setLayoutManager(new LinearLayoutManager(activity));
        myTaskAdapter=new MyTaskAdapter(activity);
        mytask_recy.setAdapter(myTaskAdapter);
    }

    @Override
    protected void setLisener() {
        smartrefresh.setOnRefreshListener(headResh);
        smartrefresh.setOnLoadmoreListener(footerResh);
    }

    @Override
    protected void initDatas() {

    }

    // 下拉刷新
    public OnRefreshListener headResh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Re-enables load-more, which an earlier short page may have switched off with
            // finishLoadmoreWithNoMoreData.
            smartrefresh.resetNoMoreData();
            pageNum = 1;
            getProductList(String.valueOf(pageNum));
        }
    };
    // 加载
    public OnLoadmoreListener footerResh = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            // A first page shorter than PAGESIZE means no second page exists. For example, with
            // PAGESIZE 10 and 7 items, load-more is stopped without a request.
            if (pageNum == 1 && taskLists.size() < ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
            } else {
                // Incremented before the request so setAdpterDates sees pageNum > 1 and appends
                // rather than replaces.
                pageNum++;
                getProductList(String.valueOf(pageNum));
            }
        }
    };

    // 获取数据
    public void getProductList(String list) {
        // The dialog appears only while isFirst is false, so later refreshes rely on the refresh
        // header instead.
        if (!isFirst) {
            showLoadingDialog();
        }
        OkHttpUtils.post().url(ReqestUrl.MYTASK_ZYHELPLIST_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("list", list)
                .addParams("type", type)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls the page back so the next load-more asks for the same page again;
                        // page 1 is never lowered.
                        if (pageNum > 1) pageNum--;
                        if (!isFirst) {
                            hideLoadingDialog();
                        }
                        // Hides the empty-state image so a failed request is not shown as an empty
                        // list.
                        mytask_null_img.setVisibility(View.GONE);
                        //请求失败，直接隐藏加载动画
                        ToastUtils.popUpToast(R.string.request_fail);
                        // Both are finished because the request may have come from either the
                        // refresh header or the load-more footer.
                        smartrefresh.finishRefresh();
                        smartrefresh.finishLoadmore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!isFirst) {
                            hideLoadingDialog();
                        }
                        // If rebacRequestJson returns null, only the refresh indicators are
                        // finished and the list stays as it was.
                        if (ReqestUrl.rebacRequestJson(response, activity) != null) {
                            MyTaskEntity taskEntity = JsonUtils.getObject(response, MyTaskEntity.class);// 转换数据
                            if (taskEntity != null && taskEntity.code == 200) {
                                // Marks that data has loaded once, so later requests skip the
                                // loading dialog.
                                isFirst = true;
                                if (taskEntity.data != null) {
                                    setAdpterDates(taskEntity.data);
                                }
                                // The empty image depends on the accumulated list, not on this
                                // page. An empty page 3 therefore still leaves earlier items
                                // visible.
                                if (taskLists.size() > 0) {
                                    mytask_null_img.setVisibility(View.GONE);
                                } else {
                                    mytask_null_img.setVisibility(View.VISIBLE);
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

    // 设置数据
    public void setAdpterDates(List<MyTaskEntity.MyTaskData> list) {
        // Page 1 replaces the list and ends the refresh; later pages append. A full page (size >=
        // PAGESIZE) leaves load-more enabled. A shorter page marks the end: for example, with
        // PAGESIZE 10, a page of 4 switches load-more off until the next pull-to-refresh.
        if (pageNum == 1) {
            if (taskLists.size() > 0) {
                taskLists.clear();
            }
            taskLists.addAll(list);
            smartrefresh.finishRefresh();
            if (list.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();
            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
            }
        } else {
            taskLists.addAll(list);
            if (list.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();
            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
            }
        }
        myTaskAdapter.setAdapterDatas(taskLists);
    }
}
