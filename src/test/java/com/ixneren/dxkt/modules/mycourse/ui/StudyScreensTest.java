/*
 * Tests the study screens reached from a course detail page: notes at the current video time, the
 * learn-together list, rating and commenting, and in-class exercises. The shared CourseDetail
 * helpers create and log in a fresh user, order a course, open its detail page, play a section and
 * start activities from captured intents. Each test sets up the device first and closes all
 * screens afterwards. Assertions cover both the screen (text and toasts) and what the backend
 * stored, such as notes under "notes:89" or the course reviews. Exercises are checked through the
 * WebView's loaded page and its "contact" JavaScript bridge.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.CourseDetail.click;
import static testing.CourseDetail.newUser;
import static testing.CourseDetail.open;
import static testing.CourseDetail.order;
import static testing.CourseDetail.play;
import static testing.CourseDetail.start;
import static testing.CourseDetail.text;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.example.doxue.R;
import com.google.gson.JsonObject;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.component.HttpRequest;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.renraro.version.bean.CommentBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.Backend;
import backend.routes.CourseRoutes;

import testing.CourseDetail;
import testing.Wait;

/** Screens of study around a course: note, learn together, rate and comment, in-class exercises. */
@RunWith(RobolectricTestRunner.class)
public class StudyScreensTest {

    @Before
    public void device() {
        // Runs before every test and pairs with closeAll after it, so players and activities from
        // one test do not carry into the next.
        CourseDetail.device();
    }

    @After
    public void close() {
        CourseDetail.closeAll();
    }

