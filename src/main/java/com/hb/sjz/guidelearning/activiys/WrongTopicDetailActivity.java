/*
 * Shows one wrong-answer record passed in the launching Intent. The question and answer are
 * rendered as HTML in two web views, the options go into a list adapter, and an explanation video
 * starts playing at once. initViews reads the "entity" extra, rebuilds the options for type "3",
 * then chooses between the option list and the written-answer panel. setLisener then wires option
 * taps and the confirm button; both set the entity's isWrite flag and pass it to the adapter. The
 * lifecycle overrides forward resume, pause, destroy and back presses to the video player's static
 * helpers.
 */
package com.hb.sjz.guidelearning.activiys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JzvdStd;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.WrongTopicAnswerAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.TopicWrongEntity;
import com.hb.sjz.guidelearning.utils.SysUtils;
import com.hb.sjz.guidelearning.utils.jz.CustomJzvd.MyJzvdStd;
import com.hb.sjz.guidelearning.widget.MyWebView;

import java.util.ArrayList;
import java.util.List;

public class WrongTopicDetailActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView ctxq_answer_recy;
    private WrongTopicAnswerAdapter answerAdapter;
    /**
     * Record taken from the "entity" extra. It stays null when the extra is absent, and then
     * initViews skips all question setup, leaving only the title bar and video.
     */
    private TopicWrongEntity.TopicWrongData.TopicWrong entity = null;
    private MyJzvdStd myJzvdStd;
    private String videoUrl = "http://demo-videos.qnsdk.com/movies/qiniu.mp4";
    private LinearLayout topicwrite_ll;
    private MyWebView topicwrite_question_tv;
    private MyWebView topicwrite_answer_tv;
    private String type = "";
    private Button duoxuan_btn;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_wrongtopicdetail;
    }

    @Override
    protected void initViews() {
        type = getIntent().getStringExtra("type");
        entity = (TopicWrongEntity.TopicWrongData.TopicWrong) getIntent().getSerializableExtra("entity");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("题目详情");
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();
        ctxq_answer_recy = findViewById(R.id.lianxi_answer_recy);
        ctxq_answer_recy.setLayoutManager(new LinearLayoutManager(this));
        answerAdapter = new WrongTopicAnswerAdapter(this);
        ctxq_answer_recy.setAdapter(answerAdapter);
        myJzvdStd = findViewById(R.id.lx_video);
        // The player gets its source and title first, then starts, so playback begins as soon as
        // the screen opens.
        myJzvdStd.setUp(videoUrl, "错题解析");
        myJzvdStd.startVideo();
        topicwrite_ll = findViewById(R.id.topicwrite_ll);
        // The written-answer panel is visible by default here; the branch below hides it again for
        // the option-based types "1", "2" and "3".
        topicwrite_ll.setVisibility(View.VISIBLE);
        topicwrite_question_tv = findViewById(R.id.topicwrite_question_tv);
        topicwrite_answer_tv = findViewById(R.id.topicwrite_answer_tv);
        duoxuan_btn = findViewById(R.id.duoxuan_btn);

        if (entity != null) {
            // For type "3", the options from the record are discarded and replaced with two fixed
            // entries: A "对" and B "错". entity.answer decides which entry is correct. An answer of
            // "true" marks A correct, and any other value, including null, marks B correct.
            // Because of the size check, a type "3" record that arrives with no options keeps its
            // empty or null content and shows no list.
            if ("3".equals(entity.type) && entity.content != null && entity.content.size() > 0) {
                //判断题：选项替换为“对/错”两项
                entity.content.clear();
                List<TopicWrongEntity.TopicWrongData.TopicWrong.XztItems> xzts =
                        new ArrayList<TopicWrongEntity.TopicWrongData.TopicWrong.XztItems>();
                TopicWrongEntity.TopicWrongData.TopicWrong.XztItems xzt =
                        new TopicWrongEntity.TopicWrongData.TopicWrong.XztItems();
                xzt.setTitle("对");
                xzt.setOption("A");
                TopicWrongEntity.TopicWrongData.TopicWrong.XztItems xzt1 =
                        new TopicWrongEntity.TopicWrongData.TopicWrong.XztItems();
                xzt1.setTitle("错");
                xzt1.setOption("B");
                if ("true".equals(entity.answer)) {
                    xzt.setStatus(true);
                    xzt1.setStatus(false);
                } else {
                    xzt.setStatus(false);
                    xzt1.setStatus(true);
                }
                xzts.add(xzt);
                xzts.add(xzt1);
                entity.setContent(xzts);
            }
            // The question HTML is loaded for every type; only the answer text depends on the
            // type.
            setWebViewSetting(topicwrite_question_tv, entity.question);
            // Type "3" answers are shown as the word picked from "true" or not, never as the raw
            // answer string.
            if ("3".equals(entity.type)) {
                if ("true".equals(entity.answer)) {
                    setWebViewSetting(topicwrite_answer_tv, "对");
                } else {
                    setWebViewSetting(topicwrite_answer_tv, "错");
                }
            } else {
                setWebViewSetting(topicwrite_answer_tv, entity.answer);
            }
            // For the option-based types, the answer panel stays hidden until the user answers.
            // isWrite is passed through as stored, so a record that arrives already answered hands
            // that flag straight to the adapter.
            if ("1".equals(entity.type) || "2".equals(entity.type) || "3".equals(entity.type)) {
                topicwrite_ll.setVisibility(View.GONE);
                // With no options, the adapter keeps whatever data it already had, and it never
                // receives the question type or isWrite.
                if (entity.content != null && entity.content.size() > 0) {
                    answerAdapter.setAdapterDatas(entity.content);
                    answerAdapter.setQestionType(entity.type);
                    answerAdapter.setIsWrite(entity.isWrite);
                }
                // Only type "2" gets the confirm button, because taps on its options just toggle
                // selection without revealing anything.
                if ("2".equals(entity.type)) {
                    duoxuan_btn.setVisibility(View.VISIBLE);
                } else {
                    duoxuan_btn.setVisibility(View.GONE);
                }
            } else {
                // Types without an option list have nothing to tap, so the written answer is shown
                // straight away.
                topicwrite_ll.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initDatas() {

    }

    /**
     * Applies the same fixed settings to a web view and loads content as an HTML string with a
     * null base URL. It is called once for each of the two web views, and each call installs its
     * own client. When a page finishes loading, the client runs SysUtils.imgReset on that same
     * view.
     */
    private void setWebViewSetting(WebView mWebView, String content) {
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                SysUtils.imgReset(mWebView);
            }
        });
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        // The reported position indexes the adapter's current data list, which is the same list
        // object stored in entity.content.
        answerAdapter.setOnItemClicer(new WrongTopicAnswerAdapter.OnItemClicer() {
            @Override
            public void selectItem(int posiyion) {
                //单选题和判断题选中后直接显示对错
                if ("1".equals(entity.type) || "3".equals(entity.type)) {
                    // For types "1" and "3", every selection is cleared before the tapped one is
                    // set, so at most one option stays selected. The record is then marked
                    // answered, the flag is passed to the adapter, and the answer panel appears. A
                    // second tap simply moves the single selection.
                    answerAdapter.setAllNoSelect();
                    entity.setWrite(true);
                    answerAdapter.setIsWrite(entity.isWrite);
                    answerAdapter.getAdapterDatas().get(posiyion).setSelect(true);
                    answerAdapter.notifyDataSetChanged();
                    topicwrite_ll.setVisibility(View.VISIBLE);
                }
                //多选题只记录选中，再点一次取消
                if ("2".equals(entity.type)) {
                    // For type "2", a tap only flips that option's selection. Tapping again
                    // deselects it, and the record stays unanswered until duoxuan_btn is pressed.
                    answerAdapter.getAdapterDatas().get(posiyion).setSelect(!answerAdapter.getAdapterDatas().get(posiyion).isSelect);
                    answerAdapter.notifyDataSetChanged();
                }
            }
        });
        duoxuan_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm for type "2": marks the record answered, passes the flag to the adapter,
                // shows the answer panel and redraws. Repeated taps only set the same state again.
                entity.setWrite(true);
                answerAdapter.setIsWrite(entity.isWrite);
                topicwrite_ll.setVisibility(View.VISIBLE);
                answerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the current video through the player's static helper; the paired call in onPause
        // pauses it when the screen leaves the foreground.
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every video player when the activity is destroyed.
        MyJzvdStd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // If the video player handles the back press itself, the activity stays open; otherwise
        // normal back handling finishes it.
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
