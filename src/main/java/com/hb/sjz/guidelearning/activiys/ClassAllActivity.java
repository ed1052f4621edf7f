/*
 * Shows a paged list of courses for one category, taken from the category_id and name extras of
 * the launching intent. Pull-to-refresh resets to page 1 and load-more advances the page; both go
 * through getProductList, whose parsed courses reach setAdpterDates, which replaces or extends
 * classDatas and decides whether load-more stays available. Choosing another category through
 * ClassTypeSelectActivity reloads page 1 with the new id, and tapping a course opens its detail
 * screen with that course's id.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ClassAllActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 分类ID
     */
    private String category_id = "";
    private RecyclerView classall_recy;//课程列表view
    private ClassAllAdapter classAllAdapter;
    private TextView allkec_km_tv;
    private ImageView classall_null_img;//没的数据的view
    private TextView allkec_QHKM_tv;
    private String name = "";
    private RefreshLayout smartrefresh;
    /**
     * Accumulates every loaded page; the whole list is handed to the adapter after each response.
     */
    private List<ClassHomeEntity.HotTopicData.JingPinClass> classDatas = new ArrayList<>();

    @Override
    protected void initViews() {
        category_id = getIntent().getStringExtra("category_id");
        name = getIntent().getStringExtra("name");

        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText(name);

        ImmersionBar.with(ClassAllActivity.this)
                .keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();
        allkec_km_tv = findViewById(R.id.allkec_km_tv);
        allkec_km_tv.setText("当前课程：" + name);
        allkec_QHKM_tv = findViewById(R.id.allkec_QHKM_tv);
        classall_null_img = findViewById(R.id.classall_null_img);
        smartrefresh = findViewById(R.id.classall_smartrefresh);
        // initDatas loads nothing, so the first page comes from this automatic refresh reaching
        // headResh.
        smartrefresh.autoRefresh();
        classall_recy = findViewById(R.id.classall_recy);
        classall_recy.setLayoutManager(new LinearLayoutManager(this));
        classAllAdapter = new ClassAllAdapter(this);
        classall_recy.setAdapter(classAllAdapter);
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        allkec_QHKM_tv.setOnClickListener(this);
        smartrefresh.setOnRefreshListener(headResh);
        smartrefresh.setOnLoadmoreListener(footerResh);
        classAllAdapter.setOnItemClicer(new ClassAllAdapter.OnItemClicer() {
            @Override
            public void selectItem(int position, String id) {
                startActivity(new Intent(ClassAllActivity.this, ClassDetailActivity.class).putExtra("classId", id));
            }
        });
    }

    /**
     * 监听是否有点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.allkec_QHKM_tv:
                // The result is later matched by resultCode 1000, not by this request code.
                startActivityForResult(new Intent(this, ClassTypeSelectActivity.class).putExtra("flag", "1"), 1000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1000 with data switches category; it then clears the no-more-data state
        // and reloads from page 1, like a manual refresh.
        if (resultCode == 1000 && data != null) {
            category_id = data.getStringExtra("category_id");
            name = data.getStringExtra("name");
            allkec_km_tv.setText("当前课程：" + name);
            smartrefresh.resetNoMoreData();
            pageNum = 1;
            getProductList(String.valueOf(pageNum));
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_classall;
    }

    @Override
    protected void initDatas() {
    }

    /**
     * The page currently requested: raised before a load-more request and lowered again in
     * onError, so the failed page is asked for again on the next attempt.
     */
    private int pageNum = 1;
    //----------------上拉刷新下拉加载更多------------------------
    public OnRefreshListener headResh = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            smartrefresh.resetNoMoreData();//恢复没有更多数据的原始状态
            pageNum = 1;
            getProductList(String.valueOf(pageNum));
        }
    };

    public OnLoadmoreListener footerResh = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
            // A first page shorter than PAGESIZE means nothing more exists, e.g. if PAGESIZE were
            // 10 and 7 items loaded, load-more is closed without a request.
            if (pageNum == 1 && classDatas.size() < ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmoreWithNoMoreData();   //将不会再次触发加载更多事件
            } else {
                pageNum++;//加载
                getProductList(String.valueOf(pageNum));
            }
        }
    };

    /**
     * 课程列表数据请求
     */
    public void getProductList(String page) {
        OkHttpUtils.post().url(ReqestUrl.CLASS_ALL_URL)
                .addParams("category_id", category_id)
                .addParams("list", page)
                .tag(this)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the load-more increment; refresh keeps page 1 because pageNum never drops
                // below 1.
                if (pageNum > 1) pageNum--;
                classall_null_img.setVisibility(View.GONE);
                ToastUtils.popUpToast(R.string.request_fail);
                smartrefresh.finishRefresh();
                smartrefresh.finishLoadmore();
            }

            @Override
            public void onResponse(String response, int id) {
                String result = ReqestUrl.rebacRequestJson(response, ClassAllActivity.this);
                if (result == null) {
                    // A null helper result only stops both indicators, leaving the current list
                    // untouched.
                    smartrefresh.finishRefresh();
                    smartrefresh.finishLoadmore();
                } else {
                    ClassHomeEntity dataBean = JsonUtils.getObject(response, ClassHomeEntity.class);
                    if (dataBean != null && dataBean.code == 200) {
                        // an empty page still has to reset the list and stop the refresh/load indicators
                        List<ClassHomeEntity.HotTopicData.JingPinClass> courses = dataBean.data.course_charge;
                        // A null course list becomes an empty one so setAdpterDates still runs and
                        // settles the indicators.
                        setAdpterDates(courses != null ? courses : new ArrayList<ClassHomeEntity.HotTopicData.JingPinClass>());
                        // The empty image appears only when the combined list is empty, so an
                        // empty later page keeps earlier items visible.
                        if (classDatas.size() > 0) {
                            classall_null_img.setVisibility(View.GONE);
                        } else {
                            classall_null_img.setVisibility(View.VISIBLE);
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
     * 设置adpter数据
     *
     * @param list
     */
    public void setAdpterDates(List<ClassHomeEntity.HotTopicData.JingPinClass> list) {
        // Page 1 replaces the list and ends the refresh; later pages append. A full page keeps
        // load-more open, a shorter one closes it, e.g. with PAGESIZE 10, 10 items allow another
        // load and 4 items end paging.
        if (pageNum == 1) {
            if (classDatas.size() > 0) {
                classDatas.clear();
            }
            classDatas.addAll(list);
            smartrefresh.finishRefresh();
            if (list.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();
            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();   //将不会再次触发加载更多事件
            }
        } else {
            classDatas.addAll(list);
            if (list.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();
            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();   //将不会再次触发加载更多事件
            }

        }
        // The adapter receives the same accumulated list every time, not only the new page.
        classAllAdapter.setAdapterDatas(classDatas);
    }
}
