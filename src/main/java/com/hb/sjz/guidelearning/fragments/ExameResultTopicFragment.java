/*
 * Shows one question from a finished exam: the question and its answer as HTML in two WebViews,
 * plus an option list for types "1", "2" and "3". The question arrives as a Serializable in the
 * fragment arguments. Each time the fragment becomes visible, addZjlx posts the question id to the
 * recent-study endpoint. The video player follows the fragment lifecycle through JzvdStd's static
 * calls: playback pauses in onPause, resumes in onResume, and every player is released in
 * onDestroy.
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

/*
整卷考试结果页面
*/
public class ExameResultTopicFragment extends BaseFragment {
    private LinearLayout topicwrite_ll;
    private RecyclerView ctxq_answer_recy;//答案列表recycler
    private CommonAnswerAdapter answerAdapter;
    private MyJzvdStd myJzvdStd;
    /**
     * A fixed source that initViews hands to the player whatever the question is.
     */
    private String videoUrl="http://demo-videos.qnsdk.com/movies/qiniu.mp4";
    private MyWebView topicwrite_question_tv;
    private MyWebView topicwrite_answer_tv;
    private Button duoxuan_btn;
    private TextView see_answer_tv;
    /**
     * Read from the arguments in onCreate. It stays null when the fragment has no arguments, and
     * addZjlx and addCTB read entity.id without checking it.
     */
    private  TopicWriteEntity.TopicWriteData entity=null;

    /**
     * Puts the question into the arguments under "value" so onCreate can cast it back to
     * TopicWriteData.
     */
    public static ExameResultTopicFragment newInstance(TopicWriteEntity.TopicWriteData value) {
        Bundle args = new Bundle();
        args.putSerializable("value",value);
        ExameResultTopicFragment fragment = new ExameResultTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments!=null) {
            entity =(TopicWriteEntity.TopicWriteData)arguments.getSerializable("value");
        }
    }
    @Override
    protected int setLayoutId() {
        return R.layout.vp_topicwrite_view;

    }
    @Override
    protected void initViews() {
        topicwrite_ll =getView().findViewById(R.id.topicwrite_ll);



        ctxq_answer_recy =getView().findViewById(R.id.lianxi_answer_recy);//答案列表
        ctxq_answer_recy.setLayoutManager(new LinearLayoutManager(activity));
        answerAdapter =new CommonAnswerAdapter(activity);
        ctxq_answer_recy.setAdapter(answerAdapter);


        myJzvdStd =getView().findViewById(R.id.lx_video);
        // Loads videoUrl into the player with an empty title.
        myJzvdStd.setUp(videoUrl,"");

        topicwrite_question_tv =getView().findViewById(R.id.topicwrite_question_tv);
        topicwrite_answer_tv =getView().findViewById(R.id.topicwrite_answer_tv);

        duoxuan_btn =getView().findViewById(R.id.duoxuan_btn);  //多选
        // The multi-select button and the 查题 text start hidden; the branch below shows 查题 only for
        // types outside "1", "2" and "3".
        duoxuan_btn.setVisibility(View.GONE);

        see_answer_tv=getView().findViewById(R.id.see_answer_tv); //查题
        see_answer_tv.setVisibility(View.GONE);
        if(entity!=null){
          setWebViewSetting(topicwrite_question_tv,entity.question);
            // For type "3", only the exact string "true" shows "对"; any other value, null
            // included, shows "错".
            if("3".equals(entity.type)){
                if("true".equals(entity.answer)){
                    setWebViewSetting(topicwrite_answer_tv,"对");
                }else{
                    setWebViewSetting(topicwrite_answer_tv,"错");
                }
            }else{
                setWebViewSetting(topicwrite_answer_tv,entity.answer);
            }
            // For these three types the option list is filled only when content is non-null and
            // non-empty. The adapter also receives the type and isWrite so it can render each
            // option.
            if("1".equals(entity.type)||"2".equals(entity.type)||"3".equals(entity.type)){
                topicwrite_ll.setVisibility(View.GONE);
                if(entity.content!=null&&entity.content.size()>0){
                    answerAdapter.setAdapterDatas(entity.content);
                    answerAdapter.setQestionType(entity.type);
                    answerAdapter.setIsWrite(entity.isWrite);
                }
                see_answer_tv.setVisibility(View.GONE);
            }else{
                // Any other type, or no type at all, shows 查题 instead of an option list.
                see_answer_tv.setVisibility(View.VISIBLE); //查题

            }

        }

        topicwrite_ll.setVisibility(View.VISIBLE);

    }

    @Override
    protected void setLisener() {

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Posts a study record every time the fragment turns visible, so paging back and forth
        // sends repeated requests.
        if (isVisible) addZjlx();
    }

    @Override
    protected void initDatas() {

    }
    /**
     * Configures the given WebView and loads questionStrr into it as an HTML fragment. It is used
     * for both the question view and the answer view.
     */
    private  void setWebViewSetting(WebView mWebView,String questionStrr){
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        //支持内容重新布局
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //隐藏滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalScrollbarOverlay(false);

        //缓存加载
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // LOAD_CACHE_ELSE_NETWORK takes cached resources whenever they exist, even expired ones,
        // and goes to the network only on a cache miss.
        mWebView.getSettings().setDomStorageEnabled(true);
        // With a null base URL, relative links inside the HTML are not resolved against any site;
        // the string is decoded as UTF-8.
        mWebView.loadDataWithBaseURL(null,questionStrr , "text/html", "utf-8", null);
        // After each page finishes loading, SysUtils.imgReset runs on the same WebView to adjust
        // its images.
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
    public void onResume() {
        super.onResume();
        // These JzvdStd calls are static, so they act on the player the library tracks as current,
        // not only on myJzvdStd.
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
        // Releases every JzvdStd player, not only this fragment's, when the fragment is destroyed.
        JzvdStd.releaseAllVideos();
    }
    /**
     * Exposes the player so the host can control playback, for example while paging between
     * questions.
     */
    public MyJzvdStd getMyjzvdstd() {
        return myJzvdStd;
    }
    /**
     * 记录最近学习
     */

    public void addZjlx() {
        // Sends type "1" and the question id as item_id, with the stored token as the
        // Authorization header. The tag lets requests be cancelled through OkHttpUtils using this
        // fragment as the key.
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
                    public void onError(Call call, Exception e, int i) {
                        // A failed call only shows a toast, with no retry.
                        ToastUtils.popUpToast("接口失败");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        if (ReqestUrl.rebacRequestJson(s, activity) != null) {
                            ZfbPayEntity entity1 = JsonUtils.getObject(s, ZfbPayEntity.class);
                            if (entity1 != null) {
                                int code = entity1.code;

                            }

                        }
                    }

                });

    }
    /**
     * 记录错题本
     */

    public void addCTB() {
        // Posts the question id as qid to the wrong-question endpoint with the same token header.
        // A failure only shows a toast, and a reply that passes the check is parsed for its code
        // alone.
        OkHttpUtils
                .post()
                .url(ReqestUrl.TOPIC_ADDCTB_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("qid", entity.id)
                .tag(this)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtils.popUpToast("接口失败");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        if (ReqestUrl.rebacRequestJson(s, activity) != null) {
                            ZfbPayEntity entity1 = JsonUtils.getObject(s, ZfbPayEntity.class);
                            if (entity1 != null) {
                                int code = entity1.code;

                            }

                        }
                    }

                });

    }
}
