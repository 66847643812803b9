/*
 * Tests the review screen that a section opens after its video. Star rating, tag choices and free
 * text are sent to the backend as a memo, and submitting starts the next section playing. The
 * screen is reached either by playing a section of bought course 89 or directly with the
 * catalogue's extras. Memos are read back from the backend store by the user's uid. If left
 * untouched for six seconds, the screen submits five stars on its own; leaving with back sends
 * nothing, both here and on the other rating dialog.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.CourseDetail.click;
import static testing.CourseDetail.newUser;
import static testing.CourseDetail.open;
import static testing.CourseDetail.order;
import static testing.CourseDetail.play;
import static testing.CourseDetail.player;
import static testing.CourseDetail.start;
import static testing.CourseDetail.text;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.doxue.R;
import com.google.gson.JsonObject;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import backend.Backend;
import backend.routes.StudyRoutes;
import testing.CourseDetail;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class AfterSchoolNotesActivityTest {

    @Before
    public void device() {
        CourseDetail.device();
    }

    @After
    public void close() {
        CourseDetail.closeAll();
    }

    private static List<JsonObject> memos(String uid) {
        // Reads the memos the backend stored for the uid, so tests check what was sent rather than
        // what the screen shows.
        return StudyRoutes.memos(Backend.start().store(), uid);
    }

    /** The review screen as the catalogue opens it for section 1.2 of course 89. */
    private static Intent forSection402() {
        // Section 402 of chapter 21, with v1006 as the next video to play.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfterSchoolNotesActivity.class);
        intent.putExtra("jieid", "402");
        intent.putExtra("zhangid", "21");
        intent.putExtra("nextvideo", "v1006");
        return intent;
    }

    @Test
    public void starsTagsAndTextAreSubmittedAndTheNextSectionPlays() throws Exception {
        String uid = newUser();
        order(uid, "89");
        CourseVideoCourseDetailActivity detail = open("89");
        play(detail, 0, 0);
        // Advancing the looper 601 seconds into playback makes the detail screen start the review
        // screen, which is then built from that started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        AfterSchoolNotesActivity notes = start(AfterSchoolNotesActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        click(notes.findViewById(R.id.iv_star4));
        // The fourth star sets the score to 4.0, and after a touch the submit label carries no
        // countdown.
        assertEquals("4.0", text(notes, R.id.tv_scores));
        assertEquals("提交并学习下一节", text(notes, R.id.btn_submit));
        click(notes.findViewById(R.id.tv_assess1));
        click(notes.findViewById(R.id.tv_assess3));
        ((EditText) notes.findViewById(R.id.et_gain)).setText("学会了找主干");
        click(notes.findViewById(R.id.btn_submit));
        assertTrue(notes.isFinishing());

        // The memo arrives and the next section starts playing on the detail screen
        // asynchronously, so both are awaited together.
        Wait.until(() -> !memos(uid).isEmpty() && player(detail).isPlaying());
        JsonObject memo = memos(uid).get(0);
        assertEquals("402", memo.get("jid").getAsString());
        assertEquals("21", memo.get("zid").getAsString());
        assertEquals("4.0", memo.get("star").getAsString());
        // Each chosen tag is followed by "#", so tags A and C give "A#C#".
        assertEquals(text(notes, R.id.tv_assess1) + "#" + text(notes, R.id.tv_assess3) + "#", memo.get("memo").getAsString());
        assertEquals("学会了找主干", memo.get("other_memo").getAsString());
        // The detail screen's title now names section 1.2.
        assertEquals("段落结构", text(detail, R.id.tv_video_title));
    }

    @Test
    public void untouchedForSixSecondsSubmitsFiveStars() throws Exception {
        String uid = newUser();
        AfterSchoolNotesActivity notes = start(AfterSchoolNotesActivity.class, forSection402()).get();
        // While nothing is touched, the submit label shows a countdown ending in "s  )"; when it
        // runs out, the screen submits and finishes.
        Wait.until(() -> text(notes, R.id.btn_submit).contains("s  )"));
        Wait.until(notes::isFinishing);
        Wait.until(() -> !memos(uid).isEmpty());
        assertEquals("5.0", memos(uid).get(0).get("star").getAsString());
        // The auto-submitted memo has five stars and no tags.
        assertEquals("", memos(uid).get(0).get("memo").getAsString());
    }

    @Test
    public void leavingWithBackSubmitsNothing() throws Exception {
        String uid = newUser();
        ActivityController<AfterSchoolNotesActivity> notes = start(AfterSchoolNotesActivity.class, forSection402());
        // Back is pressed and the screen torn down, then the test sleeps past the six-second
        // auto-submit on the real clock, so an auto-submit, had it run, would have reached the
        // store.
        notes.get().onBackPressed();
        notes.pause().stop().destroy();
        Thread.sleep(7000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(memos(uid).isEmpty());
    }

    @Test
    public void theOtherRatingDialogLeftWithBackSubmitsNothingEither() throws Exception {
        String uid = newUser();
        // The same extras are aimed at MyAlertDialogActivity, the other rating dialog, which is
        // checked the same way.
        Intent intent = forSection402().setClass(RuntimeEnvironment.getApplication(), MyAlertDialogActivity.class);
        ActivityController<MyAlertDialogActivity> dialog = start(MyAlertDialogActivity.class, intent);
        dialog.get().onBackPressed();
        dialog.pause().stop().destroy();
        Thread.sleep(7000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(memos(uid).isEmpty());
    }
}
