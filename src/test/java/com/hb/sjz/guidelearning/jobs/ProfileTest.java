/*
 * Covers the profile screens for a signed-in user. On the info screen it checks the counters, a
 * recent-learning row and the change after the account is made VIP. It then edits the nickname
 * through the alter screen. It uploads an avatar through the gallery picker and a system crop
 * activity registered with the package manager. Finally it chooses a major, which may be done only
 * once. The second test makes the majors request fail and checks that confirming the empty picker
 * changes nothing.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.UserInfoActivity;
import com.hb.sjz.guidelearning.activiys.UserInfoAlterActivity;
import com.hb.sjz.guidelearning.activiys.UserInfoEditActivity;
import com.yancy.gallerypick.activity.GalleryPickHelperActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.Payments;

public class ProfileTest extends AppTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The next intent started for a result with this action (the lists hold every screen's starts). */
    private static Intent started(ShadowActivity screen, String action) {
        // Pops intents started for a result until one has this action. Each one skipped is removed
        // from the queue. If none matches, the emptied queue yields null and reading .intent
        // throws NullPointerException.
        Intent next;
        while (!action.equals((next = screen.getNextStartedActivityForResult().intent).getAction())) ;
        return next;
    }

    private static String me() {
        try {
            return post("/auth/user");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void countsRecentCoursesAndEdits() throws Exception {
        String phone = signIn();
        // A recent-learning entry of type 2 for item 301. Below it must show as the course title
        // plus section, and its play button must pass classId 3.
        post("/set/recentlearning", "type", "2", "item_id", "301");
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = controller.get();
        RecyclerView recent = info.findViewById(R.id.uinfo_zjxx_recy);
        // A fresh non-VIP account must show 10/10 on the non-VIP counter, 0 on the other counter
        // and one recent row.
        waitFor(() -> "10/10".equals(text(info, R.id.notvip_cishu_tv)) && "0".equals(text(info, R.id.uinfo_gxcs_tv)) && recent.getChildCount() == 1);
        assertEquals("Java 程序设计基础 开发环境", ((TextView) recent.getChildAt(0).findViewById(R.id.zjxx_title_tv)).getText().toString());
        recent.getChildAt(0).findViewById(R.id.zjxx_play_tv).performClick();
        assertEquals("3", waitForNext(info).getStringExtra("classId"));
        // Payments.setVip changes the account on the test server. The pause/resume that follows
        // makes the screen show the VIP counter 0/0.
        Payments.setVip(server, phone, true);
        controller.pause().resume();
        waitFor(() -> "0/0".equals(text(info, R.id.vip_cishu_tv)));

        info.findViewById(R.id.uinfo_bjzl_tv).performClick();
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class, waitForNext(info)).setup().get();
        waitFor(() -> text(edit, R.id.mine_zsxm_tv).startsWith("学员"));
        edit.findViewById(R.id.mine_zsxm_rel).performClick();
        Intent nick = shadowOf(edit).getNextStartedActivityForResult().intent;
        UserInfoAlterActivity alter = Robolectric.buildActivity(UserInfoAlterActivity.class, nick).setup().get();
        alter.findViewById(R.id.msgalter_upload_btn).performClick();
        assertEquals("修改内容不可为空", toast());
        ((EditText) alter.findViewById(R.id.msgalter_edit)).setText("小明");
        alter.findViewById(R.id.msgalter_upload_btn).performClick();
        waitForToast("修改成功!");
        // The alter screen's result is handed back to the edit screen by hand, because Robolectric
        // does not pass results between activities built separately.
        shadowOf(edit).receiveResult(nick, shadowOf(alter).getResultCode(), shadowOf(alter).getResultIntent());
        assertEquals("小明", text(edit, R.id.mine_zsxm_tv));

        // the avatar: picked from the gallery, cropped by the system's crop screen, compressed and uploaded
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Registers a crop activity and an intent filter for the CROP action with image data, so
        // that intent resolves to an activity.
        ComponentName cropper = new ComponentName("com.android.camera", "com.android.camera.CropImage");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cropper);
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        crop.addCategory(Intent.CATEGORY_DEFAULT);
        crop.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cropper, crop);
        // A 200 by 200 JPEG in the cache directory is the picture the gallery returns.
        File picture = new File(app.getCacheDir(), "me.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        edit.findViewById(R.id.grxx_photo).performClick();
        GalleryPickHelperActivity picker = Robolectric.buildActivity(GalleryPickHelperActivity.class, waitForNext(edit)).setup().get();
        ShadowActivity pick = shadowOf(picker);
        // The chooser's result returns the picture as a file Uri.
        pick.receiveResult(started(pick, Intent.ACTION_CHOOSER), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropping = started(pick, "com.android.camera.action.CROP");
        Uri output = cropping.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // a file of the picker's folder, shared by FileProvider
        // The crop output is written under GkGuideLearning in external storage, named by the
        // output Uri's last path segment.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "GkGuideLearning/" + output.getLastPathSegment()))) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pick.receiveResult(cropping, Activity.RESULT_OK, null);
        // The upload has landed once the user's record holds an avatar path.
        waitFor(() -> me().contains("/uploads/avatar/"));

        edit.findViewById(R.id.mine_zhuanye_rel).performClick();
        AlertDialog majors = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks the second major (index 1) and confirms it.
        majors.getListView().setItemChecked(1, true);
        majors.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("修改成功");
        // A new edit screen must read the saved major back. A second change attempt must then be
        // refused with the toast.
        UserInfoEditActivity again = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        waitFor(() -> "会计".equals(text(again, R.id.mine_zz_tv)));
        again.findViewById(R.id.mine_zhuanye_rel).performClick();
        assertEquals("专业只可修改一次！", toast());
    }

    @Test
    public void aMajorPickerWithNoMajorsChangesNothing() throws Exception {
        signIn();
        answerNext("/get/major", null); // the majors fail to load
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        settle();
        edit.findViewById(R.id.mine_zhuanye_rel).performClick();
        AlertDialog majors = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, majors.getListView().getCount());
        // Confirming the empty list must leave the major unchanged.
        majors.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("计算机信息管理", text(edit, R.id.mine_zz_tv)); // the major signIn gave
    }
}
