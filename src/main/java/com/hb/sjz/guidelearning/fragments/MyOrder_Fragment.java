/*
 * Shows one tab of the user's order list, filtered by the label passed to newInstance, with
 * pull-to-refresh and paged load-more. Each request posts the filter and a page number.
 * setAdpterDates then either replaces (page 1) or appends to orderLists and hands the whole list
 * to the adapter. pageNum is shared state: onResume and pull-down reset it to 1, load-more raises
 * it before asking, and a failed request steps it back. A page shorter than ReqestUrl.PAGESIZE
 * closes load-more until the next reset.
 */
package com.hb.sjz.guidelearning.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.MyOrderAdapter;
import com.hb.sjz.guidelearning.base.BaseFragment;
import com.hb.sjz.guidelearning.entitys.MyOrderEntity;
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
 * 我的订单 Fragment
 */
public class MyOrder_Fragment extends BaseFragment {

    private RefreshLayout smartrefresh;
    private RecyclerView mytask_recy;
    private ImageView mytask_null_img;

    private MyOrderAdapter myOrderAdapter;
    //当前页码
    private int pageNum = 1;
    /**
     * Holds every page loaded since the last page-1 load; the adapter always receives this whole
     * list.
     */
    private List<MyOrderEntity.MyOrderData> orderLists=new ArrayList<>();
    /**
     * Sent as order_status: "" for all orders, or the code that onCreate maps from the tab label.
     */
    private String type="";
    //获取实例
    public static MyOrder_Fragment newInstance(String value){
        Bundle bundle = new Bundle();
        bundle.putString("value",value);
        MyOrder_Fragment fragment = new MyOrder_Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //如果不为空，就执行
        if (getArguments() != null){
            type = getArguments().getString("value");
            if(type.equals("全部")){
                type="";
            }else if(type.equals("待付款")){
                type="1";
            }else if(type.equals("已付款")){
                type="2";
            }
        }
    }

    //根据可见性和列表是否为空设置isFirst
    @Override
    protected void onFragmentVisibleChange(boolean isVisibleToUser) {
        // Becoming visible always sets isFirst to true; being hidden sets it to false only while
        // no orders have loaded.
        if (isVisibleToUser){
            isFirst = true;
        }else{
            if(orderLists.size()==0){
                isFirst = false;
            }
        }
    }

    @Override
    public void onResume() {
        // Reloads page 1 and re-enables load-more on every resume, so changes made on another
        // screen appear when the user returns.
        super.onResume();
        smartrefresh.resetNoMoreData();
        pageNum=1;
        getOrderlist(String.valueOf(pageNum));
    }

    public OnRefreshListener headResh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            smartrefresh.resetNoMoreData();
            pageNum = 1;
            getOrderlist(String.valueOf(pageNum));
        }
    };

    public OnLoadmoreListener footerResh = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            // Skips the request when page 1 already came back short. With PAGESIZE 10 and 7 orders
            // loaded there can be no page 2, so load-more closes at once.
            if(pageNum==1&&orderLists.size()<ReqestUrl.PAGESIZE){
                smartrefresh.finishLoadmoreWithNoMoreData();
            }else{
                // The page is raised before the call. onError steps it back so the next pull asks
                // for the same page again, while an empty successful page leaves it raised.
                pageNum++;
                getOrderlist(String.valueOf(pageNum));
            }
        }
    };



    @Override
    protected void initViews() {
        mytask_null_img = getView().findViewById(R.id.mytask_null_img);
        mytask_null_img.setImageResource(R.mipmap.order_null_img);
        smartrefresh = getView().findViewById(R.id.mytask_smartrefresh);
        mytask_recy = getView().findViewById(R.id.mytask_recy);
        mytask_recy.setLayoutManager(new LinearLayoutManager(activity));
        myOrderAdapter = new MyOrderAdapter(activity);
        mytask_recy.setAdapter(myOrderAdapter);
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void setLisener() {
        smartrefresh.setOnRefreshListener(headResh);
        smartrefresh.setOnLoadmoreListener(footerResh);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_mytask;
    }

    //我的订单列表
    public void getOrderlist(String pageNumber){
        String token=shareUtils.getToken();
        OkHttpUtils
                .post()
                .url(ReqestUrl.MYORDERLIST_URL)
                .addHeader("Authorization",token)
                .addParams("order_status", type)
                .addParams("list",pageNumber)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Undoes the raise made by load-more; page 1 is never lowered. The
                        // empty-state image is hidden on failure even when the list is empty.
                        if (pageNum > 1) pageNum--;
                        mytask_null_img.setVisibility(View.GONE);
                        ToastUtils.popUpToast(R.string.request_fail);
                        smartrefresh.finishRefresh();
                        smartrefresh.finishLoadmore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (ReqestUrl.rebacRequestJson(response,activity) != null) {

                            MyOrderEntity myOrderEntity = JsonUtils.getObject(response,MyOrderEntity.class);

                            if(myOrderEntity!=null&&myOrderEntity.code==200){

                                // An empty first page still empties the list (a cancelled order
                                // leaves it); another empty page only stops the indicators.
                                if(myOrderEntity.data!=null&&(myOrderEntity.data.size()>0||pageNum==1)){
                                    setAdpterDates(myOrderEntity.data);
                                }else{
                                    smartrefresh.finishRefresh();
                                    smartrefresh.finishLoadmore();
                                }

                                // Checked after merging, so the empty image reflects the whole
                                // list, not just this page.
                                if(orderLists.size()>0){
                                    mytask_null_img.setVisibility(View.GONE);
                                }else{
                                    mytask_null_img.setVisibility(View.VISIBLE);
                                }
                            }else{
                                // A non-200 code also lands here and shows the generic format
                                // message rather than the server's text.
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

    //设置列表数据
    public void setAdpterDates(List<MyOrderEntity.MyOrderData> list) {
        // Page 1 replaces the list and later pages append to it. Either way, a page of at least
        // PAGESIZE items keeps load-more open and a shorter one closes it. For example, 4 items of
        // 10 on page 2 are appended and load-more closes.
        if (pageNum == 1) {
            if (orderLists.size() > 0) {
                orderLists.clear();
            }
            orderLists.addAll(list);
            smartrefresh.finishRefresh();
            if (list.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();
            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
            }
        } else {
            orderLists.addAll(list);
            if (list.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();
            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();
            }
        }
        myOrderAdapter.setAdapterDatas(orderLists);
    }


}
