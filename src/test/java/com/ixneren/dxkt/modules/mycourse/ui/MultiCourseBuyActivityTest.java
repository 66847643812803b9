/*
 * Drives a several-section purchase from the section picker through order confirmation to the
 * payment screen. The chapter JSON sets expire times one day (86400 s) either side of now, and
 * static fields on CourseVideoCourseDetailActivity and CourseDetailFragment supply the section
 * price and the lesson the user came from; the activity reads them, so they must be set before it
 * is built. Chapters and their per-chapter lesson lists go in as intent extras, and the intent the
 * picker starts is fed to ConfirmOrderActivity, whose order is finally looked up in the backend
 * store by its recharge id.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.doxue.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.renraro.version.bean.SectionBean.DataBean.DirBean;
import com.renraro.version.bean.SectionBean.DataBean.DirBean.JielistBean;
import com.renraro.version.ixneren.pay.DoAlipayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Orders;
import testing.Accounts;

@RunWith(RobolectricTestRunner.class)
public class MultiCourseBuyActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void severalSectionsAreChosenPricedAndOrdered() throws Exception {
        Accounts.logIn("13800000001", "123456");
        // Seconds, matching the expire_time values in the JSON.
        long now = System.currentTimeMillis() / 1000;
        // Course 88 as its detail screen has it: 1.1 bought, 1.2 not bought, 2.1 bought but expired.
        ArrayList<DirBean> chapters = new Gson().fromJson("[{\"id\":\"11\",\"order\":\"1\",\"video_title\":\"集合与函数\",\"jielist\":["
                + "{\"id\":\"301\",\"order\":\"1\",\"video_title\":\"集合的概念\",\"isBuy\":1,\"expire_time\":\"" + (now + 86400) + "\"},"
                + "{\"id\":\"302\",\"order\":\"2\",\"video_title\":\"函数的性质\",\"isBuy\":0,\"expire_time\":\"0\"}]},"
                + "{\"id\":\"12\",\"order\":\"2\",\"video_title\":\"概率初步\",\"jielist\":["
                + "{\"id\":\"303\",\"order\":\"1\",\"video_title\":\"古典概型\",\"isBuy\":1,\"expire_time\":\"" + (now - 86400) + "\"}]}]",
                new TypeToken<ArrayList<DirBean>>() { }.getType());
        // One lesson list per chapter, in chapter order, so an index into childs is a group
        // position.
        ArrayList<List<JielistBean>> childs = new ArrayList<>();
        for (DirBean chapter : chapters) {
            childs.add(chapter.getJielist());
        }
        ConfirmOrderActivityTest.detailOf("88", "199.00");
        // These are static fields, so their values stay in place for any later test in the same
        // process.
        CourseVideoCourseDetailActivity.can_buy_section = 1;
        CourseVideoCourseDetailActivity.unitPrice = "1.00";
        CourseDetailFragment.groupPosition = 0;
        // Group 0, child 1 is lesson 1.2, the only lesson in chapter one that is not bought.
        CourseDetailFragment.childPosition = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiCourseBuyActivity.class);
        intent.putExtra("chapterList", chapters);
        intent.putExtra("childs", childs);
        MultiCourseBuyActivity multi = Robolectric.buildActivity(MultiCourseBuyActivity.class, intent).setup().get();

        // The lesson the user came from is preselected; a bought lesson is locked, an expired one is not.
        assertEquals("1.00", multi.tvPrice.getText().toString());
        // A bought, current lesson hides its select icon; the expired lesson in group 1 shows it.
        assertEquals(View.INVISIBLE, multi.viewAdapter.getChildView(0, 0, false, null, null).findViewById(R.id.showPlayImageView).getVisibility());
        assertEquals(View.VISIBLE, multi.viewAdapter.getChildView(1, 0, false, null, null).findViewById(R.id.showPlayImageView).getVisibility());
        // Tapping the bought lesson 1.1 leaves the total at one section.
        multi.onChildClick(multi.epListview, null, 0, 0, 0);
        assertEquals("1.00", multi.tvPrice.getText().toString());
        // Adding expired lesson 2.1 makes two sections at 1.00 each.
        multi.onChildClick(multi.epListview, null, 1, 0, 0);
        assertEquals("2.00", multi.tvPrice.getText().toString());
        // Tapping lesson 1.2 again deselects it, back to one section.
        multi.onChildClick(multi.epListview, null, 0, 1, 1);
        assertEquals("1.00", multi.tvPrice.getText().toString());

        multi.llSelectAll.performClick();
        // Select all picks the two buyable lessons, 1.2 and 2.1, so the total is 2.00 and the
        // bought lesson is left out.
        assertEquals("2.00", multi.tvPrice.getText().toString());
        assertEquals(R.drawable.sel_check, shadowOf(multi.ivSelectAll.getDrawable()).getCreatedFromResId());
        // Runs pending main-thread work before tapping next.
        shadowOf(Looper.getMainLooper()).idle();
        multi.tvNext.performClick();
        Intent next = shadowOf(multi).getNextStartedActivity();
        assertEquals("yes", next.getStringExtra("frommulti"));

        ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, next).setup().get();
        // The total price fills in after the order screen loads, so the test waits for text first.
        testing.Wait.until(() -> order.tvTotalPrice.getText().length() > 0);
        assertEquals("X2", order.tvAmount.getText().toString());
        assertEquals("￥0", order.tvTotalPrice.getText().toString());
        ConfirmOrderActivityTest.choose(order, ConfirmOrderActivityTest.openCoupons(order), 1);
        // Choosing the coupon at index 1 of the coupon list moves the expected total from ￥0 to
        // ￥1.50.
        assertEquals("￥1.50", order.tvTotalPrice.getText().toString());
        DoAlipayActivity pay = ConfirmOrderActivityTest.submit(order);
        assertEquals("￥1.50", ConfirmOrderActivityTest.text(pay, R.id.tv_pay_price));
        // The stored order lists exactly the two selected sections, 302 and 303, in that order.
        assertEquals("[\"302\",\"303\"]", Orders.order(Backend.start().store(), pay.getIntent().getStringExtra("rechargeid")).get("sections").toString());
    }
}
