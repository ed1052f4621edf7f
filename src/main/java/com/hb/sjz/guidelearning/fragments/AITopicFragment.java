/*
 * Shows one question passed in as an AITopicData: the question and its answer render as HTML in
 * two WebViews, the options fill a RecyclerView for types 1, 2 and 3, and a video player is set up
 * with a fixed address. The question travels from newInstance through the arguments Bundle and is
 * read back in onCreate; initViews skips loading content when it is null, while addZjlx
 * dereferences it without a check. Whenever the fragment reports becoming visible it posts a
 * browsing record for the question, and the player follows the fragment's resume, pause and
 * destroy.
 */
package com.hb.sjz.guidelearning.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.hb.sjz.guidelearning.adapters.AITopicAnswerAdapter;
import com.hb.sjz.guidelearning.base.BaseFragment;
import com.hb.sjz.guidelearning.entitys.AITopicEntity;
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

public class AITopicFragment extends BaseFragment{

    private LinearLayout topicwrite_ll;


    //答案集合
    private RecyclerView ctxq_answer_recy;
    private AITopicAnswerAdapter answerAdapter;

    private MyJzvdStd myJzvdStd;    //视频播放
    private MyWebView topicwrite_question_tv, topicwrite_answer_tv;  //题目，答案
    private Button duoxuan_btn;     //多选
    private String videoUrl = "http://demo-videos.qnsdk.com/movies/qiniu.mp4";
    private TextView see_answer_tv;

    /**
     * Stays null when the fragment was created without arguments or without the "value" key.
     */
    private AITopicEntity.AITopicData entity = null;
    public static AITopicFragment newInstance(AITopicEntity.AITopicData entity){
        Bundle bundle = new Bundle();
        // The key "value" must match the one onCreate reads back.
        bundle.putSerializable("value", entity);
        AITopicFragment fragment = new AITopicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            entity = (AITopicEntity.AITopicData) bundle.getSerializable("value");
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.vp_topicwrite_view;
    }

    @Override
    protected void initViews() {
        // Every lookup goes through getView(), so initViews works only once the layout has been
        // created; the options list is laid out vertically.
        topicwrite_ll = getView().findViewById(R.id.topicwrite_ll);
        //答案
        ctxq_answer_recy = getView().findViewById(R.id.lianxi_answer_recy);
        ctxq_answer_recy.setLayoutManager(new LinearLayoutManager(activity));
        answerAdapter = new AITopicAnswerAdapter(activity);
        ctxq_answer_recy.setAdapter(answerAdapter);

        myJzvdStd = getView().findViewById(R.id.lx_video);
        // Set up with the fixed videoUrl and an empty title, so the same video appears with every
        // question.
        myJzvdStd.setUp(videoUrl, "");

        //题面
        topicwrite_question_tv = getView().findViewById(R.id.topicwrite_question_tv);
        //答案
        topicwrite_answer_tv = getView().findViewById(R.id.topicwrite_answer_tv);

        // Returning true consumes the long press, so the WebView's own long-press handling, such
        // as starting text selection, does not run; the answer view below gets the same listener.
        topicwrite_question_tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        topicwrite_answer_tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        duoxuan_btn = getView().findViewById(R.id.duoxuan_btn);
        // Both the multi-select button and the see-answer text start hidden; the question type
        // below decides whether see_answer_tv comes back.
        duoxuan_btn.setVisibility(View.GONE);
        see_answer_tv = getView().findViewById(R.id.see_answer_tv);
        see_answer_tv.setVisibility(View.GONE);

        // With no question, both WebViews stay empty and no options are loaded.
        if(entity!=null){
            setWebViewSetting(topicwrite_question_tv, entity.question);
            //答案
            if("3".equals(entity.type)){
                if("true".equals(entity.answer)){
                    setWebViewSetting(topicwrite_answer_tv, "对");
                }else{
                    setWebViewSetting(topicwrite_answer_tv, "错");
                }
            }else{
                setWebViewSetting(topicwrite_answer_tv, entity.answer);
            }

            // Types 1, 2 and 3 get the options list and keep see_answer_tv hidden, while any other
            // type shows it instead.
            if("1".equals(entity.type) || "2".equals(entity.type) || "3".equals(entity.type) ){
                topicwrite_ll.setVisibility(View.GONE);
                //答案
                if(entity.content!=null && entity.content.size()>0){
                    answerAdapter.setQestionType(entity.type);
                    answerAdapter.setIsWrite(true);
                    answerAdapter.setAdapterDatas(entity.content);
                }
                see_answer_tv.setVisibility(View.GONE);

            }else{
                see_answer_tv.setVisibility(View.VISIBLE);
            }

        }
        topicwrite_ll.setVisibility(View.VISIBLE);
    }


    /**
     * Applies the same settings to either WebView, loads the given string as UTF-8 HTML with no
     * base URL, and installs a client that passes the WebView to SysUtils.imgReset once each page
     * finishes.
     */
    private void setWebViewSetting(WebView mWebView, String content){
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalScrollbarOverlay(false);
        // LOAD_CACHE_ELSE_NETWORK uses any cached resource, even an expired one, before going to
        // the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        mWebView.setWebViewClient(new WebViewClient(){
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
    protected void initDatas() {
    }

    @Override
    protected void setLisener() {

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Runs on each report of becoming visible, so showing the same page again posts another
        // browsing record.
        if (isVisible) addZjlx();
    }

    @Override
    public void onResume() {
        super.onResume();
        // These static calls act on whichever player the library tracks as current, not
        // specifically on myJzvdStd.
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
        // Releases every player the library knows of, not only this fragment's.
        MyJzvdStd.releaseAllVideos();
    }

    //获取视频
    public MyJzvdStd getMyjzvdstd(){
        // Null until initViews has run.
        return this.myJzvdStd;
    }

    //添加浏览记录  type-1 章节练习
    public void addZjlx(){
        // Posts type "1" and the question id with the saved token as Authorization; tag(this)
        // marks the request so it can be cancelled with this fragment as the tag. A null entity
        // makes entity.id throw before the request is built.
        OkHttpUtils
                .post()
                .url(ReqestUrl.TOPIC_ADDZJLX_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("type", "1")
                .addParams("item_id", entity.id)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any transport failure just shows the 接口失败 toast; nothing is retried.
                        ToastUtils.popUpToast("接口失败");
                    }

                    @Override
                    public void onResponse(String res, int id) {
                        // Only a reply that rebacRequestJson accepts is parsed; the local entity
                        // here shadows the fragment's question field.
                        if(ReqestUrl.rebacRequestJson(res,activity) != null){
                            ZfbPayEntity entity = JsonUtils.getObject(res, ZfbPayEntity.class);
                            if(entity!=null){
                                int code = entity.code;
                            }
                        }
                    }
                });
    }

    //错题本
    public void addCTB(){
        // Posts the question id as qid with the same token header, tag and error handling as
        // addZjlx.
        OkHttpUtils
                .post()
                .url(ReqestUrl.TOPIC_ADDCTB_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("qid", entity.id)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.popUpToast("接口失败");
                    }

                    @Override
                    public void onResponse(String res, int id) {
                        if(ReqestUrl.rebacRequestJson(res,activity) != null){
                            ZfbPayEntity entity = JsonUtils.getObject(res, ZfbPayEntity.class);
                            if(entity!=null){
                                int code = entity.code;
                            }
                        }
                    }
                });
    }

}
