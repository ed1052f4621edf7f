/*
 * Lists the current user's messages. On every resume it posts an authorized request for the list,
 * parses the reply into NewsEntity, and either hands the rows to NewsAdapter or shows an
 * empty-state image. A loading dialog covers each request and is hidden on both success and error.
 * A failed request shows a toast and leaves the previous list in place.
 */
package com.hb.sjz.guidelearning.activiys;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.NewsAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.NewsEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class NewsActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView news_recy;
    private NewsAdapter newsAdapter;
    private ImageView news_null_img;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("消息");
        ImmersionBar.with(this).keyboardEnable(true).titleBar(titlebarview).statusBarDarkFont(true, 0.1f).init();

        news_recy = findViewById(R.id.news_recy);
        news_recy.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no rows; content arrives only through getnewsList.
        newsAdapter = new NewsAdapter(this);
        news_recy.setAdapter(newsAdapter);

        news_null_img = findViewById(R.id.news_null_img);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched here rather than in initDatas, so the list is reloaded each time the screen
        // returns to the foreground, not just once.
        getnewsList();
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.reback_btn:
                finish();
                break;
        }
    }

    public void getnewsList() {
        showLoadingDialog();
        // The token from shareUtils goes in the Authorization header, and the request is tagged
        // with this activity.
        OkHttpUtils.post().addHeader("Authorization", shareUtils.getToken()).url(ReqestUrl.News_URL).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtils.popUpToast(R.string.request_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                // Parsing goes on only when rebacRequestJson returns non-null. Otherwise this
                // callback does nothing more after hiding the dialog.
                if (ReqestUrl.rebacRequestJson(response, NewsActivity.this) != null) {
                    NewsEntity newsEntity = JsonUtils.getObject(response, NewsEntity.class);
                    // If the reply fails to parse or carries any code other than 200, a toast is
                    // shown and the list and image keep their current state.
                    if (newsEntity != null && newsEntity.code == 200) {
                        // The placeholder image appears, and the list empties, when data is null or
                        // empty; it hides once rows are set.
                        if (newsEntity.data != null && newsEntity.data.size() > 0) {
                            news_null_img.setVisibility(View.GONE);
                            newsAdapter.setAdapterDatas(newsEntity.data);
                        }else {
                            news_null_img.setVisibility(View.VISIBLE);
                            newsAdapter.setAdapterDatas(new ArrayList<NewsEntity.NewsData>());
                        }
                    }else {
                        ToastUtils.popUpToast("数据格式错误!");
                    }
                }
            }
        });
    }
}
