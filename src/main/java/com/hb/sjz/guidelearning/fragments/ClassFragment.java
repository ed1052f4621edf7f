/*
 * Shows the course home screen: a banner of bundled images, one free featured course card, and a
 * paged list of paid courses loaded by POST. Pull-to-refresh and load-more both call
 * getProductList, and these paths share pageNum, classLists, category_id and classUlr. Each
 * response fills the featured card and passes the course list to setAdpterDates. That method
 * either replaces or appends to the list, then tells the refresh layout whether more pages may
 * follow. Choosing a category in ClassTypeSelectActivity switches the endpoint and restarts at
 * page 1. Clicks that open other screens go there only when shareUtils.getIsFirstRunning() is
 * true; otherwise they open LoginTwoActivity.
 */
package com.hb.sjz.guidelearning.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ClassDetailActivity;
import com.hb.sjz.guidelearning.activiys.ClassSearchActivity;
import com.hb.sjz.guidelearning.activiys.ClassTypeSelectActivity;
import com.hb.sjz.guidelearning.activiys.LoginTwoActivity;
import com.hb.sjz.guidelearning.adapters.ClassAdapter;
import com.hb.sjz.guidelearning.base.BaseFragment;
import com.hb.sjz.guidelearning.base.ConfigDatas;
import com.hb.sjz.guidelearning.entitys.ClassHomeEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.PicUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.hb.sjz.guidelearning.widget.pager2banner.Banner;
import com.hb.sjz.guidelearning.widget.pager2banner.IndicatorView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ClassFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout class_title_rel;
    private Banner banner;
    private RecyclerView class_recy;
    private RefreshLayout smartrefresh;
    private ClassAdapter classAdapter;
    /**
     * Id of the free featured course from the latest response that carried course_free. It stays
     * an empty string until then, and the featured-card click sends whatever value it holds.
     */
    private String gkkId = "";
    private LinearLayout calsstype_ll;
    private TextView classhome_kcname_tv;
    private TextView homeclass_search_tv;
    private LinearLayout gongkai_class_ll;
    private TextView gongkai_title_tv;
    private TextView gongkk_keshi_tv;
    private TextView gongkai_xxrs_tv;
    private ImageView gkk_img_photo;
    private ImageView classhome_null_img;
    /**
     * Holds every page loaded so far. It is cleared only when a page-1 result arrives, and the
     * adapter is always handed this whole list rather than the latest page alone.
     */
    private List<ClassHomeEntity.HotTopicData.JingPinClass> classLists = new ArrayList<>();
    /**
     * Page number sent as the "list" parameter, starting at 1. Load-more raises it before the
     * request, refresh and category changes reset it to 1, and a failed request lowers it again.
     */
    private int pageNum = 1;
    /**
     * Empty until a category is picked in onActivityResult. Once it is non-empty, getProductList
     * adds both the Authorization header and the category_id parameter.
     */
    private String category_id = "";
    private String name = "";
    /**
     * Starts at the home endpoint. Picking a category replaces it with CLASS_ALL_URL, and nothing
     * in this class sets it back.
     */
    private String classUlr = ReqestUrl.CLASS_HOME_URL;


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_class;

    }

    @Override
    protected void initViews() {

        class_title_rel = getView().findViewById(R.id.class_title_rel);
        // Lays the screen out under the status bar with dark status-bar text, and offsets
        // class_title_rel so the status bar does not cover it.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(class_title_rel)
                .statusBarDarkFont(true, 0.1f)
                .init();

        // Uses getView(), so, like the lookups below, it can only run after the fragment's view
        // exists.
        initBanner1();
        classhome_kcname_tv = getView().findViewById(R.id.classhome_kcname_tv);
        calsstype_ll = getView().findViewById(R.id.calsstype_ll);
        homeclass_search_tv = getView().findViewById(R.id.homeclass_search_tv);
        gongkai_class_ll = getView().findViewById(R.id.gongkai_class_ll);
        gongkai_title_tv = getView().findViewById(R.id.gongkai_title_tv);
        gongkk_keshi_tv = getView().findViewById(R.id.gongkk_keshi_tv);
        gongkai_xxrs_tv = getView().findViewById(R.id.gongkai_xxrs_tv);
        gkk_img_photo = getView().findViewById(R.id.gkk_img_photo);
        classhome_null_img = getView().findViewById(R.id.classhome_null_img);
        smartrefresh = getView().findViewById(R.id.clashome_smartrefresh);
        class_recy = getView().findViewById(R.id.class_recy);
        class_recy.setLayoutManager(new LinearLayoutManager(activity));
        classAdapter = new ClassAdapter(activity);
        class_recy.setAdapter(classAdapter);


    }

    @Override
    protected void setLisener() {
        // Both listeners are the field instances headResh and footerResh defined further down, so
        // every refresh and load-more runs through getProductList.
        smartrefresh.setOnRefreshListener(headResh);
        smartrefresh.setOnLoadmoreListener(footerResh);
        calsstype_ll.setOnClickListener(this);
        gongkai_class_ll.setOnClickListener(this);
        homeclass_search_tv.setOnClickListener(this);
        // The adapter reports the id of the tapped course. The detail screen opens only when
        // getIsFirstRunning() is true; otherwise the login screen opens and the id is dropped.
        classAdapter.setOnItemClicer(new ClassAdapter.OnItemClicer() {
            @Override
            public void selectItem(int position, String id) {
                if (shareUtils.getIsFirstRunning()) {
                    startActivity(new Intent(activity, ClassDetailActivity.class)
                            .putExtra("classId", id)
                    );
                } else {
                    startActivity(new Intent(activity, LoginTwoActivity.class));

                }

            }
        });

    }

    @Override
    protected void initDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calsstype_ll:   //课程分类
                if (shareUtils.getIsFirstRunning()) {
                    // Opens the category picker with request code 1000 and flag "1".
                    // onActivityResult then matches on resultCode 1000, so the picker has to
                    // finish with that result code for the list to reload.
                    startActivityForResult(new Intent(activity, ClassTypeSelectActivity.class)
                            .putExtra("flag", "1"), 1000);
                } else {
                    startActivity(new Intent(activity, LoginTwoActivity.class));

                }

                break;
            case R.id.gongkai_class_ll:   //加载免费的课程
                if (shareUtils.getIsFirstRunning()) {
                    // Passes gkkId together with classTYPE "GKK". If no response has filled gkkId
                    // yet, the detail screen receives an empty id.
                    startActivity(new Intent(activity, ClassDetailActivity.class)
                            .putExtra("classId", gkkId)
                            .putExtra("classTYPE", "GKK")
                    );

                } else {
                    startActivity(new Intent(activity, LoginTwoActivity.class));

                }

                break;
            case R.id.homeclass_search_tv://课程搜索
                if (shareUtils.getIsFirstRunning()) {
                    startActivity(new Intent(activity, ClassSearchActivity.class));

                } else {
                    startActivity(new Intent(activity, LoginTwoActivity.class));

                }


                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode. A result of 1000 must carry the "category_id"
        // and "name" extras; any other result is ignored.
        switch (resultCode) {
            case 1000:
                if (data != null) {
                    //获取选择的分类并重新加载课程
                    category_id = data.getStringExtra("category_id");
                    name = data.getStringExtra("name");
                    classhome_kcname_tv.setText(name);
                    classUlr = ReqestUrl.CLASS_ALL_URL;
                    // Clears the no-more-data state left by the previous category so load-more
                    // works again, then reloads from page 1. The old items are replaced only when
                    // the new page-1 result reaches setAdpterDates.
                    smartrefresh.resetNoMoreData();
                    pageNum = 1;
                    getProductList(String.valueOf(pageNum));

                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes each time the fragment becomes visible again. autoRefresh fires headResh, so
        // the list reloads from page 1.
        if (!hidden) {
            smartrefresh.autoRefresh();
        }

    }

    public OnRefreshListener headResh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Resets the footer's no-more-data state before reloading page 1. Without it,
            // load-more would stay disabled after the last page had been reached once.
            smartrefresh.resetNoMoreData();
            pageNum = 1;
            getProductList(String.valueOf(pageNum));
        }
    };

    public OnLoadmoreListener footerResh = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {

            // A first page shorter than PAGESIZE means nothing more exists, so no request is sent.
            // For example, with PAGESIZE at 10 and 7 items loaded, the footer is marked finished;
            // with 10 items, pageNum becomes 2 and page 2 is requested.
            if (pageNum == 1 && classLists.size() < ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmoreWithNoMoreData();
            } else {
                pageNum += 1;
                getProductList(String.valueOf(pageNum));
            }

        }
    };

    /**
     * 获取课程数据
     */
    public void getProductList(String list) {

        // Posts to whichever endpoint classUlr currently names, sending the page number as "list".
        PostFormBuilder builder = OkHttpUtils
                .post()
                .url(classUlr);
        builder.addParams("list", list);
        if (!TextUtils.isEmpty(category_id)) {
            builder.addHeader("Authorization", shareUtils.getToken());
            builder.addParams("category_id", category_id);
        }
        builder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Steps back so the next load-more asks for the same page again. For
                        // example, if page 3 fails, pageNum returns to 2, and the following
                        // load-more requests 3 once more; page 1 is never lowered.
                        if (pageNum > 1) pageNum--;
                        classhome_null_img.setVisibility(View.GONE);
                        ToastUtils.popUpToast(R.string.request_fail);
                        smartrefresh.finishRefresh();
                        smartrefresh.finishLoadmore();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // The body is parsed only when ReqestUrl.rebacRequestJson returns
                        // non-null. Otherwise both spinners are simply stopped.
                        if (ReqestUrl.rebacRequestJson(s, activity) != null) {
                            ClassHomeEntity entity = JsonUtils.getObject(s, ClassHomeEntity.class);
                            if (entity != null && entity.code == 200) {
                                // The featured card is updated only when course_free is present;
                                // otherwise it keeps the values from an earlier response.
                                if (entity.data.course_free != null) {
                                    gkkId = entity.data.course_free.id;
                                    gongkai_title_tv.setText(entity.data.course_free.course_name);
                                    gongkk_keshi_tv.setText("课时：" + entity.data.course_free.periodnum);
                                    gongkai_xxrs_tv = getView().findViewById(R.id.gongkai_xxrs_tv);
                                    // An empty or null audition_nums shows "0人试听" instead of
                                    // concatenating null into the text.
                                    if (TextUtils.isEmpty(entity.data.course_free.audition_nums)) {
                                        gongkai_xxrs_tv.setText("0人试听");
                                    } else {
                                        gongkai_xxrs_tv.setText(entity.data.course_free.audition_nums + "人试听");
                                    }

                                    PicUtils.showImgRounded(activity, gkk_img_photo, entity.data.course_free.course_img);

                                }
                                // An empty list on page 1 still goes to setAdpterDates, so the old
                                // items are cleared. An empty list on a later page only stops the
                                // spinners, and pageNum stays at the raised value.
                                if (entity.data.course_charge != null && (entity.data.course_charge.size() > 0 || pageNum == 1)) {
                                    setAdpterDates(entity.data.course_charge);
                                } else {
                                    smartrefresh.finishRefresh();
                                    smartrefresh.finishLoadmore();
                                }

                                // The empty-state image follows the accumulated list, not this
                                // response alone, so a page that returns nothing after earlier
                                // pages keeps the image hidden.
                                if (classLists.size() > 0) {
                                    classhome_null_img.setVisibility(View.GONE);
                                } else {
                                    classhome_null_img.setVisibility(View.VISIBLE);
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
     * Merges one page into classLists according to pageNum: page 1 replaces the contents, later
     * pages append. It also decides whether load-more stays enabled. The caller must not pass
     * null.
     */
    public void setAdpterDates(List<ClassHomeEntity.HotTopicData.JingPinClass> data) {
        if (pageNum == 1) {
            if (classLists.size() > 0) {
                classLists.clear();
            }
            classLists.addAll(data);
            smartrefresh.finishRefresh();
            // A full page suggests more may follow. For example, with PAGESIZE at 10, a page of 10
            // keeps load-more active, while a page of 9 marks the footer finished.
            if (data.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();
            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();
            }

        } else {

            classLists.addAll(data);
            if (data.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();
            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();
            }

        }

        // Hands over the whole accumulated list each time, so the adapter shows pages 1 through
        // pageNum.
        classAdapter.setAdapterDatas(classLists);

    }

    private void initBanner1() {
        banner = getView().findViewById(R.id.class_banner);     //轮播图
        // Grey indicator dots with a white dot for the selected page, and page margins of 20 and
        // 10. The page-change callback does nothing, and the images come from the bundled list in
        // ConfigDatas.
        banner.setIndicator(new IndicatorView(activity)
                        .setIndicatorColor(Color.GRAY)
                        .setIndicatorSelectorColor(Color.WHITE))
                .setPageMargin(20, 10)
                .setOuterPageChangeListener(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {

                    }
                })
                .setAdapter(new ImageAdapter(ConfigDatas.getClassBannerMsg()));

    }

    //自定义Adapter
    class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Drawable resource ids, one for each banner page, in display order.
         */
        private List<Integer> items;

        ImageAdapter(List<Integer> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot set to false because the RecyclerView attaches the item
            // view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_image, parent, false);
            return new ImageViewHolder(view);
        }

        /**
         * The position maps straight to an index in items, and each entry is applied as a drawable
         * resource.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ImageViewHolder) holder).image.setImageResource(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    //自定义ViewHolder
    class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            // The image view with id img inside item_banner_image; onBindViewHolder sets it for
            // each page.
            image = itemView.findViewById(R.id.img);
        }
    }


}
