/*
 * Shows one course's detail page. It reads a course id and class type from the launching intent,
 * fetches the course from the server, fills the header texts, teacher details and chapter list,
 * and plays chapter videos in an embedded player. The fetch runs from onResume while the player
 * has no source. Its response sets course_buystatus, which together with classTYPE decides whether
 * the buy bar shows and whether a chapter tap plays or only shows a toast. The chapter list starts
 * collapsed to its first three entries and toggles with the see-all text, and scrolling fades the
 * title bar in.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JzvdStd;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.ClassZhangJieAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.ClassDetailEntity;
import com.hb.sjz.guidelearning.entitys.ZfbPayEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.PicUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.hb.sjz.guidelearning.utils.jz.CustomJzvd.MyJzvdStd;
import com.hb.sjz.guidelearning.widget.ObservableScrollView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ClassDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView kcxq_name_tv,kcxq_bmrxgks_tv,kcxq_price_tv,kcxq_jsname_tv,kcxq_jsjs_tv,seeall_tv;
    private ObservableScrollView classdetailscroll;
    private MyJzvdStd myJzvdStd;
    private ImageView teacher_photo;
    /**
     * Title bar opacity from 0 to 255, recomputed from the scroll offset on every scroll event.
     */
    private int mAlpha;
    private String classId = "",classTYPE="";
    private String videoUrl = "http://demo-videos.qnsdk.com/movies/qiniu.mp4";
    private RecyclerView class_item_recy;
    private ClassZhangJieAdapter zhangJieAdapter;
    /**
     * Full chapter list from the last successful detail response; the source for playback lookups
     * by position.
     */
    private List<ClassDetailEntity.ClassDetailData.ZhangJie> zhangjieDatas = new ArrayList<>();
    /**
     * Collapsed view of the chapters: at most the first three entries of zhangjieDatas, in the
     * same order, handed to the adapter while isShow is false.
     */
    private List<ClassDetailEntity.ClassDetailData.ZhangJie> zhangjietwo = new ArrayList<>();
    private Button classdetail_pay_btn;
    private LinearLayout classdetail_bottom;
    /**
     * Stays null until a detail response with at least one course_info entry arrives; then holds
     * that first entry for the pay screen.
     */
    private ClassDetailEntity.ClassDetailData.ClassInfo classInfo = null;
    /**
     * True while the adapter shows the full list; starts false to match the collapsed list set
     * after loading.
     */
    private boolean isShow = false;
    private String course_buystatus = ""; //为2购买了课程

    @Override
    protected int setLayoutId() {
        return R.layout.activity_calssdetail;
    }

    @Override
    protected void initViews() {
        // Missing extras make these null rather than the empty defaults; the comparisons below put
        // the constant first, so a null classTYPE just counts as not GKK.
        classId = getIntent().getStringExtra("classId");
        classTYPE = getIntent().getStringExtra("classTYPE");
        titlebarview = findViewById(R.id.titlebarview);
        // The bar starts transparent so the scroll listener can fade it in from zero.
        titlebarview.setBackgroundColor(getResources().getColor(R.color.trans));
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("");
        ImmersionBar.with(this)
                .keyboardEnable(true)  //解决软键盘与底部输入框冲突问题，默认为false，还有一个重载方法，可以指定软键盘mode
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();
        classdetailscroll = findViewById(R.id.classdetailscroll);
        kcxq_name_tv = findViewById(R.id.kcxq_name_tv);
        kcxq_bmrxgks_tv = findViewById(R.id.kcxq_bmrxgks_tv);
        kcxq_price_tv = findViewById(R.id.kcxq_price_tv);
        teacher_photo = findViewById(R.id.teacher_photo);
        kcxq_jsname_tv = findViewById(R.id.kcxq_jsname_tv);
        kcxq_jsjs_tv = findViewById(R.id.kcxq_jsjs_tv);
        seeall_tv = findViewById(R.id.seeall_tv);
        myJzvdStd = findViewById(R.id.class_video);

        class_item_recy = findViewById(R.id.class_item_recy);
        class_item_recy.setLayoutManager(new LinearLayoutManager(this));
        zhangJieAdapter = new ClassZhangJieAdapter(this);
        class_item_recy.setAdapter(zhangJieAdapter);

        classdetail_pay_btn = findViewById(R.id.classdetail_pay_btn);
        classdetail_bottom = findViewById(R.id.classdetail_bottom);

    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        classdetail_pay_btn.setOnClickListener(this);

        classdetailscroll.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
                // The bar reports height 0 before it is laid out; the 500 fallback keeps the
                // divisor below positive.
                int measuredHeight = titlebarview.getMeasuredHeight();
                if (measuredHeight == 0) {
                    measuredHeight = 500;
                }
                // The first 50 pixels of scroll leave the bar fully transparent; past the bar's
                // height it is fully opaque.
                if (scrollView.getScrollY() <= 50) {
                    mAlpha = 0;
                } else {
                    if (scrollView.getScrollY() > measuredHeight) {
                        mAlpha = 255;
                    } else {
                        // Linear ramp with integer division, e.g. height 150 and scrollY 100 give
                        // (100-50)*255/(150-50) = 127, and scrollY 51 gives 2.
                        mAlpha = ((scrollView.getScrollY() - 50) * 255 / (measuredHeight - 50));
                    }
                }
                if (mAlpha <= 0) {
                    titlebarview.setBackgroundColor(Color.argb(0, 255, 255, 255));
                } else if (mAlpha >= 255) {
                    titlebarview.setBackgroundColor(Color.argb(mAlpha, 255,255,255));
                } else {
                    // Mid-fade the colour channels also equal the alpha, so the bar passes through
                    // translucent grey and is only white at full opacity.
                    titlebarview.setBackgroundColor(Color.argb(mAlpha, mAlpha, mAlpha, mAlpha));
                }
            }
        });
        zhangJieAdapter.setOnItemClicer(new ClassZhangJieAdapter.OnItemClicer() {
            @Override
            public void selectItem(int position) {
                // Same test as in the detail response: playback is allowed when the course is
                // bought or the class type is GKK.
                if ("2".equals(course_buystatus) || "GKK".equals(classTYPE)) {
                    zhangJieAdapter.setAllNotSelect();
                    zhangJieAdapter.getZhangjieDatas().get(position).setSelect(true);
                    zhangJieAdapter.notifyDataSetChanged();

                    // Position can index zhangjieDatas even while the adapter shows the collapsed
                    // list, because that list holds the same first entries in the same order.
                    String path = zhangjieDatas.get(position).path;
                    myJzvdStd.setUp(path, zhangjieDatas.get(position).name);
                    myJzvdStd.startVideo();
                    // Each chapter actually started is also recorded as recent study through
                    // addZjlx.
                    addZjlx(zhangJieAdapter.getZhangjieDatas().get(position).id);
                } else {
                    ToastUtils.popUpToast("您还没购买课程，请先购买！");
                }

            }
        });
        seeall_tv.setOnClickListener(this);
    }


    /**
     * Left empty; the first load is triggered from onResume, where the player still has no data
     * source.
     */
    @Override
    protected void initDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.classdetail_pay_btn:
                // A tap before the detail has loaded passes a null classInfo extra.
                startActivity(new Intent(this, ClassPayActivity.class).putExtra("classInfo", classInfo));
                break;
            case R.id.seeall_tv:
                if (isShow) {
                    isShow = false;
                    seeall_tv.setText("查看全部");
                    // The collapsed slice is rebuilt from the current full list each time, so it
                    // reflects the latest load.
                    zhangjietwo.clear();
                    if (zhangjieDatas.size() > 3) {
                        zhangjietwo.add(zhangjieDatas.get(0));
                        zhangjietwo.add(zhangjieDatas.get(1));
                        zhangjietwo.add(zhangjieDatas.get(2));
                    } else {
                        zhangjietwo.addAll(zhangjieDatas);
                    }
                    zhangJieAdapter.setAdapterDatas(zhangjietwo);
                } else {
                    isShow = true;
                    seeall_tv.setText("收起");
                    zhangJieAdapter.setAdapterDatas(zhangjieDatas);
                }
                break;
        }
    }

    public void getClassDetail() {
        // The dialog is hidden in both callbacks, so a failed request does not leave it showing.
        showLoadingDialog();
        String token = shareUtils.getToken();
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(ReqestUrl.CLASS_DETAIL_URL);
        postFormBuilder.addParams("course_id", classId);
        postFormBuilder.addHeader("Authorization", token);
        // The request is tagged with this activity.
        postFormBuilder.tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtils.popUpToast(R.string.request_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                // The helper's result only decides whether to go on; the entity itself is parsed
                // from the raw response.
                String json = ReqestUrl.rebacRequestJson(response, ClassDetailActivity.this);
                if (json != null) {
                    ClassDetailEntity jsonEntity = JsonUtils.getObject(response, ClassDetailEntity.class);
                    if (jsonEntity != null) {
                        if (jsonEntity.code == 200 && jsonEntity.data != null) {
                            course_buystatus = jsonEntity.data.course_buystatus;
                            // The buy bar is hidden once playback is allowed, and shown again if a
                            // later load says it is not.
                            if ("2".equals(jsonEntity.data.course_buystatus) || "GKK".equals(classTYPE)) {
                                classdetail_bottom.setVisibility(View.GONE);
                            } else {
                                classdetail_bottom.setVisibility(View.VISIBLE);
                            }
                            if (jsonEntity.data.course_info != null && jsonEntity.data.course_info.size() > 0) {
                                // Only the first course_info entry is used; its image becomes the
                                // player's poster.
                                PicUtils.showImg(ClassDetailActivity.this, myJzvdStd.thumbImageView, jsonEntity.data.course_info.get(0).course_img);
                                classInfo = jsonEntity.data.course_info.get(0);
                                kcxq_name_tv.setText(jsonEntity.data.course_info.get(0).course_name);
                                kcxq_bmrxgks_tv.setText("报名人数：" + jsonEntity.data.course_info.get(0).audition_nums + "人" + "  课时共" + jsonEntity.data.course_info.get(0).periodnum + "个");
                                if ("GKK".equals(classTYPE)) {
                                    kcxq_price_tv.setText("免费");
                                } else {
                                    // A missing or empty price is shown as ￥0.00; GKK courses show
                                    // the free label regardless of price.
                                    if (TextUtils.isEmpty(jsonEntity.data.course_info.get(0).price)) {
                                        kcxq_price_tv.setText("￥0.00");
                                    } else {
                                        kcxq_price_tv.setText("￥" + jsonEntity.data.course_info.get(0).price);
                                    }
                                }
                                // Without a head image URL the view keeps whatever image it
                                // already has.
                                if (!TextUtils.isEmpty(jsonEntity.data.course_info.get(0).author_head_img))
                                    PicUtils.showImageViewToCircle(ClassDetailActivity.this, R.mipmap.photo_icon, jsonEntity.data.course_info.get(0).author_head_img, teacher_photo);

                                kcxq_jsname_tv.setText(jsonEntity.data.course_info.get(0).author);
                                kcxq_jsjs_tv.setText(jsonEntity.data.course_info.get(0).author_description);
                            }

                            if (jsonEntity.data.periodList != null && jsonEntity.data.periodList.size() > 0) {
                                // Both lists are cleared before refilling, so a repeated load
                                // replaces the chapters instead of appending to them.
                                zhangjieDatas.clear();
                                zhangjietwo.clear();
                                zhangjieDatas.addAll(jsonEntity.data.periodList);
                                // With more than three chapters only the first three are shown
                                // until see-all is tapped, e.g. five chapters give a collapsed
                                // list of three.
                                if (zhangjieDatas.size() >3) {
                                    zhangjietwo.add(zhangjieDatas.get(0));
                                    zhangjietwo.add(zhangjieDatas.get(1));
                                    zhangjietwo.add(zhangjieDatas.get(2));
                                } else {
                                    zhangjietwo.addAll(zhangjieDatas);
                                }
                                zhangJieAdapter.setAdapterDatas(zhangjietwo);
                                // When playback is allowed, chapter 0 starts automatically and is
                                // marked selected so the list highlight matches the video; index 0
                                // exists because the list was checked non-empty.
                                if ("2".equals(jsonEntity.data.course_buystatus) || "GKK".equals(classTYPE)) {
                                    String path = zhangjieDatas.get(0).path;
                                    myJzvdStd.setUp(path, zhangjieDatas.get(0).name);
                                    myJzvdStd.startVideo();
                                    zhangJieAdapter.getZhangjieDatas().get(0).setSelect(true);
                                    zhangJieAdapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            // A non-200 code or missing data shows the server's message instead of
                            // updating the page.
                            ToastUtils.popUpToast(jsonEntity.message);
                        }
                    } else {
                        ToastUtils.popUpToast("数据格式错误!");
                    }
                }
            }
        });
    }

    /**
     * Posts the course id with the stored token; the response is only passed to the shared helper
     * and request errors are ignored.
     */
    public void classBaoming() {
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(ReqestUrl.CLASS_bm_URL);
        postFormBuilder.addHeader("Authorization",shareUtils.getToken());
        postFormBuilder.addParams("courseId", classId);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                ReqestUrl.rebacRequestJson(response, ClassDetailActivity.this);

            }
        });
    }


    //添加 最近学习历史
    public void addZjlx(String id) {
        // Posts item type "2" with the chapter id as the recent-study record; the parsed result is
        // not used.
        OkHttpUtils.post().url(ReqestUrl.TOPIC_ADDZJLX_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("type", "2")
                .addParams("item_id", id)
                .tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.popUpToast("接口失败");
            }

            @Override
            public void onResponse(String response, int id) {
                String json = ReqestUrl.rebacRequestJson(response, ClassDetailActivity.this);
                if (json != null) {
                    JsonUtils.getObject(response, ZfbPayEntity.class);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the playback paused in onPause.
        JzvdStd.goOnPlayOnResume();
        // Reloaded until a chapter is set up (a course bought meanwhile opens its chapters); then the
        // chosen chapter keeps its place.
        if (myJzvdStd.jzDataSource == null) getClassDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the player when the page goes away.
        MyJzvdStd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // If the player handles the back press itself, the activity stays open.
        if (MyJzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
