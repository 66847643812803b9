/*
 * Checks the course package screen under Robolectric. It loads a package by aid and shows its
 * title, price and course grid. A card opens that course, and buying creates an unpaid album order
 * and starts DoAlipayActivity with it. Logged out, buying opens login instead, and an unknown aid
 * gives a toast.
 */
package com.renraro.version.ixneren.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.example.doxue.R;
import com.google.gson.JsonObject;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.login.ui.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;
import backend.Orders;
import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class LibaoIntroduceTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * The package id goes in the aid extra, which the screen reads when it is created.
     */
    private static LibaoIntroduce open(String aid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LibaoIntroduce.class).putExtra("aid", aid);
        return Robolectric.buildActivity(LibaoIntroduce.class, intent).setup().get();
    }

    private static String text(LibaoIntroduce libao, int id) {
        return ((TextView) libao.findViewById(id)).getText().toString();
    }

    @Test
    public void packageShowsItsCoursesAndBuyingItOrdersItForPayment() throws Exception {
        Accounts.logIn("13800000002", "abcdef");
        LibaoIntroduce libao = open("7001");
        GridView courses = libao.findViewById(R.id.gv_libao_courses);
        // The grid is filled after the package loads, so the test waits for both course cards to
        // be drawn.
        Wait.until(() -> courses.getChildCount() == 2);
        assertEquals("MBA笔试全程大礼包", text(libao, R.id.tv_libao_title));
        assertEquals("￥ 299.00", text(libao, R.id.tv_libao_price));
        // The second card, at position 1, is course 91.
        courses.performItemClick(courses.getChildAt(1), 1, 1);
        Intent course = shadowOf(libao).getNextStartedActivity();
        assertEquals(CourseVideoCourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("91", course.getStringExtra("vid"));

        libao.findViewById(R.id.tv_libao_buy).performClick();
        // The order request finishes after the click, so the test waits until a started intent is
        // queued before taking it.
        Wait.until(() -> shadowOf(libao).peekNextStartedActivity() != null);
        Intent pay = shadowOf(libao).getNextStartedActivity();
        assertEquals(DoAlipayActivity.class.getName(), pay.getComponent().getClassName());
        // The price extra carries no currency sign, unlike the price label.
        assertEquals("299.00", pay.getStringExtra("price"));
        assertEquals("album", pay.getStringExtra("course_type"));
        JsonObject order = Orders.order(Backend.start().store(), pay.getStringExtra("rechargeid"));
        // The order lists both of the package's courses in order, as JSON.
        assertEquals("[\"88\",\"91\"]", order.get("courses").toString());
        // ordered, not paid: the package's courses are not bought
        assertFalse(order.get("paid").getAsBoolean());
        // Course 91 stays unbought for this user until the order is paid.
        assertFalse(Orders.courseBought(Backend.start().store(), "1025", "91"));
    }

    @Test
    public void buyingLoggedOutAsksToLogIn() {
        // No login in this test, so buying cannot proceed.
        LibaoIntroduce libao = open("7001");
        libao.findViewById(R.id.tv_libao_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(libao).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownPackageSaysSo() throws Exception {
        open("404");
        // The toast appears once the backend answers, so the test waits for any toast before
        // reading its text.
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("礼包不存在", ShadowToast.getTextOfLatestToast());
    }
}
