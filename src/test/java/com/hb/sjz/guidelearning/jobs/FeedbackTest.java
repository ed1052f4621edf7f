/*
 * Drives the feedback screen's submit button twice: with empty text it must show the prompt toast,
 * and with text it must get the success toast and finish.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.MsgReabackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedbackTest extends AppTest {

    @Test
    public void sendsTheTextOrAsksForIt() throws Exception {
        signIn();
        MsgReabackActivity feedback = Robolectric.buildActivity(MsgReabackActivity.class).setup().get();
        // The empty-field prompt is read straight from toast() rather than waited for, so it must
        // appear during the click itself.
        feedback.findViewById(R.id.RIGHT_Text_btn).performClick();
        assertEquals("请输入您的宝贵建议", toast());

        ((EditText) feedback.findViewById(R.id.mymsg_edt)).setText("希望增加更多英语课程");
        feedback.findViewById(R.id.RIGHT_Text_btn).performClick();
        waitForToast("提交成功!");
        assertTrue(feedback.isFinishing());
    }
}
