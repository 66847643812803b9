/*
 * Checks the main screen's home tab against the backend from Backend.start(). openMain builds
 * MainActivity and waits for its sections to load; the tests then click views and read the next
 * started intent, the latest toast or the URL a WebView loaded. The controller field holds the
 * current test's activity so closeMain can tear it down. HomePageFragment's static instance and
 * tool list outlive a test, so tests that host the fragment alone call deleteInstance and restore
 * any changed routes in finally blocks. The tall screen makes every section lay out, so children
 * can be looked up by index.
 */
package com.ixneren.dxkt.modules.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.example.doxue.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.ixneren.dxkt.common.tasks.CommitWatchRecordsTask;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseCenterFragment;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseInterviewCourseDetailActivity;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.coursecenter.ui.ImageAdapterWebview;
import com.ixneren.dxkt.modules.login.ui.LoginActivity;
import com.ixneren.dxkt.modules.main.ui.MainActivity;
import com.ixneren.dxkt.modules.mycourse.ui.CourseCenterNewActivity;
import com.ixneren.dxkt.modules.mycourse.ui.MessageActivityNew;
import com.ixneren.dxkt.modules.personal.domain.User;
import com.ixneren.dxkt.modules.personal.ui.SearchCenterActivity;
import com.renraro.version.bean.StudyTimeBean;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Data;
import backend.Reply;
import backend.Users;
import testing.Accounts;
import testing.Wait;

