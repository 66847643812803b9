/*
 * Follows the coupon path from the personal centre. Its coupon row starts the coupon screen, whose
 * list must show every unused coupon. That screen's more link opens the history screen, which
 * lists used and expired coupons with a stamp for each state. coupons filters the coupons
 * Coupons.of returns for "1024" by the state the store reports now, in the backend's order. shown
 * and expected render a row and a coupon as the same "amount type expiry" string, so each row can
 * be compared with its coupon.
 */
package com.ixneren.dxkt.modules.personal.ui;

import static com.ixneren.dxkt.modules.personal.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.example.doxue.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Backend;
import backend.Coupons;
import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** The user's coupons in the state the backend holds them in now (orders may spend some). */
    private static List<JsonObject> coupons(String... states) {
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonObject coupon : Coupons.of("1024")) {
            // Looping over coupons outside and states inside keeps the backend's order even when
            // two states are requested.
            for (String state : states) {
                // The state is read at each call, because orders can spend coupons between tests.
                if (state.equals(Coupons.state(Backend.start().store(), coupon))) {
                    coupons.add(coupon);
                }
            }
        }
        return coupons;
    }

    /** A row as the lists show a coupon: amount, type, expiry day (expire_time is in seconds). */
    private static String shown(View row) {
        return text(row, R.id.tv_discount) + " " + text(row, R.id.tv_type)
                + " " + text(row, R.id.tv_expire);
    }

    private static String expected(JsonObject coupon) {
        // The discount is cut to an int, so 50.0 shows as 50; type "1" gets one label and every
        // other type gets the other.
        return (int) coupon.get("discount").getAsDouble() + " " + ("1".equals(coupon.get("type").getAsString()) ? "抵扣券" : "满减券") + " "
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date(coupon.get("expire_time").getAsLong() * 1000)) + "到期";
    }

    @Test
    public void couponsOpenFromThePersonalCentreAndTheHistoryStampsUsedAndExpired() throws Exception {
        Accounts.logIn("13800000001", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonalCenterFragment.deleteInstance();
        // commitNow attaches the fragment at once, so the coupon row exists before it is looked
        // up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, PersonalCenterFragment.newInstance()).commitNow();
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_mycoupon).getVisibility());
        host.findViewById(R.id.rl_mycoupon).performClick();
        Intent mine = shadowOf(host).getNextStartedActivity();
        assertEquals(MyCouponActivity.class.getName(), mine.getComponent().getClassName());

        MyCouponActivity usable = Robolectric.buildActivity(MyCouponActivity.class, mine).setup().get();
        ListView list = usable.findViewById(R.id.lv_coupon);
        // An adapter is set only once the coupon reply has arrived.
        Wait.until(() -> list.getAdapter() != null);
        List<JsonObject> unused = coupons(Coupons.UNUSED);
        assertEquals(unused.size(), list.getAdapter().getCount());
        for (int i = 0; i < unused.size(); i++) {
            assertEquals(expected(unused.get(i)), shown(list.getAdapter().getView(i, null, list)));
        }

        usable.findViewById(R.id.tv_more).performClick();
        // Draining lets the click's activity start be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        CheckHistoryCouponActivity history = Robolectric.buildActivity(CheckHistoryCouponActivity.class,
                shadowOf(usable).getNextStartedActivity()).setup().get();
        ListView old = history.findViewById(R.id.lv_coupon);
        List<JsonObject> past = coupons(Coupons.USED, Coupons.EXPIRE);
        Wait.until(() -> old.getAdapter().getCount() == past.size());
        // The child count matches the item count, so every row was laid out and none is off
        // screen.
        assertEquals(past.size(), old.getChildCount());
        for (int i = 0; i < past.size(); i++) {
            View row = old.getAdapter().getView(i, null, old);
            assertEquals(expected(past.get(i)), shown(row));
            // Used coupons get the passuse_d stamp and every other past coupon gets passdate_d.
            int stamp = Coupons.USED.equals(Coupons.state(Backend.start().store(), past.get(i))) ? R.drawable.passuse_d : R.drawable.passdate_d;
            assertEquals(stamp, shadowOf(row.findViewById(R.id.pass_pic).getBackground()).getCreatedFromResId());
        }
    }
}
