/*
 * Opens the page named by the "url" Intent extra in an X5 web view under an empty title. The page
 * gets a JavaScript bridge named "wap" whose toVip call opens VipOpenActivity. The back button
 * finishes the activity.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.widget.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;

public class XieYiActivity extends BaseActivity implements View.OnClickListener {

    private X5WebView mWebView;
    private String url = "";
    @Override
    protected int setLayoutId() {
        return R.layout.activity_xieyi;
    }

    @Override
    protected void initViews() {
        url = getIntent().getStringExtra("url");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("");
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();
        mWebView = findViewById(R.id.xieyi_web);
        mWebView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);


        mWebView.setWebChromeClient(new WebChromeClient());
        // The bridge is registered before loadUrl so it is in place for the page being loaded.
        // Scripts reach it as wap.toVip().
        mWebView.addJavascriptInterface(new JsInteration(), "wap");
        mWebView.loadUrl(url);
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

    public class JsInteration {
        /**
         * 跳转会员开通
         */
        @JavascriptInterface
        public void toVip(){
            startActivity(new Intent(XieYiActivity.this, VipOpenActivity.class));
        }
    }
}
