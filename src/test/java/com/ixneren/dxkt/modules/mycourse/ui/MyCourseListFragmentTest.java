/*
 * Tests the my-courses list fragment, hosted in a bare AppCompatActivity, against the backend.
 * buyFree, also used by the course player test, places a free order through RequestOrderInfoTask
 * and waits for its reply, so a course is owned before the list loads. row() finds a course by
 * binding each adapter position into a new holder, and the tests reload the list through a refresh
 * listener and RxBus login events, checking expiry text, the player intent, error handling and
 * that a removed fragment ignores later logins.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.doxue.R;
import com.google.gson.JsonObject;
import com.ixneren.dxkt.common.tasks.RequestOrderInfoTask;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.component.RxBus;
import com.ixneren.dxkt.modules.login.domain.LoginStateEvent;
import com.ixneren.dxkt.modules.personal.domain.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Orders;
import testing.Accounts;
import testing.CourseDetail;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class MyCourseListFragmentTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** Buys a free course through the app's order task. */
    public static void buyFree(String uid, String vid) throws Exception {
        // Filled by the handler on the main looper; the wait below polls until the order task has
        // delivered its reply.
        List<String> replies = new ArrayList<>();
        MbaParameters params = new MbaParameters();
        // The vids parameter is a JSON object holding one course and empty album and coupon lists.
        params.add("vids", "{\"course\":[\"" + vid + "\"],\"album\":[],\"coupon\":[]}");
        params.add("uid", uid);
        params.add("pay_type", "android");
        new RequestOrderInfoTask(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add((String) msg.obj);
            }
        }).execute(params);
        Wait.until(() -> !replies.isEmpty());
        // A free order is priced 0.00; the full reply becomes the failure message if it is not.
        assertTrue(replies.get(0), replies.get(0).contains("\"price\":\"0.00\""));
    }

    private static MyCourseListFragment show() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyCourseListFragment list = new MyCourseListFragment();
        // commitNow adds the fragment synchronously, so its views exist when show() returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return list;
    }

    /** The row of the course with that title, as the list binds it, or null. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View row(MyCourseListFragment list, String title) {
        // Binds each position into a new view holder of type 0 instead of reading on-screen
        // children, so rows outside the visible area are found too; the first matching title wins,
        // and null means no match.
        RecyclerView.Adapter adapter = list.mRecyclerView.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list.mRecyclerView, 0);
            adapter.bindViewHolder(holder, i);
            if (title.equals(text(holder.itemView, R.id.tv_course_title))) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void myCoursesListWhatTheUserBoughtAndOpenItsPlayer() throws Exception {
        Accounts.logIn("13800000002", "abcdef");
        buyFree("1025", "89");
        MyCourseListFragment list = show();
        Wait.until(() -> row(list, "MBA英语入门") != null);
        View row = row(list, "MBA英语入门");
        // Nothing watched yet: none of the course's two lessons learnt.
        assertEquals("已学0/2节", text(row, R.id.tv_course_progress));
        assertTrue(text(row, R.id.tv_course_expire).startsWith("有效期至"));
        assertEquals("还没有开始学习", text(row, R.id.tv_last_section));
        row.performClick();
        Intent player = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(CourseBuiedInfo.class.getName(), player.getComponent().getClassName());
        assertEquals("89", player.getStringExtra("vid"));
        assertEquals("89", player.getStringExtra("kid"));  // the course its lessons are favourited in

        // Clearing the stored user and posting a logout empties the list at once, with no wait.
        SharedPreferenceUtil.getInstance().setUser(null);
        RxBus.getDefault().post(new LoginStateEvent(false));
        assertEquals(0, list.mRecyclerView.getAdapter().getItemCount());
        // Pull to refresh reloads the list a second after the gesture.
        Accounts.logIn("13800000002", "abcdef");
        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // field and called directly, as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.mRefreshLayout)).onRefresh();
        // Advances the main looper clock by a second so the delayed reload runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.until(() -> row(list, "MBA英语入门") != null);
        // A login reloads it too.
        RxBus.getDefault().post(new LoginStateEvent(false));
        assertEquals(0, list.mRecyclerView.getAdapter().getItemCount());
        RxBus.getDefault().post(new LoginStateEvent(true));
        Wait.until(() -> row(list, "MBA英语入门") != null);
    }

    @Test
    public void aCourseBoughtAgainAfterItsTermEndedIsCurrentAgain() throws Exception {
        // A fresh user has no earlier orders, so the only order is the one bought next.
        String uid = CourseDetail.newUser();
        buyFree(uid, "89");
        for (JsonObject order : Orders.paid(Backend.start().store(), uid)) {
            // Backdates every paid order by 366 days (31622400 s) so the list counts the course as
            // past its term.
            order.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000 - 366 * 86400L));
        }
        MyCourseListFragment expired = show();
        Wait.until(() -> row(expired, "MBA英语入门") != null);
        assertEquals("已过期", text(row(expired, "MBA英语入门"), R.id.tv_course_expire));

        // A new purchase after expiry makes the list show a validity date again.
        buyFree(uid, "89");
        MyCourseListFragment current = show();
        Wait.until(() -> row(current, "MBA英语入门") != null);
        assertTrue(text(row(current, "MBA英语入门"), R.id.tv_course_expire).startsWith("有效期至"));
    }

    @Test
    public void aFailedLoadShowsTheErrorInsteadOfCrashing() throws Exception {
        User unknown = new User();
        // uid 9999 is not a user the backend knows, so loading the list fails with an error reply.
        unknown.setUid(9999);
        SharedPreferenceUtil.getInstance().setUser(unknown);
        MyCourseListFragment list = show();
        Wait.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the list view is hidden and only the error toast is shown.
        assertEquals(View.GONE, list.mRecyclerView.getVisibility());
    }

    @Test
    public void aClosedListNoLongerLoadsOnLogin() throws Exception {
        Accounts.logIn("13800000002", "abcdef");
        MyCourseListFragment list = show();
        // Waits for the first load to finish so that a refresh started by that load is not
        // confused with the check below.
        Wait.until(() -> !list.mRefreshLayout.isRefreshing());
        list.getFragmentManager().beginTransaction().remove(list).commitNow();
        RxBus.getDefault().post(new LoginStateEvent(true));
        // Once the fragment is removed, a login event must not start a refresh.
        assertFalse(list.mRefreshLayout.isRefreshing());
    }
}
