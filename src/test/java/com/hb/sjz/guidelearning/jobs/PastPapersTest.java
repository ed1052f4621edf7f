package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.OverYearsTopicActivity;
import com.hb.sjz.guidelearning.activiys.RealTopicMnActivity;
import com.hb.sjz.guidelearning.activiys.ShowFileActivity;
import com.hb.sjz.guidelearning.entitys.LnTopicEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PastPapersTest extends AppTest {

    @Test
    public void listsDownloadsAndOpensThePapers() throws Exception {
        signIn();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OverYearsTopicActivity.class).putExtra("category_id", "1").putExtra("name", "计算机应用基础");
        OverYearsTopicActivity a = Robolectric.buildActivity(OverYearsTopicActivity.class, start).setup().get();
        RecyclerView years = a.findViewById(R.id.lnzt_recy);
        waitFor(() -> years.getAdapter().getItemCount() == 1);
        View row = years.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2020计算机应用基础真题", ((TextView) row.findViewById(R.id.topic_title_tv)).getText().toString());
        assertEquals("共6道", ((TextView) row.findViewById(R.id.topic_num_tv)).getText().toString());

        a.findViewById(R.id.RIGHT_btn).performClick();
        a.findViewById(R.id.downall_btn).performClick();
        assertEquals("请选择你要下载的真题！", toast());
        a.findViewById(R.id.RIGHT_Text_btn).performClick();
        a.findViewById(R.id.downall_btn).performClick();
        Intent shown = waitForNext(a);
        assertEquals(ShowFileActivity.class.getName(), shown.getComponent().getClassName());
        File pdf = new File(shown.getStringExtra("url"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "国开导学/历年真题"), pdf.getParentFile());
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF") && text.contains("Past-year papers 2020"));
        assertEquals(View.GONE, a.findViewById(R.id.lnzt_bottom).getVisibility());

        years.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent mock = shadowOf(a).getNextStartedActivity();
        assertEquals(RealTopicMnActivity.class.getName(), mock.getComponent().getClassName());
        assertEquals("2020", ((LnTopicEntity.LnTopic) mock.getSerializableExtra("entity")).year);
    }
}
