/*
 * Opens XieYiActivity with a URL extra and checks that its web view last loaded that URL. It then
 * calls the page's JavaScript interface registered as "wap" directly and expects VipOpenActivity
 * to be started.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.VipOpenActivity;
import com.hb.sjz.guidelearning.activiys.XieYiActivity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.widget.X5WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebPageTest extends AppTest {

    @Test
    public void loadsTheNamedPage() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), XieYiActivity.class).putExtra("url", ReqestUrl.HOME_HYHD_URL);
        XieYiActivity page = Robolectric.buildActivity(XieYiActivity.class, start).setup().get();
        // getView() gives the platform WebView, whose Robolectric shadow records the last loaded
        // URL and the JavaScript interfaces added to it.
        WebView web = (WebView) ((X5WebView) page.findViewById(R.id.xieyi_web)).getView();
        assertEquals(ReqestUrl.HOME_HYHD_URL, shadowOf(web).getLastLoadedUrl());
        // the page's "wap" interface opens the VIP screen
        ((XieYiActivity.JsInteration) shadowOf(web).getJavascriptInterface("wap")).toVip();
        assertEquals(VipOpenActivity.class.getName(), waitForNext(page).getComponent().getClassName());
    }
}
