/*
 * Shows exam questions for review, one per ViewPager page, starting at the "idenx" page passed in
 * the Intent, with a page counter, a type label and a favorite toggle. initDatas hands the
 * Intent's question list to initQeustionDatas, which renumbers the questions and turns true/false
 * ones into two options built from the answer, and then to initViewPager, which makes one fragment
 * per question. currentPostion, topicId and isShouCang follow the settled page and are shared by
 * the page listener, the favorite request and back-press handling. Video playback in the pages is
 * paused and resumed along with the activity lifecycle.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JzvdStd;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.TopicWriteEntity;
import com.hb.sjz.guidelearning.entitys.ZfbPayEntity;
import com.hb.sjz.guidelearning.fragments.ExameResultTopicFragment;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.hb.sjz.guidelearning.utils.jz.CustomJzvd.MyJzvdStd;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ExameResultTopicActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager writetopic_vp;
    /**
     * topicId is the id of the question on the settled page and is sent as "qid" in the favorite
     * request.
     */
    private String topicId = "", title = "";
    private List<ExameResultTopicFragment> fragments = new ArrayList<>();//题目fragment集合
    private TextView ctcz_num_tv, ctcz_numall_tv, writetopic_type_tv, writetopic_time_tv;  //当前题号 //题目总数 //题目类型
    /**
     * currentPostion is updated by the page listener and onActivityResult, and idenx is the start
     * page from the Intent, defaulting to 0.
     */
    private int currentPostion = 0, idenx;
    private List<TopicWriteEntity.TopicWriteData> questions = new ArrayList<>();//题目数据集合
    /**
     * Flipped before the favorite request is sent and flipped back when the request fails, so it
     * holds the intended state while the call is in flight.
     */
    private boolean isShouCang = false;//是否收藏该题
    private List<TopicWriteEntity.TopicWriteData> allQuestion = null;

    @Override
    protected void initDatas() {
        // Without the "allQuestion" extra no fragments are built and the pager stays empty.
        if (allQuestion != null) {
            initQeustionDatas(allQuestion);
        }
    }

    @Override
    protected void initViews() {
        idenx = getIntent().getIntExtra("idenx", 0);
        title = getIntent().getStringExtra("title");
        allQuestion = (List<TopicWriteEntity.TopicWriteData>) getIntent().getSerializableExtra("allQuestion");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        RIGHT_btn = findViewById(R.id.RIGHT_btn);
        RIGHT_btn.setVisibility(View.VISIBLE);
        right_imge = findViewById(R.id.right_imge);
        right_imge.setImageResource(R.mipmap.shoucang_off);
        RIGHTtwo_btn = findViewById(R.id.RIGHTtwo_btn);
        // The second right button is hidden, though setLisener still registers a click listener on
        // it.
        RIGHTtwo_btn.setVisibility(View.GONE);
        righttwo_imge = findViewById(R.id.righttwo_imge);
        righttwo_imge.setImageResource(R.mipmap.datika_icon);
        writetopic_type_tv = findViewById(R.id.writetopic_type_tv);
        titleTv.setText(title);
        ImmersionBar.with(this).keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();
        ctcz_num_tv = findViewById(R.id.ctcz_num_tv);
        ctcz_numall_tv = findViewById(R.id.ctcz_numall_tv);
        writetopic_vp = findViewById(R.id.writetopic_vp);
        writetopic_time_tv = findViewById(R.id.writetopic_time_tv);
        // The timer view from the shared layout has no use on a review screen, so it is hidden.
        writetopic_time_tv.setVisibility(View.GONE);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_topicwrite;
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        RIGHT_btn.setOnClickListener(this);
        RIGHTtwo_btn.setOnClickListener(this);
        // The listener indexes questions by position, so questions must already hold one entry per
        // page when paging starts.
        writetopic_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only a settled page (no offset) updates the counter, topicId, type label and
                // favorite icon, not every frame of a drag.
                if (positionOffset != 0) return;
                ctcz_num_tv.setText(position + 1 + "");
                topicId = questions.get(position).id;
                setQestionType(questions.get(position).type);
                isShouCang = questions.get(position).collect_status;
                if (isShouCang) {
                    right_imge.setImageResource(R.mipmap.shoucang_on);
                } else {
                    right_imge.setImageResource(R.mipmap.shoucang_off);
                }
                // Any playing video is paused when a page settles.
                JzvdStd.goOnPlayOnPause();
                currentPostion = position;
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.RIGHT_btn:
                // The flag is flipped first, and its old value picks the URL. Example: an
                // already-favorited question sets isShouCang to false and posts to the cancel URL.
                if (isShouCang) {
                    isShouCang = false;
                    shouCang(ReqestUrl.TOPIC_qxSHOUCANG_URL);
                } else {
                    isShouCang = true;
                    shouCang(ReqestUrl.TOPIC_SHOUCANG_URL);
                }
                break;
            case R.id.reback_btn:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 1002 carrying an "index" extra moves the pager to that page; other results
        // are ignored.
        if (resultCode == 1002 && null != data) {
            currentPostion = data.getIntExtra("index", 0);
            writetopic_vp.setCurrentItem(currentPostion);
        }
    }

    /**
     * Serves the prebuilt fragments list by position, so getCount and getItem both rely on
     * fragments being filled before setAdapter.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "做题";
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        //不销毁fragment
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Builds one fragment per question and sets each index to its page position. It then opens the
     * pager at idenx, which must lie within 0 to size-1, because questions.get(idenx) is called
     * right after.
     */
    public void initViewPager() {
        for (int i = 0; i < questions.size(); i++) {
            ExameResultTopicFragment fragment = ExameResultTopicFragment.newInstance(questions.get(i));
            questions.get(i).setIndex(i);
            fragments.add(fragment);
        }
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        writetopic_vp.setAdapter(myPagerAdapter);
        writetopic_vp.setCurrentItem(idenx);
        topicId = questions.get(idenx).id;
        setQestionType(questions.get(idenx).type);
        isShouCang = questions.get(idenx).collect_status;
        if (isShouCang) {
            right_imge.setImageResource(R.mipmap.shoucang_on);
        } else {
            right_imge.setImageResource(R.mipmap.shoucang_off);
        }
        // The counter shows "/" plus the page count, e.g. "/20" for twenty questions.
        ctcz_num_tv.setText("1");
        ctcz_numall_tv.setText("/" + fragments.size());
    }

    //题目数据处理（判断题需要转化）
    public void initQeustionDatas(List<TopicWriteEntity.TopicWriteData> writeDatas) {
        for (int i = 0; i < writeDatas.size(); i++) {
            TopicWriteEntity.TopicWriteData data = writeDatas.get(i);
            data.setIndex(i);
            if ("3".equals(data.type) && data.content != null && data.content.size() > 0) {
                data.content.clear();
                List<TopicWriteEntity.TopicWriteData.XztItems> xztItemses = new ArrayList<>();
                TopicWriteEntity.TopicWriteData.XztItems innerXztItem = new TopicWriteEntity.TopicWriteData.XztItems();
                innerXztItem.setTitle("对");
                innerXztItem.setOption("A");
                TopicWriteEntity.TopicWriteData.XztItems innerXztItem2 = new TopicWriteEntity.TopicWriteData.XztItems();
                innerXztItem2.setTitle("错");
                innerXztItem2.setOption("B");
                if ("true".equals(data.answer)) {
                    innerXztItem.setStatus(true);
                    innerXztItem2.setStatus(false);
                } else {
                    innerXztItem.setStatus(false);
                    innerXztItem2.setStatus(true);
                }
                xztItemses.add(innerXztItem);
                xztItemses.add(innerXztItem2);
                data.setContent(xztItemses);
            }
        }
        // Appended, not replaced, so this is meant to run once per activity; a second call would
        // duplicate pages.
        questions.addAll(writeDatas);
        initViewPager();
    }

    /**
     * An unknown type leaves the label's previous text in place.
     */
    public void setQestionType(String type) {
        if ("1".equals(type)) {
            writetopic_type_tv.setText("单选题");
        } else if ("2".equals(type)) {
            writetopic_type_tv.setText("多选题");
        } else if ("3".equals(type)) {
            writetopic_type_tv.setText("判断题");
        } else if ("4".equals(type)) {
            writetopic_type_tv.setText("简答题");
        } else if ("5".equals(type)) {
            writetopic_type_tv.setText("分析题");
        }
    }

    /**
     * Posts the question id with the stored token as the Authorization header and shows a loading
     * dialog until the callback runs.
     */
    public void shouCang(String url) {
        final int position = currentPostion; // the page asked about, even if the pager moves on
        showLoadingDialog();
        OkHttpUtils.post().url(url)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("qid", topicId)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        isShouCang = !isShouCang;
                        ToastUtils.popUpToast(R.string.request_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoadingDialog();
                        // When rebacRequestJson returns null, handling stops here, with no toast
                        // and no change to the flag.
                        if (ReqestUrl.rebacRequestJson(response, ExameResultTopicActivity.this) != null) {
                            ZfbPayEntity entity = JsonUtils.getObject(response, ZfbPayEntity.class);
                            // Only code 200 counts as success; the new state is then stored on the
                            // question, so revisiting that page shows the right icon.
                            if (entity != null && entity.code == 200) {
                                questions.get(position).setCollect_status(isShouCang);
                                if (isShouCang) {
                                    ToastUtils.popUpToast("收藏成功");
                                    right_imge.setImageResource(R.mipmap.shoucang_on);
                                } else {
                                    ToastUtils.popUpToast("取消成功");
                                    right_imge.setImageResource(R.mipmap.shoucang_off);
                                }
                            } else {
                                // Any other parse result is reported as a format error and reverts
                                // the optimistic flag.
                                ToastUtils.popUpToast("数据格式错误!");
                                isShouCang = !isShouCang;
                            }
                        }
                    }
                });
    }

    //继续播放视频
    @Override
    protected void onResume() {
        super.onResume();
        JzvdStd.goOnPlayOnResume();
    }

    //暂停播放视频
    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();

    }

    @Override
    public void onBackPressed() {
        // The current page's fragment is consulted first; if MyJzvdStd.backPress() returns true
        // the press is consumed there and the activity stays open.
        if (fragments.size() > 0) {
            fragments.get(currentPostion).getMyjzvdstd();
            if (MyJzvdStd.backPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing extra is written to the Bundle; currentPostion, isShouCang and topicId are not
        // saved here.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
