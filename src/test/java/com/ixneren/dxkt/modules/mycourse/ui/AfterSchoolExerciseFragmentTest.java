/*
 * Tests the after-school tab of the course detail screen. Its three buttons show the answer, quiz
 * or material part of the chosen section in a child fragment. Each test sets up the device through
 * CourseDetail and closes every screen afterwards. bought() creates a new user, orders course 89
 * for them and opens its detail, and part() moves the pager to page 2, clicks a part button and
 * returns the child fragment's view. Results are checked through the backend store, the DOUXUE
 * preferences, toasts, popups and started intents, with Wait.until covering asynchronous replies.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.CourseDetail.newUser;
import static testing.CourseDetail.open;
import static testing.CourseDetail.order;
import static testing.CourseDetail.start;
import static testing.CourseDetail.tap;
import static testing.CourseDetail.text;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.example.doxue.R;
import com.google.gson.JsonObject;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.login.ui.LoginActivity;
import com.renraro.version.bean.QAClassBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import testing.CourseDetail;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class AfterSchoolExerciseFragmentTest {

    @Before
    public void device() {
        // Prepares the simulated device that the CourseDetail helpers expect, before each test.
        CourseDetail.device();
    }

    @After
    public void close() {
        // Closes every screen the CourseDetail helpers opened, after each test whether it passed
        // or failed.
        CourseDetail.closeAll();
    }

    /** Opens the "课后" tab of course 89 bought by a new user and shows one part of section 1.1. */
    private static View part(CourseVideoCourseDetailActivity detail, int tab) throws Exception {
        ((ViewPager) detail.findViewById(R.id.vp_detial_buy)).setCurrentItem(2);
        // Idling lets the pager switch and its fragment work run before the part button is looked
        // up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The part lives in the fl_after_school_part container of the hosting
        // AfterSchoolExerciseFragment, so that host is found first; with no host attached, the
        // test fails with an AssertionError.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof AfterSchoolExerciseFragment) {
                return f.getChildFragmentManager().findFragmentById(R.id.fl_after_school_part).getView();
            }
        }
        throw new AssertionError("no 课后 tab");
    }

    private static Fragment afterSchool(CourseVideoCourseDetailActivity detail) {
        // Does the same lookup as part() without clicking anything, and is used after recreation
        // to reach the restored host.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof AfterSchoolExerciseFragment) {
                return f;
            }
        }
        throw new AssertionError("no 课后 tab");
    }

    private static CourseVideoCourseDetailActivity bought() throws Exception {
        // newUser() makes a logged-in user, and ordering course 89 for them lets its sections open
        // as bought.
        order(newUser(), "89");
        return open("89");
    }

    @Test
    public void sectionQuestionsAreListedCachedAndAsked() throws Exception {
        CourseVideoCourseDetailActivity detail = bought();
        // Section 1.1 has the backend id 401; its question list fills in asynchronously, hence the
        // wait for at least two items.
        ListView list = (ListView) part(detail, R.id.tv_after_school_answer).findViewById(R.id.activity_list);
        assertEquals("1.1 长难句拆解", text(detail, R.id.tv_after_school_section));
        Wait.until(() -> list.getAdapter().getCount() >= 2);
        assertEquals("先找主干，再看修饰成分。", ((QAClassBean) list.getAdapter().getItem(1)).getQst_description());
        // The fetched answers are cached under "answerCatch" plus the section id, here
        // answerCatch401.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("DOUXUE", Context.MODE_PRIVATE)
                .getString("answerCatch401", "").contains("长难句先找主干还是先找从句？"));

        // The ask button opens a popup; its text field and send button are reached through the
        // latest popup window.
        detail.findViewById(R.id.commit_answer).performClick();
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) ask.getContentView().findViewById(R.id.content_text)).setText("从句套从句怎么办？");
        ask.getContentView().findViewById(R.id.commit_button).performClick();
        // A new question is shown at the top of the list, so once the success toast appears, item
        // 0 must be the text just sent.
        Wait.until(() -> "提问成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() >= 3
                && "从句套从句怎么办？".equals(((QAClassBean) list.getAdapter().getItem(0)).getQst_description()));
    }

    @Test
    public void quizIsSubmittedOnlyWhenEveryQuestionIsAnswered() throws Exception {
        CourseVideoCourseDetailActivity detail = bought();
        View quiz = part(detail, R.id.tv_after_school_quiz);
        ListView list = (ListView) quiz.findViewById(R.id.activity_list);
        // Section 1.1's quiz has exactly two questions.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        ((RadioButton) first.findViewById(R.id.rb_option2)).setChecked(true);
        // With only one of the two questions answered, commit is refused at once with a toast,
        // without waiting.
        quiz.findViewById(R.id.commit_answer).performClick();
        assertEquals("请答完题再提交", ShadowToast.getTextOfLatestToast());

        View second = list.getAdapter().getView(1, null, list);
        ((RadioButton) second.findViewById(R.id.rb_option3)).setChecked(true);
        quiz.findViewById(R.id.commit_answer).performClick();
        // A submitted quiz hides its commit button, and the stored submission under "quiz:" plus
        // the user's uid counts one right answer.
        Wait.until(() -> quiz.findViewById(R.id.commit_answer).getVisibility() == View.GONE);
        List<JsonObject> sent = Backend.start().store().list("quiz:" + SharedPreferenceUtil.getInstance().getUser().getUidString());
        assertEquals(1, sent.get(0).get("right").getAsInt());
    }

    @Test
    public void materialShowsTopicsOrThePlaceholderAndOpensFullScreen() throws Exception {
        CourseVideoCourseDetailActivity detail = bought();
        View material = part(detail, R.id.tv_after_school_material);
        // The material part adds a web view to layoutFragment once it loads; page() reads the last
        // one's content.
        Wait.until(() -> ((ViewGroup) material.findViewById(R.id.layoutFragment)).getChildCount() > 0);
        assertTrue(page(material).contains("长难句的主干"));

        ((ViewPager) detail.findViewById(R.id.vp_detial_buy)).setCurrentItem(1);
        // Back on the catalogue page, tap(detail, 0, 1) picks the second section of the first
        // chapter, 1.2, whose material shows the placeholder image instead of topics.
        tap(detail, 0, 1);
        View other = part(detail, R.id.tv_after_school_material);
        assertEquals("1.2 段落结构", text(detail, R.id.tv_after_school_section));
        Wait.until(() -> ((ViewGroup) other.findViewById(R.id.layoutFragment)).getChildCount() > 0);
        assertTrue(page(other).contains("asynkfilenull.png"));

        ListView withMaterial = (ListView) detail.findViewById(R.id.lv_after_school_exercise);
        // Clicking the first row of the exercise list starts the full-screen material for section
        // 401, which SyncDataActivity renders from the started intent.
        withMaterial.performItemClick(null, 0, 0);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("401", intent.getStringExtra("jid"));
        WebView full = (WebView) start(SyncDataActivity.class, intent).get().findViewById(R.id.syncDatawebview);
        Wait.until(() -> shadowOf(full).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(full).getLastLoadDataWithBaseURL().data.contains("长难句的主干"));
    }

    @Test
    public void unboughtOrLoggedOutSectionIsNotOpened() throws Exception {
        // When logged out, a part button sends the user to the login screen instead of opening the
        // part.
        CourseVideoCourseDetailActivity loggedOut = open("88");
        ((ViewPager) loggedOut.findViewById(R.id.vp_detial_buy)).setCurrentItem(2);
        loggedOut.findViewById(R.id.tv_after_school_answer).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        // A new user is logged in but has not bought course 88, so the part is refused with a
        // toast and the container stays empty.
        newUser();
        CourseVideoCourseDetailActivity unbought = open("88");
        ((ViewPager) unbought.findViewById(R.id.vp_detial_buy)).setCurrentItem(2);
        unbought.findViewById(R.id.tv_after_school_quiz).performClick();
        assertEquals("请先购买课程！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) unbought.findViewById(R.id.fl_after_school_part)).getChildCount());
    }

    @Test
    public void shownPartsKeepTheirSectionWhenTheScreenIsRecreated() throws Exception {
        CourseVideoCourseDetailActivity detail = bought();
        int[] tabs = {R.id.tv_after_school_answer, R.id.tv_after_school_quiz, R.id.tv_after_school_material};
        // Each part in turn is shown and the screen recreated; the restored child fragment must
        // keep section 401 in its "jie_id" argument.
        for (int tab : tabs) {
            part(detail, tab);
            // recreate() yields a new activity instance, so detail is replaced before the next
            // part is opened on it.
            detail = (CourseVideoCourseDetailActivity) CourseDetail.controllerOf(detail).recreate().get();
            Fragment restored = afterSchool(detail).getChildFragmentManager().findFragmentById(R.id.fl_after_school_part);
            assertEquals("401", restored.getArguments().getString("jie_id"));
        }
    }

    @Test
    public void questionAnsweredAfterTheScreenIsLeftShowsNoToast() throws Exception {
        CourseVideoCourseDetailActivity detail = bought();
        part(detail, R.id.tv_after_school_answer);
        // The question is asked and every screen is closed before the reply comes back, so the
        // reply is handled with no screen left; the test passes if handling it raises nothing.
        detail.findViewById(R.id.commit_answer).performClick();
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) ask.getContentView().findViewById(R.id.content_text)).setText("从句套从句怎么办？");
        ask.getContentView().findViewById(R.id.commit_button).performClick();
        CourseDetail.closeAll();
        // Waits until the backend has stored the question, then gives the reply time to be posted
        // before the main looper runs it.
        Wait.until(() -> Backend.start().store().list("questions:401").toString().contains("从句套从句怎么办？"));
        Thread.sleep(300);  // the reply reaches the main looper
        shadowOf(Looper.getMainLooper()).idle();
        // Removes the first stored question for section 401 from the shared store before the next
        // test.
        Backend.start().store().list("questions:401").remove(0);
    }

    /** The page the material part shows last. */
    private static String page(View material) {
        // The material part may hold several web views; the last child of layoutFragment is the
        // one read, through its loadDataWithBaseURL content.
        ViewGroup frame = (ViewGroup) material.findViewById(R.id.layoutFragment);
        WebView web = (WebView) frame.getChildAt(frame.getChildCount() - 1);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
