/*
 * Walks the three onboarding steps under Robolectric. Target schools lead to the exam type, and
 * the exam type leads to the experience step. Each step refuses a wrong number of choices with a
 * toast and hands its picks to the next step as intent extras. The experience step saves all the
 * picks to the DOUXUE preferences, then opens login or, once a uid is stored, the main screen.
 */
package com.ixneren.dxkt.modules.steps.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.example.doxue.R;
import com.ixneren.dxkt.modules.login.ui.LoginActivity;
import com.ixneren.dxkt.modules.main.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * The looper is idled after each click, so a toast or started intent is in place before the
     * next tap or assertion.
     */
    private static void tap(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void oneToThreeSchoolsGoOnToTheExamTypeAboveTheMainScreen() {
        TargetSchoolActivity schools = Robolectric.buildActivity(TargetSchoolActivity.class).setup().get();
        // Going on with no school picked is refused.
        tap(schools, R.id.ll_next);
        assertEquals("至少选择一所学校", ShadowToast.getTextOfLatestToast());
        // A fourth pick is refused when going on.
        tap(schools, R.id.ll_qinghuadaxue, R.id.ll_beijingdaxue, R.id.ll_zhongguorenmin, R.id.ll_fudandaxue, R.id.ll_next);
        assertEquals("至多选择三所学校", ShadowToast.getTextOfLatestToast());
        // Tapping a picked school again deselects it, leaving three, so the next tap goes through.
        tap(schools, R.id.ll_fudandaxue, R.id.ll_next);

        Intent next = shadowOf(schools).getNextStartedActivity();
        assertEquals(TargetProjectActivity.class.getName(), next.getComponent().getClassName());
        // Each school is prefixed with '*' and joined, and the order is not the order of the taps.
        assertEquals("*北京大学*中国人民大学*清华大学", next.getStringExtra("spschool"));
        // The exam-type step is started without flags, so it stacks on the current task.
        assertEquals(0, next.getFlags());
        // Started beneath it: the task is cleared to the main screen, so login returns to it.
        Intent main = shadowOf(schools).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
    }

    @Test
    public void exactlyOneExamTypeGoesOnToTheExperience() {
        Intent in = new Intent().putExtra("spschool", "*复旦大学");
        TargetProjectActivity project = Robolectric.buildActivity(TargetProjectActivity.class, in).setup().get();
        // Two exam types picked are refused.
        tap(project, R.id.ll_MBA, R.id.ll_EMBA, R.id.ll_next);
        assertEquals("选择一个联考类型", ShadowToast.getTextOfLatestToast());
        // Tapping EMBA again deselects it, leaving MBA as the single choice.
        tap(project, R.id.ll_EMBA, R.id.ll_next);

        Intent next = shadowOf(project).getNextStartedActivity();
        assertEquals(ExperienceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("*复旦大学", next.getStringExtra("spschool"));
        assertEquals("MBA", next.getStringExtra("sptarget_project"));
    }

    @Test
    public void experienceChoicesAreSavedThenLoginOrMain() {
        Intent in = new Intent().putExtra("spschool", "*复旦大学").putExtra("sptarget_project", "MPAcc");
        ExperienceActivity experience = Robolectric.buildActivity(ExperienceActivity.class, in).setup().get();
        // The two experience picks are combined into the one spexperience value checked below.
        tap(experience, R.id.ll_siliu, R.id.ll_likesheng, R.id.ll_next);

        SharedPreferences prefs = experience.getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
        assertEquals("*复旦大学", prefs.getString("spschool", ""));
        assertEquals("MPAcc", prefs.getString("sptarget_project", ""));
        assertEquals("理科生四六级", prefs.getString("spexperience", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(experience).getNextStartedActivity().getComponent().getClassName());

        // With a uid stored, the same step goes to the main screen instead of login; commit writes
        // it before the new activity reads it.
        prefs.edit().putString("uid", "1024").commit();
        ExperienceActivity again = Robolectric.buildActivity(ExperienceActivity.class, in).setup().get();
        tap(again, R.id.ll_next);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
