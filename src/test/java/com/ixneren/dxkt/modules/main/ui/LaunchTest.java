/*
 * Checks the launch path. On a first run the splash screen goes to onboarding, and on later runs
 * it goes to the launch ad. The test also covers the ad's three-second countdown on the main
 * looper, its skip button, and a tap on a freshly fetched ad, which opens the ad's page before the
 * main screen. Preferences written by one launch decide what the next launch does. The backend is
 * started once for the class, so the ad screen has something to fetch.
 */
package com.ixneren.dxkt.modules.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.doxue.R;
import com.ixneren.dxkt.modules.coursecenter.ui.ImageAdapterWebview;
import com.ixneren.dxkt.modules.steps.ui.TargetSchoolActivity;
import com.renraro.version.ixneren.AdvertiseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.Backend;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void firstRunOpensTheOnboardingAndLaterRunsTheLaunchAd() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getNextStartedActivity pops started intents oldest first, so the onboarding screen is
        // expected before the main screen.
        assertEquals(TargetSchoolActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // Started beneath it, so skipping the first step leaves the user on the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // A second splash in the same test sees what the first run stored, so it goes to the ad
        // instead.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(AdvertiseActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAdCountsDownThreeSecondsThenOpensTheMainScreen() {
        AdvertiseActivity ad = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
        TextView seconds = ad.findViewById(R.id.tv_seconds);
        // The countdown runs on the paused main looper, so advancing its clock one second moves
        // the shown count from 3 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", seconds.getText().toString());
        // Two more seconds bring the count to zero; the ad then opens the main screen and
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void skipOpensTheMainScreenAndATapOnTheAdAlsoOpensItsPage() throws Exception {
        AdvertiseActivity skipped = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
        skipped.findViewById(R.id.ll_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());

        // Without clearing the cached ad time the ad is not fetched again, and its image gets no
        // click listener to tap.
        getSharedPreferencesCleared();
        AdvertiseActivity ad = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
        // The image's click listener is set only once the fetch returns, so the tap waits for it.
        Wait.until(() -> ad.findViewById(R.id.iv_advertise).hasOnClickListeners());
        ad.findViewById(R.id.iv_advertise).performClick();
        // The tap starts the ad page first, with its address in the "url" extra, and the main
        // screen after it.
        Intent page = shadowOf(ad).getNextStartedActivity();
        assertEquals(ImageAdapterWebview.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.edu-portal.example/page/launch_ad.html", page.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    /** The ad is fetched only when it changed since the time cached by an earlier launch. */
    private static void getSharedPreferencesCleared() {
        // commit() writes synchronously, so the next ad screen built reads preferences that no
        // longer hold the cached time.
        MyApplication.getContext().getSharedPreferences("DOUXUE", 0).edit().remove("cache_adv_time").commit();
    }
}
