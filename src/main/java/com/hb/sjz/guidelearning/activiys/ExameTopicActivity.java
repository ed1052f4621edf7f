/*
 * Runs a timed mock exam: it loads the question list for one subject and year from the server and
 * turns each question into a page of a ViewPager. It keeps the header in step with the page that
 * has settled on screen: the position counter, the question type label and the collect icon. A
 * 90-minute countdown starts in initViews. When it ends, or when the answer-sheet button is
 * pressed, the question list is handed to ExameTopicDTKActivity along with year, title, total
 * score and start time. The fields currentPostion, topicId and isShouCang describe the page on
 * screen and are shared by the page listener, the collect toggle and back handling.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.hb.sjz.guidelearning.fragments.ExameTopicFragment;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.TimeUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.hb.sjz.guidelearning.utils.jz.CustomJzvd.MyJzvdStd;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ExameTopicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned the current instance in initViews.
     */
    public static ExameTopicActivity exameTopicActivity = null;
    private TextView writetopic_type_tv;

    /**
     * Sent as the subject_id request parameter; initViews replaces null with "" before any request
     * is built.
     */
    private String category_id = "";
    /**
     * Id of the question on the settled page, posted as qid by the collect toggle.
     */
    private String topicId = "";
    private String title = "";
    private String year = "";
    /**
     * Defaults to 0 when the extra is absent; it is only forwarded to the answer sheet.
     */
    private int allSorce;
    private ViewPager writetopic_vp;
    /**
     * Holds one fragment per question, built in the same order as questions, so an index picks the
     * same question in both lists.
     */
    private List<ExameTopicFragment> fragments = new ArrayList<>();
    private TextView ctcz_num_tv, ctcz_numall_tv, writetopic_time_tv;
    /**
     * Index of the page on screen; set by the page listener and by an index returned from the
     * answer sheet, and used by onBackPressed to pick a fragment.
     */
    private int currentPostion = 0;
    private List<TopicWriteEntity.TopicWriteData> questions = new ArrayList<>();
    /**
     * Collect state of the page on screen. onClick flips it before the request, and shouCang's
     * callbacks flip it back when the request fails.
     */
    private boolean isShouCang = false;
    private String exameTime = "";//模拟考试的考试时间

    @Override
    protected void initViews() {
        exameTopicActivity = this;
        title = getIntent().getStringExtra("title");
        year = getIntent().getStringExtra("year");
        allSorce = getIntent().getIntExtra("allSorce", 0);
        category_id = getIntent().getStringExtra("subject_id");
        // TextUtils.isEmpty is true for both null and "", so the request parameter is always a
        // string.
        if (TextUtils.isEmpty(category_id)) {
            category_id = "";
        }
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        RIGHT_btn = findViewById(R.id.RIGHT_btn);

        // The first right button toggles collect for the current question, and the second opens
        // the answer sheet.
        RIGHT_btn.setVisibility(View.VISIBLE);
        right_imge = findViewById(R.id.right_imge);
        right_imge.setImageResource(R.mipmap.shoucang_off);

        RIGHTtwo_btn = findViewById(R.id.RIGHTtwo_btn);
        RIGHTtwo_btn.setVisibility(View.VISIBLE);
        righttwo_imge = findViewById(R.id.righttwo_imge);
        righttwo_imge.setImageResource(R.mipmap.datika_icon);

        writetopic_type_tv = findViewById(R.id.writetopic_type_tv);
        titleTv.setText(title);


        // Pads the title bar below the status bar, uses dark status bar icons and lets the layout
        // adjust for the soft keyboard.
        ImmersionBar.with(this).keyboardEnable(true).titleBar(titlebarview).statusBarDarkFont(true, 0.1f).init();

        ctcz_num_tv = findViewById(R.id.ctcz_num_tv);
        ctcz_numall_tv = findViewById(R.id.ctcz_numall_tv);
        writetopic_vp = findViewById(R.id.writetopic_vp);

        writetopic_time_tv = findViewById(R.id.writetopic_time_tv);
        writetopic_time_tv.setVisibility(View.VISIBLE);
        // 90 * 60 * 1000 = 5,400,000 ms, or 90 minutes. The timer starts before any question has
        // loaded, so loading time counts against the exam.
        jsDjsh(writetopic_time_tv, 90 * 60 * 1000);

    }

    @Override
    protected void initDatas() {

        getTopicList();
        // Taken right after the request is sent, not when the questions arrive.
        exameTime = TimeUtils.getTodayTime3();
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        RIGHT_btn.setOnClickListener(this);
        RIGHTtwo_btn.setOnClickListener(this);
        writetopic_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset != 0) return; // only a settled page, not each frame of a drag
                // Positions are zero-based, so page 0 shows "1".
                ctcz_num_tv.setText((position + 1) + "");
                // Assumes questions and fragments line up, which initViewPager ensures by building
                // both in one loop.
                topicId = questions.get(position).id;
                setQestionType(questions.get(position).type);
                isShouCang = questions.get(position).isCollect_status();
                if (isShouCang) {
                    right_imge.setImageResource(R.mipmap.shoucang_on);
                } else {
                    right_imge.setImageResource(R.mipmap.shoucang_off);
                }
                // Pauses any playing video when a new page settles.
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
    protected int setLayoutId() {
        return R.layout.activity_topicwrite;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.RIGHT_btn:
                // The flag is set to the target state before the request. That is why shouCang's
                // success branch reads isShouCang to choose the toast and icon.
                if (isShouCang) {
                    isShouCang = false;
                    shouCang(ReqestUrl.TOPIC_qxSHOUCANG_URL);
                } else {
                    isShouCang = true;
                    shouCang(ReqestUrl.TOPIC_SHOUCANG_URL);
                }
                break;
            case R.id.RIGHTtwo_btn:
                // The list goes through the Intent as Serializable, so its element types must
                // serialize as well. Request code 1002 matches the result code onActivityResult
                // checks for.
                startActivityForResult(new Intent(this, ExameTopicDTKActivity.class)
                        .putExtra("questions", (Serializable) questions)
                        .putExtra("year", year)
                        .putExtra("title", title)
                        .putExtra("allSorce", allSorce)
                        .putExtra("exameTime", exameTime)
                     ,1002);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared. An answer-sheet result of 1002 carrying "index" moves
        // the pager there, and a missing index goes to the first question.
        if (resultCode == 1002) {
            if (data != null) {
                currentPostion = data.getIntExtra("index", 0);
                writetopic_vp.setCurrentItem(currentPostion);
            }
        }
    }

    /**
     * Called once from a successful load, with questions already filled and non-empty, since index
     * 0 is read without a check. The header for the first question is set here directly rather
     * than left to a page callback.
     */
    public void initViewPager() {
        for (int i = 0; i < questions.size(); i++) {
            ExameTopicFragment f = ExameTopicFragment.newInstance(questions.get(i));
            questions.get(i).setIndex(i);
            fragments.add(f);
        }
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        writetopic_vp.setAdapter(adapter);
        writetopic_vp.setCurrentItem(0);
        topicId = questions.get(0).id;
        questions.get(0).setIndex(0);
        setQestionType(questions.get(0).type);
        isShouCang = questions.get(0).collect_status;
        if (isShouCang) {
            right_imge.setImageResource(R.mipmap.shoucang_on);
        } else {
            right_imge.setImageResource(R.mipmap.shoucang_off);
        }
        ctcz_num_tv.setText("1");
        // With 50 questions the counter reads "1" next to "/50".
        ctcz_numall_tv.setText("/" + fragments.size());
    }


    /**
     * Shows the loading dialog, then posts subject_id and year with the stored token as the
     * Authorization header. Each callback branch hides the dialog again.
     */
    public void getTopicList() {
        showLoadingDialog();
        OkHttpUtils
                .post()
                .url(ReqestUrl.TOPIC_LNZTTHREE_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("subject_id", category_id)
                .addParams("year", year)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        ToastUtils.popUpToast(R.string.request_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoadingDialog();
                        // When rebacRequestJson returns null, nothing more happens here.
                        if (ReqestUrl.rebacRequestJson(response, ExameTopicActivity.this) != null) {
                            TopicWriteEntity topicWriteEntity = JsonUtils.getObject(response, TopicWriteEntity.class);
                            // Only code 200 counts as success; a parse failure or any other code
                            // shows the format-error toast.
                            if (topicWriteEntity != null && topicWriteEntity.code == 200) {
                                if (topicWriteEntity.data != null && topicWriteEntity.data.size() > 0) {
                                    //处理判断题，修改成选择题
                                    for (int i = 0; i < topicWriteEntity.data.size(); i++) {
                                        TopicWriteEntity.TopicWriteData data = topicWriteEntity.data.get(i);
                                        data.setIndex(i);
                                        // Type "3" is the true/false kind (see setQestionType).
                                        // Its server options are replaced by two: A "对" and B "错",
                                        // with status marking the correct one. An answer of "true"
                                        // marks A; any other value, null included, marks B.
                                        // Questions whose content is null or empty keep it as it
                                        // is.
                                        if ("3".equals(data.type)) {
                                            if (data.content != null && data.content.size() > 0) {
                                                data.content.clear();
                                                List<TopicWriteEntity.TopicWriteData.XztItems> options = new ArrayList<>();
                                                TopicWriteEntity.TopicWriteData.XztItems itemsA = new TopicWriteEntity.TopicWriteData.XztItems();
                                                itemsA.setTitle("对");
                                                itemsA.setOption("A");
                                                TopicWriteEntity.TopicWriteData.XztItems itemsB = new TopicWriteEntity.TopicWriteData.XztItems();
                                                itemsB.setTitle("错");
                                                itemsB.setOption("B");
                                                if ("true".equals(data.answer)) {
                                                    itemsA.setStatus(true);
                                                    itemsB.setStatus(false);
                                                } else {
                                                    itemsA.setStatus(false);
                                                    itemsB.setStatus(true);
                                                }
                                                options.add(itemsA);
                                                options.add(itemsB);
                                                data.setContent(options);
                                            }
                                        }
                                    }

                                    // Appends to the list, which is still empty because this runs
                                    // once per screen from initDatas.
                                    questions.addAll(topicWriteEntity.data);
                                    initViewPager();
                                } else {
                                    // With an empty data list the server message is shown and the
                                    // pager stays without an adapter. fragments stays empty too,
                                    // so onBackPressed skips the video check.
                                    ToastUtils.popUpToast(topicWriteEntity.message);
                                }
                            } else {
                                ToastUtils.popUpToast("数据格式错误!");
                            }
                        }
                    }

                });
    }

    /**
     * Codes "1" to "5" map to single choice, multiple choice, true/false, short answer and
     * analysis. Any other value leaves the previous label in place.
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
     * Expects isShouCang to already hold the target state. On failure the flag is reverted and the
     * icon is left as it was, since the icon changes only on success.
     */
    public void shouCang(String url) {
        final int position = currentPostion; // the page asked about, even if the pager moves on
        showLoadingDialog();
        OkHttpUtils
                .post()
                .url(url)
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
                        if (ReqestUrl.rebacRequestJson(response, ExameTopicActivity.this) != null) {
                            ZfbPayEntity zfbPayEntity = JsonUtils.getObject(response, ZfbPayEntity.class);
                            if (zfbPayEntity != null && zfbPayEntity.code == 200) {

                                // Stores the new state on the question captured at request time,
                                // so the page listener shows the right icon when that page settles
                                // again.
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
                                // A non-200 reply reverts the flag, the same as a network error
                                // does.
                                isShouCang = !isShouCang;
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes and pauses the shared video player along with the activity lifecycle.
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    public void onBackPressed() {
        if (fragments.size() > 0) {
            // The returned player is not used. Whether the back press stops here depends on
            // MyJzvdStd.backPress() alone.
            fragments.get(currentPostion).getMyjzvdstd();
            if (MyJzvdStd.backPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Serves the prebuilt fragments by index instead of creating pages on demand.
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


        /**
         * The empty body skips the superclass step, so pages scrolling out of range keep their
         * fragment rather than having it detached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets the same title.
            return "做题";
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only delegates to super. No exam state, such as questions, currentPostion or the
        // remaining time, is written to the bundle.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 倒计时功能
     *
     * @param resultTextView
     * @param total          总时间  毫秒  1000 = 1秒
     */
    public void jsDjsh(TextView resultTextView, final long total) {
        // Counts down from total, ticking once per second.
        countDownTimer = new CountDownTimer(total, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stops updating the label once the activity is finishing.
                if (!isFinishing()) {
                    long time = millisUntilFinished;
                    // The value is split into days, hours, minutes and seconds, but days is
                    // dropped from the text. For example, 5,399,000 ms gives "1:29:59". Fields are
                    // not zero-padded, so 65,000 ms shows "0:1:5".
                    long days = time / (1000 * 60 * 60 * 24);

                    long hourc = time - days * (1000 * 60 * 60 * 24);
                    long hours = hourc / (1000 * 60 * 60);

                    long minc = hourc - hours * (1000 * 60 * 60);
                    long minutes = minc / (1000 * 60);

                    long secondc = minc - minutes * (1000 * 60);
                    long seconds = secondc / 1000;
                    resultTextView.setText(hours + ":" + minutes + ":" + seconds);
                }
            }

            @Override
            public void onFinish() {
                resultTextView.setText("考试结束");
                // Opens the answer sheet with the same extras as the answer-sheet button.
                startActivityForResult(new Intent(ExameTopicActivity.this, ExameTopicDTKActivity.class)
                                .putExtra("questions", (Serializable) questions)
                                .putExtra("year", year)
                                .putExtra("title", title)
                                .putExtra("allSorce", allSorce)
                                .putExtra("exameTime", exameTime)
                        ,1002);
                // This screen closes right away, so it will not be there to move the pager from a
                // returned index.
                finish();
            }
        }.start();
    }

    /**
     * Created in jsDjsh and cancelled in onDestroy so that no tick or finish runs after the screen
     * is gone.
     */
    CountDownTimer countDownTimer = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    /**
     * Time of the last back press that showed the warning. Starting at 0 means the first press
     * always warns.
     */
    private  long previousBack=0;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is handled, and it is always consumed. A second press within
        // 3000 ms of the warning closes the exam. A later press warns again and restarts the
        // window.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (MyJzvdStd.backPress()) return true; // a fullscreen video leaves fullscreen first
            if (System.currentTimeMillis() - previousBack > 3000) {
                previousBack = System.currentTimeMillis();
                ToastUtils.popUpToast("再按一次退出考试");
            } else {
                finish();
            }
            return true;
        }
            // Keys other than back take the normal dispatch path.
            return super.dispatchKeyEvent(event);
    }


}
