/*
 * Checks the agreement dialog that LoginOneActivity shows on start, and the login screen's two
 * ways onward. These tests never sign in. Each dialog link is followed into the XieYiActivity it
 * starts, and that screen's web view is asked which URL it loaded.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.MainActivity;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.LoginOneActivity;
import com.hb.sjz.guidelearning.activiys.LoginTwoActivity;
import com.hb.sjz.guidelearning.activiys.XieYiActivity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.widget.X5WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AgreementTest extends AppTest {

    @Test
    public void dialogLinksOpenTheAgreementsAndCancelCloses() {
        LoginOneActivity a = Robolectric.buildActivity(LoginOneActivity.class).setup().get();
        // The dialog opens during setup, so the latest dialog is the agreement one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.userxy_web);
        assertEquals(a.getString(R.string.user_xy), text.getText().toString());
        // Each link must open its matching ReqestUrl page. The title passed in has to match the
        // text of R.string.user_xy exactly, or indexOf finds nothing to tap.
        assertEquals(ReqestUrl.USERSERVICE_XY, tapLink(a, text, "《用户服务协议》"));
        assertEquals(ReqestUrl.YINSIZHENGCE_XY, tapLink(a, text, "《隐私政策》"));

        dialog.findViewById(R.id.paycg_cancle_tv).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog and also finishes the login screen behind it.
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginAndTryUse() {
        LoginOneActivity a = Robolectric.buildActivity(LoginOneActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.paycg_agree_tv).performClick();
        a.findViewById(R.id.loginone_btn).performClick();
        assertEquals(LoginTwoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Going on to LoginTwoActivity keeps this screen alive, while the try-use path below
        // finishes it.
        assertFalse(a.isFinishing());
        a.findViewById(R.id.try_use_tv).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** Taps the link on this title and answers the page that the XieYiActivity it opens loads. */
    private static String tapLink(LoginOneActivity a, TextView text, String title) {
        Spanned spanned = (Spanned) text.getText();
        int at = spanned.toString().indexOf(title);
        // The first clickable span inside the title's character range is tapped. For a title found
        // at offset 10, 《用户服务协议》 (8 characters) gives the range 10 to 18.
        spanned.getSpans(at, at + title.length(), ClickableSpan.class)[0].onClick(text);
        Intent next = shadowOf(a).getNextStartedActivity();
        XieYiActivity page = Robolectric.buildActivity(XieYiActivity.class, next).setup().get();
        // X5WebView hands out its inner view, cast here to a WebView, whose shadow records the
        // last URL passed to loadUrl.
        return shadowOf((WebView) ((X5WebView) page.findViewById(R.id.xieyi_web)).getView()).getLastLoadedUrl();
    }
}
