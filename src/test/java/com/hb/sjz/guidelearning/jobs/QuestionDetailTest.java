/*
 * Robolectric tests of the three question-detail screens. Each screen is built from an Intent
 * whose "entity" extra is one question taken from a request's JSON answer. The helpers read what
 * the screen shows. shown returns the HTML last loaded into a WebView, and pick clicks an answer
 * row. background reports the drawable resource behind a row, which tells the right answer
 * (answer_yes_boder) from a wrong pick (answer_no_boder). The tests also check the collect toggle
 * when signed in, and that it opens the login screen when signed out.
 */
package com.hb.sjz.guidelearning.jobs;

import static com.hb.sjz.guidelearning.jobs.TopicSearchTest.rowScrolledTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.HotTopicDetailActivity;
import com.hb.sjz.guidelearning.activiys.LoginTwoActivity;
import com.hb.sjz.guidelearning.activiys.TopicSearchDetailActivity;
import com.hb.sjz.guidelearning.activiys.WrongTopicDetailActivity;
import com.hb.sjz.guidelearning.entitys.HotTopicEntity;
import com.hb.sjz.guidelearning.entitys.TopicSearchEntity;
import com.hb.sjz.guidelearning.entitys.TopicWrongEntity;
import com.hb.sjz.guidelearning.utils.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.Serializable;

public class QuestionDetailTest extends AppTest {

    @Test
    public void hotQuestionAnsweredAndCollected() throws Exception {
        signIn();
        // Page "1" of the home data supplies the questions; its first item is the single-choice
        // one whose answer is B.
        HotTopicEntity hot = JsonUtils.getObject(post("/get/homepagedata", "list", "1"), HotTopicEntity.class);
        Activity detail = open(HotTopicDetailActivity.class, hot.data.get(0)); // single choice, answer B
        assertTrue(shown(detail, R.id.topicwrite_question_tv).contains("Choose the correct word"));
        // For a single-choice question the answer panel stays hidden until an option is picked.
        assertEquals(View.GONE, detail.findViewById(R.id.topicwrite_ll).getVisibility());
        pick(detail, 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.topicwrite_ll).getVisibility());
        assertEquals("B", shown(detail, R.id.topicwrite_answer_tv));
        // Picking A, a wrong option, marks A with the wrong border and B with the right one.
        assertEquals(R.drawable.answer_no_boder, background(detail, 0));
        assertEquals(R.drawable.answer_yes_boder, background(detail, 1));

        detail.findViewById(R.id.RIGHT_btn).performClick();
        waitForToast("收藏成功");
        assertEquals(R.mipmap.shoucang_on, shadowOf(((ImageView) detail.findViewById(R.id.right_imge)).getDrawable()).getCreatedFromResId());
        // The server's collect list must now hold the question, not just the icon.
        assertTrue(post("/get/collect", "list", "1").contains(hot.data.get(0).question));
        detail.findViewById(R.id.RIGHT_btn).performClick();
        waitForToast("取消成功");
        assertEquals(R.mipmap.shoucang_off, shadowOf(((ImageView) detail.findViewById(R.id.right_imge)).getDrawable()).getCreatedFromResId());

        // The first question of type "2" is used as the multi-choice case; get() throws if page 1
        // has none.
        HotTopicEntity.HotTopicData several = hot.data.stream().filter(d -> "2".equals(d.type)).findFirst().get();
        Activity multi = open(HotTopicDetailActivity.class, several);
        // For multi-choice, a single pick does not reveal the answer; only the submit button does.
        pick(multi, 0);
        assertEquals(View.GONE, multi.findViewById(R.id.topicwrite_ll).getVisibility());
        multi.findViewById(R.id.duoxuan_btn).performClick();
        assertEquals(View.VISIBLE, multi.findViewById(R.id.topicwrite_ll).getVisibility());
        assertEquals(several.answer, shown(multi, R.id.topicwrite_answer_tv));
    }

    @Test
    public void searchedQuestionShownAndLoggedOutCollectAsksLogin() throws Exception {
        // This test never signs in, so the collect button below runs logged out.
        TopicSearchEntity found = JsonUtils.getObject(post("/question/search", "question", "CPU", "page", "1"), TopicSearchEntity.class);
        Activity detail = open(TopicSearchDetailActivity.class, found.data.get(0));
        assertTrue(shown(detail, R.id.topicwrite_question_tv).contains("CPU"));
        // A searched question shows its answer panel and marks option 0 right without any pick.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.topicwrite_ll).getVisibility());
        assertEquals(R.drawable.answer_yes_boder, background(detail, 0));
        detail.findViewById(R.id.RIGHT_btn).performClick();
        assertEquals(LoginTwoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongBookQuestionAnswered() throws Exception {
        signIn();
        // Question 5 is added to the wrong book first, so the book's first question is known.
        post("/set/wrongtopicbook", "qid", "5");
        TopicWrongEntity book = JsonUtils.getObject(post("/get/wrongtopicbook", "list", "1"), TopicWrongEntity.class);
        Activity detail = open(WrongTopicDetailActivity.class, book.data.question.get(0)); // true/false, answer false
        assertTrue(shown(detail, R.id.topicwrite_question_tv).contains("RAM"));
        // Option 1 is the false answer "错".
        pick(detail, 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.topicwrite_ll).getVisibility());
        assertEquals("错", shown(detail, R.id.topicwrite_answer_tv));
        assertEquals(R.drawable.answer_yes_boder, background(detail, 1));
    }

    private static Activity open(Class<? extends Activity> screen, Serializable entity) {
        // setup runs the activity's creation, so the screen reads the "entity" extra before the
        // test looks at it.
        return Robolectric.buildActivity(screen, new Intent().putExtra("entity", entity)).setup().get();
    }

    private static String shown(Activity detail, int webView) {
        // The WebView holds HTML, so callers mostly test with contains instead of equals.
        return shadowOf((WebView) detail.findViewById(webView)).getLastLoadDataWithBaseURL().data;
    }

    private static void pick(Activity detail, int option) {
        // settle after the click lets the screen's reaction run before the caller asserts.
        rowScrolledTo(detail.findViewById(R.id.lianxi_answer_recy), option).performClick();
        settle();
    }

    private static int background(Activity detail, int option) {
        // getCreatedFromResId gives the resource id the background drawable was made from, which
        // is compared with the border drawables.
        return shadowOf(rowScrolledTo(detail.findViewById(R.id.lianxi_answer_recy), option).findViewById(R.id.item_bg_ll).getBackground()).getCreatedFromResId();
    }
}
