/*
 * Seeds watch records for a new user in the backend store and checks the progress screen. It
 * covers total study time, time left, the ranking text, the background, and the history list,
 * whose rows open a course. watched appends one record per finished lesson, dated relative to the
 * now field read when the test instance is made. open builds the screen and waits until the
 * time-left label is filled and the list holds the expected number of rows, one per course.
 */
package com.ixneren.dxkt.modules.personal.ui;

import static com.ixneren.dxkt.modules.personal.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.doxue.R;
import com.google.gson.JsonObject;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.Json;
import backend.Users;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class LearningProcessActivityTest {
    /**
     * In seconds, the same unit as studytime and endtime in the records.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** A watch record the player posted when the lesson (chapter zid, section jid) ended at endtime. */
    private static void watched(String uid, String kid, String zid, String jid, long endtime) {
        // studytime is 300 seconds before endtime, and videoFrom to videoTo spans 0 to 300, so
        // each record is a five-minute lesson watched in full.
        Backend.start().store().<JsonObject>list("watch:" + uid).add(Json.obj("kid", kid, "zid", zid, "jid", jid,
                "studytime", endtime - 300, "endtime", endtime, "videoFrom", "0", "videoTo", "300"));
    }

    private static LearningProcessActivity open(int rows) throws Exception {
        LearningProcessActivity progress = Robolectric.buildActivity(LearningProcessActivity.class).setup().get();
        // The label alone could fill before the list loads, so the row count is awaited as well.
        Wait.until(() -> !text(progress, R.id.tv_daiclass).isEmpty()
                && ((ListView) progress.findViewById(R.id.lv_list)).getAdapter().getCount() == rows);
        return progress;
    }

    @Test
    public void progressShowsTimesPercentAndHistoryWhoseRowsOpenTheCourse() throws Exception {
        String phone = Screens.newPhone();
        String uid = Screens.newUser(phone);
        // 18000 seconds is 18000 / 3600 = 5 hours and 0 minutes, shown as "5h 0m ".
        Users.byUid(Backend.start().store(), uid).addProperty("study_time", "18000");
        Users.byUid(Backend.start().store(), uid).addProperty("headimg", "http://m.learnhub.example/img/avatar.png");
        watched(uid, "89", "21", "401", now - 3000);
        watched(uid, "88", "11", "301", now - 2000);
        watched(uid, "88", "11", "302", now - 1000);
        // The three records cover two courses, 88 and 89, so two rows are awaited.
        LearningProcessActivity progress = open(2);

        assertEquals(phone, text(progress, R.id.tv_name));
        Wait.until(() -> ((ImageView) progress.findViewById(R.id.cv_logo)).getDrawable() != null);  // the avatar
        assertEquals("5h 0m ", text(progress, R.id.tv_during));
        assertEquals("0h 20m ", text(progress, R.id.tv_daiclass));  // 2.1 of course 88 and 1.2 of course 89 are left
        assertEquals(R.drawable.learningbg2, shadowOf(progress.findViewById(R.id.ll_learningbg).getBackground()).getCreatedFromResId());
        assertTrue(text(progress, R.id.activity_learning_process_percentage_text).matches("超越了\\d+%的用户,加油"));

        ListView history = progress.findViewById(R.id.lv_list);
        // Row 0 is course 88, whose record is the newest; its last lesson is 302 and the lesson
        // before it is 301.
        View latest = history.getAdapter().getView(0, null, history);
        assertTrue(text(latest, R.id.tv_name).endsWith("MBA数学精讲"));
        assertEquals("章节: 1.2 函数的性质", text(latest, R.id.tv_last_studied_jie));
        assertEquals("上回学到: 1.1 集合的概念", text(latest, R.id.tv_pre_last_studied_jie));
        // Course 89 has a single record and so no earlier lesson, and its row offers to continue
        // instead.
        assertEquals("继续学习", text(history.getAdapter().getView(1, null, history), R.id.tv_pre_last_studied_jie));
        history.performItemClick(latest, 0, 0);
        Intent course = shadowOf(progress).getNextStartedActivity();
        assertEquals(CourseVideoCourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // The row passes its course kid as the vid extra.
        assertEquals("88", course.getStringExtra("vid"));
    }

    @Test
    public void finishedCourseOffersToStudyAgainAndAnEmptyHistoryShowsTheLowerTheme() throws Exception {
        String uid = Screens.newUser(Screens.newPhone());
        // A user with no records: no time left, and the learningbg background instead of
        // learningbg2.
        LearningProcessActivity empty = open(0);
        assertEquals("0h 0m ", text(empty, R.id.tv_daiclass));
        assertEquals(R.drawable.learningbg, shadowOf(empty.findViewById(R.id.ll_learningbg).getBackground()).getCreatedFromResId());

        watched(uid, "88", "11", "301", now - 2000);
        watched(uid, "88", "11", "302", now - 1000);
        // With lesson 303 of chapter 12 also watched, course 88 has nothing left, so its single
        // row offers to study again and shows the ringbell drawable.
        watched(uid, "88", "12", "303", now);
        LearningProcessActivity done = open(1);
        View row = ((ListView) done.findViewById(R.id.lv_list)).getAdapter().getView(0, null, null);
        assertEquals("章节: 2.1 古典概型", text(row, R.id.tv_last_studied_jie));
        assertEquals("重新学习", text(row, R.id.tv_pre_last_studied_jie));
        assertEquals(R.drawable.ringbell, shadowOf(row.findViewById(R.id.iv_bell).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.learningbg2, shadowOf(done.findViewById(R.id.ll_learningbg).getBackground()).getCreatedFromResId());
    }
}
