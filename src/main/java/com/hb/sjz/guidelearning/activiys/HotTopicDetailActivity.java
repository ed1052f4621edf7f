/*
 * Shows one question received as a serialized HotTopicData extra: its HTML question and answer in
 * two WebViews, its options in a RecyclerView through HotTopicAnswerAdapter, and a video that
 * starts playing on open. initViews reads the extra and fills the views, and setLisener, which
 * uses the adapter and buttons created there, wires the option taps that reveal the answer pane.
 * Both work on the same entity object and change it in place (its option list and write flag). The
 * collect button flips isShouCang before posting to the server and flips it back when the request
 * fails.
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
import com.hb.sjz.guidelearning.adapters.HotTopicAnswerAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.HotTopicEntity;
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

/**
 * Questions are told apart by entity.type as a string: "1", "2" and "3" get a selectable option
 * list, and any other value shows the written answer pane straight away.
 */
public class HotTopicDetailActivity extends BaseActivity implements View.OnClickListener {

    private HotTopicEntity.HotTopicData entity = null;
    private HotTopicAnswerAdapter answerAdapter;
    private RecyclerView ctxq_answer_recy;
    private MyJzvdStd myJzvdStd;
    private MyWebView topicwrite_question_tv, topicwrite_answer_tv;
    private LinearLayout topicwrite_ll;
    private Button duoxuan_btn;
    /**
     * The same clip is used for every question; initViews hands it to the player and starts
     * playback at once.
     */
    private String videoUrl = "http://demo-videos.qnsdk.com/movies/qiniu.mp4";

    /**
     * Local copy of the collected state; onClick flips it before the request is sent, so during
     * the request it already holds the requested state.
     */
    private boolean isShouCang = false;

