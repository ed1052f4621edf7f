/*
 * Shows one exam question, given as a serialized TopicWriteData argument: question and answer HTML
 * go into two web views and the choices into an ExameAnswerAdapter list. The type string drives
 * the behaviour. Types "1" and "3" keep one choice and grade it at once. Type "2" toggles choices
 * and regrades on every tap. Other types show a notice block instead. Grading writes CuoYuDu "1"
 * on a match and "2" otherwise onto the shared entity; some wrong answers call addCTB. Becoming
 * visible posts a record through addZjlx.
 */
package com.hb.sjz.guidelearning.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JzvdStd;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.ExameAnswerAdapter;
import com.hb.sjz.guidelearning.base.BaseFragment;
import com.hb.sjz.guidelearning.entitys.TopicWriteEntity;
import com.hb.sjz.guidelearning.entitys.ZfbPayEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.SysUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.hb.sjz.guidelearning.utils.jz.CustomJzvd.MyJzvdStd;
import com.hb.sjz.guidelearning.widget.MyWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ExameTopicFragment extends BaseFragment {
    private MyWebView topicwrite_question_tv;//试题问题内容
    private MyWebView topicwrite_answer_tv;//答案
    private RecyclerView ctxq_answer_recy;
    private String videoUrl = "http://demo-videos.qnsdk.com/movies/qiniu.mp4";
    private MyJzvdStd myJzvdStd;
    private LinearLayout topicwrite_ll;
    private ExameAnswerAdapter answerAdapter;
    /**
     * Stays null until onCreate reads the arguments. The listeners and both network methods
     * dereference it unchecked, so the fragment must be built through newInstance with a non-null
     * value.
     */
    private TopicWriteEntity.TopicWriteData entity = null;
    private Button duoxuan_btn;
    private TextView see_answer_tv;
    private LinearLayout topicwrite_notice_ll;

    /**
     * Stores the question under the key "value", which onCreate reads back with the same key.
     */
    public static ExameTopicFragment newInstance(TopicWriteEntity.TopicWriteData value) {
        Bundle args = new Bundle();
        args.putSerializable("value", value);
        ExameTopicFragment fragment = new ExameTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            entity = (TopicWriteEntity.TopicWriteData) args.getSerializable("value");
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.vp_topicwrite_view;
    }

    @Override
    protected void initViews() {
        topicwrite_ll = getView().findViewById(R.id.topicwrite_ll);
        ctxq_answer_recy = getView().findViewById(R.id.lianxi_answer_recy);
        ctxq_answer_recy.setLayoutManager(new LinearLayoutManager(activity));
        answerAdapter = new ExameAnswerAdapter(activity);
        ctxq_answer_recy.setAdapter(answerAdapter);
        myJzvdStd = getView().findViewById(R.id.lx_video);
        // Binds the player to videoUrl with an empty title. Lifecycle calls below resume, pause
        // and release it.
        myJzvdStd.setUp(videoUrl, "");
        topicwrite_question_tv = getView().findViewById(R.id.topicwrite_question_tv);
        topicwrite_answer_tv = getView().findViewById(R.id.topicwrite_answer_tv);
        duoxuan_btn = getView().findViewById(R.id.duoxuan_btn);
        see_answer_tv = getView().findViewById(R.id.see_answer_tv);
        topicwrite_notice_ll = getView().findViewById(R.id.topicwrite_notice_ll);


        if (entity != null) {
            setWebViewSetting(topicwrite_question_tv, entity.question);
            // Type "3" keeps its answer as text. Only the exact string "true" shows 对; anything
            // else, null included, shows 错.
            if ("3".equals(entity.type)) {
                if ("true".equals(entity.answer)) {
                    setWebViewSetting(topicwrite_answer_tv, "对");
                } else {
                    setWebViewSetting(topicwrite_answer_tv, "错");
                }
            } else {
                setWebViewSetting(topicwrite_answer_tv, entity.answer);
            }
            // For types 1 to 3 the answer area starts hidden. The choice list is filled only when
            // content has at least one entry; otherwise the adapter keeps whatever data it already
            // had.
            if ("1".equals(entity.type) || "2".equals(entity.type) || ("3".equals(entity.type))) {
                topicwrite_ll.setVisibility(View.GONE);
                if (entity.content != null && entity.content.size() > 0) {
                    answerAdapter.setAdapterDatas(entity.content);
                    answerAdapter.setQestionType(entity.type);
                    answerAdapter.setIsWrite(entity.isWrite);
                }
                duoxuan_btn.setVisibility(View.GONE);
                see_answer_tv.setVisibility(View.GONE);
            } else {
                topicwrite_notice_ll.setVisibility(View.VISIBLE);
                see_answer_tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the same settings to both the question and answer views, then renders gContent as
     * UTF-8 HTML with a null base URL.
     */
    private void setWebViewSetting(WebView mWebView, String gContent) {
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(false);
        mWebView.setHorizontalScrollBarEnabled(false);     //水平不显示
        mWebView.setHorizontalScrollbarOverlay(false);     //水平不显示
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when stale and goes to the network
        // only on a cache miss.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.loadDataWithBaseURL(null, gContent, "text/html", "utf-8", null);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override                                  //开始加载网页时要做的工作
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override                                //加载完成要做的工作
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                SysUtils.imgReset(mWebView);
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void setLisener() {
        answerAdapter.setOnItemClicer(new ExameAnswerAdapter.OnItemClicer() {
            @Override
            public void selectItem(int position) {
                // Single selection: every choice is cleared before the tapped one is marked, so
                // exactly one stays selected. For example, if getRightOption is "B", tapping B
                // sets CuoYuDu "1", while tapping C sets "2" and posts addCTB. Each wrong tap
                // posts again.
                if ("1".equals(entity.type) || "3".equals(entity.type)) {
                    answerAdapter.setAllNoSelect();
                    entity.setWrite(true);
                    answerAdapter.setIsWrite(entity.isWrite);
                    answerAdapter.getAdapterDatas().get(position).setSelect(true);
                    answerAdapter.notifyDataSetChanged();
                    if (entity.getRightOption().equals(answerAdapter.getSelectAnser())) {
                        entity.setCuoYuDu("1");
                    } else {
                        entity.setCuoYuDu("2");
                        addCTB();
                    }
                } else if ("2".equals(entity.type)) {
                    // Multiple selection: a tap flips only the tapped choice and leaves the others
                    // as they are.
                    if (answerAdapter.getAdapterDatas().get(position).isSelect) {
                        answerAdapter.getAdapterDatas().get(position).setSelect(false);
                    } else {
                        answerAdapter.getAdapterDatas().get(position).setSelect(true);
                    }
                    // The written flag follows the selection. Clearing the last selected choice
                    // sets it back to false.
                    if (!TextUtils.isEmpty(answerAdapter.getSelectAnser())) {
                        entity.setWrite(true);
                        answerAdapter.setIsWrite(entity.isWrite);
                    } else {
                        entity.setWrite(false);
                        answerAdapter.setIsWrite(entity.isWrite);
                    }
                    answerAdapter.notifyDataSetChanged();
                    // Compares against entity.answer rather than getRightOption and never calls
                    // addCTB, so a wrong multi-choice answer is only recorded through duoxuan_btn.
                    if (entity.answer.equals(answerAdapter.getSelectAnser())) {
                        entity.setCuoYuDu("1");
                    } else {
                        entity.setCuoYuDu("2");
                    }
                }
            }
        });

        duoxuan_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting marks the question written even with nothing selected. It then grades
                // the current selection against entity.answer and posts addCTB on a mismatch.
                entity.setWrite(true);
                answerAdapter.setIsWrite(entity.isWrite);
                answerAdapter.notifyDataSetChanged();
                if (entity.answer.equals(answerAdapter.getSelectAnser())) {
                    entity.setCuoYuDu("1");
                } else {
                    entity.setCuoYuDu("2");
                    addCTB();
                }
            }
        });

        see_answer_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the answer area that initViews hides for types 1 to 3.
                topicwrite_ll.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Fires every time the fragment turns visible, so paging back to the same question posts
        // the record again.
        if (isVisible) addZjlx();
    }


    @Override
    public void onResume() {
        super.onResume();
        // These JZ player calls are static. They resume or pause the player the library tracks as
        // current, not a specific instance.
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every player the library tracks, not just this fragment's myJzvdStd.
        MyJzvdStd.releaseAllVideos();
    }


    /**
     * Returns the player found in initViews, or null if initViews has not run yet.
     */
    public MyJzvdStd getMyjzvdstd() {
        return myJzvdStd;
    }

    public void addZjlx() {
        // Posts type "1" and the question id with the stored token. tag(this) groups the request
        // under this fragment for OkHttpUtils' tag-based cancelling.
        OkHttpUtils.post().url(ReqestUrl.TOPIC_ADDZJLX_URL).addHeader("Authorization", shareUtils.getToken()).addParams("type", "1").addParams("item_id", entity.id).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.popUpToast("接口失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // Parses the body only when rebacRequestJson returns non-null. The parsed code is
                // read but affects nothing here.
                if (ReqestUrl.rebacRequestJson(response, activity) != null) {
                    ZfbPayEntity appPayEntity = JsonUtils.getObject(response, ZfbPayEntity.class);
                    if (appPayEntity != null) {
                        int code = appPayEntity.code;
                    }
                }
            }
        });
    }

    public void addCTB() {
        // Sends the question id as qid. It handles errors and responses the same way as addZjlx: a
        // toast on failure and the same checked parse.
        OkHttpUtils.post().url(ReqestUrl.TOPIC_ADDCTB_URL).addHeader("Authorization", shareUtils.getToken()).addParams("qid", entity.id).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.popUpToast("接口失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (ReqestUrl.rebacRequestJson(response, activity) != null) {
                    ZfbPayEntity appPayEntity = JsonUtils.getObject(response, ZfbPayEntity.class);
                    if (appPayEntity != null) {
                        int code = appPayEntity.code;
                    }
                }
            }
        });
    }

}
