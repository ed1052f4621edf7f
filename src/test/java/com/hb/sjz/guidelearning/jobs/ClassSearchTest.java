/*
 * Searches courses by name from ClassSearchActivity. An empty query is refused, and a matching
 * query lists results that open course details. A query with no match empties the list and shows
 * the empty-state image.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ClassDetailActivity;
import com.hb.sjz.guidelearning.activiys.ClassSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ClassSearchTest extends AppTest {

    @Test
    public void findsCoursesByNameAndOpensOne() throws Exception {
        signIn();
        ClassSearchActivity search = Robolectric.buildActivity(ClassSearchActivity.class).setup().get();
        View go = search.findViewById(R.id.classserach_Text_btn);
        go.performClick();
        // The empty-query check runs before any request, so the toast is there at once.
        assertEquals("请输入课程名称！", toast());

        ((EditText) search.findViewById(R.id.classearch_edt)).setText("英语");
        go.performClick();
        RecyclerView results = search.findViewById(R.id.classsearh_recy);
        waitFor(() -> results.getChildCount() == 2);
        results.getChildAt(1).performClick();
        Intent open = waitForNext(search);
        assertEquals(ClassDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("6", open.getStringExtra("classId"));

        ((EditText) search.findViewById(R.id.classearch_edt)).setText("化学");
        go.performClick();
        waitFor(() -> search.findViewById(R.id.classsearh_null_img).getVisibility() == View.VISIBLE);
        // The same list serves every search, so the unmatched query must clear the two earlier
        // rows.
        assertEquals(0, results.getAdapter().getItemCount());
    }
}