    @Override
    protected void initViews() {
        // getSerializableExtra returns null when the extra is absent, and the entity != null check
        // below then skips all the filling.
        entity = (HotTopicEntity.HotTopicData) getIntent().getSerializableExtra("entity");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        RIGHT_btn = findViewById(R.id.RIGHT_btn);
        // The collect button starts with the off icon until the entity's collect_status is read
        // below.
        RIGHT_btn.setVisibility(View.VISIBLE);
        right_imge = findViewById(R.id.right_imge);
        right_imge.setImageResource(R.mipmap.shoucang_off);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("题目解析");
        ImmersionBar.with(this).keyboardEnable(true).titleBar(titlebarview).statusBarDarkFont(true, 0.1f).init();

        ctxq_answer_recy = findViewById(R.id.lianxi_answer_recy);
        ctxq_answer_recy.setLayoutManager(new LinearLayoutManager(this));
        answerAdapter = new HotTopicAnswerAdapter(this);
        ctxq_answer_recy.setAdapter(answerAdapter);

        myJzvdStd = findViewById(R.id.lx_video);
        // setUp gives the player its source and title before startVideo begins playback.
        myJzvdStd.setUp(videoUrl, "错题解析");
        myJzvdStd.startVideo();

        topicwrite_ll = findViewById(R.id.topicwrite_ll);
        // Made visible here but set again below from entity.type; it stays visible when entity is
        // null.
        topicwrite_ll.setVisibility(View.VISIBLE);
        topicwrite_question_tv = findViewById(R.id.topicwrite_question_tv);
        topicwrite_answer_tv = findViewById(R.id.topicwrite_answer_tv);
        duoxuan_btn = findViewById(R.id.duoxuan_btn);

        if (entity != null) {
            // For type "3", a non-empty option list from the server is replaced by two fixed
            // options, 对 as A and 错 as B. A null or empty list is left as it is, so no options
            // appear.
            if ("3".equals(entity.type) && entity.content != null && entity.content.size() > 0) {
                entity.content.clear();
                List<HotTopicEntity.HotTopicData.XztItems> itemses = new ArrayList<>();
                HotTopicEntity.HotTopicData.XztItems duiItem = new HotTopicEntity.HotTopicData.XztItems();
                duiItem.setTitle("对");
                duiItem.setOption("A");
                HotTopicEntity.HotTopicData.XztItems cuoItem = new HotTopicEntity.HotTopicData.XztItems();
                cuoItem.setTitle("错");
                cuoItem.setOption("B");
                // Status marks the correct option: answer "true" gives A status true and B false;
                // any other string, null included, marks B instead.
                if ("true".equals(entity.answer)) {
                    duiItem.setStatus(true);
                    cuoItem.setStatus(false);
                } else {
                    duiItem.setStatus(false);
                    cuoItem.setStatus(true);
                }
                itemses.add(duiItem);
                itemses.add(cuoItem);
                // setContent stores the new list on the shared entity, so the adapter below and
                // later taps see these two items.
                entity.setContent(itemses);
            }

            // The server's collect_status decides the first icon; onClick later toggles from this
            // value.
            isShouCang = entity.collect_status;
            if (isShouCang) {
                right_imge.setImageResource(R.mipmap.shoucang_on);
            } else {
                right_imge.setImageResource(R.mipmap.shoucang_off);
            }

            // Both panes render their text as HTML; for type "3" the raw answer string is replaced
            // by 对 or 错 to match the options.
            setWebViewSetting(topicwrite_question_tv, entity.question);
            if ("3".equals(entity.type)) {
                if ("true".equals(entity.answer)) {
                    setWebViewSetting(topicwrite_answer_tv, "对");
                } else {
                    setWebViewSetting(topicwrite_answer_tv, "错");
                }
            } else {
                setWebViewSetting(topicwrite_answer_tv, entity.answer);
            }

            // Option questions hide the answer pane until the user answers; the adapter is only
            // filled when options exist, so an empty list leaves the RecyclerView blank.
            if ("1".equals(entity.type) || "2".equals(entity.type) || "3".equals(entity.type)) {
                topicwrite_ll.setVisibility(View.GONE);
                if (entity.content != null && entity.content.size() > 0) {
                    answerAdapter.setAdapterDatas(entity.content);
                    answerAdapter.setQestionType(entity.type);
                    // Passes the entity's write flag, which the option taps and duoxuan_btn later
                    // set to true.
                    answerAdapter.setIsWrite(entity.isWrite);
                }

                // Only type "2" gets the confirm button, because its taps add selections without
                // revealing the answer; the button does the reveal.
                if ("2".equals(entity.type)) {
                    duoxuan_btn.setVisibility(View.VISIBLE);
                } else {
                    duoxuan_btn.setVisibility(View.GONE);
                }
            } else {
                topicwrite_ll.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Applies the same settings to either WebView and loads result as an HTML string with a null
     * base URL. The client is attached after the load call, and its onPageFinished passes the same
     * view to SysUtils.imgReset.
     */
    private void setWebViewSetting(final WebView webView, String result) {
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);//设置webview支持javascript脚本
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        // LOAD_CACHE_ELSE_NETWORK uses a cached resource whenever one exists, even if stale, and
        // goes to the network only otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //修改HTML中Image的大小
                SysUtils.imgReset(webView);
            }
        });
    }


    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        RIGHT_btn.setOnClickListener(this);

        answerAdapter.setOnItemClicer(new HotTopicAnswerAdapter.OnItemClicer() {
            @Override
            public void selectItem(int position) {
                // Types "1" and "3" keep one selection: every item is cleared, the tapped one is
                // selected, the question is marked written and the answer pane is shown at once.
                if ("1".equals(entity.type) || "3".equals(entity.type)) {
                    answerAdapter.setAllNoSelect();
                    entity.setWrite(true);
                    answerAdapter.setIsWrite(entity.isWrite);
                    // setSelect changes the item in the adapter's list, and notifyDataSetChanged
                    // redraws every row with the new flags.
                    HotTopicEntity.HotTopicData.XztItems itemSelect = answerAdapter.getAdapterDatas().get(position);
                    itemSelect.setSelect(true);
                    answerAdapter.notifyDataSetChanged();
                    topicwrite_ll.setVisibility(View.VISIBLE);
                } else if ("2".equals(entity.type)) {
                    HotTopicEntity.HotTopicData.XztItems itemSelect = answerAdapter.getAdapterDatas().get(position);
                    itemSelect.setSelect(true);
                    answerAdapter.notifyDataSetChanged();
                }
            }
        });
        duoxuan_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming marks the question written for the adapter and shows the answer pane;
                // the selections made so far are kept.
                entity.setWrite(true);
                answerAdapter.setIsWrite(entity.isWrite);
                topicwrite_ll.setVisibility(View.VISIBLE);
                answerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected int setLayoutId() {
        // Every view ID that initViews looks up is taken from this layout.
        return R.layout.activity_wrongtopicdetail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.RIGHT_btn:
                // The collect request is made only when getIsFirstRunning returns true; otherwise
                // the login screen opens and isShouCang is left untouched.
                if (shareUtils.getIsFirstRunning()) {
                    // The flag is flipped before the call, so shouCang's callbacks read it as the
                    // requested state: true means a collect was sent, false a removal.
                    if (isShouCang) {
                        isShouCang = false;
                        shouCang(ReqestUrl.TOPIC_qxSHOUCANG_URL);
                    } else {
                        isShouCang = true;
                        shouCang(ReqestUrl.TOPIC_SHOUCANG_URL);
                    }
                } else {
                    startActivity(new Intent(this, LoginTwoActivity.class));
                }
                break;
        }
    }

    /**
     * Posts qid with the stored token as the Authorization header to urls, which is either the
     * collect or the remove endpoint. The icon changes only on a code 200 reply; a network error
     * or any other code flips isShouCang back and shows a toast.
     */
    public void shouCang(String urls) {
        showLoadingDialog();
        OkHttpUtils
                .post()
                .url(urls)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("qid", entity.id)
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
                        if (ReqestUrl.rebacRequestJson(response, HotTopicDetailActivity.this) != null) {
                            // Only the code field of the parsed reply is used to judge success.
                            ZfbPayEntity payEntity = JsonUtils.getObject(response, ZfbPayEntity.class);
                            if (payEntity != null && payEntity.code == 200) {
                                // isShouCang already holds the requested state, so true here means
                                // the collect succeeded and false that the removal did.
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
        // Resumes the player's playback when the screen comes back; onPause below pauses it.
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
        // Releases every player so playback stops once the screen is gone.
        MyJzvdStd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player handles back itself, the activity stays open; otherwise back finishes it
        // as usual.
        if (MyJzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //activity销毁时可以保存 Data
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //activity恢复时可以,还原 onSaveInstanceState save 的 Data。
        super.onRestoreInstanceState(savedInstanceState);
    }
}
