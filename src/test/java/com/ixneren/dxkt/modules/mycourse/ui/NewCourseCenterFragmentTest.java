/*
 * Drives the course centre home, opened with no category extra, against the local backend. Helpers
 * open the activity and wait until the outer list has laid out its six rows. They turn a click
 * into the intent it started by idling the main looper and taking the next entry from the
 * application's queue of started activities. The main test walks the header, period row,
 * hot-selling grid and interview group, checking labels and each tap's target screen and extras.
 * Other tests rebuild the period row without a recycled view and cover the offline path, where
 * reload works once the backend answers again.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.doxue.R;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseInterviewCourseDetailActivity;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.renraro.version.ixneren.pay.LibaoIntroduce;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import testing.Wait;

/**
 * The course centre home, as the home page's "more" of the recommended courses opens it (CourseCenterNewActivity
 * without a category). A tall screen lays out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h10000dp")
public class NewCourseCenterFragmentTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static CourseCenterNewActivity open() {
        // The intent carries no "code" extra, which is what makes the activity show the home
        // rather than a category page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseCenterNewActivity.class);
        return Robolectric.buildActivity(CourseCenterNewActivity.class, intent).setup().get();
    }

    /**
     * getChildCount counts laid-out children only, so reaching six depends on the 10000dp-tall
     * qualifier on the class. On a normal screen the lower rows would never become children.
     */
    private static void waitForRows(ListView list) throws Exception {
        // header, the period row, hot-selling, the video and interview groups, footer
        Wait.until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getChildCount() == 6);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Idling runs anything the click handler posted. getNextStartedActivity removes the intent it
     * returns from the queue, so each call sees the intent of its own click, provided every
     * earlier click was consumed the same way.
     */
    private static Intent started(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Passing the child view, position i and id i calls the grid's item-click listener the way a
     * real tap on card i would.
     */
    private static Intent tapCard(GridView grid, int i) {
        grid.performItemClick(grid.getChildAt(i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Compares the target activity by class name and the "vid" extra that identifies the course to
     * show.
     */
    private static void assertOpens(Class<?> screen, String vid, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(vid, intent.getStringExtra("vid"));
    }

    @Test
    public void homeShowsHeaderPeriodsAndGridsAndOpensWhatIsTapped() throws Exception {
        CourseCenterNewActivity centre = open();
        ListView list = centre.findViewById(R.id.lv_course_center);
        waitForRows(list);

        View header = list.getChildAt(0);
        assertEquals("MBA笔试全程大礼包", text(header, R.id.tv_coursecenter_package));
        assertEquals("MBA数学精讲", text(header, R.id.tv_headeright_title1));
        assertEquals("MBA面试直播班", text(header, R.id.tv_headeright_title2));
        // The package block's intent is checked only for its "aid" extra, not for its target
        // class.
        assertEquals("7001", started(header.findViewById(R.id.ll_coursecenter_package)).getStringExtra("aid"));
        assertOpens(CourseVideoCourseDetailActivity.class, "88", started(header.findViewById(R.id.ll_coursecenter_course1)));
        assertOpens(CourseInterviewCourseDetailActivity.class, "90", started(header.findViewById(R.id.ll_coursecenter_course2)));
        // Each category tab must reopen CourseCenterNewActivity with code (i + 1) * 1000. That
        // gives 1000 for paper test, 2000 for interview, 3000 for packages and 4000 for products.
        int[] tabs = {R.id.tv_coursecenter_papertest, R.id.tv_coursecenter_interview, R.id.tv_coursecenter_libao, R.id.tv_coursecenter_products};
        for (int i = 0; i < tabs.length; i++) {
            Intent category = started(header.findViewById(tabs[i]));
            assertEquals(CourseCenterNewActivity.class.getName(), category.getComponent().getClassName());
            assertEquals((i + 1) * 1000, category.getIntExtra("code", 0));
        }

        // four periods come; the list shows the three it labels
        ListView periods = list.getChildAt(1).findViewById(R.id.mylv_peroid);
        // Each shown period's number and tag are joined, so one string per row can be compared
        // with the expected list.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < periods.getChildCount(); i++) {
            shown.add(text(periods.getChildAt(i), R.id.tv_peroid_num) + text(periods.getChildAt(i), R.id.tv_peroid_tag));
        }
        assertEquals(Arrays.asList("阶段一导学阶段", "阶段二系统学习", "阶段三强化阶段"), shown);
        // This taps card 1 of the grid inside the second period row; it must open the video detail
        // screen for course 91.
        assertOpens(CourseVideoCourseDetailActivity.class, "91", tapCard(periods.getChildAt(1).findViewById(R.id.grv_peroid), 1));

        View hot = list.getChildAt(2);
        assertEquals("畅销课程", text(hot, R.id.tv_multiple_type));
        GridView hotCourses = hot.findViewById(R.id.grv_multiple);
        // The price cell shows "免费" for a free course and "￥ 199", with a space after the sign,
        // for a paid one.
        assertEquals("免费", text(hotCourses.getChildAt(0), R.id.tv_multigrid_price));
        assertEquals("￥ 199", text(hotCourses.getChildAt(1), R.id.tv_multigrid_price));
        assertOpens(CourseVideoCourseDetailActivity.class, "89", tapCard(hotCourses, 0));
        // The hot grid mixes course kinds: card 0 opens the video detail screen and card 3 opens
        // the interview one, so the target follows each course's type.
        assertOpens(CourseInterviewCourseDetailActivity.class, "90", tapCard(hotCourses, 3));

        // Child 4 is the interview group. Child 3, the video group, is not inspected.
        View interview = list.getChildAt(4);
        assertEquals("面试课程", text(interview, R.id.tv_multiple_type));
        Intent course = tapCard(interview.findViewById(R.id.grv_multiple), 0);
        assertOpens(CourseInterviewCourseDetailActivity.class, "90", course);
        assertEquals("面试课程", course.getStringExtra("course_title"));
        // The group's "more" link opens the same category code, 2000, as the interview tab in the
        // header.
        assertEquals(2000, started(interview.findViewById(R.id.tv_coursecenter_mutiplemore)).getIntExtra("code", 0));
    }

    @Test
    public void periodRowMadeAgainWithoutARecycledViewStillShowsThreePeriods() throws Exception {
        ListView list = open().findViewById(R.id.lv_course_center);
        waitForRows(list);
        // the list asks for the period row again without a recycled view, as it does when measuring
        View row = list.getAdapter().getView(1, null, list);
        // Expecting three again shows that the cap on periods holds when the row is built fresh,
        // not only during the first layout.
        assertEquals(3, ((ListView) row.findViewById(R.id.mylv_peroid)).getAdapter().getCount());
    }

    @Test
    public void offlineShowsReloadWhichLoadsOnceTheBackendAnswers() throws Exception {
        // start() returns the running backend, and stopping it makes the first load fail. The
        // finally block restarts it even if the wait times out, so later tests still have a
        // server.
        Backend.start().stop();
        CourseCenterNewActivity centre;
        try {
            centre = open();
            Wait.until(() -> centre.findViewById(R.id.ll_course_nodata).getVisibility() == View.VISIBLE);
        } finally {
            Backend.start();
        }
        centre.findViewById(R.id.tv_coursecenter_reload).performClick();
        // The progress view turns visible as soon as reload is tapped, before any answer arrives.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_course_progress).getVisibility());
        ListView list = centre.findViewById(R.id.lv_course_center);
        waitForRows(list);
        // After a successful load, the no-data panel is hidden again and the header shows real
        // content.
        assertEquals(View.GONE, centre.findViewById(R.id.ll_course_nodata).getVisibility());
        assertEquals("MBA数学精讲", text(list.getChildAt(0), R.id.tv_headeright_title1));
    }
}
