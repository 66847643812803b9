/*
 * Tests the order confirmation screen. Free courses are bought at once, priced ones go to payment
 * with the chosen coupon taken off, and single sections and users without coupons are covered too.
 * detailOf writes the static fields the course detail screen leaves behind, and open() builds the
 * order screen with an optional mode extra and waits for its total. openCoupons and choose make
 * the round trip through the coupon screen, handing its result back by hand. Outcomes are read
 * from the order screen's fields, the payment screen it starts, and the backend's order and coupon
 * records for user 1024.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.doxue.R;
import com.google.gson.JsonObject;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.mycourse.domain.EventRefreshBuyCourse;
import com.ixneren.dxkt.modules.personal.ui.CouponActivity;
import com.renraro.version.bean.SelectCourseBean;
import com.renraro.version.ixneren.pay.DoAlipayActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Coupons;
import backend.Orders;
import testing.Accounts;
import testing.Pay;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** What the course detail screen leaves for the order screen. */
    public static void detailOf(String vid, String price) {
        // The order screen gets the course from these static fields while the intent carries only
        // the mode, so each test sets all of them first.
        CourseVideoCourseDetailActivity.vid = vid;
        CourseVideoCourseDetailActivity.course_title = "课程" + vid;
        CourseVideoCourseDetailActivity.t_price = price;
        CourseVideoCourseDetailActivity.starNumber = "5";
        CourseVideoCourseDetailActivity.countBuy = "100";
        CourseVideoCourseDetailActivity.can_buy_section = 0;
        // Clearing the selected sections keeps one test's section purchase from carrying over into
        // the next.
        MultiCourseBuyActivity.selectedJieIds.clear();
    }

    /** Opens the order screen with the caller's extra ("frommulti"/"onebuy"/none), its coupons loaded. */
    public static ConfirmOrderActivity open(String mode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class);
        // A mode such as "onebuy" is passed as an extra set to "yes"; null leaves a whole-course
        // order.
        if (mode != null) {
            intent.putExtra(mode, "yes");
        }
        ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // The total is filled in only after the coupons load, so an empty total means the screen
        // is not ready yet.
        Wait.until(() -> order.tvTotalPrice.getText().length() > 0);
        return order;
    }

    /** Opens the coupon screen from the order screen, once its coupons loaded. */
    public static CouponActivity openCoupons(ConfirmOrderActivity order) throws Exception {
        order.rlDiscountCoupon.performClick();
        Intent started = shadowOf(order).getNextStartedActivity();
        // Builds the coupon screen from the intent that the discount row started.
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, started).setup().get();
        ListView list = coupons.findViewById(R.id.lv_coupon);
        // The coupon list gets its adapter when the coupons arrive, so this wait marks them as
        // loaded.
        Wait.until(() -> list.getAdapter() != null);
        return coupons;
    }

    /** Picks a coupon there (its position in the list, or -1 for "no coupon") and hands the result back. */
    public static void choose(ConfirmOrderActivity order, CouponActivity coupons, int position) {
        // -1 clicks the no-coupon row; any other value clicks that position in the list.
        if (position < 0) {
            coupons.findViewById(R.id.rl_non_red).performClick();
        } else {
            ((ListView) coupons.findViewById(R.id.lv_coupon)).performItemClick(null, position, position);
        }
        assertTrue(coupons.isFinishing());
        // The coupon screen's result is handed to the order screen by hand, and the looper is
        // idled so the new total is shown before returning.
        shadowOf(order).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Submits the order and returns the payment screen it opens. */
    public static DoAlipayActivity submit(ConfirmOrderActivity order) throws Exception {
        order.tvSubmit.performClick();
        // A one-element array is used because the lambda cannot assign a local; it keeps the
        // started intent that ended the wait.
        Intent[] started = new Intent[1];
        Wait.until(() -> (started[0] = shadowOf(order).getNextStartedActivity()) != null);
        assertEquals(DoAlipayActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(DoAlipayActivity.class, started[0]).setup().get();
    }

    public static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String couponState(String id) {
        // Searches user 1024's coupons and returns null when none has the id.
        for (JsonObject coupon : Coupons.of("1024")) {
            if (coupon.get("id").getAsString().equals(id)) {
                return Coupons.state(Backend.start().store(), coupon);
            }
        }
        return null;
    }

    public static class Refreshes {
        /**
         * Collects the message of each EventRefreshBuyCourse posted while this object is
         * registered.
         */
        public final List<String> received = new ArrayList<>();

        @Subscribe
        public void on(EventRefreshBuyCourse event) {
            received.add(event.getMsg());
        }
    }

    @Test
    public void aFreeCourseIsBoughtAtOnce() throws Exception {
        Accounts.logIn("13800000001", "123456");
        detailOf("89", "0.00");
        ConfirmOrderActivity order = open(null);
        // A free course totals ￥0 even with a coupon preselected.
        assertEquals("￥0", order.tvTotalPrice.getText().toString());
        Refreshes refreshes = new Refreshes();
        // Registered only around the submit and unregistered in finally, so a failed wait does not
        // leave it on the default bus.
        EventBus.getDefault().register(refreshes);
        try {
            order.tvSubmit.performClick();
            Wait.until(() -> "课程购买成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            EventBus.getDefault().unregister(refreshes);
        }
        assertEquals("refreshCourse", refreshes.received.get(0));
        assertTrue(order.isFinishing());
        // The purchase is recorded for user 1024 without going through payment.
        assertTrue(Orders.courseBought(Backend.start().store(), "1024", "89"));
        // The preselected coupon took nothing off a free order, so it is not spent.
        assertEquals(Coupons.UNUSED, couponState("7001"));
    }

    @Test
    public void aPricedCourseTakesTheChosenCouponAndGoesToPaymentWhichLeavesItUnpaid() throws Exception {
        Accounts.logIn("13800000001", "123456");
        detailOf("88", "199.00");
        ConfirmOrderActivity order = open(null);
        // Opening preselects the 20-off coupon, so 199 becomes 179.
        assertEquals("-￥20.0", order.tvDiscountCoupon.getText().toString());
        assertEquals("￥179", order.tvTotalPrice.getText().toString());

        CouponActivity coupons = openCoupons(order);
        // Row 0 is that 20-off coupon, drawn with the selected background.
        View best = coupons.couponAdapter.getView(0, null, null);
        assertEquals("20", ((TextView) best.findViewById(R.id.tv_discount)).getText().toString());
        assertEquals("2030-01-01到期", ((TextView) best.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(R.drawable.coupon_selected_bg, shadowOf(best.findViewById(R.id.iv_ischecked).getBackground()).getCreatedFromResId());
        choose(order, coupons, -1);
        // With no coupon chosen, the full 199 shows.
        assertEquals("￥199", order.tvTotalPrice.getText().toString());
        choose(order, openCoupons(order), 1);
        // Row 1 takes 0.5 off: 199 - 0.5 = 198.5, which the order screen shows as ￥198 and the
        // payment screen as ￥198.50.
        assertEquals("-￥0.5", order.tvDiscountCoupon.getText().toString());
        assertEquals("￥198", order.tvTotalPrice.getText().toString());

        DoAlipayActivity pay = submit(order);
        assertEquals("￥198.50", text(pay, R.id.tv_pay_price));
        // Payment through the helper ends unfinished, so the order stays unpaid and coupon 7002 is
        // not spent.
        Pay.byWechat(pay);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_pay_result).getVisibility());
        assertFalse(Orders.order(Backend.start().store(), pay.getIntent().getStringExtra("rechargeid")).get("paid").getAsBoolean());
        assertEquals(Coupons.UNUSED, couponState("7002"));
    }

    @Test
    public void oneSectionCostsOneYuanLessTheChosenCoupon() throws Exception {
        Accounts.logIn("13800000001", "123456");
        detailOf("88", "199.00");
        SelectCourseBean section = new SelectCourseBean();
        section.setChildId("302");
        section.setGroup_child("1.2");
        section.setChildName("函数的性质");
        // One selected section, 302, together with the onebuy mode, orders just that section.
        MultiCourseBuyActivity.selectedJieIds.add(section);
        ConfirmOrderActivity order = open("onebuy");
        // The preselected coupon leaves nothing to pay for the one-yuan section.
        assertEquals("￥0", order.tvTotalPrice.getText().toString());

        choose(order, openCoupons(order), 1);
        // With the 0.5 coupon instead, 1 - 0.5 = 0.5 is left to pay.
        assertEquals("￥0.5", order.tvTotalPrice.getText().toString());
        DoAlipayActivity pay = submit(order);
        assertEquals("￥0.50", text(pay, R.id.tv_pay_price));
        // The stored order lists only that section's id.
        assertEquals("[\"302\"]", Orders.order(Backend.start().store(), pay.getIntent().getStringExtra("rechargeid")).get("sections").toString());
    }

    @Test
    public void withoutCouponsTheFullPriceShows() throws Exception {
        // This account holds no coupons, so the row says none can be used and the full 149 shows.
        Accounts.logIn("13800000002", "abcdef");
        detailOf("91", "149.00");
        ConfirmOrderActivity order = open(null);
        assertEquals("没有优惠券可以使用 >", order.tvDiscountCoupon.getText().toString());
        assertEquals("￥149", order.tvTotalPrice.getText().toString());
    }

    @Test
    public void aCouponSmallerThanTheBestTakesOnlyItselfOffTheCourse() throws Exception {
        Accounts.logIn("13800000001", "123456");
        detailOf("88", "10.00");
        ConfirmOrderActivity order = open(null);
        choose(order, openCoupons(order), 1);
        // Row 1 takes 0.5 off the 10 price, and the total reads ￥9 rather than reflecting the
        // preselected coupon's larger cut.
        assertEquals("￥9", order.tvTotalPrice.getText().toString());
    }
}
