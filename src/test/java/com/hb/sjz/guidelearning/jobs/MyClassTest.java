/*
 * Checks the bought-course list and the course player. The first test buys course 5 and reaches
 * the list from the payment-success screen. It opens the course and checks that the player's URL
 * follows the chosen chapter and keeps it across a pause and resume. The second gives
 * /get/minecourse a fixed two-course response, the second course without an author picture, and
 * uses reusedRowDropsThePicture to check that a rebound row drops the old image.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ClassDetailActivity;
import com.hb.sjz.guidelearning.activiys.MyClassActivity;
import com.hb.sjz.guidelearning.activiys.MyOrderPaySuccessActivity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.jz.CustomJzvd.MyJzvdStd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MyClassTest extends AppTest {

    @Test
    public void listsTheBoughtCourseAndOpensIt() throws Exception {
        signIn();
        buyCourse("5");

        MyOrderPaySuccessActivity success = Robolectric.buildActivity(MyOrderPaySuccessActivity.class).setup().get();
        success.findViewById(R.id.paycg_class_tv).performClick();
        // The list is built from the intent the success screen started, so it receives whatever
        // extras that screen passed.
        MyClassActivity mine = Robolectric.buildActivity(MyClassActivity.class, waitForNext(success)).setup().get();
        RecyclerView list = mine.findViewById(R.id.myclss_recy);
        // getChildCount counts laid-out rows, so 1 means the single bought course is bound on
        // screen.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("大学英语精读", ((TextView) list.getChildAt(0).findViewById(R.id.myclass_title_tv)).getText().toString());

        list.getChildAt(0).performClick();
        ActivityController<ClassDetailActivity> controller = Robolectric.buildActivity(ClassDetailActivity.class, waitForNext(mine)).setup();
        ClassDetailActivity detail = controller.get();
        MyJzvdStd video = detail.findViewById(R.id.class_video);
        // jzDataSource stays null until the player has been given a source.
        waitFor(() -> video.jzDataSource != null);
        assertTrue(video.jzDataSource.getCurrentUrl().toString().endsWith("/video/501.mp4")); // bought: it plays
        assertEquals(View.GONE, detail.findViewById(R.id.classdetail_bottom).getVisibility());

        // Row 1 of the chapter list switches the source to the second chapter, 502.
        row(detail.findViewById(R.id.class_item_recy), 1).performClick();
        assertTrue(video.jzDataSource.getCurrentUrl().toString().endsWith("/video/502.mp4"));
        controller.pause().resume(); // back from another screen
        // settle runs before the next check, so a source reloaded during resume would already have
        // replaced the chosen chapter's URL.
        settle();
        assertTrue(video.jzDataSource.getCurrentUrl().toString().endsWith("/video/502.mp4")); // the chosen chapter stays
    }

    @Test
    public void aReusedRowWithoutAnAuthorPictureShowsThePlaceholder() {
        // The first course has an author picture under ReqestUrl.BASE2; the second has an empty
        // author_head_img.
        answerNext("/get/minecourse", "{\"code\":200,\"message\":\"ok\",\"data\":["
                + "{\"id\":\"5\",\"course_name\":\"大学英语精读\",\"author_head_img\":\"" + ReqestUrl.BASE2 + "/uploads/img/author5.png\"},"
                + "{\"id\":\"6\",\"course_name\":\"英语口语\",\"author_head_img\":\"\"}]}");
        MyClassActivity mine = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.myclss_recy);
        waitFor(() -> list.getChildCount() == 2);
        reusedRowDropsThePicture(list, R.id.myclass_zzphoto_img);
    }

    /** Binds the first row again for the second course, as a scrolled list reuses it: the first author's picture must go. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void reusedRowDropsThePicture(RecyclerView list, int pictureId) {
        // Position 0 must already be bound, because findViewHolderForAdapterPosition returns null
        // otherwise; that is why the caller waits for both rows first.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        ImageView picture = first.itemView.findViewById(pictureId);
        // An image loaded from a URL has no resource id, which the shadow reports as -1; this wait
        // shows the author's picture is in place before the rebind.
        waitFor(() -> picture.getDrawable() != null && shadowOf(picture.getDrawable()).getCreatedFromResId() == -1); // the author's picture
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(first, 1);
        // After rebinding with the empty picture URL, the view must show the photo_icon resource.
        waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() == R.mipmap.photo_icon);
    }
}
