/*
 * Opens the main screen and checks that its static instance points at it. Tab buttons and
 * changePageToTab must keep the pager and the radio group in step. loadMoreInfo with a section key
 * must switch to the course page, whose web catalogue then loads that section.
 */
package com.ixneren.dxkt.modules.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.example.doxue.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void tabsSwitchAndTheHomePagesMoreReachesTheCourseCentreSection() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main, MainActivity.instance);
        RadioGroup tabs = main.findViewById(R.id.rg_tabs);

        // The personal tab button maps to pager page 3, and changePageToTab(2) checks the
        // my-course button in return.
        main.findViewById(R.id.rb_personal).performClick();
        assertEquals(3, main.viewPager.getCurrentItem());
        main.changePageToTab(2);
        assertEquals(R.id.rb_my_course, tabs.getCheckedRadioButtonId());

        main.loadMoreInfo("en");
        // The page switch and the URL load are seen only after the main looper runs its queued
        // work, so it is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.viewPager.getCurrentItem());
        WebView catalogue = main.findViewById(R.id.wv_course_list);
        // The loaded URL is passed as the failure message, so a wrong section shows the address
        // that was actually loaded.
        assertTrue(shadowOf(catalogue).getLastLoadedUrl(), shadowOf(catalogue).getLastLoadedUrl().contains("sec=en"));
    }
}
