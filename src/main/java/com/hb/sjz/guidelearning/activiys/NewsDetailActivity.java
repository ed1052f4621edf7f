/*
 * Shows one message passed in through the intent extra "entity", filling the time, title and
 * content text views. It then posts a request that reports the message as read. Both steps do
 * nothing when the extra is absent, and the outcome of the read request is ignored either way.
 */
package com.hb.sjz.guidelearning.activiys;

import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.NewsEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView newsxq_time_tv;
    private TextView newsxq_title_tv;
    private TextView newsxq_content_tv;

    /**
     * Stays null when the intent carries no "entity" extra; readnews checks for that.
     */
    private NewsEntity.NewsData entity = null;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_newsdetail;
    }

    @Override
    protected void initViews() {
        entity = (NewsEntity.NewsData) getIntent().getSerializableExtra("entity");

        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("消息详情");
        ImmersionBar.with(this).keyboardEnable(true).titleBar(titlebarview).statusBarDarkFont(true, 0.1f).init();

        newsxq_time_tv = findViewById(R.id.newsxq_time_tv);
        newsxq_title_tv = findViewById(R.id.newsxq_title_tv);
        newsxq_content_tv = findViewById(R.id.newsxq_content_tv);

        // Without an entity, the three text views keep whatever the layout defines.
        if (entity != null) {
            newsxq_time_tv.setText(entity.created_at);
            newsxq_title_tv.setText(entity.notifications.title);
            newsxq_content_tv.setText(entity.notifications.content);
        }
    }

    @Override
    protected void initDatas() {

        // Depends on entity having been set by initViews before this runs.
        readnews();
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

    public void readnews() {
        if (entity == null) {
            return;
        }
        // Sends the message id as NotificationsId along with the stored token. Both callbacks are
        // empty, so the screen looks the same whether or not the server accepted the call.
        OkHttpUtils.post().url(ReqestUrl.News_read_URL).addHeader("Authorization", shareUtils.getToken())
                .addParams("NotificationsId", entity.id).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

}
