/*
 * Shows one question-bank item, rebuilt from the serialized TopicWriteData that newInstance puts
 * in the arguments and onCreate reads back into entity. initViews renders the question and answer
 * HTML in two web views. For types "1", "2" and "3" it also fills a CommonAnswerAdapter with the
 * options and hides the answer panel until the user answers. setLisener judges the answer, records
 * the result with setCuoYuDu and posts a wrong answer to the wrong-topic-book endpoint. A
 * recent-learning request is sent each time the page becomes visible. setLisener dereferences
 * answerAdapter and the buttons that initViews assigns, so initViews must run first.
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
import com.hb.sjz.guidelearning.adapters.CommonAnswerAdapter;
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

//查看题库详情
public class WriteTopic_Fragment extends BaseFragment {

    /**
     * Fixed address handed to the player in initViews; it is not taken from entity, so every
     * question shows the same clip.
     */
    private String videoUrl="http://demo-videos.qnsdk.com/movies/qiniu.mp4";

    /**
     * Declared as MyWebView but configured and loaded only through setWebViewSetting, which takes
     * a plain WebView.
     */
    private MyWebView topicwrite_question_tv,topicwrite_answer_tv;
    private Button duoxuan_btn;
    private TextView see_answer_tv;
    /**
     * Answer panel: hidden for choice types until the user answers, and revealed for other types
     * by see_answer_tv.
     */
    private LinearLayout topicwrite_ll;
    private RecyclerView ctxq_answer_recy;
    private CommonAnswerAdapter answerAdapter;
    private MyJzvdStd myJzvdStd;


    /**
     * Stays null when the fragment is built without arguments; initViews checks for that, but the
     * click handlers, addZjlx and addCTB read it directly, so they assume it came through
     * newInstance.
     */
    private TopicWriteEntity.TopicWriteData entity=null;


    /**
     * Stores the data under key "value", the same key onCreate reads; because it goes into the
     * arguments Bundle, the framework restores it when the fragment is recreated.
     */
    public static WriteTopic_Fragment newInstance(TopicWriteEntity.TopicWriteData data){
        Bundle args=new Bundle();
        args.putSerializable("value", data);
        WriteTopic_Fragment fragment=new WriteTopic_Fragment();
        fragment.setArguments(args);
        return fragment;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        // Null only when no arguments were set, in which case entity remains null and initViews
        // skips all content setup.
        Bundle bundle = getArguments();
        if(bundle!=null){
            entity= (TopicWriteEntity.TopicWriteData) bundle.getSerializable("value");
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.vp_topicwrite_view;
    }

    @Override
    protected void initViews() {

        // getView() is non-null only after the view is created, so initViews must run after
        // onCreateView.
        topicwrite_ll= getView().findViewById(R.id.topicwrite_ll);
        ctxq_answer_recy= getView().findViewById(R.id.lianxi_answer_recy);
        ctxq_answer_recy.setLayoutManager(new LinearLayoutManager(activity));
        answerAdapter=new CommonAnswerAdapter(activity);
        ctxq_answer_recy.setAdapter(answerAdapter);

        myJzvdStd = getView().findViewById(R.id.lx_video);
        // Empty title; the URL is the constant videoUrl.
        myJzvdStd.setUp(videoUrl, "");



        topicwrite_question_tv= getView().findViewById(R.id.topicwrite_question_tv);
        topicwrite_answer_tv= getView().findViewById(R.id.topicwrite_answer_tv);
        duoxuan_btn= getView().findViewById(R.id.duoxuan_btn);
        see_answer_tv= getView().findViewById(R.id.see_answer_tv);


        if(entity!=null){
            setWebViewSetting(topicwrite_question_tv,entity.question);//问题
            // For type "3" the stored answer is text: exactly "true" shows 对, and anything else,
            // including null, shows 错.
            if("3".equals(entity.type)){
                if("true".equals(entity.answer)){
                    setWebViewSetting(topicwrite_answer_tv,"对");
                }else{
                    setWebViewSetting(topicwrite_answer_tv,"错");
                }
            }else{
                // Other types pass the answer string straight through as HTML.
                setWebViewSetting(topicwrite_answer_tv,entity.answer);
            }

            // Types "1", "2" and "3" are answered by tapping options, so the answer panel starts
            // hidden and see_answer_tv is not offered.
            if("1".equals(entity.type)||"2".equals(entity.type)||"3".equals(entity.type)){
                topicwrite_ll.setVisibility(View.GONE);

                // A null or empty option list leaves the adapter unset, so no options appear to
                // tap.
                if(entity.content!=null&&entity.content.size()>0){
                    answerAdapter.setAdapterDatas(entity.content);
                    answerAdapter.setQestionType(entity.type);
                    answerAdapter.setIsWrite(entity.isWrite);
                }

                // Only type "2" needs an explicit submit, because its taps only toggle selection;
                // types "1" and "3" are judged on the tap itself.
                if("2".equals(entity.type)){
                    duoxuan_btn.setVisibility(View.VISIBLE);
                }else{
                    duoxuan_btn.setVisibility(View.GONE);
                }

                see_answer_tv.setVisibility(View.GONE);

            }else{
                see_answer_tv.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Applies the same settings to either web view and then loads html as an in-memory document;
     * it is called once per view from initViews.
     */
    private void setWebViewSetting(WebView mWebView,String html) {
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);//运行JS
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        //支持内容重新布局
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//让所有的内容都以一列显示，这样就避免左右移动和缩放了


        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        mWebView.setVerticalScrollbarOverlay(false);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setHorizontalScrollbarOverlay(false);
        // Serves resources from cache whenever a copy exists, even a stale one, and uses the
        // network otherwise.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A null base URL makes the page load as about:blank, so relative links in the HTML have
        // no server to resolve against.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after each load of this view finishes and passes the same view, captured as
                // mWebView, to SysUtils.imgReset.
                SysUtils.imgReset(mWebView);


            }

        });
    }

    @Override
    protected void setLisener() {


        answerAdapter.setOnItemClicer(new CommonAnswerAdapter.OnItemClicer() {
                @Override
                public void selectItem(int position) {
                    // Single-choice and true/false: clears every selection, marks the question
                    // answered, selects only the tapped row and reveals the panel.
                    if("1".equals(entity.type)||"3".equals(entity.type)){
                        answerAdapter.setAllNoSelect();
                        entity.setWrite(true);
                        answerAdapter.setIsWrite(entity.isWrite);
                        answerAdapter.getAdapterDatas().get(position).setSelect(true);
                        answerAdapter.notifyDataSetChanged();
                        topicwrite_ll.setVisibility(View.VISIBLE);


                        // Compares getRightOption() with the adapter's selected answer: a match
                        // records "1", a mismatch records "2". Each wrong tap is judged again and
                        // sends another addCTB request.
                        if(entity.getRightOption().equals(answerAdapter.getSelectAnser())){
                            entity.setCuoYuDu("1");
                        }else{
                            entity.setCuoYuDu("2");
                            addCTB();//选择错误添加错题本
                        }

                    }
                    // Multi-select only toggles the tapped row here; judging waits for
                    // duoxuan_btn.
                    if("2".equals(entity.type)){
                        if(answerAdapter.getAdapterDatas().get(position).isSelect){
                            answerAdapter.getAdapterDatas().get(position).setSelect(false);
                        }else{
                            answerAdapter.getAdapterDatas().get(position).setSelect(true);
                        }
                        answerAdapter.notifyDataSetChanged();
                    }
                }
        });



        duoxuan_btn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    entity.setWrite(true);
                    answerAdapter.setIsWrite(entity.isWrite);
                    topicwrite_ll.setVisibility(View.VISIBLE);
                    answerAdapter.notifyDataSetChanged();


                    // Judges against entity.answer rather than getRightOption(), so the adapter's
                    // joined selection must equal that string exactly for the answer to count as
                    // right.
                    if(entity.answer.equals(answerAdapter.getSelectAnser())){
                        entity.setCuoYuDu("1");
                    }else{
                        entity.setCuoYuDu("2");
                        addCTB();//选择错误添加错题本
                    }
                }
        });

        see_answer_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only reveals the panel; it neither marks the question answered nor posts
                    // anything.
                    topicwrite_ll.setVisibility(View.VISIBLE);
                }
        });

    }


    @Override
    protected void initDatas() {

    }

    @Override
    protected void onFragmentVisibleChange(boolean b) {
        // Fires on every change to visible, so returning to this page posts the recent-learning
        // record again.
        if (b) addZjlx();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Static player call: it resumes playback for the current player, not specifically
        // myJzvdStd.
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
        // Releases every player, not just this fragment's, when the fragment is destroyed.
        MyJzvdStd.releaseAllVideos();
    }



    /**
     * Exposes the player so a host can control it, for example pausing it when the page changes.
     */
    public MyJzvdStd getMyjzvdstd(){
        return myJzvdStd;
    }

    /**
     * Posts type "1" with entity.id as item_id, authorized by the stored token and tagged with
     * this fragment.
     */
    public void addZjlx(){
        OkHttpUtils.post()
                .url(ReqestUrl.TOPIC_ADDZJLX_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("type","1")
                .addParams("item_id",entity.id)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any transport failure only shows a toast; nothing is retried.
                        ToastUtils.popUpToast("接口失败");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // The body is parsed only when rebacRequestJson returns it, meaning
                        // non-empty, a valid JSON object and not code 401. The parsed code is then
                        // read, and nothing else is done with it.
                        if (ReqestUrl.rebacRequestJson(response,activity) != null) {
                            ZfbPayEntity mZfbPayEntity = JsonUtils.getObject(response, ZfbPayEntity.class);
                            if (mZfbPayEntity != null) {
                                int code = mZfbPayEntity.code;
                            }
                        }
                    }
                });

    }

    public void addCTB(){
        // Posts entity.id as qid with the same token header; it is called only after a wrong
        // answer is judged.
        OkHttpUtils.post()
                .url(ReqestUrl.TOPIC_ADDCTB_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("qid",entity.id)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failure only shows a toast, so the wrong-book entry is lost and
                        // setCuoYuDu("2") stays set locally.
                        ToastUtils.popUpToast("接口失败");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        if (ReqestUrl.rebacRequestJson(response,activity) != null) {
                            ZfbPayEntity mZfbPayEntity = JsonUtils.getObject(response, ZfbPayEntity.class);
                            if (mZfbPayEntity != null) {
                                int code = mZfbPayEntity.code;
                            }
                        }
                    }
                });

    }



}
