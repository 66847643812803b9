/*
 * Runs a full course purchase against the test Backend. It logs in, opens a confirm-order page for
 * course 91 priced 149.00, picks a coupon, submits to reach the payment activity, and pays through
 * Pay.byWechat with Billing set to answer paid. It first checks the client side: the toast, the
 * EventBus refresh, the finish broadcast and both activities finishing. It then waits for the
 * server side: the order paid, the course bought and the coupon used.
 */
package com.example.doxue.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixneren.dxkt.modules.mycourse.ui.ConfirmOrderActivity;
import com.ixneren.dxkt.modules.mycourse.ui.ConfirmOrderActivityTest;
import com.renraro.version.ixneren.pay.DoAlipayActivity;
import com.tencent.mm.sdk.openapi.Billing;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Coupons;
import backend.Orders;
import testing.Accounts;
import testing.Pay;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @BeforeClass
    public static void startBackend() {
        // Backend.start() is called once for the whole class here; later calls in the test are
        // used to reach its store.
        Backend.start();
    }

    @Test
    public void aPaidAnswerIsReportedAndBuysTheCourse() throws Exception {
        Accounts.logIn("13800000001", "123456");
        ConfirmOrderActivityTest.detailOf("91", "149.00");
        ConfirmOrderActivity order = ConfirmOrderActivityTest.open(null);
        // Passes 2 to choose, picking a coupon from the opened list; the order price checked below
        // drops from 149.00 to 148.00.
        ConfirmOrderActivityTest.choose(order, ConfirmOrderActivityTest.openCoupons(order), 2);
        DoAlipayActivity pay = ConfirmOrderActivityTest.submit(order);
        String rechargeid = pay.getIntent().getStringExtra("rechargeid");
        assertEquals("148.00", Orders.order(Backend.start().store(), rechargeid).get("price").getAsString());
        ConfirmOrderActivityTest.Refreshes refreshes = new ConfirmOrderActivityTest.Refreshes();
        // The subscriber is registered before paying, so the refresh event posted on success is
        // recorded in received.
        EventBus.getDefault().register(refreshes);
        // answerPaid is reset and the subscriber unregistered in finally, so a failing payment
        // step does not leave a paid answer or a stray subscriber for later tests.
        Billing.answerPaid(true);
        try {
            Pay.byWechat(pay);
        } finally {
            Billing.answerPaid(false);
            EventBus.getDefault().unregister(refreshes);
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("refreshCourse", refreshes.received.get(0));
        // get(0) requires the finish broadcast to be the first broadcast the application sent in
        // this test.
        assertEquals(DoAlipayActivity.ACTION_PAY_FINISH,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(pay.isFinishing());
        assertTrue(order.isFinishing());
        // NotifyPayTask reports the payment; the order is then paid, its course bought and its coupon spent.
        Wait.until(() -> Orders.order(Backend.start().store(), rechargeid).get("paid").getAsBoolean());
        assertTrue(Orders.courseBought(Backend.start().store(), "1024", "91"));
        assertEquals(Coupons.USED, ConfirmOrderActivityTest.couponState("7005"));
    }
}
