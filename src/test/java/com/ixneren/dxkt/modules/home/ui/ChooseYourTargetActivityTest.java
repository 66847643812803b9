/*
 * Drives the target chooser with Robolectric: each test taps views by id and drains the main
 * looper so posted click work runs. It then reads the finishing activity's result code, its
 * "choose" result extra and the "choose" key in the DOUXUE preferences. One test taps an option;
 * the other relies only on the option passed in by the opening intent.
 */
package com.ixneren.dxkt.modules.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.doxue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChooseYourTargetActivityTest {

    @Test
    public void chosenTargetIsReturnedAndSaved() {
        ChooseYourTargetActivity activity = Robolectric.setupActivity(ChooseYourTargetActivity.class);
        activity.findViewById(R.id.ll_mpacc).performClick();
        // Idling between the option tap and the enter tap lets the debouncer re-enable, so the
        // enter click is not swallowed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_enter).performClick();
        // ButterKnife's click debouncer is static: let it re-enable before the next test clicks.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // 100 is the result code the chooser finishes with after enter; HomePageFragmentTest
        // expects the same code.
        assertEquals(100, shadow.getResultCode());
        assertEquals("MPAcc", shadow.getResultIntent().getStringExtra("choose"));
        assertEquals("MPAcc", activity.getSharedPreferences("DOUXUE", Context.MODE_PRIVATE).getString("choose", ""));
    }

    @Test
    public void enteringWithoutATapKeepsTheTargetItOpenedWith() {
        // The chooser opens with EMBA already chosen and nothing is tapped, so both the returned
        // value and the saved one can only come from this extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseYourTargetActivity.class).putExtra("choose", "EMBA");
        ChooseYourTargetActivity activity = Robolectric.buildActivity(ChooseYourTargetActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("EMBA", shadowOf(activity).getResultIntent().getStringExtra("choose"));
        assertEquals("EMBA", activity.getSharedPreferences("DOUXUE", Context.MODE_PRIVATE).getString("choose", ""));
    }
}
