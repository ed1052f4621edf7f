/*
 * Gets a PDF link from the download endpoint, copies that file into the app cache, and opens the
 * file screen on the local path to check that the title extra reaches the title bar.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ShowFileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class FilesTest extends AppTest {

    @Test
    public void opensALocalFile() throws Exception {
        signIn();
        // The JSON response's data field is read as the URL to fetch; type 2 with a
        // comma-separated qid list is the request being made.
        String url = JsonParser.parseString(post("/question/download/pdf", "type", "2", "qid", "1,2,3")).getAsJsonObject().get("data").getAsString();
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "book.pdf");
        try (InputStream in = new URL(url).openStream()) {
            // Files.copy without REPLACE_EXISTING throws if book.pdf is already in the cache
            // directory, so the copy needs a cache without that file.
            Files.copy(in, pdf.toPath());
        }
        Intent intent = new Intent().putExtra("url", pdf.getPath()).putExtra("title", "book.pdf");

        // the reader runs up to preOpen; the X5 document core it needs is fetched at run time on a device
        ShowFileActivity file = Robolectric.buildActivity(ShowFileActivity.class, intent).setup().get();
        assertEquals("book.pdf", ((TextView) file.findViewById(R.id.titlebar_title_tv)).getText().toString());
    }
}
