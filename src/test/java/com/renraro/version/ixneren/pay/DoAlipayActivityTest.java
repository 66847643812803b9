/*
 * Pays for course orders under Robolectric through UnionPay on DoAlipayActivity. order creates an
 * order over HTTP as the order screen would and opens the payment screen with its rechargeid and
 * price. The tests check the toast each case ends with and the order's paid flag in the backend
 * store, covering an unpaid course, a section whose free course is already bought, and a paid
 * course backdated past expiry.
 */
package com.renraro.version.ixneren.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.example.doxue.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.component.HttpRequest;
import com.renraro.cuplmba.utils.Constants;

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
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class DoAlipayActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** Orders a course or section as the order screen does and opens payment the way it does. */
    private static DoAlipayActivity order(String uid, String id) throws Exception {
        MbaParameters params = new MbaParameters();
        // The vids JSON orders the one id as a course, with no albums and a single empty coupon.
        params.add("vids", "{\"course\":[\"" + id + "\"],\"album\":[],\"coupon\":[\"\"]}");
        params.add("uid", uid);
        String reply = HttpRequest.openUrl(RuntimeEnvironment.getApplication(), Constants.create_buied_formURL, "POST", params);
        JsonObject data = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoAlipayActivity.class);
        intent.putExtra("course_title", "课程");
        intent.putExtra("vid", id);
        intent.putExtra("course_type", "video");
        intent.putExtra("rechargeid", data.get("rechargeid").getAsString());
        intent.putExtra("price", data.get("price").getAsString());
        return Robolectric.buildActivity(DoAlipayActivity.class, intent).setup().get();
    }

    @Test
    public void unionPayGetsATradeNumberOrSaysTheCourseIsBoughtAlready() throws Exception {
        Accounts.logIn("13800000002", "abcdef");
        // Uid 1025 is passed as the ordering user alongside the logged-in account.
        DoAlipayActivity pay = order("1025", "303");
        pay.findViewById(R.id.tv_pay_union).performClick();
        Wait.until(() -> "未安装银联支付控件，支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_pay_result).getVisibility());
        // Ending without the payment control leaves the backend order unpaid.
        assertFalse(Orders.order(Backend.start().store(), pay.getIntent().getStringExtra("rechargeid")).get("paid").getAsBoolean());

        // Section 401 is in course 89, which is free: once that is bought the section needs no paying.
        assertEquals("0.00", order("1025", "89").getIntent().getStringExtra("price"));
        DoAlipayActivity section = order("1025", "401");
        // A section costs 1.00 on its own, yet the pay step below reports it as bought.
        assertEquals("1.00", section.getIntent().getStringExtra("price"));
        section.findViewById(R.id.tv_pay_union).performClick();
        Wait.until(() -> "您已经购买过该课程了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unionPayTakesAnExpiredCourseAgain() throws Exception {
        // A fresh user, so the expiry change below touches only that user's orders.
        String uid = CourseDetail.newUser();
        Orders.pay(Backend.start().store(), order(uid, "88").getIntent().getStringExtra("rechargeid"));
        for (JsonObject paid : Orders.paid(Backend.start().store(), uid)) {
            // Moves each paid order's ctime back 400 days: now in seconds minus 400 × 86400 =
            // 34,560,000 seconds.
            paid.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000 - 400 * 86400L));
        }
        // Once backdated, the course is no longer treated as bought, so the second order reaches
        // payment.
        order(uid, "88").findViewById(R.id.tv_pay_union).performClick();
        Wait.until(() -> "未安装银联支付控件，支付未完成".equals(ShadowToast.getTextOfLatestToast()));
    }
}
