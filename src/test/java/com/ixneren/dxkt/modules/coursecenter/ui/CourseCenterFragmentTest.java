/*
 * Drives the course centre web catalogue from two entry points and checks the URL its WebView
 * loads each time. The first test logs a user in, opens MainActivity on the catalogue tab, and
 * checks that the URL carries section, host and that user's uid. It also checks that loadMoreInfo
 * switches the section. Finally it checks that the page's WebViewClient sends video-course,
 * live-course and album links to native screens, with the id cut from the link, while other links
 * stay in the WebView. The second test hosts the fragment alone and detaches and reattaches it so
 * its view is rebuilt. It then checks that a section event still reaches the new WebView, with uid
 * 0 because this test logs no one in.
 */
package com.ixneren.dxkt.modules.coursecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.doxue.R;
import com.ixneren.dxkt.modules.home.domain.EventBusRefushCourseCenter;
import com.ixneren.dxkt.modules.main.ui.MainActivity;
import com.renraro.version.ixneren.pay.LibaoIntroduce;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;
import testing.Accounts;

/** The course centre tab of the main screen: the web catalogue. */
@RunWith(RobolectricTestRunner.class)
public class CourseCenterFragmentTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void catalogueLoadsForTheUserSwitchesSectionAndOpensCourseLinksInTheApp() throws Exception {
        // Logged in before the activity is built, so the first catalogue URL already carries this
        // account's uid, 1024.
        Accounts.logIn("13800000001", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Tab 1 is the catalogue. The fragment is then reached through its singleton, so the
        // WebView checked is the one that tab shows.
        main.changePageToTab(1);
        WebView page = CourseCenterFragment.getSingleTon().getView().findViewById(R.id.wv_course_list);
        String catalogue = "http://www.coursesite.example/category/mba?app=1&sec=";
        // The first load uses section 0.
        assertEquals(catalogue + "0&host=dxkt&uid=1024", shadowOf(page).getLastLoadedUrl());

        // the home page's "more" of a category (7 → tm, 1 → en, others → zh)
        for (String section : new String[]{"tm", "en", "zh"}) {
            // loadMoreInfo receives the section code itself, so each pass must swap only the sec
            // value in the URL.
            main.loadMoreInfo(section);
            // Idling the main looper lets any queued section switch run before the last loaded URL
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(catalogue + section + "&host=dxkt&uid=1024", shadowOf(page).getLastLoadedUrl());
        }

        // Links are handed straight to the page's client, as a tap on them would be.
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A /course/detail/ link opens the video course screen, with the trailing number, 88,
        // passed as vid.
        client.shouldOverrideUrlLoading(page, "http://www.coursesite.example/course/detail/88");
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseVideoCourseDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("88", video.getStringExtra("vid"));
        // A course-N.html link opens the live course screen instead, with vid 90 taken from
        // between the hyphen and .html.
        client.shouldOverrideUrlLoading(page, "http://www.coursesite.example/course-90.html");
        Intent interview = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseInterviewCourseDetailActivity.class.getName(), interview.getComponent().getClassName());
        assertEquals("90", interview.getStringExtra("vid"));
        // An /album/detail/ link opens the package introduction, and its id travels as aid rather
        // than vid.
        client.shouldOverrideUrlLoading(page, "http://www.coursesite.example/album/detail/7001");
        Intent gift = shadowOf(main).getNextStartedActivity();
        assertEquals(LibaoIntroduce.class.getName(), gift.getComponent().getClassName());
        assertEquals("7001", gift.getStringExtra("aid"));
        // other links stay in the page
        client.shouldOverrideUrlLoading(page, "http://www.coursesite.example/category/mba?app=1&sec=0&page=2");
        // A link matching none of those patterns is loaded in the same WebView, so it becomes the
        // last loaded URL.
        assertEquals("http://www.coursesite.example/category/mba?app=1&sec=0&page=2", shadowOf(page).getLastLoadedUrl());
        controller.pause().stop().destroy();
    }

    @Test
    public void catalogueWhoseViewIsMadeAgainStillSwitchesSection() throws Exception {
        // A bare FragmentActivity hosts the fragment, so none of MainActivity's tab wiring is
        // involved.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentManager fragments = host.get().getSupportFragmentManager();
        CourseCenterFragment catalogue = new CourseCenterFragment();
        // commitNow applies each transaction at once, so the view exists before the next step.
        fragments.beginTransaction().add(android.R.id.content, catalogue).commitNow();
        // detached and attached again, as on the back stack: a new view, the same fragment
        fragments.beginTransaction().detach(catalogue).commitNow();
        // After attach the fragment has a new view; anything still pointing at the old WebView
        // would miss the event below.
        fragments.beginTransaction().attach(catalogue).commitNow();

        // The section arrives as an EventBus event rather than through MainActivity.
        EventBus.getDefault().post(new EventBusRefushCourseCenter("en"));
        // getView() now returns the rebuilt view, and its WebView is the one that must show
        // section en.
        WebView page = catalogue.getView().findViewById(R.id.wv_course_list);
        assertEquals("http://www.coursesite.example/category/mba?app=1&sec=en&host=dxkt&uid=0", shadowOf(page).getLastLoadedUrl());
        host.pause().stop().destroy();
    }
}
