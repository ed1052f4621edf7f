package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.TopicSearchDetailActivity;
import com.hb.sjz.guidelearning.activiys.TopoicSearchActivity;
import com.hb.sjz.guidelearning.entitys.TopicSearchEntity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class TopicSearchTest extends AppTest {

    @Test
    public void searchListsPagesAndOpensDetail() {
        TopoicSearchActivity search = Robolectric.buildActivity(TopoicSearchActivity.class).setup().get();
        search.findViewById(R.id.topicserach_Text_btn).performClick();
        assertEquals("请输入题目名称！", toast());

        RecyclerView list = search.findViewById(R.id.topicsearh_recy);
        View refresh = search.findViewById(R.id.topicsearh_smartrefresh);
        search(search, "CPU"); // fewer than a page: no more to load
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        search(search, "网络"); // a new search loads more again: a page and one more
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        rowScrolledTo(list, 9);
        drag(refresh, -300);
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        search(search, "的"); // exactly a page: the second page is empty
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        anEmptySecondPageEndsLoadingMore(list, refresh);
        assertEquals(View.GONE, search.findViewById(R.id.topicsearh_null_img).getVisibility());

        rowScrolledTo(list, 0).performClick();
        Intent next = waitForNext(search);
        assertEquals(TopicSearchDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, ((TopicSearchEntity.TopicSearchData) next.getSerializableExtra("entity")).question.contains("的"));
    }

    @Test
    public void aFailedPageIsAskedForAgain() {
        TopoicSearchActivity search = Robolectric.buildActivity(TopoicSearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.topicsearh_recy);
        View refresh = search.findViewById(R.id.topicsearh_smartrefresh);
        search(search, "网络");
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        aFailedSecondPageLoadsNext(list, refresh, "/question/search");
    }

    /** The list's first page is full and its second empty: the first page stays shown, and load-more ends with no more data. */
    static void anEmptySecondPageEndsLoadingMore(RecyclerView list, View refresh) {
        rowScrolledTo(list, 9);
        drag(refresh, -300);
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
        assertFalse(ReflectionHelpers.getField(refresh, "loading"));
        assertTrue(ReflectionHelpers.getField(refresh, "noMoreData"));
    }

    /**
     * The connection drops while the list's second page (of 11 rows) loads: loading ends, and the
     * next load-more asks for the second page again, not the third.
     */
    static void aFailedSecondPageLoadsNext(RecyclerView list, View refresh, String apiPath) {
        answerNext(apiPath, null);
        rowScrolledTo(list, 9);
        drag(refresh, -300);
        settle();
        assertFalse(ReflectionHelpers.getField(refresh, "loading"));
        drag(refresh, -300);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    private static void search(TopoicSearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.topicsearch_edt)).setText(text);
        search.findViewById(R.id.topicserach_Text_btn).performClick();
    }

    /** Scrolls the list to this row and lets it lay out. */
    static View rowScrolledTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        return row(list, position);
    }

    /** A finger dragging the refresh frame by dy (up: more, down: refresh). */
    static void drag(View refresh, int dy) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400 + dy, 0));
    }
}
