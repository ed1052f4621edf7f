/*
 * Runs the home tab: a header that fades from transparent to opaque as the page scrolls, a row of
 * entry buttons that open feature screens, and a paged list of hot questions loaded over HTTP. All
 * entries except home_ZNLX_ll check shareUtils.getIsFirstRunning() and open LoginTwoActivity when
 * it is false. The list is driven by the shared fields pageNum and hotQuestoinLists: onResume,
 * onHiddenChanged and pull-to-refresh request page 1, and load-more raises pageNum before
 * requesting. getProductList posts the page number and hands a non-empty result to setAdpterDates,
 * which replaces or appends rows and tells the refresh layout whether more pages may follow. The
 * photo-search button requests permissions, opens the camera through GalleryPick and forwards the
 * first returned path to ImageCaiJianActivity.
 */
package com.hb.sjz.guidelearning.fragments;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.AITopicHistoryActivity;
import com.hb.sjz.guidelearning.activiys.EnglishToChineseActivity;
import com.hb.sjz.guidelearning.activiys.ImageCaiJianActivity;
import com.hb.sjz.guidelearning.activiys.LoginTwoActivity;
import com.hb.sjz.guidelearning.activiys.TaskHelpActivity;
import com.hb.sjz.guidelearning.activiys.TopicWriteActivity;
import com.hb.sjz.guidelearning.activiys.TopoicSearchActivity;
import com.hb.sjz.guidelearning.activiys.UserInfoActivity;
import com.hb.sjz.guidelearning.activiys.VipOpenActivity;
import com.hb.sjz.guidelearning.activiys.WrongTopicActivity;
import com.hb.sjz.guidelearning.activiys.XieYiActivity;
import com.hb.sjz.guidelearning.adapters.HomeHotQuestionAdapter;
import com.hb.sjz.guidelearning.base.BaseFragment;
import com.hb.sjz.guidelearning.dialogs.BuyVipDialog;
import com.hb.sjz.guidelearning.entitys.HotTopicEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.GlideImageLoader;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.PicUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.hb.sjz.guidelearning.widget.ObservableScrollView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * View state lives in fields shared by the lifecycle callbacks, click handling and the network
 * callbacks; activity, shareUtils and isFirst are not declared here and come from BaseFragment.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout home_LSJL_rel;
    private RelativeLayout home_SEACH_rel;
    /**
     * Header opacity from 0 to 255, recomputed on every scroll event; 0 is fully transparent and
     * 255 fully opaque.
     */
    private int mAlpha;
    private RelativeLayout home_top_rel;
    private ImageView home_photo_img;
    private TextView home_name_tv;
    private ObservableScrollView homescroll;
    private LinearLayout home_GRXX_ll;
    private LinearLayout home_YHHY_ll;
    private LinearLayout home_ZYHZ_ll;
    private LinearLayout home_CTB_ll;
    private LinearLayout home_ZNLX_ll;
    private ImageView home_aist_img;
    private RecyclerView home_hotqestion_recy;
    private HomeHotQuestionAdapter homeHotQuestionAdapter;
    private ImageView home_SEACH_img;
    private ImageView home_LSJL_img;
    private ImageView home_huiyuan_img;
    private RefreshLayout smartrefresh;
    /**
     * One-based number of the last page requested; load-more raises it before the request and a
     * failed request lowers it again.
     */
    private int pageNum = 1;
    /**
     * Rows of every loaded page; page 1 clears it before adding, later pages append, and this same
     * list instance is handed to the adapter after each update.
     */
    private List<HotTopicEntity.HotTopicData> hotQuestoinLists = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        // Every lookup goes through getView(), so this must run only after the fragment's view has
        // been created; before that getView() returns null and these calls throw.
        home_LSJL_rel = getView().findViewById(R.id.home_LSJL_rel);
        home_top_rel = getView().findViewById(R.id.home_top_rel);
        home_name_tv = getView().findViewById(R.id.home_name_tv);
        home_photo_img = getView().findViewById(R.id.home_photo_img);
        home_SEACH_img = getView().findViewById(R.id.home_SEACH_img);
        home_LSJL_img = getView().findViewById(R.id.home_LSJL_img);
        // The immersive bar is set up only after home_top_rel has been found, because titleBar()
        // receives that view.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(home_top_rel)
                .statusBarDarkFont(true, 0.1f)
                .init();
        homescroll = getView().findViewById(R.id.homescroll);
        home_SEACH_rel = getView().findViewById(R.id.home_SEACH_rel);
        home_GRXX_ll = getView().findViewById(R.id.home_GRXX_ll);
        home_YHHY_ll = getView().findViewById(R.id.home_YHHY_ll);
        home_ZYHZ_ll = getView().findViewById(R.id.home_ZYHZ_ll);
        home_CTB_ll = getView().findViewById(R.id.home_CTB_ll);
        home_ZNLX_ll = getView().findViewById(R.id.home_ZNLX_ll);
        home_aist_img = getView().findViewById(R.id.home_aist_img);
        smartrefresh = getView().findViewById(R.id.rst_smartrefresh);
        home_hotqestion_recy = getView().findViewById(R.id.home_hotqestion_recy);
        home_hotqestion_recy.setLayoutManager(new LinearLayoutManager(activity));
        homeHotQuestionAdapter = new HomeHotQuestionAdapter(activity);
        home_hotqestion_recy.setAdapter(homeHotQuestionAdapter);
        home_huiyuan_img = getView().findViewById(R.id.home_huiyuan_img);

    }

    @Override
    public void onResume() {
        super.onResume();
        // When getIsFirstRunning() is true the header shows the stored user name and photo and
        // page 1 may be fetched; otherwise a placeholder name and the default icon are shown and
        // no request is made.
        if (shareUtils.getIsFirstRunning()) {
            home_name_tv.setText(shareUtils.getUserName());
            PicUtils.showImageViewToCircle(activity, R.mipmap.photo_icon, shareUtils.getUserPhoto(), home_photo_img);
            // The fetch happens only while pageNum is 1, so returning to this screen after paging
            // further keeps the pages already loaded instead of reloading them.
            if (pageNum == 1) {
                pageNum = 1;
                getProductList(String.valueOf(pageNum));
            }
        } else {
            home_name_tv.setText("未登录...");
            home_photo_img.setImageResource(R.mipmap.photo_icon);
        }
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void setLisener() {
        home_SEACH_rel.setOnClickListener(this);
        home_GRXX_ll.setOnClickListener(this);
        home_YHHY_ll.setOnClickListener(this);
        home_ZYHZ_ll.setOnClickListener(this);
        home_CTB_ll.setOnClickListener(this);
        home_ZNLX_ll.setOnClickListener(this);
        home_aist_img.setOnClickListener(this);
        home_LSJL_rel.setOnClickListener(this);
        home_huiyuan_img.setOnClickListener(this);
        homescroll.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The header's own height is the scroll distance over which the fade completes;
                // before layout it measures 0, so 500 px is used instead.
                int measuredHeight = home_top_rel.getMeasuredHeight();
                if (measuredHeight == 0) {
                    measuredHeight = 500;
                }
                // The first 50 px of scroll keep the header transparent. With height 500 and
                // scrollY 275: (275 - 50) * 255 / (500 - 50) = 57375 / 450 = 127 after integer
                // division. The middle branch runs only when 50 < scrollY <= height, so height -
                // 50 is positive and the division is never by zero.
                if (scrollView.getScrollY() <= 50) {
                    mAlpha = 0;
                } else if (scrollView.getScrollY() > measuredHeight) {
                    mAlpha = 255;
                } else {
                    mAlpha = ((scrollView.getScrollY() - 50) * 255) / (measuredHeight - 50);

                }
                // As alpha rises, text and the two icons move from white towards black; at 127
                // they become rgb(128, 128, 128) and the background argb(127, 127, 127, 127).
                if (mAlpha <= 0) {
                    //透明效果
                    home_name_tv.setTextColor(Color.rgb(255, 255, 255));
                    iconColorFilter(Color.parseColor("#ffffff"));
                    home_top_rel.setBackgroundColor(Color.argb(0, 255, 255, 255));
                } else if (mAlpha >= 255) {
                    //不透明
                    home_name_tv.setTextColor(Color.rgb(0, 0, 0));
                    iconColorFilter(Color.parseColor("#000000"));
                    home_top_rel.setBackgroundColor(Color.argb(mAlpha, 255, 255, 255));
                } else {
                    //渐变
                    home_name_tv.setTextColor(Color.rgb(255 - mAlpha, 255 - mAlpha, 255 - mAlpha));
                    iconColorFilter(Color.rgb(255 - mAlpha, 255 - mAlpha, 255 - mAlpha));
                    home_top_rel.setBackgroundColor(Color.argb(mAlpha, mAlpha, mAlpha, mAlpha));
                }

            }
        });
        // Pull-down and load-more are handled by the headResh and footerResh fields declared
        // further down.
        smartrefresh.setOnRefreshListener(headResh);
        smartrefresh.setOnLoadmoreListener(footerResh);
    }

    @Override
    public void onClick(View v) {
        // Every case except home_ZNLX_ll opens LoginTwoActivity instead of its target when
        // getIsFirstRunning() is false.
        switch (v.getId()) {
            case R.id.home_SEACH_rel:
                if (shareUtils.getIsFirstRunning()) {
                    startActivity(new Intent(activity, TopoicSearchActivity.class));
                } else {
                    startActivity(new Intent(activity, LoginTwoActivity.class));
                }
                break;
            case R.id.home_GRXX_ll:
                if (shareUtils.getIsFirstRunning()) {
                    startActivity(new Intent(activity, UserInfoActivity.class));
                } else {
                    startActivity(new Intent(activity, LoginTwoActivity.class));
                }
                break;
            case R.id.home_YHHY_ll:
                if (shareUtils.getIsFirstRunning()) {
                    startActivity(new Intent(activity, EnglishToChineseActivity.class));
                } else {
                    startActivity(new Intent(activity, LoginTwoActivity.class));
                }
                break;
            case R.id.home_ZYHZ_ll:
                if (shareUtils.getIsFirstRunning()) {
                    startActivity(new Intent(activity, TaskHelpActivity.class));
                } else {
                    startActivity(new Intent(activity, LoginTwoActivity.class));
                }
                break;
            case R.id.home_CTB_ll:
                if (shareUtils.getIsFirstRunning()) {
                    startActivity(new Intent(activity, WrongTopicActivity.class));
                } else {
                    startActivity(new Intent(activity, LoginTwoActivity.class));
                }
                break;
            case R.id.home_ZNLX_ll:
                // Opens TopicWriteActivity with an empty category_id and a fixed title, with no
                // login check.
                startActivity(new Intent(activity, TopicWriteActivity.class).putExtra("category_id", "").putExtra("title", "智能练习"));
                break;
            case R.id.home_aist_img://拍照去搜索题目
                if (shareUtils.getIsFirstRunning()) {
                    // A getSTCS() value of 0 shows BuyVipDialog instead of the camera; confirming
                    // opens VipOpenActivity and cancelling does nothing here. Any other value,
                    // negatives included, goes straight to takePhoto().
                    if (shareUtils.getSTCS() == 0) {
                        BuyVipDialog buyVipDialog = new BuyVipDialog(activity);
                        buyVipDialog.show();
                        buyVipDialog.setOnItemClickLicener(new BuyVipDialog.OnItemClickLicener() {
                            @Override
                            public void isSure() {
                                startActivity(new Intent(activity, VipOpenActivity.class));
                            }

                            @Override
                            public void isCancle() {

                            }
                        });
                    } else {
                        takePhoto();
                    }
                } else {
                    startActivity(new Intent(activity, LoginTwoActivity.class));
                }
                break;
            case R.id.home_LSJL_rel://搜索历史
                if (shareUtils.getIsFirstRunning()) {
                    startActivity(new Intent(activity, AITopicHistoryActivity.class));
                } else {
                    startActivity(new Intent(activity, LoginTwoActivity.class));
                }
                break;
            case R.id.home_huiyuan_img:
                if (shareUtils.getIsFirstRunning()) {
                    startActivity(new Intent(activity, XieYiActivity.class).putExtra("url", ReqestUrl.HOME_HYHD_URL));
                } else {
                    startActivity(new Intent(activity, LoginTwoActivity.class));
                }
                break;
        }
    }

    /**
     * 下拉刷新
     */
    public OnRefreshListener headResh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            isFirst = false;
            // Clearing the no-more-data state before asking for page 1 lets load-more work again
            // after an earlier short page had switched it off.
            smartrefresh.resetNoMoreData();
            pageNum = 1;
            getProductList(String.valueOf(pageNum));
        }
    };
    /**
     * 上拉加载
     */
    public OnLoadmoreListener footerResh = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshLayout) {
            isFirst = false;
            // With only page 1 loaded and fewer rows than PAGESIZE, no request is sent because the
            // list is already complete; with a page size of 10, seven rows end loading at once.
            if (pageNum == 1 && hotQuestoinLists.size() < ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmoreWithNoMoreData();

            } else {
                // The page counter is advanced before the request; a failed request steps it back.
                pageNum++;
                getProductList(String.valueOf(pageNum));
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reloads page 1 only when nothing has been loaded yet, so a
        // failed or empty first load is retried each time the fragment is shown.
        if (!hidden) {
            if (hotQuestoinLists.size() == 0) {
                pageNum = 1;
                getProductList(String.valueOf(pageNum));
            }
        }
    }

    /**
     * 获取首页热门题目数据
     *
     * @param pageNum
     */
    public void getProductList(String pageNum) {
        // The page number goes out as the "list" form field with the stored token in the
        // Authorization header, and the request is tagged with this fragment. The parameter
        // pageNum shadows the field, so the callbacks use HomeFragment.this.pageNum to reach the
        // counter.
        OkHttpUtils.post().url(ReqestUrl.HOT_TOPIC_URL).addHeader("Authorization", shareUtils.getToken()).addParams("list", pageNum).
                tag(this).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The > 1 guard keeps the counter at least 1, so a failed page-1 refresh
                        // never leaves it at 0. Both indicators are finished because this one
                        // callback serves refresh and load-more alike.
                        if (HomeFragment.this.pageNum > 1) HomeFragment.this.pageNum--;
                        ToastUtils.popUpToast(R.string.request_fail);
                        smartrefresh.finishRefresh();
                        smartrefresh.finishLoadmore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only responses for which rebacRequestJson returns non-null are handled.
                        // Otherwise this callback only finishes the indicators.
                        if (ReqestUrl.rebacRequestJson(response,activity)!= null) {
                            HotTopicEntity hotTopicEntity = JsonUtils.getObject(response, HotTopicEntity.class);
                            if (hotTopicEntity != null && hotTopicEntity.code == 200) {
                                // An empty data list ends paging while pageNum keeps its raised
                                // value; a refresh resets it to 1 and clears the no-more-data
                                // state.
                                if (hotTopicEntity.data != null && hotTopicEntity.data.size() > 0) {
                                    setAdpterDates(hotTopicEntity.data);
                                } else {
                                    smartrefresh.finishRefresh();
                                    smartrefresh.finishLoadmoreWithNoMoreData();
                                }
                            } else {
                                // A body that does not parse or a code other than 200 shows an
                                // error toast and stops both indicators without touching the list.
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
     * 设置数据
     *
     * @param list
     */
    public void setAdpterDates(List<HotTopicEntity.HotTopicData> list) {
        // The branch is chosen by the field pageNum, not by the page that was requested, so the
        // field must still hold the requested page when the response arrives. Page 1 replaces the
        // rows; later pages append.
        if (pageNum == 1) {
            if (hotQuestoinLists.size() > 0) {
                hotQuestoinLists.clear();

            }
            hotQuestoinLists.addAll(list);
            smartrefresh.finishRefresh();

            // A full page, at least PAGESIZE rows, leaves load-more enabled; a shorter page means
            // nothing follows it, so the footer switches to no-more-data.
            if (list.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();

            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();
            }
        } else {
            hotQuestoinLists.addAll(list);

            if (list.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();

            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();
            }
        }
        // The adapter gets the whole accumulated list every time, not just the newly loaded page.
        homeHotQuestionAdapter.setAdapterDatas(hotQuestoinLists);
    }


    private void iconColorFilter(int color) {
        // SRC_ATOP paints the colour over only the non-transparent pixels, so each icon keeps its
        // shape and takes the header's current foreground colour.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color,
                PorterDuff.Mode.SRC_ATOP);
        home_SEACH_img.setColorFilter(filter);
        home_LSJL_img.setColorFilter(filter);
    }

    IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> photoList) {
            File file = new File(photoList.get(0));
            // Only the first path is used, matching the single-image setup in takePhoto(); it is
            // passed to ImageCaiJianActivity as the "imagpath" extra.
            startActivity(new Intent(activity, ImageCaiJianActivity.class).putExtra("imagpath", photoList.get(0)));
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError() {

        }
    };

    /**
     * Asks for storage, camera and audio permissions; only once they are granted is GalleryPick
     * configured for a single image and the camera opened, with the result arriving in
     * iHandlerCallBack. A refusal does nothing and shows no message.
     */
    public void takePhoto() {
//拍照
        PermissionsUtil.requestPermission(activity, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permission) {
                        // A new empty list on every call, so no earlier pick is carried over as
                        // preselected.
                        ArrayList<String> selectImages = new ArrayList<>();
                        GalleryConfig galleryConfig = new GalleryConfig.Builder()
                                .imageLoader(new GlideImageLoader())    // ImageLoader 加载框架（必填）
                                .iHandlerCallBack(iHandlerCallBack)     // 监听接口（必填）
                                .provider("com.hb.sjz.guidelearning.fileprovider")   // provider(必填)
                                .pathList(selectImages)                 // 记录已选的图片
                                .multiSelect(false)                      // 是否多选   默认：false
                                .multiSelect(false, 1)   // 配置是否多选的同时 配置多选数量   默认：false ， 9
                                .maxSize(1)         // 配置多选时 的多选数量。    默认：9
                                .crop(true)                             // 快捷开启裁剪功能，仅当单选 或直接开启相机时有效
                                .crop(false, 1, 1,  500, 500)  // 配置裁剪功能的参数，   默认裁剪比例 1:1
                                .isShowCamera(false)                    // 是否现实相机按钮  默认：false
                                .filePath("/GkGuideLearning")          // 图片存放路径
                                .build();
                        // openCamera goes straight to capture instead of showing the gallery grid
                        // first.
                        GalleryPick.getInstance().setGalleryConfig(galleryConfig).openCamera(activity);
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }
}
