/*
 * Drives the personal centre fragment under Robolectric, hosted in a bare FragmentActivity,
 * against the backend that startBackend starts. openTab builds the host, resets the fragment's
 * singleton and adds the fragment. newUser and Accounts.logIn put a logged-in user in place. text,
 * type and started read fields, fill inputs and report which screen a click opens. started takes
 * intents from the host's started-activity queue, so its calls must follow the order of the
 * clicks. Data from the backend arrives after the screen is built, so tests poll a view's text
 * with Wait.until before asserting.
 */
package com.ixneren.dxkt.modules.personal.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import backend.Users;

import butterknife.internal.ButterKnifeClicks;

import com.example.doxue.R;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.component.RxBus;
import com.ixneren.dxkt.modules.coursecenter.ui.ImageAdapterWebview;
import com.ixneren.dxkt.modules.login.domain.LoginStateEvent;
import com.ixneren.dxkt.modules.login.ui.LoginActivity;
import com.ixneren.dxkt.modules.mycourse.ui.MessageActivityNew;
import com.ixneren.dxkt.modules.mycourse.ui.MyLearnRankActivity;
import com.ixneren.dxkt.modules.personal.domain.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest {

    /**
     * Runs once before the class's tests, so the backend is up before any screen sends a request.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** The personal centre tab as MainActivity holds it: its singleton in a fragment activity. */
    static FragmentActivity openTab() {
        // setup() takes the host through create, start and resume, so its content view exists
        // before the fragment is added into it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The held instance is dropped before newInstance, so this host gets a fragment of its own
        // rather than the one added for an earlier test.
        PersonalCenterFragment.deleteInstance();
        // commitNow adds the fragment synchronously, so its views can be found on the host as soon
        // as openTab returns.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PersonalCenterFragment.newInstance()).commitNow();
        return host;
    }

    /** A new backend user, logged in; changes to it do not touch the seeded users. */
    static User newUser(String password) throws Exception {
        // Microseconds mod 10^8, zero-padded to eight digits, give an 11-digit phone; e.g.
        // 123456789012 µs keeps 56789012 and yields 13756789012.
        String phone = "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
        // The user is added to the backend's store first, so the login request that follows finds
        // it.
        Users.add(Backend.start().store(), phone, password);
        return Accounts.logIn(phone, password);
    }

    /**
     * The cast fails with ClassCastException on a view that is not a TextView; EditText fields
     * pass, being TextViews.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper runs the work the click posted. getNextStartedActivity removes the
     * intent it returns, so each call reads the next one, and null means nothing was started or
     * the intent names no component.
     */
    static Class<?> started(android.app.Activity activity, int clicked) {
        ButterKnifeClicks.enable();
        activity.findViewById(clicked).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? null : loadClass(intent.getComponent().getClassName());
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded fails the test as an AssertionError instead
            // of a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void loggedOutTabLogsInAndShowsTheHeader() throws Exception {
        // Logged out, the tab shows the login button and hides the download entry.
        FragmentActivity tab = openTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_login_or_register).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.set_download).getVisibility());
        assertEquals(LoginActivity.class, started(tab, R.id.btn_login_or_register));

        // Robolectric only records the intent the click started, so the test builds LoginActivity
        // itself and logs in through its form.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(tab, LoginActivity.class)).setup().get();
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.login_layout).performClick();
        // The coupon count changes only once the tab has loaded the logged-in user's data, so it
        // marks the point where the header fields below are filled.
        Wait.until(() -> "3张优惠券".equals(text(tab, R.id.tv_amount)));

        assertEquals("学员小李", text(tab, R.id.user_name));
        assertEquals("li@learnhub.example", text(tab, R.id.user_email));
        assertEquals("10小时", text(tab, R.id.tv_study_duration));
        assertEquals("12位", text(tab, R.id.tv_rank));
        assertEquals(View.GONE, tab.findViewById(R.id.btn_login_or_register).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.set_download).getVisibility());
    }

    @Test
    public void rankAndHoursAreThoseOfTheRankList() throws Exception {
        // Logging in before openTab means the tab loads this user's data as soon as it is created.
        Accounts.logIn("13800000002", "abcdef");
        FragmentActivity tab = openTab();
        Wait.until(() -> "0张优惠券".equals(text(tab, R.id.tv_amount)));
        MyLearnRankActivity rank = Robolectric.buildActivity(MyLearnRankActivity.class).setup().get();
        Wait.until(() -> text(rank, R.id.tv_my_rank).startsWith("第"));
        // Every non-digit is stripped from the rank list's own line and the tab's suffix is added;
        // e.g. a line of 第, 12 and a trailing word becomes 12 followed by 位.
        assertEquals(text(rank, R.id.tv_my_rank).replaceAll("\\D", "") + "位", text(tab, R.id.tv_rank));
        // The tab shows the rank list's study time without its leading 学习.
        assertEquals(text(rank, R.id.tv_my_time).replace("学习", ""), text(tab, R.id.tv_study_duration));
    }

    @Test
    public void entriesAndStudyToolsOpenTheirScreens() throws Exception {
        Accounts.logIn("13800000002", "abcdef");
        FragmentActivity tab = openTab();
        Wait.until(() -> "0张优惠券".equals(text(tab, R.id.tv_amount)));
        // Each started() call consumes one intent, so these checks run in click order; a click
        // that starts nothing returns null and fails the assertion.
        assertEquals(PersonInfoActivity.class, started(tab, R.id.user_name));
        assertEquals(PersonInfoActivity.class, started(tab, R.id.photo_image));
        assertEquals(AppSetActivity.class, started(tab, R.id.set_item));
        assertEquals(DownloadManageActivity.class, started(tab, R.id.set_download));
        assertEquals(LearningProcessActivity.class, started(tab, R.id.rl_history));
        assertEquals(MyLearnRankActivity.class, started(tab, R.id.set_rank));
        assertEquals(BuyBooksAndCoursesActivity.class, started(tab, R.id.set_buy_books));
        assertEquals(MyCollectionActivity.class, started(tab, R.id.set_collections));
        assertEquals(AppFeedBackActivity.class, started(tab, R.id.feedback_item));
        assertEquals(AddressActivity.class, started(tab, R.id.rl_address));
        assertEquals(MessageActivityNew.class, started(tab, R.id.message_data));

        View tools = tab.findViewById(R.id.ll_study_tools_layout);
        int shown = tools.getVisibility();
        tab.findViewById(R.id.rl_study_tool).performClick();
        // The expected state is the opposite of the starting one: VISIBLE goes to GONE, and GONE
        // or INVISIBLE goes to VISIBLE.
        assertEquals(shown == View.VISIBLE ? View.GONE : View.VISIBLE, tools.getVisibility());
        assertEquals(ImageAdapterWebview.class, started(tab, R.id.ll_dancixia));
        tab.findViewById(R.id.ll_weishijuan).performClick();
        // The intent is read directly rather than through started(), to check the url extra that
        // the exam entry passes on.
        assertEquals("http://m.learning.example/wexam", shadowOf(tab).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aRemovedTabNoLongerFollowsTheLoginState() throws Exception {
        Accounts.logIn("13800000002", "abcdef");
        FragmentActivity tab = openTab();
        // The view is captured while the fragment is attached, so the assertion reads the view
        // that was on screen.
        View login = tab.findViewById(R.id.btn_login_or_register);
        // newInstance() is passed to remove, so this relies on it handing back the instance that
        // openTab added.
        tab.getSupportFragmentManager().beginTransaction().remove(PersonalCenterFragment.newInstance()).commitNow();
        SharedPreferenceUtil.getInstance().setUser(null);
        RxBus.getDefault().post(new LoginStateEvent(false));
        // After removal, clearing the user and posting a logged-out event leave the button hidden,
        // so the removed fragment no longer reacts.
        assertEquals(View.GONE, login.getVisibility());
    }
}
