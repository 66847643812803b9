/*
 * Robolectric tests of the screen that lists a downloaded course's lessons, opened from the
 * finished downloads list of the manager. Before each test course 88 is bought, lessons v1001 and
 * v1002 are downloaded through the service, and the manager is built; @After finishes and destroys
 * it. The tests cover offline playback handed to the course page, deleting one lesson or all of
 * them, and how a long press is handled.
 */
package com.ixneren.dxkt.modules.download.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.example.doxue.R;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.ixneren.dxkt.common.utils.download.MediaUtil;
import com.ixneren.dxkt.modules.mycourse.ui.CourseBuiedInfo;
import com.ixneren.dxkt.modules.personal.ui.DownloadManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import backend.Backend;
import testing.Accounts;

@RunWith(RobolectricTestRunner.class)
public class DownloadedCourseDetialsActivityTest {
    private ActivityController<DownloadManageActivity> manager;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void twoLessonsDownloaded() throws Exception {
        Lessons.freshStart();
        Accounts.logIn("13800000001", "123456");
        Lessons.boughtAndOpened("1024", "88", System.currentTimeMillis() / 1000 + 86400 * 30);
        Lessons.open("88");
        Lessons.downloadWithService("v1001");
        Lessons.downloadWithService("v1002");
        manager = Robolectric.buildActivity(DownloadManageActivity.class).setup();
    }

    @After
    public void leaveManager() {
        manager.get().finish();
        manager.pause().stop().destroy();
    }

    private ListView downloaded() {
        return Lessons.listOf(DownloadedCourseFragment.newInstance().getView());
    }

    /** Opens the course from the downloaded list, as the list starts it. */
    private DownloadedCourseDetialsActivity openCourse() {
        // Clicking the course row makes the manager start the details activity; that intent is
        // then used to build the activity.
        Lessons.row(downloaded(), 0).performClick();
        Intent intent = shadowOf(manager.get()).getNextStartedActivity();
        return Robolectric.buildActivity(DownloadedCourseDetialsActivity.class, intent).setup().get();
    }

    @Test
    public void lessonPlaysOfflineFromTheDecodedFile() throws Exception {
        DownloadedCourseDetialsActivity course = openCourse();
        ListView lessons = course.findViewById(R.id.downloadedDetailsLV);
        assertEquals("MBA数学精讲", course.getSupportActionBar().getTitle());
        assertEquals(2, lessons.getAdapter().getCount());
        assertEquals("1.1 集合的概念", Lessons.text(Lessons.row(lessons, 0), R.id.child_videoTitle));
        assertEquals("600", Lessons.text(Lessons.row(lessons, 0), R.id.child_duration));

        // With no active network the lesson has to play offline from the file on disk.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        File file = MediaUtil.createFile("v1001", ".pcm");
        // ShadowMediaPlayer needs the file's path registered with its length; 600000 ms is the 600
        // seconds the row shows.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        Lessons.row(lessons, 0).findViewById(R.id.itemloadedRL).performClick();
        Intent play = shadowOf(course).getNextStartedActivity();
        assertEquals(CourseBuiedInfo.class.getName(), play.getComponent().getClassName());
        assertEquals("88", play.getStringExtra("kid"));  // the course its lessons are favourited in
        // Building the player is what decodes the file, so the comparison below comes after setup.
        ActivityController<CourseBuiedInfo> player = Robolectric.buildActivity(CourseBuiedInfo.class, play).setup();

        assertArrayEquals(Lessons.served("v1001"), Lessons.onDisk(file));
        assertEquals(1, DataSet.getDownloadInfo("v1001").getIs_play());
        player.pause().stop().destroy();
        // After the player is destroyed, the file on disk no longer matches the served bytes.
        assertFalse(java.util.Arrays.equals(Lessons.served("v1001"), Lessons.onDisk(file)));
    }

    @Test
    public void longPressDeletesOneLessonAndTheMenuDeletesAllAndTellsTheList() throws Exception {
        DownloadedCourseDetialsActivity course = openCourse();
        ListView lessons = course.findViewById(R.id.downloadedDetailsLV);

        // Row 1 is v1002; confirming the long-press dialog removes only that lesson, its record
        // and its file.
        Lessons.row(lessons, 1).findViewById(R.id.itemloadedRL).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals(1, lessons.getAdapter().getCount());
        assertEquals(0, DataSet.getDownloadInfo("v1002").getStatus());
        assertFalse(MediaUtil.createFile("v1002", ".pcm").exists());
        assertTrue(MediaUtil.createFile("v1001", ".pcm").exists());

        shadowOf(course).clickMenuItem(R.id.deleteitem);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Deleting everything from the menu also tells the manager's finished list, which empties
        // once its only course is gone.
        testing.Wait.until(() -> downloaded().getAdapter().getCount() == 0);
        assertEquals(0, lessons.getAdapter().getCount());
        assertEquals(0, DataSet.getDownloadInfo("v1001").getStatus());
        assertFalse(MediaUtil.createFile("v1001", ".pcm").exists());
    }

    @Test
    public void longPressShowsOnlyTheDeleteDialog() throws Exception {
        DownloadedCourseDetialsActivity course = openCourse();
        ListView lessons = course.findViewById(R.id.downloadedDetailsLV);
        View row = lessons.getChildAt(0).findViewById(R.id.itemloadedRL);
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The looper is advanced 200 ms past the long-press timeout while the finger is down, so
        // the long press fires before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The release after the long press must not also count as a click, so no activity is
        // started.
        assertEquals(null, shadowOf(course).getNextStartedActivity());
    }
}
