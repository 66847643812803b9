/*
 * Opens the course-centre list with a numeric "code" extra, checks the cards shown in its grid,
 * and checks which screen a tapped card starts. open() waits until the progress layout is gone and
 * the grid has exactly the expected number of child views, so the card views exist when read;
 * tap() clicks a card and returns the intent it started.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.doxue.R;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.renraro.version.ixneren.pay.LibaoIntroduce;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class CourseCenterNewActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static CourseCenterNewActivity open(int code, int cards) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseCenterNewActivity.class).putExtra("code", code);
        CourseCenterNewActivity list = Robolectric.buildActivity(CourseCenterNewActivity.class, intent).setup().get();
        GridView grid = list.findViewById(R.id.gv_course_center);
        // getChildCount counts laid-out card views, so the expected count must equal every card
        // the code returns.
        Wait.until(() -> list.findViewById(R.id.ll_course_progress).getVisibility() == View.GONE && grid.getChildCount() == cards);
        return list;
    }

    private static Intent tap(CourseCenterNewActivity list, int i) {
        GridView grid = list.findViewById(R.id.gv_course_center);
        // Passes i as both position and id, so a listener reading either one gets the same card.
        grid.performItemClick(grid.getChildAt(i), i, i);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void writtenExamCodeListsTheVideoCoursesAndACardOpensItsDetail() throws Exception {
        // Code 1000 yields three cards, the second of which is course 89.
        CourseCenterNewActivity list = open(1000, 3);
        assertEquals("笔试课程", list.getSupportActionBar().getTitle());
        GridView grid = list.findViewById(R.id.gv_course_center);
        assertEquals("MBA英语入门", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_multigrid_title)).getText().toString());
        // The card's price field shows the free label rather than an amount.
        assertEquals("免费", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_multigrid_price)).getText().toString());

        Intent detail = tap(list, 1);
        // A video course card opens its detail screen with the course id as vid.
        assertEquals(CourseVideoCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("89", detail.getStringExtra("vid"));
    }

    @Test
    public void giftPackageCodeListsPackagesThatOpenTheirIntroduction() throws Exception {
        // Code 3000 yields a single card, which opens LibaoIntroduce with aid 7001.
        Intent intro = tap(open(3000, 1), 0);
        assertEquals(LibaoIntroduce.class.getName(), intro.getComponent().getClassName());
        assertEquals("7001", intro.getStringExtra("aid"));
    }
}
