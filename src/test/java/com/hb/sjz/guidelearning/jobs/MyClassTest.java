package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ClassDetailActivity;
import com.hb.sjz.guidelearning.activiys.MyClassActivity;
import com.hb.sjz.guidelearning.activiys.MyOrderPaySuccessActivity;
import com.hb.sjz.guidelearning.utils.jz.CustomJzvd.MyJzvdStd;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyClassTest extends AppTest {

    @Test
    public void listsTheBoughtCourseAndOpensIt() throws Exception {
        signIn();
        buyCourse("5");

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