/** The home tab of the main screen, against the backend stand-in. A tall screen lays out every section. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class HomePageFragmentTest {
    /**
     * Set by openMain; JUnit makes a new test object per test, so it stays null in tests that
     * never open MainActivity.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Runs once before any test, so MainActivity's first requests find the backend already up.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @After
    public void closeMain() {
        // Tests that host the fragment in a bare FragmentActivity never set the controller, so it
        // may be null here.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Opens MainActivity and blocks until its asynchronous loads have filled the screen. Both
     * grids and the banner pager need adapters, the category list needs more than its first row,
     * at least eight tool URLs must be stored and the first headline must show text. Asserting
     * earlier would race those requests.
     */
    private MainActivity openMain() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView list = main.findViewById(R.id.home_fragment_page_recycleview);
        GridView recommended = main.findViewById(R.id.grv_recommand);
        GridView phase = main.findViewById(R.id.grv_expand);
        Wait.until(() -> recommended.getAdapter() != null && phase.getAdapter() != null && list.getAdapter().getItemCount() > 1
                && HomePageFragment.toolUrlList.size() >= 8 && ((ViewPager) main.findViewById(R.id.vp_mainpage)).getAdapter() != null
                && headline(main, R.id.tv_headline1).length() > 0);
        return main;
    }

    /**
     * Headlines live in TextSwitchers, so the text is read from the child currently shown, not
     * from the switcher.
     */
    private static String headline(Activity activity, int id) {
        return ((TextView) ((TextSwitcher) activity.findViewById(id)).getCurrentView()).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window, so views that belong to the activity's fragments are found too.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Idles before the click so pending posts such as a debouncer re-enable have run, and after it
     * so the click's posted work starts its activity. Returns the next started intent, or null if
     * none was started; each call consumes that intent, so a later call sees only later starts.
     */
    private static Intent clicked(Activity activity, View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Detail screens are opened with the course id in the vid extra, so both the target class and
     * that id are checked.
     */
    private static void assertOpens(Class<?> screen, String vid, Intent intent) {
        assertEquals(screen.getName(), screen(intent));
        assertEquals(vid, intent.getStringExtra("vid"));
    }

    @Test
    public void homeShowsTheBackendContentAndEachPartOpensItsScreen() throws Exception {
        MainActivity main = openMain();

        assertEquals("· 管理类联考数学：集合题型梳理", headline(main, R.id.tv_headline1));
        assertEquals("· 英语二阅读长难句三步拆解", headline(main, R.id.tv_headline2));
        // today lies in the second phase (系统学习), whose courses are 88 and 91
        assertEquals("处于系统学习阶段", text(main, R.id.tv_peroid_name));
        GridView phase = main.findViewById(R.id.grv_expand);
        assertEquals(Arrays.asList("MBA数学精讲", "MBA逻辑冲刺"),
                Arrays.asList(text(phase.getChildAt(0), R.id.tv_horlistview), text(phase.getChildAt(1), R.id.tv_horlistview)));
        // Taps position 1 of the phase grid, the second course, which is expected to open course
        // 91.
        phase.performItemClick(phase.getChildAt(1), 1, 1);
        assertOpens(CourseVideoCourseDetailActivity.class, "91", shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_mainpage_mokao).getVisibility());
        // The mock-exam block must be visible before its image is tapped; the tap opens the in-app
        // web page.
        assertEquals(ImageAdapterWebview.class.getName(), screen(clicked(main, main.findViewById(R.id.iv_mainpage_mokao))));

        assertEquals("http://www.learnhub.example/interview/list", clicked(main, main.findViewById(R.id.ll_interview)).getStringExtra("url"));
        // recommended: 88 (video) then 90 (interview)
        GridView recommended = main.findViewById(R.id.grv_recommand);
        assertOpens(CourseVideoCourseDetailActivity.class, "88", clicked(main, recommended.getChildAt(0).findViewById(R.id.iv_gridview)));
        assertOpens(CourseInterviewCourseDetailActivity.class, "90", clicked(main, recommended.getChildAt(1).findViewById(R.id.iv_gridview)));
        assertEquals(CourseCenterNewActivity.class.getName(), screen(clicked(main, main.findViewById(R.id.tv_recommand_more))));
        assertEquals(MessageActivityNew.class.getName(), screen(clicked(main, main.findViewById(R.id.ib_toolbar_msg))));
        assertEquals(SearchCenterActivity.class.getName(), screen(clicked(main, main.findViewById(R.id.et_search))));

        RecyclerView list = main.findViewById(R.id.home_fragment_page_recycleview);
        // Row 0 is present even without categories (the offline test sees a single item), so rows
        // 1 to 3 are the three category rows.
        assertEquals(4, list.getChildCount());
        View logic = list.getChildAt(3);
        assertEquals("逻辑与写作", text(logic, R.id.tv_title));
        ViewGroup cards = logic.findViewById(R.id.classify_video_recycleview_mb_recycleview);
        // The first card of the third category opens course 91.
        assertOpens(CourseVideoCourseDetailActivity.class, "91", clicked(main, cards.getChildAt(0).findViewById(R.id.ll_all)));
        // "more" of the English section switches to the course centre tab at that section
        clicked(main, list.getChildAt(2).findViewById(R.id.btn_more));
        // Index 1 of the main view pager is the course centre tab.
        assertEquals(1, main.viewPager.getCurrentItem());
        WebView catalogue = CourseCenterFragment.getSingleTon().getView().findViewById(R.id.wv_course_list);
        // The catalogue fragment is a singleton, so its WebView is read directly; the expected URL
        // adds the section code and the app, host and uid parameters.
        assertEquals("http://www.coursesite.example/category/mba?app=1&sec=en&host=dxkt&uid=0", shadowOf(catalogue).getLastLoadedUrl());
    }

    @Test
    public void bannerOpensItsPageWithItsTitleAndUrl() throws Exception {
        MainActivity main = openMain();
        ViewPager banners = main.findViewById(R.id.vp_mainpage);
        // Which page the first banner shows depends on the order the backend returns banners,
        // hence the either-or URL check below.
        Intent page = clicked(main, banners.getChildAt(0));

        ImageAdapterWebview web = Robolectric.buildActivity(ImageAdapterWebview.class, page).setup().get();
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith("http://m.learnhub.example/course/detail/10") || url.endsWith("/knowledge/artlist/new"));
        // The web page appends host, app and uid parameters to the url extra before loading it,
        // and uses the title extra as the action bar title.
        assertEquals(url + "?host=dxkt&app=1&uid=0", shadowOf((WebView) web.findViewById(R.id.webview_Test_ID)).getLastLoadedUrl());
        assertEquals(page.getStringExtra("title"), web.getSupportActionBar().getTitle());
        assertNotNull(page.getStringExtra("title"));
    }

    @Test
    public void inAppPageSendsAnInterviewCourseLinkToItsDetailWithTheCourseId() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), ImageAdapterWebview.class)
                .putExtra("title", "面试").putExtra("url", "http://www.learnhub.example/interview/list");
        ImageAdapterWebview web = Robolectric.buildActivity(ImageAdapterWebview.class, page).setup().get();
        WebView view = web.findViewById(R.id.webview_Test_ID);
        // Calls the page's WebViewClient directly, as if the page followed a course link of type
        // 1; the expected result is the interview detail screen with the link's vid.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://m.learnhub.example/course/get_video_view?vid=90&type=1&app=1");
        assertOpens(CourseInterviewCourseDetailActivity.class, "90", shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void studyCentreAsksToLogInThenShowsTheLastCourseStudied() throws Exception {
        MainActivity main = openMain();
        // Logged out, the logged-in study card is hidden and the other item leads to
        // LoginActivity.
        assertEquals(View.GONE, main.findViewById(R.id.item_study_center_login).getVisibility());
        assertEquals(LoginActivity.class.getName(), screen(clicked(main, main.findViewById(R.id.item_study_center_nologin))));

        User user = Accounts.logIn("13800000002", "abcdef");
        // Builds one watch record for course 88 (chapter 11, lesson 302) and commits it through
        // the app's own task, so the study centre has a last course to show.
        StudyTimeBean record = new StudyTimeBean();
        record.setKid(88);
        record.setZid(11);
        record.setJid(302);
        long now = System.currentTimeMillis() / 1000;
        record.setStudytime(String.valueOf(now - 600));  // watched from ten minutes ago until now
        record.setEndtime(String.valueOf(now));
        MbaParameters params = new MbaParameters();
        params.add("uid", user.getUidString());
        params.add("app_platform", "android");
        // The records parameter is the JSON list of records encoded as Base64.
        params.add("records", Base64.encodeToString(new Gson().toJson(Arrays.asList(record)).getBytes(), Base64.DEFAULT));
        // get() blocks until the commit finishes, so the record exists before the screen reloads.
        new CommitWatchRecordsTask(RuntimeEnvironment.getApplication()).execute(params).get();

        controller.pause().resume();   // back from logging in
        Wait.until(() -> text(main, R.id.tv_studycenter_title).length() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.item_study_center_login).getVisibility());
        assertEquals("MBA数学精讲", text(main, R.id.tv_studycenter_title));
        assertEquals("函数的性质", text(main, R.id.tv_studycenter_jietitle));
        assertEquals("3", text(main, R.id.tv_studycenter_jienum));
        // The duration is endtime minus studytime: 600 seconds, shown as 10 minutes.
        assertEquals("10分钟", text(main, R.id.tv_studycenter_duration));
        assertOpens(CourseVideoCourseDetailActivity.class, "88", clicked(main, main.findViewById(R.id.bt_studycenter)));
    }

    @Test
    public void continueWithoutAnyStudyRecordSaysThereIsNone() throws Exception {
        // A new account with no watch records, so the continue button has nothing to open.
        Users.add(Backend.start().store(), "13912345670", "nostudy");
        Accounts.logIn("13912345670", "nostudy");
        MainActivity main = openMain();

        // null means no activity was started; the toast appears instead.
        assertNull(clicked(main, main.findViewById(R.id.bt_studycenter)));
        assertEquals("暂无学习记录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenTargetIsSavedAndShownOnTheHomePage() throws Exception {
        MainActivity main = openMain();
        // The chooser is opened with the current target, MBA, in its choose extra.
        Intent choose = clicked(main, main.findViewById(R.id.ll_choose));
        assertEquals("MBA", choose.getStringExtra("choose"));

        // MainActivity never receives the chooser's result in this test, so the resume below has
        // to pick the new target up from what the chooser stored.
        ChooseYourTargetActivity chooser = Robolectric.buildActivity(ChooseYourTargetActivity.class, choose).setup().get();
        chooser.findViewById(R.id.ll_mem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chooser.findViewById(R.id.btn_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, shadowOf(chooser).getResultCode());

        controller.pause().resume();
        assertEquals("MEM", text(main, R.id.tv_choose));
    }

    @Test
    public void reopenedMainScreenShowsEachCategoryOnce() throws Exception {
        openMain();
        // Destroying the first activity leaves HomePageFragment's static state behind; the second
        // opening must not append the categories again.
        controller.pause().stop().destroy();

        MainActivity again = openMain();
        RecyclerView list = again.findViewById(R.id.home_fragment_page_recycleview);
        // Four items, as on a first opening, means each category appears once.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void categoryRowsMadeAnewKeepOneDividerEach() throws Exception {
        MainActivity main = openMain();
        RecyclerView list = main.findViewById(R.id.home_fragment_page_recycleview);
        list.setAdapter(list.getAdapter());   // the list drops its rows and makes new ones
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getChildCount());
        // Starts at 1, so only the category rows are checked.
        for (int i = 1; i < list.getChildCount(); i++) {
            RecyclerView cards = list.getChildAt(i).findViewById(R.id.classify_video_recycleview_mb_recycleview);
            // Each rebuilt row's card list must hold exactly one item decoration; adding one on
            // every bind would make them pile up.
            assertEquals(1, cards.getItemDecorationCount());
        }
    }

    @Test
    public void withoutToolsOrHeadlinesTheirTapsDoNothingAndClosingLeavesNoReceiver() throws Exception {
        Backend backend = Backend.start();
        // Tools fail and headlines come back empty; the finally block puts the normal replies back
        // for later tests.
        backend.route("port/video/get_first_page_tools2", req -> Reply.fail("维护中"));
        backend.route("port/knowledge/getRollKnowledge", req -> Reply.ok(new JsonArray()));
        try {
            // A bare FragmentActivity hosts the home fragment, so no other tab's requests or
            // receivers mix in.
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            HomePageFragment home = HomePageFragment.getInstance();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
            RecyclerView list = host.get().findViewById(R.id.home_fragment_page_recycleview);
            Wait.until(() -> list.getAdapter().getItemCount() > 1);
            // With no tool URLs and no headlines, tapping the live entry and the first headline
            // must start nothing.
            assertNull(clicked(host.get(), home.llLive));
            assertNull(clicked(host.get(), host.get().findViewById(R.id.tv_headline1)));

            host.pause().stop().destroy();
            // After the host is destroyed, no receiver for the CHANGE_PERCENT action may remain
            // registered with the application.
            assertEquals(0, shadowOf(RuntimeEnvironment.getApplication())
                    .getReceiversForIntent(new Intent("android.intent.action.CHANGE_PERCENT")).size());
        } finally {
            backend.route("port/video/get_first_page_tools2", req -> Reply.ok(Data.array("tools")));
            backend.route("port/knowledge/getRollKnowledge", req -> Reply.ok(Data.array("knowledge")));
            // Drops the static fragment instance so the next test builds a new one instead of
            // reusing this one's state.
            HomePageFragment.deleteInstance();
        }
    }

    @Test
    public void categoriesOfflineShowAMessageInsteadOfClosingTheApp() throws Exception {
        // an error RxJava cannot deliver goes to its global handler, which on a device ends the app
        List<Throwable> undelivered = new ArrayList<>();
        // Collects the undelivered errors instead of letting the default handler throw, so the
        // test can assert that none occurred.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        // With the backend stopped, every request the fragment makes fails.
        Backend.start().stop();
        try {
            // the home tab alone, so that only its own requests fail
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, HomePageFragment.getInstance()).commitNow();
            // A toast signals the failure was handled; the list then holds only its first row.
            Wait.until(() -> ShadowToast.getLatestToast() != null);
            RecyclerView list = host.findViewById(R.id.home_fragment_page_recycleview);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals(new ArrayList<Throwable>(), undelivered);
        } finally {
            // Restarts the backend and restores RxJava's default handler so later tests run
            // normally.
            Backend.start();
            RxJavaPlugins.setErrorHandler(null);
            HomePageFragment.deleteInstance();
        }
    }
}
