/*
 * Tests the past-year papers screen for one subject. It covers listing papers, choosing and
 * downloading them to external storage, opening the downloaded PDF, and starting a mock exam from
 * a row. It also covers recovery from a download cut short and from a failed reload after
 * switching subject. openPapers signs in, builds the screen for category 1 and waits for its
 * single row, and both tests start from it. answerNext and interceptNext shape the server's reply
 * to the next matching request.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.hb.sjz.guidelearning.internet.ReqestUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

public class PastPapersTest extends AppTest {

    /** A signed-in student's past-year papers of 计算机应用基础, once listed. */
    private static OverYearsTopicActivity openPapers() throws Exception {
        // The subject is passed as the category_id and name extras. Waiting for exactly one row
        // means callers never see a half-filled list.
        signIn();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OverYearsTopicActivity.class).putExtra("category_id", "1").putExtra("name", "计算机应用基础");
        OverYearsTopicActivity a = Robolectric.buildActivity(OverYearsTopicActivity.class, start).setup().get();
        RecyclerView years = a.findViewById(R.id.lnzt_recy);
        waitFor(() -> years.getAdapter().getItemCount() == 1);
        return a;
    }

    @Test
    public void listsDownloadsAndOpensThePapers() throws Exception {
        OverYearsTopicActivity a = openPapers();
        RecyclerView years = a.findViewById(R.id.lnzt_recy);
        View row = years.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2020计算机应用基础真题", ((TextView) row.findViewById(R.id.topic_title_tv)).getText().toString());
        assertEquals("共6道", ((TextView) row.findViewById(R.id.topic_num_tv)).getText().toString());

        // Download is pressed first with nothing chosen, which must give the toast below.
        // RIGHT_Text_btn then chooses the paper, so the second press downloads it.
        a.findViewById(R.id.RIGHT_btn).performClick();
        a.findViewById(R.id.downall_btn).performClick();
        assertEquals("请选择你要下载的真题！", toast());
        a.findViewById(R.id.RIGHT_Text_btn).performClick();
        a.findViewById(R.id.downall_btn).performClick();
        Intent shown = waitForNext(a);
        assertEquals(ShowFileActivity.class.getName(), shown.getComponent().getClassName());
        // The viewer receives a local file path in its url extra. The file must sit in the app's
        // folder under external storage and hold a PDF.
        File pdf = new File(shown.getStringExtra("url"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "国开导学/历年真题"), pdf.getParentFile());
        // ISO-8859-1 maps every byte to exactly one char, so binary PDF bytes survive the
        // conversion and the header and marker text can be searched.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF") && text.contains("Past-year papers 2020"));
        // The bottom bar must be hidden once the download has been opened.
        assertEquals(View.GONE, a.findViewById(R.id.lnzt_bottom).getVisibility());

        years.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a row starts the mock-exam screen, passing the row's LnTopic, whose year must be
        // 2020.
        Intent mock = shadowOf(a).getNextStartedActivity();
        assertEquals(RealTopicMnActivity.class.getName(), mock.getComponent().getClassName());
        assertEquals("2020", ((LnTopicEntity.LnTopic) mock.getSerializableExtra("entity")).year);
    }

    @Test
    public void aBrokenDownloadOrReloadLeavesNothingStale() throws Exception {
        OverYearsTopicActivity a = openPapers();
        RecyclerView years = a.findViewById(R.id.lnzt_recy);

        // The next generate request returns a link whose fetch is intercepted below.
        answerNext("/question/download/pdf", "{\"code\":200,\"message\":\"生成成功\",\"data\":\"" + ReqestUrl.BASE2 + "/uploads/cut.pdf\"}");
        interceptNext("/uploads/cut.pdf", chain -> { // the connection drops after the first bytes
            // The source wraps the 8 bytes of "%PDF-1.4". Once they are read, it throws where end
            // of stream (-1) would come, so the body breaks off mid-transfer.
            ForwardingSource cut = new ForwardingSource(new Buffer().writeUtf8("%PDF-1.4")) {
                @Override
                public long read(Buffer sink, long count) throws IOException {
                    long read = super.read(sink, count);
                    if (read == -1) throw new IOException("connection reset");
                    return read;
                }
            };
            // The declared length of 1000 against only 8 real bytes makes the body look truncated
            // to the reader.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/pdf"), 1000, Okio.buffer(cut))).build();
        });
        years.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.topic_down_tv).performClick();
        settle();
        File pdf = new File(Environment.getExternalStorageDirectory(), "国开导学/历年真题/2020计算机应用基础真题.pdf");
        // A failed download must leave no partial file at the target path, so the next tap fetches
        // the paper again instead of opening a broken file.
        assertFalse(pdf.exists());
        years.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.topic_down_tv).performClick(); // so it is fetched again
        assertEquals(ShowFileActivity.class.getName(), waitForNext(a).getComponent().getClassName());
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).contains("Past-year papers 2020"));

        // The paper list requested after the subject switch answers with code 500.
        answerNext("/question/pastyear", "{\"code\":500,\"message\":\"服务器错误\"}");
        a.findViewById(R.id.lntopic_kmqh_tv).performClick();
        // The subject picker was started for a result. Its result, code 1000 carrying category 2,
        // is delivered by hand.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 1000,
                new Intent().putExtra("category_id", "2").putExtra("name", "大学英语"));
        waitForToast("数据格式错误!");
        assertEquals(0, years.getAdapter().getItemCount()); // no row is left to tap
    }
}
