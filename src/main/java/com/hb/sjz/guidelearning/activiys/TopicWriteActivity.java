/*
 * Runs a paged quiz for one subject. It fetches that subject's questions from the server and
 * rewrites each judgment question's options as a fixed true/false pair. It then builds one
 * WriteTopic_Fragment per question inside a ViewPager. The settled page sets the shared fields
 * topicId, isShouCang and currentPostion, and the title bar's collect button reads them when it
 * posts a collect or uncollect request. Video playback through JzvdStd is paused when a page
 * settles or the activity pauses, and resumed on resume. A back press first lets the current
 * page's player handle it.
 */
package com.hb.sjz.guidelearning.activiys;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.hb.sjz.guidelearning.fragments.WriteTopic_Fragment;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.hb.sjz.guidelearning.utils.jz.CustomJzvd.MyJzvdStd;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TopicWriteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page counter views show the 1-based current number and "/total", and writetopic_type_tv
     * shows the current question's type label.
     */
    private TextView writetopic_type_tv, ctcz_num_tv, ctcz_numall_tv;
    /**
     * Sent as subject_id when the question list is requested; initViews turns a missing extra into
     * "" so it is never null.
     */
    private String category_id = "";
    /**
     * Id of the question on the settled page, posted as qid by shouCang.
     */
    private String topicId = "";
    private String title = "";
    private ViewPager writetopic_vp;
    /**
     * Built once in initViewPager, with index i holding the fragment for questions.get(i), so both
     * lists share positions.
     */
    private List<WriteTopic_Fragment> fragments = new ArrayList<>();
    /**
     * Index of the last settled page, read by shouCang and onBackPressed to find the current
     * question and fragment.
     */
    private int currentPostion = 0;
    private List<TopicWriteEntity.TopicWriteData> questions = new ArrayList<>();
    /**
     * Collect state of the current question. onClick flips it before the request is sent, and the
     * shouCang callbacks flip it back if the request fails.
     */
    private boolean isShouCang = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_topicwrite;
    }

    @Override
    protected void initDatas() {
        getTopicList();
    }

    @Override
    protected void initViews() {
        // Both extras come from the launching intent; title may be null, in which case the title
        // text stays empty.
        title = getIntent().getStringExtra("title");
        category_id = getIntent().getStringExtra("category_id");
        if (TextUtils.isEmpty(category_id)) category_id = "";
        {//标题栏
            titlebarview = findViewById(R.id.titlebarview);
            reback_btn = findViewById(R.id.reback_btn);
            titleTv = findViewById(R.id.titlebar_title_tv);
            RIGHT_btn = findViewById(R.id.RIGHT_btn);
            // The collect button is shown with the "off" icon until the loaded data says
            // otherwise.
            RIGHT_btn.setVisibility(View.VISIBLE);
            right_imge = findViewById(R.id.right_imge);
            right_imge.setImageResource(R.mipmap.shoucang_off);
            writetopic_type_tv = findViewById(R.id.writetopic_type_tv);
            titleTv.setText(title);
            // ImmersionBar pads the title bar under the status bar, gives the status bar dark
            // text, and lets the layout adjust for the soft keyboard.
            ImmersionBar.with(this).
                    keyboardEnable(true).
                    titleBar(titlebarview).
                    //设置状态栏字体颜色为黑色
                            statusBarDarkFont(true, 0.1f).
                            init();
        }
        ctcz_num_tv = findViewById(R.id.ctcz_num_tv);
        ctcz_numall_tv = findViewById(R.id.ctcz_numall_tv);
        writetopic_vp = findViewById(R.id.writetopic_vp);
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        RIGHT_btn.setOnClickListener(this);
        // Page state is refreshed from onPageScrolled, guarded to offset 0, rather than from
        // onPageSelected. The fields therefore change only once the pager has come to rest on a
        // page.
        writetopic_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset != 0) return; // only a settled page, not each frame of a drag
                // Positions are 0-based, so page 0 shows "1".
                ctcz_num_tv.setText(position + 1 + "");
                topicId = questions.get(position).id;
                setQestionType(questions.get(position).type);
                // Reading the stored collect_status means that returning to a page shows any
                // change shouCang saved for it.
                isShouCang = questions.get(position).collect_status;
                //true：已收藏  false：未收藏
                if (isShouCang){
                    right_imge.setImageResource(R.mipmap.shoucang_on);
                }else {
                    right_imge.setImageResource(R.mipmap.shoucang_off);
                }
                // Pauses any video still playing from the page that was left.
                JzvdStd.goOnPlayOnPause();
                currentPostion = position;
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.RIGHT_btn:
                // The flag is flipped before the request, so the success callback can read the new
                // state directly; the icon changes only on success.
                if (isShouCang) {
                    isShouCang = false;
                    shouCang(ReqestUrl.TOPIC_qxSHOUCANG_URL);
                } else {
                    isShouCang = true;
                    shouCang(ReqestUrl.TOPIC_SHOUCANG_URL);
                }
                break;
        }
    }

    public void initViewPager() {
        // One fragment per question, in list order, so pager positions match question indexes.
        for (int i = 0; i < questions.size(); i++) {
            WriteTopic_Fragment fragment = WriteTopic_Fragment.newInstance(questions.get(i));
            fragments.add(fragment);
        }
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        writetopic_vp.setAdapter(adapter);
        // onPageScrolled may not have run before the first swipe, so the state for page 0 is set
        // here directly.
        writetopic_vp.setCurrentItem(0);
        topicId = questions.get(0).id;
        setQestionType(questions.get(0).type);
        isShouCang = questions.get(0).collect_status;
        //true：已收藏  false：未收藏
        if (isShouCang){
            right_imge.setImageResource(R.mipmap.shoucang_on);
        }else {
            right_imge.setImageResource(R.mipmap.shoucang_off);
        }
        ctcz_num_tv.setText("1");
        // The total is the fragment count, e.g. 12 questions give "/12".
        ctcz_numall_tv.setText("/" + fragments.size());
    }

    /**
     * Serves the prebuilt fragments by position instead of creating them on demand.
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
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "做题";
        }
    }

    /**
     * Posts the subject id with the stored token. Only when ReqestUrl.rebacRequestJson returns
     * non-null is the body parsed as TopicWriteEntity, and only code 200 with a non-empty list
     * builds the pager.
     */
    public void getTopicList() {
        showLoadingDialog();
        OkHttpUtils.post().url(ReqestUrl.TOPIC_LIANXI_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("subject_id", category_id)
                .tag(this).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        ToastUtils.popUpToast(R.string.request_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoadingDialog();
                        String rebackData = ReqestUrl.rebacRequestJson(response, TopicWriteActivity.this);
                        if (rebackData != null) {
                            TopicWriteEntity entity = JsonUtils.getObject(response, TopicWriteEntity.class);
                            if (entity != null && entity.code == 200) {
                                if (entity.data != null && entity.data.size() > 0) {
                                    for (int i = 0; i < entity.data.size(); i++) {
                                        TopicWriteEntity.TopicWriteData topic = entity.data.get(i);
                                        // Records each question's 0-based position in the returned
                                        // list.
                                        topic.setIndex(i);
                                        // A judgment question (type "3") that came with options
                                        // has them replaced by two built ones. "对" is option A and
                                        // "错" is option B, and the one that is correct gets status
                                        // true.
                                        if ("3".equals(topic.type) && topic.content != null && topic.content.size() > 0) {
                                            topic.content.clear();
                                            List<TopicWriteEntity.TopicWriteData.XztItems> options = new ArrayList<>();
                                            TopicWriteEntity.TopicWriteData.XztItems items_dui = new TopicWriteEntity.TopicWriteData.XztItems();
                                            items_dui.setTitle("对");
                                            items_dui.setOption("A");
                                            TopicWriteEntity.TopicWriteData.XztItems items_cuo = new TopicWriteEntity.TopicWriteData.XztItems();
                                            items_cuo.setTitle("错");
                                            items_cuo.setOption("B");
                                            // Only the exact string "true" marks A as correct; any
                                            // other answer, including null, marks B.
                                            if ("true".equals(topic.answer)) {
                                                items_dui.setStatus(true);
                                                items_cuo.setStatus(false);
                                            } else {
                                                items_dui.setStatus(false);
                                                items_cuo.setStatus(true);
                                            }
                                            options.add(items_dui);
                                            options.add(items_cuo);
                                            topic.setContent(options);
                                        }
                                    }
                                    // The list must be filled before initViewPager, which reads
                                    // questions.get(0).
                                    questions.addAll(entity.data);
                                    initViewPager();
                                } else {
                                    // A 200 reply with no questions shows the server's message and
                                    // leaves the pager empty.
                                    ToastUtils.popUpToast(entity.message);
                                }
                            } else {
                                ToastUtils.popUpToast("数据格式错误!");
                            }
                        }
                    }
                });
    }

    /**
     * Maps type codes "1" to "5" to their labels; any other code leaves the previous label in
     * place.
     */
    public void setQestionType(String type){
        if ("1".equals(type)){
            writetopic_type_tv.setText("单选题");
        }else if ("2".equals(type)){
            writetopic_type_tv.setText("多选题");
        }else if ("3".equals(type)){
            writetopic_type_tv.setText("判断题");
        }else if ("4".equals(type)){
            writetopic_type_tv.setText("简答题");
        }else if ("5".equals(type)){
            writetopic_type_tv.setText("分析题");
        }
    }

    public void shouCang(String url) {
        final int position = currentPostion; // the page asked about, even if the pager moves on
        showLoadingDialog();
        // Posts the current question's id to the collect or uncollect URL chosen by onClick.
        OkHttpUtils.post().url(url)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("qid", topicId)
                .tag(this).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        // Restores the flag to its state before the click; the icon was never
                        // changed, so it still matches.
                        isShouCang = !isShouCang;
                        ToastUtils.popUpToast(R.string.request_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoadingDialog();
                        String rebackData = ReqestUrl.rebacRequestJson(response, TopicWriteActivity.this);
                        if (rebackData != null) {
                            ZfbPayEntity entity = JsonUtils.getObject(response, ZfbPayEntity.class);
                            if (entity != null && entity.code == 200) {
                                // Saves the new state on the question that was clicked, so
                                // revisiting that page shows it.
                                questions.get(position).setCollect_status(isShouCang);
                                if (isShouCang) {
                                    ToastUtils.popUpToast("收藏成功");
                                    right_imge.setImageResource(R.mipmap.shoucang_on);
                                } else {
                                    ToastUtils.popUpToast("取消成功");
                                    right_imge.setImageResource(R.mipmap.shoucang_off);
                                }
                            } else {
                                ToastUtils.popUpToast("数据格式错误!");
                                // A non-200 reply also undoes the optimistic flip from onClick.
                                isShouCang = !isShouCang;
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes video playback that was paused when the activity left the foreground.
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    public void onBackPressed() {
        //退出全屏
        if (fragments.size() > 0) {
            // Looks up the fragment of the settled page; the list is empty until the question list
            // has loaded.
            WriteTopic_Fragment writeTopic_fragment = fragments.get(currentPostion);
            writeTopic_fragment.getMyjzvdstd();
            // When MyJzvdStd.backPress returns true the press is consumed, and the activity stays
            // open.
            if (MyJzvdStd.backPress()) {
                return;
            }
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
