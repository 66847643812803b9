/*
 * Checks the course search screen. A keyword search runs against the backend and fills a grid of
 * course cards, and clicking a card opens that course's page. A blank keyword is refused with a
 * toast and no search is started.
 */
package com.ixneren.dxkt.modules.personal.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.doxue.R;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class SearchCenterActivityTest {

    @BeforeClass
    public static void startBackend() {
        // Starts the backend once before any test, so the search request has something to answer
        // it.
        Backend.start();
    }

    @Test
    public void keywordFindsItsCoursesAndACardOpensTheCourse() throws Exception {
        SearchCenterActivity search = Robolectric.buildActivity(SearchCenterActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search_key)).setText("逻辑");
        search.findViewById(R.id.tv_search).performClick();
        GridView results = search.findViewById(R.id.gv_search_result);
        // The progress layout is hidden when the search finishes, so its going GONE is the signal
        // that the grid holds the results.
        Wait.until(() -> search.findViewById(R.id.ll_search_progress).getVisibility() == View.GONE);

        // Only one seeded course matches the keyword, so the grid's adapter holds exactly one
        // card.
        assertEquals(1, results.getAdapter().getCount());
        View card = results.getChildAt(0);
        assertEquals("MBA逻辑冲刺", ((TextView) card.findViewById(R.id.tv_multigrid_title)).getText().toString());
        assertEquals("￥ 149", ((TextView) card.findViewById(R.id.tv_multigrid_price)).getText().toString());
        // Clicking position 0 starts the detail screen, and the course id travels in its vid
        // extra.
        results.performItemClick(card, 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(CourseVideoCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("91", detail.getStringExtra("vid"));
    }

    @Test
    public void emptyKeywordAsksForOneWithoutSearching() {
        SearchCenterActivity search = Robolectric.buildActivity(SearchCenterActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search_key)).setText("  ");
        search.findViewById(R.id.tv_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入要搜索的课程", ShadowToast.getTextOfLatestToast());
        // The progress layout stays GONE, showing that no search request was started.
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_progress).getVisibility());
    }
}
