/*
 * Drives the English-to-Chinese screen. An empty input gives a prompt toast, and translating
 * "library" yields one result row with its Chinese meaning. The pair then shows in the history
 * list, and the delete control empties that history.
 */
package com.hb.sjz.guidelearning.jobs;

import static com.hb.sjz.guidelearning.jobs.TopicSearchTest.rowScrolledTo;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.EnglishToChineseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TranslationTest extends AppTest {

    @Test
    public void translatesKeepsAndClearsHistory() {
        EnglishToChineseActivity screen = Robolectric.buildActivity(EnglishToChineseActivity.class).setup().get();
        screen.findViewById(R.id.fanyi_btn).performClick();
        assertEquals("请输入翻译内容", toast());

        EditText input = screen.findViewById(R.id.yhhy_input_edt);
        RecyclerView result = screen.findViewById(R.id.yhhy_result_recy), history = screen.findViewById(R.id.yhhy_lsjl_recy);
        input.setText("library");
        screen.findViewById(R.id.fanyi_btn).performClick();
        waitFor(() -> result.getAdapter().getItemCount() == 1);
        assertEquals("图书馆", ((TextView) rowScrolledTo(result, 0).findViewById(R.id.serach_content_tv)).getText().toString());

        input.setText("");
        // The history row is read after the input is emptied. Its expected text joins the English
        // word and its translation with four spaces.
        assertEquals("library    图书馆", ((TextView) rowScrolledTo(history, 0).findViewById(R.id.lsjl_dc_tv)).getText().toString());
        screen.findViewById(R.id.delete_ls_rel).performClick();
        assertEquals(0, history.getAdapter().getItemCount());
    }
}
