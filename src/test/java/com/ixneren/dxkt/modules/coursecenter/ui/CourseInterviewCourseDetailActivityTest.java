/*
 * Checks the live-course detail screen: its introduction page, the login gate and payment flow
 * behind the buy button, and when the enter-live button shows and what it does. open() starts the
 * screen for course 90 the way a course card does and waits until broadcast_time is set. The first
 * test tries to buy while logged out. It then logs in and pays through the payment screen with
 * billing answering paid, and confirms the order in the backend store. Finally it reopens the
 * screen and finds buy hidden and enter leading to the live screen. The other tests cover a live
 * window already past, posted as an event, and a free course with no live times that is bought at
 * once.
 */
package com.ixneren.dxkt.modules.coursecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.example.doxue.R;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.coursecenter.domain.SendLiveMessageEventBus;
import com.ixneren.dxkt.modules.login.ui.LoginActivity;
import com.renraro.version.ixneren.pay.DoAlipayActivity;
import com.tencent.mm.sdk.openapi.Billing;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Orders;
import testing.Accounts;
import testing.CourseDetail;
import testing.Pay;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class CourseInterviewCourseDetailActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** Opens the live course as a course card does, once its purchase and live state arrived. */
    private static CourseInterviewCourseDetailActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseInterviewCourseDetailActivity.class);
        intent.putExtra("vid", "90");
        intent.putExtra("course_title", "MBA面试直播班");
        CourseInterviewCourseDetailActivity course = Robolectric.buildActivity(CourseInterviewCourseDetailActivity.class, intent).setup().get();
        // Polls the activity's broadcast_time field. Assertions made before it is set could see
        // the buttons in their initial state.
        Wait.until(() -> course.broadcast_time != null);
        return course;
    }

    @Test
    public void theLiveCourseIsBoughtBehindTheLoginGateAndEnteredInItsWindow() throws Exception {
        // Clears the stored user, so the first buy click meets the login gate.
        SharedPreferenceUtil.getInstance().setUser(null);
        CourseInterviewCourseDetailActivity course = open();
        assertEquals("http://m.learnhub.example/course/get_video_view?vid=90&type=1&app=1",
                shadowOf((WebView) course.findViewById(R.id.course_introduce)).getLastLoadedUrl());
        // While the course is not bought, the enter-live button stays hidden.
        assertEquals(View.GONE, course.tvEnterLiveBroadcast.getVisibility());
        course.findViewById(R.id.quick_buy).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());

        // Only after this login does the same button lead towards payment.
        Accounts.logIn("13800000002", "abcdef");
        course.findViewById(R.id.quick_buy).performClick();
        Intent[] started = new Intent[1];
        // The intent is captured inside the poll and kept in a one-element array, because a lambda
        // cannot assign a local. getNextStartedActivity consumes the intent, so calling it again
        // after the wait would return null.
        Wait.until(() -> (started[0] = shadowOf(course).getNextStartedActivity()) != null);
        // The payment screen is started with the course price, 99.00.
        assertEquals("99.00", started[0].getStringExtra("price"));
        DoAlipayActivity pay = Robolectric.buildActivity(DoAlipayActivity.class, started[0]).setup().get();
        // answerPaid(true) makes billing report success. The finally block resets it, so later
        // tests do not start paid.
        Billing.answerPaid(true);
        try {
            Pay.byWechat(pay);
        } finally {
            Billing.answerPaid(false);
        }
        // A completed payment finishes the detail screen.
        Wait.until(course::isFinishing);
        // The purchase is confirmed in the backend store for uid 1025 and course 90, not only in
        // the UI.
        Wait.until(() -> Orders.courseBought(Backend.start().store(), "1025", "90"));

        // A fresh screen reloads the purchase state from the backend.
        CourseInterviewCourseDetailActivity bought = open();
        assertEquals(View.VISIBLE, bought.tvEnterLiveBroadcast.getVisibility());
        assertEquals(View.GONE, bought.findViewById(R.id.quick_buy).getVisibility());
        bought.tvEnterLiveBroadcast.performClick();
        Intent live = shadowOf(bought).getNextStartedActivity();
        assertEquals(LiveBroadcastActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("http://m.learnhub.example/live/90", live.getStringExtra("live_url"));
    }

    @Test
    public void outsideItsWindowTheLiveDoesNotOpen() throws Exception {
        Accounts.logIn("13800000001", "123456");
        CourseInterviewCourseDetailActivity course = open();
        // Live times are sent in seconds since the epoch.
        long now = System.currentTimeMillis() / 1000;
        // Both times passed in the event lie one and two hours in the past, so the current time
        // falls outside the window.
        EventBus.getDefault().post(new SendLiveMessageEventBus(1, String.valueOf(now - 3600), String.valueOf(now - 7200), "http://m.learnhub.example/live/90"));
        // The button is still shown, but clicking it only raises a toast.
        assertEquals(View.VISIBLE, course.tvEnterLiveBroadcast.getVisibility());
        course.tvEnterLiveBroadcast.performClick();
        assertEquals("直播暂未开播!", ShadowToast.getTextOfLatestToast());
        // No live screen is started outside the window.
        assertNull(shadowOf(course).getNextStartedActivity());
    }

    @Test
    public void aFreeCourseWithoutLiveTimesIsBoughtAndTheScreenCloses() throws Exception {
        CourseDetail.newUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseInterviewCourseDetailActivity.class);
        intent.putExtra("vid", "89");   // free, with no live broadcast times
        // Built directly rather than with open(), so nothing waits on broadcast_time for a course
        // that has no live times.
        CourseInterviewCourseDetailActivity course = Robolectric.buildActivity(CourseInterviewCourseDetailActivity.class, intent).setup().get();
        course.findViewById(R.id.quick_buy).performClick();
        // A free purchase finishes the screen with a success toast and starts no payment or other
        // screen.
        Wait.until(course::isFinishing);
        assertEquals("课程购买成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(course).getNextStartedActivity());
    }
}
