/*
 * Robolectric tests of the download manager screen and its two lists, one for downloads in
 * progress and one for finished downloads grouped by course. Each test starts from a fresh state
 * with course 88 bought and opened, seeds records and files through Lessons, then builds the
 * manager activity. Interactions with rows, dialogs and broadcasts are checked against DataSet
 * statuses, files on disk, started services and activities, and the receivers and observers left
 * registered. The manager activity a test builds is kept in a field so that @After can finish and
 * destroy it when the test did not.
 */
package com.ixneren.dxkt.modules.download.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.widget.ListView;

import com.example.doxue.R;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.ixneren.dxkt.common.utils.download.MediaUtil;
import com.ixneren.dxkt.component.download.NativeDownloadManager;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.Backend;
import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class DownloadManageActivityTest {
    private ActivityController<DownloadManageActivity> manager;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void boughtCourseOpened() throws Exception {
        Lessons.freshStart();
        Accounts.logIn("13800000001", "123456");
        Lessons.boughtAndOpened("1024", "88", System.currentTimeMillis() / 1000 + 86400 * 30);
        Lessons.open("88");
    }

    @After
    public void leaveManager() {
        if (manager != null) {
            manager.get().finish();
            // Pausing, stopping and destroying the manager after each test lets its fragments drop
            // their receivers and observers before the next test.
            manager.pause().stop().destroy();
        }
    }

    private ListView downloading() {
        // Relies on newInstance handing back the fragment the manager is showing, so the list read
        // here is the one on screen.
        return Lessons.listOf(DownloadingFragment.newInstance().getView());
    }

    private ListView downloaded() {
        return Lessons.listOf(DownloadedCourseFragment.newInstance().getView());
    }

    @Test
    public void interruptedDownloadIsPausedResumedAndListedUnderItsCourse() throws Exception {
        // Seeds a record at status 200 with half of the file on disk, which the row shows as 50%.
        Lessons.interrupted("v1003", 200, 2);  // on the own server, half on disk
        manager = Robolectric.buildActivity(DownloadManageActivity.class).setup();

        assertEquals(1, downloading().getAdapter().getCount());
        assertEquals("50%", Lessons.text(Lessons.row(downloading(), 0), R.id.loadingNumberProgressTextView));
        assertEquals(0, downloaded().getAdapter().getCount());
        downloading().performItemClick(null, 0, 0);
        Lessons.confirmLatestDialog();
        // A row that is still downloading cannot be deleted; the confirmed dialog only asks for
        // the download to be paused first.
        assertEquals("请先暂停下载任务", ShadowToast.getTextOfLatestToast());

        Lessons.row(downloading(), 0).findViewById(R.id.loadingButton).performClick();
        // The button on the row pauses the download, moving the record to status 300.
        Wait.until(() -> DataSet.getDownloadInfo("v1003").getStatus() == 300);
        assertEquals("已暂停", Lessons.text(Lessons.row(downloading(), 0), R.id.loadingNumberProgressTextView));

        Lessons.row(downloading(), 0).findViewById(R.id.loadingButton).performClick();
        // The same button resumes the download from the own server; the row moves to the finished
        // list once the file is complete.
        Wait.until(() -> downloaded().getAdapter().getCount() == 1);
        assertEquals(400, DataSet.getDownloadInfo("v1003").getStatus());
        assertArrayEquals(Lessons.served("v1003"), Lessons.onDisk(MediaUtil.createFile("v1003", ".pcm")));
        assertEquals(0, downloading().getAdapter().getCount());
        assertEquals("MBA数学精讲", Lessons.text(Lessons.row(downloaded(), 0), R.id.downloadednameTV));
        // The finished row shows the course name and a count of its files, here one.
        assertEquals("1个文件", Lessons.text(Lessons.row(downloaded(), 0), R.id.downoadedCountTV));
    }

    @Test
    public void pausedDownloadsAreDeletedOrResumedFromTheCcCloudAndGroupedByCourse() throws Exception {
        Lessons.boughtAndOpened("1024", "89", System.currentTimeMillis() / 1000 + 86400 * 30);
        Lessons.open("89");
        Lessons.downloadWithService("v1004");
        Lessons.interrupted("v1001", 300, 4);
        Lessons.interrupted("v1002", 300, 2);
        manager = Robolectric.buildActivity(DownloadManageActivity.class).setup();
        assertEquals(2, downloading().getAdapter().getCount());
        // The row order is not fixed, so the row of v1002 is found by its title.
        int v1002 = Lessons.text(Lessons.row(downloading(), 0), R.id.child_videoTitle).equals("1.2 函数的性质") ? 0 : 1;

        downloading().performItemClick(null, v1002, 0);
        Lessons.confirmLatestDialog();
        // Confirming deletion of a paused row cancels it, sets the record back to 0 and removes
        // its file.
        assertEquals("下载已取消： 1.2  函数的性质", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloading().getAdapter().getCount());
        assertEquals(0, DataSet.getDownloadInfo("v1002").getStatus());
        assertFalse(MediaUtil.createFile("v1002", ".pcm").exists());

        // No downloader is alive for v1001: the CC download starts again through DownloadService.
        Lessons.row(downloading(), 0).findViewById(R.id.loadingButton).performClick();
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("v1001", service.getStringExtra("videoId"));
        Lessons.downloadWithService("v1001");
        assertFalse(Arrays.equals(Lessons.served("v1001"), Lessons.onDisk(MediaUtil.createFile("v1001", ".pcm"))));
        Wait.until(() -> downloaded().getAdapter().getCount() == 2);
        assertEquals(0, downloading().getAdapter().getCount());
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            rows.add(Lessons.text(Lessons.row(downloaded(), i), R.id.downloadednameTV) + Lessons.text(Lessons.row(downloaded(), i), R.id.downoadedCountTV));
        }
        // v1002 was deleted, so course 88 keeps only v1001 and course 89 has v1004, which gives
        // two rows of one file each.
        assertEquals(new HashSet<>(Arrays.asList("MBA数学精讲1个文件", "MBA英语入门1个文件")), rows);
    }

    @Test
    public void expiredCourseOffersToBuyAgainInsteadOfItsLessons() throws Exception {
        Lessons.downloadWithService("v1001");
        // Buying course 88 again with an expiry a day in the past marks the downloaded course as
        // expired once the course page is opened.
        Lessons.boughtAndOpened("1024", "88", System.currentTimeMillis() / 1000 - 86400);
        Lessons.open("88");  // the course page records the expiry the server sent
        manager = Robolectric.buildActivity(DownloadManageActivity.class).setup();

        Lessons.row(downloaded(), 0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("课程已过期，是否重新购买？", ((TextView) dialog.findViewById(R.id.dialogTextView)).getText().toString());
        Lessons.confirmLatestDialog();
        Intent buy = shadowOf(manager.get()).getNextStartedActivity();
        // Confirming the dialog opens the course detail page for course 88, so the course can be
        // bought again.
        assertEquals(CourseVideoCourseDetailActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("88", buy.getStringExtra("vid"));
        // No second activity is started, so the downloaded lessons are not opened as well.
        assertEquals(null, shadowOf(manager.get()).getNextStartedActivity());
    }

    @Test
    public void videoFileWithoutRecordIsIndexedUnderItsCourse() throws Exception {
        // A video file on disk with no DataSet record has to be looked up on the server and given
        // a record.
        Files.write(MediaUtil.createFile("v1004", ".mp4").toPath(), Lessons.served("v1004"));  // left by an earlier install
        manager = Robolectric.buildActivity(DownloadManageActivity.class).setup();

        Wait.until(() -> downloaded().getAdapter().getCount() == 1);
        assertEquals("MBA英语入门", Lessons.text(Lessons.row(downloaded(), 0), R.id.downloadednameTV));
        assertEquals("1.1 长难句拆解", DataSet.getDownloadInfo("v1004").getVideo_title());
        // The record built from the lookup carries the lesson title and course 89.
        assertEquals("89", DataSet.getDownloadInfo("v1004").getVid());
    }

    @Test
    public void filesWithARecordOrAFailedLookUpStillLetTheNewOneBeListed() throws Exception {
        Lessons.downloadWithService("v1001");
        Files.write(MediaUtil.createFile("v1001", ".mp4").toPath(), Lessons.served("v1001"));  // has its record
        // A one-byte file named after a video the server does not know makes its lookup fail.
        Files.write(MediaUtil.createFile("v9999", ".mp4").toPath(), new byte[1]);  // the server knows no such video
        Files.write(MediaUtil.createFile("v1004", ".mp4").toPath(), Lessons.served("v1004"));
        manager = Robolectric.buildActivity(DownloadManageActivity.class).setup();

        Wait.until(() -> DataSet.hasDownloadInfo("v1004"));
        // The two rows are course 88 from v1001's record and course 89 from v1004's new record;
        // neither v1001's second file nor the failed v9999 lookup blocks v1004.
        Wait.until(() -> downloaded().getAdapter().getCount() == 2);
    }

    @Test
    public void pausedDownloadIsDeletedByItsDialogAfterAnotherOneFinished() throws Exception {
        Lessons.interrupted("v1001", 300, 4);
        Lessons.interrupted("v1002", 300, 2);
        manager = Robolectric.buildActivity(DownloadManageActivity.class).setup();
        boolean v1002Last = Lessons.text(Lessons.row(downloading(), 1), R.id.child_videoTitle).equals("1.2 函数的性质");
        String last = v1002Last ? "v1002" : "v1001", first = v1002Last ? "v1001" : "v1002";
        // The dialog is opened for the row at position 1, which belongs to the lesson named in
        // last.
        downloading().performItemClick(null, 1, 0);
        DataSet.getDownloadInfo(first).setStatus(400);  // finishes while the dialog is open
        // The broadcast makes the list reload with first gone from it while the dialog is still
        // open.
        manager.get().sendBroadcast(new Intent("demo.service.downloading"));
        Wait.until(() -> downloading().getAdapter().getCount() == 1);

        Lessons.confirmLatestDialog();
        // Confirming the dialog still deletes the lesson it was opened for and leaves the finished
        // one at status 400.
        assertEquals(0, DataSet.getDownloadInfo(last).getStatus());
        assertEquals(400, DataSet.getDownloadInfo(first).getStatus());
    }

    @Test
    public void resumedDownloadStartsAfterTheScreenIsLeft() throws Exception {
        Lessons.interrupted("v1001", 300, 4);
        manager = Robolectric.buildActivity(DownloadManageActivity.class).setup();
        Lessons.row(downloading(), 0).findViewById(R.id.loadingButton).performClick();
        manager.get().finish();
        manager.pause().stop().destroy();
        manager = null;

        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // The service starts even though the manager was destroyed right after the resume click.
        assertEquals("v1001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("videoId"));
    }

    @Test
    public void listsLeaveNoReceiverOrObserverBehind() throws Exception {
        Lessons.interrupted("v1001", 300, 4);
        manager = Robolectric.buildActivity(DownloadManageActivity.class).setup();
        DownloadingFragment downloading = DownloadingFragment.newInstance();
        // With the manager open, two receivers listen for the progress broadcast and two observers
        // are registered on the download manager.
        assertEquals(2, receivers("demo.service.downloading"));
        assertEquals(2, observers().size());

        manager.get().sendBroadcast(new Intent("demo.service.downloading"));
        Wait.until(() -> true);
        // Handling a broadcast must not add another observer.
        assertEquals(2, observers().size());
        for (Fragment f : new Fragment[]{DownloadedCourseFragment.newInstance(), downloading}) {
            manager.get().getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            manager.get().getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        }
        // Detaching and reattaching both fragments must leave exactly the same registrations, with
        // no duplicates.
        assertEquals(2, receivers("demo.service.downloading"));
        assertEquals(1, receivers("clearAll"));
        assertEquals(2, observers().size());

        manager.get().finish();
        manager.pause().stop().destroy();
        manager = null;
        assertEquals(0, receivers("demo.service.downloading") + receivers("clearAll"));
        assertEquals(0, observers().size());
        // Once the manager is destroyed, newInstance returns a new fragment instead of the old
        // one.
        assertFalse(DownloadingFragment.newInstance() == downloading);
    }

    /**
     * Counts the receivers registered with the application whose intent filter includes the given
     * action.
     */
    private static int receivers(String action) {
        int n = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            n += w.intentFilter.hasAction(action) ? 1 : 0;
        }
        return n;
    }

    /**
     * Reads the private observers list of the NativeDownloadManager singleton by reflection.
     */
    private static List<?> observers() throws Exception {
        Field field = NativeDownloadManager.class.getDeclaredField("observers");
        field.setAccessible(true);
        return (List<?>) field.get(NativeDownloadManager.getInstance());
    }
}
