package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ClassDetailActivity;
import com.hb.sjz.guidelearning.activiys.MyClassActivity;
import com.hb.sjz.guidelearning.activiys.MyOrderPaySuccessActivity;
import com.hb.sjz.guidelearning.utils.jz.CustomJzvd.MyJzvdStd;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Payments;

public class MyClassTest extends AppTest {

    @Test
    public void listsTheBoughtCourseAndOpensIt() throws Exception {
        signIn();
        post("/createorder", "order_type", "2", "item_id", "5", "order_payment", "2");
        Payments.markPaid(server, JsonParser.parseString(post("/get/mineorder")).getAsJsonObject().getAsJsonArray("data")
                .get(0).getAsJsonObject().get("order_no").getAsString()); // paid by test code alone

        MyOrderPaySuccessActivity success = Robolectric.buildActivity(MyOrderPaySuccessActivity.class).setup().get();
        success.findViewById(R.id.paycg_class_tv).performClick();
        MyClassActivity mine = Robolectric.buildActivity(MyClassActivity.class, waitForNext(success)).setup().get();
        RecyclerView list = mine.findViewById(R.id.myclss_recy);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("大学英语精读", ((TextView) list.getChildAt(0).findViewById(R.id.myclass_title_tv)).getText().toString());

        list.getChildAt(0).performClick();
        ClassDetailActivity detail = Robolectric.buildActivity(ClassDetailActivity.class, waitForNext(mine)).setup().get();
        MyJzvdStd video = detail.findViewById(R.id.class_video);
        waitFor(() -> video.jzDataSource != null);
        assertTrue(video.jzDataSource.getCurrentUrl().toString().endsWith("/video/501.mp4")); // bought: it plays
        assertEquals(View.GONE, detail.findViewById(R.id.classdetail_bottom).getVisibility());
    }
}
