/*
 * Robolectric test of the question-bank home in MainActivity. After sign-in the first subject is
 * shown. A subject picked in TopicTypeSelectActivity is fed back as an activity result, and each
 * of four entry images must open its screen carrying that subject's id. A major saved in
 * UserInfoEditActivity must then reload the subjects back to the first one. Results and started
 * intents are read through the shadows, since separately built activities do not pass results to
 * each other by themselves.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.MainActivity;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.MyCollectionTopicActivity;
import com.hb.sjz.guidelearning.activiys.OverYearsTopicActivity;
import com.hb.sjz.guidelearning.activiys.TopicTypeSelectActivity;
import com.hb.sjz.guidelearning.activiys.TopicWriteActivity;
import com.hb.sjz.guidelearning.activiys.UserInfoEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


public class QuestionBankTest extends AppTest {

    @Test
    public void showsPicksAndOpensTheSubject() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_newcar_ll).performClick();
        TextView subject = main.findViewById(R.id.quesiotn_name_tv);
        waitFor(() -> "计算机应用基础".contentEquals(subject.getText()));

        main.findViewById(R.id.quesiotn_type_ll).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        TopicTypeSelectActivity select = Robolectric.buildActivity(TopicTypeSelectActivity.class, pick).setup().get();
        RecyclerView subjects = select.findViewById(R.id.topicselect_recy);
        waitFor(() -> subjects.getAdapter().getItemCount() == 2);
        // Row 1 is the second subject, "大学英语", whose category id "2" is checked on the entries
        // below.
        row(subjects, 1).performClick();
        // The picker's result code and intent are handed to MainActivity by hand, as the framework
        // would on return.
        shadowOf(main).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("大学英语", subject.getText().toString());

        int[] entries = {R.id.quetison_LNZT_img, R.id.quetison_ctcz_img, R.id.quetison_GPKD_img, R.id.quetison_STSC_img};
        // Each screen matches the entry at the same index; the collection entry is the fourth and
        // carries no checked category id.
        Class<?>[] screens = {OverYearsTopicActivity.class, TopicWriteActivity.class, TopicWriteActivity.class, MyCollectionTopicActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the first three entries are checked for category_id "2".
            if (i < 3) assertEquals("2", next.getStringExtra("category_id"));
        }

        // a major change (here to the same major, the first of the list) reloads the subjects: the first one shows again
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        waitFor(() -> "计算机信息管理".contentEquals(((TextView) edit.findViewById(R.id.mine_zz_tv)).getText()));
        AlertDialog[] majors = new AlertDialog[1];
        // The majors come from a separate request, so until the dialog lists two of them it is
        // dismissed and reopened on the next poll.
        waitFor(() -> { // the majors arrive with a request of their own
            edit.findViewById(R.id.mine_zhuanye_rel).performClick();
            majors[0] = (AlertDialog) ShadowDialog.getLatestDialog();
            if (majors[0].getListView().getCount() == 2) return true;
            majors[0].dismiss();
            return false;
        });
        // Confirming saves the major; the success toast is awaited before the subject name is read
        // again.
        majors[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("修改成功");
        waitFor(() -> "计算机应用基础".contentEquals(subject.getText()));
    }

}
