/*
 * Drives the bought-course player activity under Robolectric against a backend started once for
 * the class, covering lesson loading, playback records, favouriting, the notes tab, expiry and
 * teardown. Before each test the device is put on wifi, the shadow media player gets a fixed
 * duration for every source, an account logs in, and course 89 is bought free for uid 1024, so
 * each test opens a course the user already owns. open() returns only once the player fragment
 * exists, and playFirstLesson() simulates a chapter tap and then drains the main looper. Results
 * are read from the views, from the per-lesson DataSet records keyed by video id, and from the
 * backend store through CourseRoutes.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.doxue.R;
import com.google.gson.JsonObject;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.ixneren.dxkt.component.HttpRequest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.routes.CourseRoutes;
import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class CourseBuiedInfoTest {
    /**
     * Application context supplied by Robolectric; it builds intents, fetches system services and
     * opens the shared preferences checked below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        // Started before any test so the app's requests have a server; tests call Backend.start()
        // again later only to reach its store.
        Backend.start();
    }

    /** The device: on wifi, its media player able to play the stand-in's videos. */
    @Before
    public void device() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any code that asks the ConnectivityManager for the active network is told it is on a
        // connected wifi link.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // MediaInfo takes a duration of 600000 ms and a preparation delay of 0, so every source
        // prepares at once and reports a ten-minute length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Accounts.logIn("13800000001", "123456");
        // Buying again before every test keeps the course owned whatever an earlier test did to
        // the account's orders.
        MyCourseListFragmentTest.buyFree("1024", "89");
    }

    /** Opens the bought course 89 as my courses does, once its lessons are loaded. */
    private ActivityController<CourseBuiedInfo> open() throws Exception {
        // Both extras carry the course id 89.
        Intent intent = new Intent(app, CourseBuiedInfo.class).putExtra("vid", "89").putExtra("kid", "89");
        ActivityController<CourseBuiedInfo> controller = Robolectric.buildActivity(CourseBuiedInfo.class, intent).setup();
        // setup() returns before the course detail arrives over the network; the player fragment
        // only appears once the lessons are loaded, so waiting on it avoids asserting on an empty
        // screen.
        Wait.until(() -> controller.get().getPlayerFragment() != null);
        return controller;
    }

    /** Taps lesson 1.1 in the chapters tab. */
    private static void playFirstLesson(CourseBuiedInfo course) {
        // The parent and view are null; only the positions, group 0 and child 0, pick lesson 1.1.
        course.myOrderCourseFragment.onChildClick(null, null, 0, 0, 0);
        // Runs the work the tap posted to the main thread, so the playing lesson is recorded
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theBoughtCourseLoadsPlaysAndOpensLearnTogetherAndNotes() throws Exception {
        CourseBuiedInfo course = open().get();
        // A course that has not expired stores a course time of "0" in the lesson's download
        // record; the expired test expects "1".
        assertEquals("0", DataSet.getDownloadInfo("v1004").getCourseTime());
        assertEquals("1.1 长难句拆解", text(course.findViewById(R.id.elv_my_order_course), R.id.childTo));
        assertEquals("MBA英语入门", text(course.getWindow().getDecorView(), R.id.tv_document_title));
        // The learner count arrives by a separate request, so the test waits for text; parsing it
        // earlier would throw NumberFormatException on an empty string.
        Wait.until(() -> text(course.getWindow().getDecorView(), R.id.learnTogetherCountTextView).length() > 0);
        assertTrue(Integer.parseInt(text(course.getWindow().getDecorView(), R.id.learnTogetherCountTextView)) >= 1);  // its buyer

        playFirstLesson(course);
        // Playing a lesson saves its video id in a preferences file named after the course id.
        assertEquals("v1004", app.getSharedPreferences("89", Context.MODE_PRIVATE).getString("video_id", null));
        assertEquals(1, DataSet.getDownloadInfo("v1004").getIs_play());

        course.findViewById(R.id.learnTogetherRelativeLayout).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call below yields the
        // notes intent rather than this one again.
        Intent together = shadowOf(course).getNextStartedActivity();
        assertEquals(LearnTogetherActivity.class.getName(), together.getComponent().getClassName());
        assertEquals("MBA英语入门", together.getStringExtra("course_title"));
        course.findViewById(R.id.noteImageView).performClick();
        Intent note = shadowOf(course).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
        assertEquals("89", note.getStringExtra("vid"));
    }

    @Test
    public void anExpiredCourseIsMarkedAndNotPlayed() throws Exception {
        // A copy of the course kept from an earlier visit, bought long enough ago to have expired.
        MbaParameters params = new MbaParameters();
        params.add("vid", "89");
        params.add("uid", "1024");
        // Fetches the real course detail reply through the app's own HTTP helper, with the same
        // vid and uid the activity uses.
        String reply = HttpRequest.openUrl(app, com.renraro.cuplmba.utils.Constants.course_detailURL02, "GET", params);
        // replaceFirst only changes the first expire_time written as quoted digits; the edited
        // reply is committed under the key buied_course89 for the activity to find when it opens.
        app.getSharedPreferences("DOUXUE", Context.MODE_PRIVATE).edit()
                .putString("buied_course89", reply.replaceFirst("\"expire_time\":\"\\d+\"", "\"expire_time\":\"1700000000\"")).commit();
        CourseBuiedInfo course = open().get();
        // An expired course stores a course time of "1" instead of "0".
        assertEquals("1", DataSet.getDownloadInfo("v1004").getCourseTime());
        // No looper idle follows, so the toast and the missing video id are checked straight after
        // the tap.
        course.myOrderCourseFragment.onChildClick(null, null, 0, 0, 0);
        assertEquals("课程已过期，请重新购买", ShadowToast.getTextOfLatestToast());
        // The video id was never written, which shows the lesson did not start.
        assertNull(app.getSharedPreferences("89", Context.MODE_PRIVATE).getString("video_id", null));
    }

    @Test
    public void theCurrentLessonIsFavouritedAndUnfavourited() throws Exception {
        CourseBuiedInfo course = open().get();
        playFirstLesson(course);
        course.favorImageView.performClick();
        // The favourite request is asynchronous; the local is_favor flag turning 1 marks its
        // completion.
        Wait.until(() -> DataSet.getDownloadInfo("v1004").getIs_favor() == 1);
        // The toast uses a custom layout, so its text is read from that view instead of through
        // getTextOfLatestToast.
        assertEquals("收藏成功", text(ShadowToast.getLatestToast().getView(), R.id.toastResultTextView));
        assertEquals(R.drawable.icon_infofavor_checked, shadowOf(course.favorImageView.getDrawable()).getCreatedFromResId());
        // The backend keeps the favourite for uid 1024 under item 401 and course 89, the kid extra
        // passed by open().
        assertEquals("401", CourseRoutes.favorites(Backend.start().store(), "1024").get(0).get("item_id").getAsString());
        assertEquals("89", CourseRoutes.favorites(Backend.start().store(), "1024").get(0).get("kid").getAsString());

        // A second tap on the same icon reverses the favourite.
        course.favorImageView.performClick();
        Wait.until(() -> DataSet.getDownloadInfo("v1004").getIs_favor() == 0);
        assertEquals("取消收藏", text(ShadowToast.getLatestToast().getView(), R.id.toastResultTextView));
        // After the removal the user has no favourites left at all.
        assertTrue(CourseRoutes.favorites(Backend.start().store(), "1024").isEmpty());
    }

    @Test
    public void othersNotesOnTheLessonShowMaskedNamesTimesAndTexts() throws Exception {
        CourseBuiedInfo course = open().get();
        playFirstLesson(course);
        // Swiping through the tabs, as the notes tab is created beside the details tab.
        ViewPager tabs = course.findViewById(R.id.myorderViewpager);
        tabs.setCurrentItem(1);
        // Lets the second tab finish loading before moving on to the third.
        shadowOf(Looper.getMainLooper()).idle();
        tabs.setCurrentItem(2);
        // The notes list and its adapter are created only once the tab loads its data, so both can
        // be null for a while.
        Wait.until(() -> {
            ListView notes = course.findViewById(R.id.noteObtainListView);
            return notes != null && notes.getAdapter() != null;
        });
        ListView notes = course.findViewById(R.id.noteObtainListView);
        // Lesson 1.1 has exactly two notes from other users.
        assertEquals(2, notes.getAdapter().getCount());
        View first = notes.getAdapter().getView(0, null, notes);
        assertEquals("张***明", text(first, R.id.noteNameTextView));
        // The pattern accepts either of two days and any hour and minute, so the check does not
        // hinge on the exact formatted time.
        assertTrue(text(first, R.id.noteTimeTextView).matches("2025年12月0[56]日 \\d\\d:\\d\\d"));
        assertEquals("长难句先找主干，再看从句和修饰成分。", text(first, R.id.noteCommentTextView));
        assertEquals("L***", text(notes.getAdapter().getView(1, null, notes), R.id.noteNameTextView));
        // A row without an avatar, drawn in the recycled row of one with, shows the placeholder.
        ImageView avatar = first.findViewById(R.id.noteHeadImageView);
        // The avatar loads asynchronously; waiting for the bitmap ensures the placeholder check
        // below cannot pass merely because nothing had loaded yet.
        Wait.until(() -> avatar.getDrawable() instanceof BitmapDrawable);
        // Passing the first row as convertView makes the adapter rebind that same view for the
        // second note, which has no avatar.
        notes.getAdapter().getView(1, first, notes);
        assertEquals(R.drawable.list_image_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theNotesTabTappedStraightFromTheChaptersShowsOnlyThePlayingLessonsNotes() throws Exception {
        CourseBuiedInfo course = open().get();
        course.myOrderCourseFragment.onChildClick(null, null, 0, 1, 0);  // lesson 1.2 has no notes
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) course.findViewById(R.id.myorderViewpager)).setCurrentItem(2);
        Wait.until(() -> {
            ListView notes = course.findViewById(R.id.noteObtainListView);
            return notes != null && notes.getAdapter() != null;
        });
        // No rows at all: the tab shows lesson 1.2's notes, not the two that lesson 1.1 has.
        assertEquals(0, ((ListView) course.findViewById(R.id.noteObtainListView)).getAdapter().getCount());
    }

    @Test
    public void leavingUploadsTheWatchRecordsAndSendsTheProgressBroadcast() throws Exception {
        ActivityController<CourseBuiedInfo> controller = open();
        playFirstLesson(controller.get());
        // Running the full teardown is what triggers both the progress broadcast and the upload of
        // watch records.
        controller.pause().stop().destroy();
        // The broadcast is checked without waiting, so it must be sent during teardown itself,
        // while the record upload below is awaited.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(broadcast -> "android.intent.action.CHANGE_PERCENT".equals(broadcast.getAction())));
        // Lesson 1.1 is saved as jid 401; a record with an endtime shows the viewing was closed
        // off when the screen was left.
        Wait.until(() -> CourseRoutes.watchRecords(Backend.start().store(), "1024").stream()
                .anyMatch(record -> "401".equals(record.get("jid").getAsString()) && record.has("endtime")));
    }

    @Test
    public void leavingBeforeTheCourseLoadedDoesNotCrash() throws Exception {
        // Course 77 does not load (the backend has no such course), so no lesson can be played.
        Intent intent = new Intent(app, CourseBuiedInfo.class).putExtra("vid", "77");
        // No kid extra is given, unlike open().
        ActivityController<CourseBuiedInfo> controller = Robolectric.buildActivity(CourseBuiedInfo.class, intent).setup();
        // Gives the failing request time to complete off the main thread before the main looper
        // runs its result.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing loaded, so no player was created; the test passes if the teardown below throws
        // nothing.
        assertNull(controller.get().getPlayerFragment());
        controller.pause().stop().destroy();
    }

    @Test
    public void theNotesTabStillShowsTheLessonsNotesWhenTheScreenTurns() throws Exception {
        ActivityController<CourseBuiedInfo> controller = open();
        playFirstLesson(controller.get());
        ((ViewPager) controller.get().findViewById(R.id.myorderViewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) controller.get().findViewById(R.id.myorderViewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() rebuilds the activity as a screen rotation would; the wait passes only when
        // the new notes list again holds lesson 1.1's two notes.
        controller.recreate();
        Wait.until(() -> {
            ListView notes = controller.get().findViewById(R.id.noteObtainListView);
            return notes != null && notes.getAdapter() != null && notes.getAdapter().getCount() == 2;
        });
    }
}