    @Test
    public void noteAtTheVideoTimeIsSentForThePlayingSection() throws Exception {
        String uid = newUser();
        order(uid, "89");
        CourseVideoCourseDetailActivity detail = open("89");
        play(detail, 0, 0);
        // Idling the main looper for 65 simulated seconds advances playback to 00:01:05. The wait
        // then allows for the position label updating after the clock moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        Wait.until(() -> "00:01:05".equals(text(detail, R.id.tv_current_position)));
        click(detail.findViewById(R.id.btn_note));
        // The note button only queues an intent carrying the video time; the note screen has to be
        // started from it by hand.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        NoteActivity note = start(NoteActivity.class, intent).get();
        assertEquals("00:01:05", text(note, R.id.noteTimeTextView));
        type(note, "先找主干再看修饰");
        note.findViewById(R.id.noteCommitRightImageView).performClick();
        Wait.until(note::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        JsonObject sent = notes().get(0);
        assertEquals(uid, sent.get("uid").getAsString());
        // zid 21 and jid 401 identify the section that play(detail, 0, 0) selected. The exercise
        // test below sees the same jid 401 for that section.
        assertEquals("21", sent.get("zid").getAsString());
        assertEquals("401", sent.get("jid").getAsString());
        assertEquals("先找主干再看修饰", sent.get("note_description").getAsString());
        assertEquals("00:01:05", sent.get("video_time_sec").getAsString());
    }

    @Test
    public void emptyNoteIsRefusedAndTheScreenStays() throws Exception {
        newUser();
        // The count is taken first, so the refusal can be proved by an unchanged size whatever
        // notes earlier tests stored.
        int before = notes().size();
        // The note screen is started straight from an intent with a course id and time, without
        // going through a detail page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class);
        intent.putExtra("vid", "89");
        intent.putExtra("video_time_sec", "00:00:10");
        NoteActivity note = start(NoteActivity.class, intent).get();
        // Whitespace-only text counts as empty: the screen shows a toast and does not finish.
        type(note, "   ");
        note.findViewById(R.id.noteCommitRightImageView).performClick();
        Wait.until(() -> "笔记内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(note.isFinishing());
        assertEquals(before, notes().size());
    }

    /** The user taps the note field and types. */
    private static void type(NoteActivity note, String text) {
        // Focus is moved to the field on both the view and the activity's shadow before the text
        // is set, as a user tap would leave it.
        EditText field = (EditText) note.findViewById(R.id.noteEditText);
        field.requestFocus();
        shadowOf(note).setCurrentFocus(field);
        field.setText(text);
    }

    /**
     * Reads the notes for course 89 straight from the backend store's list under that key.
     */
    private static List<JsonObject> notes() {
        return Backend.start().store().list("notes:89");
    }

    @Test
    public void learnersShowMaskedNamesProgressAndComment() throws Exception {
        String uid = newUser();
        order(uid, "89");
        CourseVideoCourseDetailActivity detail = open("89");
        // The second section plays for 20 simulated seconds, and then the controller is paused,
        // stopped and destroyed. This is what precedes the "学习进度：50%" shown in the row below.
        play(detail, 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        CourseDetail.controllerOf(detail).pause().stop().destroy();
        // The review is posted over HTTP with course id, uid, comment and score 10, outside the
        // UI, so the learner's row has a comment to show.
        MbaParameters review = new MbaParameters();
        review.add("kid", "89");
        review.add("uid", uid);
        review.add("comment", "一起加油");
        review.add("score", "10");
        HttpRequest.openUrl(RuntimeEnvironment.getApplication(), "http://m.edu-app.example/port/video/do_review_add", "POST", review);

        // A new detail screen is opened so it loads after the progress and the review were stored.
        CourseVideoCourseDetailActivity again = open("89");
        click(again.findViewById(R.id.btn_schedule));
        Intent intent = shadowOf(again).getNextStartedActivity();
        LearnTogetherActivity together = start(LearnTogetherActivity.class, intent).get();
        assertEquals("MBA英语入门", text(together, R.id.togetherTitleTextView));
        ListView list = (ListView) together.findViewById(R.id.learnTogetherListView);
        Wait.until(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        String phone = SharedPreferenceUtil.getInstance().getUser().getUname();
        // The shown name keeps only the first and last characters of the user name around "***".
        // For example, 13612345678 becomes "1***8".
        assertEquals(phone.charAt(0) + "***" + phone.charAt(phone.length() - 1), text(row, R.id.togetherNameTextView));
        assertEquals("学习进度：50%", text(row, R.id.togetherProgressTextView));
        assertEquals("一起加油", text(row, R.id.togetherCommentTextView));
        assertEquals(View.VISIBLE, row.findViewById(R.id.togetherCommentLinearLayout).getVisibility());
    }

    /**
     * Opens the write-comment screen from a detail page, sets the rating and text with the same
     * focus handling as the note field, and submits. It returns without waiting, so each caller
     * checks success or refusal itself.
     */
    private static DiscussActivity discuss(CourseVideoCourseDetailActivity detail, float rating, String comment) {
        detail.findViewById(R.id.tv_write_comment).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        DiscussActivity discuss = start(DiscussActivity.class, intent).get();
        ((RatingBar) discuss.findViewById(R.id.discussRatingBar)).setRating(rating);
        EditText field = (EditText) discuss.findViewById(R.id.discussEditText);
        field.requestFocus();
        shadowOf(discuss).setCurrentFocus(field);
        field.setText(comment);
        discuss.findViewById(R.id.discussCommitRightImageView).performClick();
        return discuss;
    }

    @Test
    public void ratingTimesTwoIsTheScoreAndTheCommentJoinsTheCourseComments() throws Exception {
        String uid = newUser();
        CourseVideoCourseDetailActivity detail = open("91");
        // A rating of 4.5 stars must be stored as score "9", twice the star value.
        DiscussActivity discuss = discuss(detail, 4.5f, "逻辑讲得透彻");
        assertEquals("MBA逻辑冲刺", text(discuss, R.id.discussCourseNameTextView));
        assertEquals("赵老师", text(discuss, R.id.discussCourseTeatherTextView));
        Wait.until(discuss::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        JsonObject review = CourseRoutes.reviews(Backend.start().store(), "91").get(0);
        assertEquals(uid, review.get("uid").getAsString());
        assertEquals("9", review.get("score").getAsString());

        // On a reopened detail page, the new comment is the first item of the comment list.
        ListView comments = (ListView) open("91").findViewById(R.id.lv_comment);
        assertEquals("逻辑讲得透彻", ((CommentBean.DataBean) comments.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void loggedOutOrEmptyCommentIsRefusedWithTheServerMessage() throws Exception {
        // No user has logged in yet in this test, so the server refuses with its login message and
        // the screen stays open.
        DiscussActivity loggedOut = discuss(open("91"), 5, "好课");
        Wait.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loggedOut.isFinishing());

        newUser();
        // After newUser logs a user in, a single space is still refused, this time with the
        // empty-content message.
        DiscussActivity empty = discuss(open("91"), 5, " ");
        Wait.until(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(empty.isFinishing());
    }

    @Test
    public void oneQuestionAtATimeAnsweredThroughThePageBridge() throws Exception {
        order(newUser(), "89");
        CourseVideoCourseDetailActivity detail = open("89");
        play(detail, 0, 0);
        detail.findViewById(R.id.exerciseTextView).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The exercise intent carries the jid of the section playing, 401 for section 0 here.
        assertEquals("401", intent.getStringExtra("jid"));
        ExerciseActivity exercise = start(ExerciseActivity.class, intent).get();
        WebView web = (WebView) exercise.findViewById(R.id.exerciseWebView);
        // The question page is loaded as data with a base URL once the questions arrive, so the
        // test waits for that load before reading it.
        Wait.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("1/2") && page.contains("长难句拆解的第一步是什么？") && page.contains("B.找主干"));
        assertTrue(page.contains("先找句子主干（主谓宾）。"));

        // The page calls window.contact.my_optionN() for option N+1.
        ExerciseActivity.Contact contact = (ExerciseActivity.Contact) shadowOf(web).getJavascriptInterface("contact");
        // The first JudgeMent argument follows the chosen option: my_option0 gives '1' and
        // my_option1 gives '2'. The second argument stays '2', and that is the choice that gets
        // the correct-answer message.
        contact.my_option0();
        // The main looper is idled before reading the last loaded URL, so any work the bridge
        // posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:JudgeMent('1','2','打错了"));
        contact.my_option1();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:JudgeMent('2','2','恭喜答对了"));

        exercise.findViewById(R.id.nextTextView).performClick();
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("2/2"));
        // At the last question, next keeps the second question shown. Likewise, previous at the
        // first question keeps "1/2", so paging stops at both ends.
        exercise.findViewById(R.id.nextTextView).performClick();
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("定语从句通常修饰什么？"));
        exercise.findViewById(R.id.previousTextView).performClick();
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("1/2"));
        exercise.findViewById(R.id.previousTextView).performClick();
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("1/2"));
    }

    @Test
    public void reviewScreenOpensWithoutACoursePicture() {
        // Only a course id is passed, with no picture extra; the screen must still open without
        // finishing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussActivity.class).putExtra("vid", "91");
        assertFalse(start(DiscussActivity.class, intent).get().isFinishing());
    }

    @Test
    public void aSectionWithoutExercisesShowsNoQuestion() throws Exception {
        order(newUser(), "89");
        CourseVideoCourseDetailActivity detail = open("89");
        // Section 1 of course 89 has no exercises.
        play(detail, 0, 1);
        detail.findViewById(R.id.exerciseTextView).performClick();
        ExerciseActivity exercise = start(ExerciseActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        // The real one-second sleep lets the background request answer, and idling delivers its
        // result. Tapping next over an empty question list must then load no page at all.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        exercise.findViewById(R.id.nextTextView).performClick();
        assertEquals(null, shadowOf((WebView) exercise.findViewById(R.id.exerciseWebView)).getLastLoadDataWithBaseURL());
    }
}
