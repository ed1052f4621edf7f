/*
 * Shows the analysis screen for one searched question. The TopicSearchData passed in the Intent
 * extra "entity" fills two web views with the question and answer HTML. For types "1" to "3" it
 * also fills an option list, and for type "3" that list is built from the answer string. A player
 * starts a video as soon as the screen opens. The title-bar button toggles a favourite through a
 * POST request. isShouCang is flipped before the request so its callbacks know which action was
 * sent, and it is flipped back when the request fails or the server does not return code 200.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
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
import com.hb.sjz.guidelearning.adapters.TopicSearcgAnswerAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.TopicSearchEntity;
import com.hb.sjz.guidelearning.entitys.ZfbPayEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.SysUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.hb.sjz.guidelearning.utils.jz.CustomJzvd.MyJzvdStd;
import com.hb.sjz.guidelearning.widget.MyWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TopicSearchDetailActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView ctxq_answer_recy;
    private TopicSearcgAnswerAdapter answerAdapter;
    private MyJzvdStd myJzvdStd;
    private LinearLayout topicwrite_ll;
    private MyWebView topicwrite_question_tv;
    private MyWebView topicwrite_answer_tv;
    private Button duoxuan_btn;
    private TopicSearchEntity.TopicSearchData entity = null;
    /**
     * Fixed address passed to the player in initViews; it does not depend on the entity.
     */
    private String videoUrl = "http://demo-videos.qnsdk.com/movies/qiniu.mp4";
    /**
     * Favourite state. It is seeded from entity.collect_status, flipped in onClick before each
     * request, and read by the callbacks to choose the toast and icon.
     */
    private boolean isShouCang = false;

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initViews() {
        // If the extra is missing, entity is null and the whole block below is skipped. The icon
        // then stays off, both web views stay unloaded and the adapter gets no data.
        entity = (TopicSearchEntity.TopicSearchData) getIntent().getSerializableExtra("entity");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        RIGHT_btn = findViewById(R.id.RIGHT_btn);
        RIGHT_btn.setVisibility(View.VISIBLE);
        right_imge = findViewById(R.id.right_imge);
        right_imge.setImageResource(R.mipmap.shoucang_off);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("题目解析");
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();
        //选择题答案列表
        ctxq_answer_recy = findViewById(R.id.lianxi_answer_recy);
        ctxq_answer_recy.setLayoutManager(new LinearLayoutManager(this));
        answerAdapter = new TopicSearcgAnswerAdapter(this);
        ctxq_answer_recy.setAdapter(answerAdapter);
        //视频播放
        myJzvdStd = findViewById(R.id.lx_video);
        // The video starts as soon as the screen opens; onPause, onResume and onDestroy keep the
        // player in step with the activity lifecycle.
        myJzvdStd.setUp(videoUrl, "错题解析");
        myJzvdStd.startVideo();
        //非选择题
        topicwrite_ll = findViewById(R.id.topicwrite_ll);
        topicwrite_ll.setVisibility(View.VISIBLE);
        topicwrite_question_tv = findViewById(R.id.topicwrite_question_tv);
        topicwrite_answer_tv = findViewById(R.id.topicwrite_answer_tv);
        //多选按钮
        duoxuan_btn = findViewById(R.id.duoxuan_btn);
        if (entity != null) {
            // Type "3" questions are shown as a two-option list, A with title 对 and B with title
            // 错, whatever the incoming content held. The old options are emptied first and then
            // replaced through setContent.
            if ("3".equals(entity.type)) {
                if (entity.content != null && entity.content.size() > 0) {
                    entity.content.clear();
                }
                List<TopicSearchEntity.TopicSearchData.XztItems> list = new ArrayList<TopicSearchEntity.TopicSearchData.XztItems>();
                TopicSearchEntity.TopicSearchData.XztItems items_a = new TopicSearchEntity.TopicSearchData.XztItems();
                items_a.setTitle("对");
                items_a.setOption("A");
                TopicSearchEntity.TopicSearchData.XztItems items_b = new TopicSearchEntity.TopicSearchData.XztItems();
                items_b.setTitle("错");
                items_b.setOption("B");
                // Only the exact string "true" marks A as the correct option. Example: answer
                // "true" gives A true and B false, while "false", null or any other value gives A
                // false and B true.
                if ("true".equals(entity.answer)) {
                    items_a.setStatus(true);
                    items_b.setStatus(false);
                } else {
                    items_a.setStatus(false);
                    items_b.setStatus(true);
                }
                list.add(items_a);
                list.add(items_b);
                entity.setContent(list);
            }
            // The icon is set again from collect_status, which overrides the off image set earlier
            // in this method.
            isShouCang = entity.collect_status;
            if (isShouCang) {
                right_imge.setImageResource(R.mipmap.shoucang_on);
            } else {
                right_imge.setImageResource(R.mipmap.shoucang_off);
            }

            // Both strings are loaded as HTML, so markup in question or answer is rendered, not
            // shown as text.
            setWebViewSetting(topicwrite_question_tv, entity.question);
            // For type "3" the answer view shows the option title, not the raw answer string,
            // using the same "true" test as the option list above.
            if ("3".equals(entity.type)) {
                if ("true".equals(entity.answer)) {
                    setWebViewSetting(topicwrite_answer_tv, "对");
                } else {
                    setWebViewSetting(topicwrite_answer_tv, "错");
                }
            } else {
                setWebViewSetting(topicwrite_answer_tv, entity.answer);
            }
            // Types "1", "2" and "3" hide duoxuan_btn and fill the adapter, but only when content
            // is non-empty. Any other type leaves the button as the layout sets it. The written
            // question-and-answer block is shown in both branches.
            if ("1".equals(entity.type) || "2".equals(entity.type) || "3".equals(entity.type)) {
                duoxuan_btn.setVisibility(View.GONE);
                topicwrite_ll.setVisibility(View.VISIBLE);
                if (entity.content != null && entity.content.size() > 0) {
                    answerAdapter.setQestionType(entity.type);
                    answerAdapter.setIsWrite(true);
                    answerAdapter.setAdapterDatas(entity.content);
                }
            } else {
                topicwrite_ll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies the same settings to either web view, then loads the string as UTF-8 HTML with no
     * base URL. After each page finishes, SysUtils.imgReset is called on that view.
     */
    private void setWebViewSetting(final WebView mWebView, String data) {
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalScrollbarOverlay(false);
        // Cached resources are used whenever present, even if stale; the network is used only when
        // nothing is cached.
        mWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                SysUtils.imgReset(mWebView);
            }

        });
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        RIGHT_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.RIGHT_btn://收藏
                // When getIsFirstRunning returns false, the login screen opens and the favourite
                // state is left unchanged.
                if (shareUtils.getIsFirstRunning()) {
                    if (isShouCang) {//取消收藏
                        // The flag is flipped before sending, so true means the user asked to add
                        // the favourite and false means to remove it.
                        isShouCang = false;
                        shouCang(ReqestUrl.TOPIC_qxSHOUCANG_URL);
                    } else {
                        isShouCang = true;
                        shouCang(ReqestUrl.TOPIC_SHOUCANG_URL);
                    }
                } else {
                    startActivity(new Intent(TopicSearchDetailActivity.this, LoginTwoActivity.class));
                }
                break;
        }
    }


    /**
     * Sends qid with the stored token. entity must be non-null here because entity.id is read
     * while the request is built.
     */
    public void shouCang(String url) {
        showLoadingDialog();
        OkHttpUtils.post()
                .url(url)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("qid", entity.id)
                .tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                // Undoes the flip made in onClick; the icon needs no change because it is only
                // updated on success.
                isShouCang = !isShouCang;
                ToastUtils.popUpToast(R.string.request_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                // When rebacRequestJson returns null, this callback does nothing further and
                // isShouCang keeps the value set in onClick.
                String result = ReqestUrl.rebacRequestJson(response, TopicSearchDetailActivity.this);
                if (result != null) {
                    // This local shadows the entity field and is parsed from the full response,
                    // not from result.
                    ZfbPayEntity entity = JsonUtils.getObject(response, ZfbPayEntity.class);
                    if (entity != null && entity.code == 200) {
                        // isShouCang still holds the state that was requested, so true means an
                        // add succeeded and false means a removal succeeded.
                        if (isShouCang) {
                            ToastUtils.popUpToast("收藏成功");
                            right_imge.setImageResource(R.mipmap.shoucang_on);
                        } else {
                            ToastUtils.popUpToast("取消成功");
                            right_imge.setImageResource(R.mipmap.shoucang_off);
                        }
                    } else {
                        ToastUtils.popUpToast("数据格式错误!");
                        isShouCang = !isShouCang;
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        MyJzvdStd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // If the player handles the back press itself, the activity is not closed.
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

    @Override
    protected int setLayoutId() {
        return R.layout.activity_wrongtopicdetail;
    }
}
