/*
 * Robolectric tests of choosing lessons for download on the course page, run against a backend
 * started once per class. Before each test the state is reset, the account logged in, and course
 * 88 bought with an expiry thirty days ahead (86400 seconds times 30). Each test drives the
 * chooser activity and reads the outcome from toasts, its result intent, started services and the
 * DataSet records. Status 400 on a record is what the tests wait for as a finished download, and 0
 * means nothing was downloaded.
 */
package com.ixneren.dxkt.modules.download.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;

import com.example.doxue.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.ixneren.dxkt.common.utils.download.MediaUtil;
import com.ixneren.dxkt.modules.download.domain.DownloadInfo;
import com.ixneren.dxkt.modules.mycourse.ui.CourseBuiedInfo;
import com.ixneren.dxkt.modules.mycourse.ui.MyOrderCourseFragment;
import com.renraro.version.bean.SectionBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import backend.Orders;
import testing.Accounts;
import testing.CourseDetail;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class DownloadChoiceActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void courseBought() throws Exception {
        Lessons.freshStart();
        Accounts.logIn("13800000001", "123456");
        Lessons.boughtAndOpened("1024", "88", System.currentTimeMillis() / 1000 + 86400 * 30);
    }

    @Test
    public void chosenLessonsDownloadFromTheSourceTheServerNames() throws Exception {
        CourseBuiedInfo course = Lessons.open("88");
        course.findViewById(R.id.downloadImageView).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(course).getNextStartedActivityForResult();
        DownloadChoiceActivity choice = Robolectric.buildActivity(DownloadChoiceActivity.class, choose.intent).setup().get();
        ExpandableListView lessons = choice.findViewById(R.id.elv_download_choice);
        // The positions are flat list positions, so the group row takes one of them; the two
        // chosen lessons sit on two different servers.
        lessons.performItemClick(null, 2, 0);  // 1.2 函数的性质 (v1002)
        lessons.performItemClick(null, 4, 0);  // 2.1 古典概型 (v1003)
        choice.findViewById(R.id.btn_download_confirm).performClick();
        // The chooser's result code and intent are handed back to the course page by hand, because
        // it is the course page that starts the downloads from that result.
        shadowOf(course).receiveResult(choose.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());

        // v1002 is on the CC cloud: DownloadService downloads it; v1003 is on the own server.
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // Only v1002 goes to the service, so its start is the one the test inspects; v1003 has to
        // finish without the service.
        assertEquals("v1002", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("videoId"));
        Lessons.downloadWithService("v1002");
        Wait.until(() -> DataSet.getDownloadInfo("v1003").getStatus() == 400);
        assertArrayEquals(Lessons.served("v1003"), Lessons.onDisk(MediaUtil.createFile("v1003", ".pcm")));
        assertEquals(400, DataSet.getDownloadInfo("v1002").getStatus());
        // For the service download the stored .pcm file must differ from the served bytes, unlike
        // v1003 above.
        assertFalse(Arrays.equals(Lessons.served("v1002"), Lessons.onDisk(MediaUtil.createFile("v1002", ".pcm"))));
        // v1001 was never chosen, so its record stays at status 0.
        assertEquals(0, DataSet.getDownloadInfo("v1001").getStatus());
    }

    @Test
    public void afterTheTermTheBoughtCoursesLessonsCannotBeChosen() throws Exception {
        String uid = CourseDetail.newUser();
        CourseDetail.order(uid, "89");
        for (JsonObject order : Orders.paid(Backend.start().store(), uid)) {
            // Each paid order of the new user is given a creation time 366 days back, pushing the
            // purchase past its term before the course page loads.
            order.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000 - 366 * 86400L));
        }
        CourseBuiedInfo course = Lessons.open("89");
        // The download button is clicked only after the player fragment exists, so the course page
        // has loaded before the chooser opens.
        Wait.until(() -> course.getPlayerFragment() != null);
        course.findViewById(R.id.downloadImageView).performClick();
        DownloadChoiceActivity choice = Robolectric.buildActivity(DownloadChoiceActivity.class,
                shadowOf(course).getNextStartedActivityForResult().intent).setup().get();
        ((ExpandableListView) choice.findViewById(R.id.elv_download_choice)).performItemClick(null, 2, 0);  // 1.2 段落结构
        // The lesson at flat position 2 is refused with a toast instead of being selected.
        assertEquals("不可下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offWifiWithWifiOnlySetNothingDownloadsUntilOnWifi() throws Exception {
        // The stored value is the one the test name reads as the wifi-only setting.
        SharedPreferenceUtil.getInstance().putString("wifi_download_yes", "2");
        CourseBuiedInfo course = Lessons.open("88");
        MyOrderCourseFragment chapters = null;
        for (Fragment fragment : course.getSupportFragmentManager().getFragments()) {
            // The loop keeps the last MyOrderCourseFragment among the attached fragments, or null
            // if there is none.
            chapters = fragment instanceof MyOrderCourseFragment ? (MyOrderCourseFragment) fragment : chapters;
        }
        List<String> v1003 = Collections.singletonList("v1003");

        chapters.setChoice(new java.util.ArrayList<>(v1003));  // on the mobile network
        assertEquals("非wifi状态下不能下载，请先设置", ShadowToast.getTextOfLatestToast());
        // Draining the main looper makes sure no queued work starts the download before status 0
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, DataSet.getDownloadInfo("v1003").getStatus());

        // A connected wifi network is swapped in as the active one, so the same choice is accepted
        // on the second try.
        shadowOf((ConnectivityManager) course.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        chapters.setChoice(new java.util.ArrayList<>(v1003));
        Wait.until(() -> DataSet.getDownloadInfo("v1003").getStatus() == 400);
    }

    @Test
    public void fromTheCourseDetailOnlyBoughtUnexpiredLessonsNotYetDownloadedCanBeChosen() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // The chapter as the course detail page holds it: bought and current; bought but expired
        // yesterday; not bought; bought and already downloaded.
        String chapter = "[{'order':'1','video_title':'集合与函数','jielist':[" + lesson("v1001", 1, now + 86400) + ","
                + lesson("v1002", 1, now - 86400) + "," + lesson("v1003", 0, now + 86400) + "," + lesson("v1004", 1, now + 86400) + "]}]";
        // Gson's fromJson on a string reads leniently, so the single-quoted JSON parses.
        List<SectionBean.DataBean.DirBean> chapters = new Gson().fromJson(chapter, new TypeToken<List<SectionBean.DataBean.DirBean>>() { }.getType());
        // A finished record (status 400) for v1004 is what makes that lesson count as already
        // downloaded.
        DataSet.addDownloadInfo(new DownloadInfo("1.1", "101", "false", "21", "401", "", "MBA英语入门", "v1004", "长难句拆解",
                "1.1 长难句拆解", -1, "89", "600", "600", 400, 0, "0", 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadChoiceActivity.class).putExtra("chapterList", (Serializable) chapters);
        DownloadChoiceActivity choice = Robolectric.buildActivity(DownloadChoiceActivity.class, intent).setup().get();
        ExpandableListView lessons = choice.findViewById(R.id.elv_download_choice);

        // Confirming with nothing selected has to be refused with a toast and set no result.
        choice.findViewById(R.id.btn_download_confirm).performClick();
        assertEquals("请选择要下载的课程", ShadowToast.getTextOfLatestToast());
        // Position 0 is the chapter row, so positions 2, 3 and 4 are v1002 (expired), v1003 (not
        // bought) and v1004 (downloaded); each is refused with its own toast.
        lessons.performItemClick(null, 2, 0);
        assertEquals("未购买", ShadowToast.getTextOfLatestToast());
        lessons.performItemClick(null, 3, 0);
        assertEquals("未购买", ShadowToast.getTextOfLatestToast());
        lessons.performItemClick(null, 4, 0);
        assertEquals("已下载", ShadowToast.getTextOfLatestToast());
        choice.findViewById(R.id.tv_select_all).performClick();
        choice.findViewById(R.id.btn_download_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        // Select all has to skip the three refused lessons, so the result list holds only v1001.
        assertEquals(Collections.singletonList("v1001"), shadowOf(choice).getResultIntent().getSerializableExtra("intent"));
    }

    /**
     * Builds one lesson's JSON: isBuy is 1 for bought and 0 for not, and expire is in epoch
     * seconds, compared against now in the test above.
     */
    private static String lesson(String videoId, int isBuy, long expire) {
        return "{'order':'1','video_id':'" + videoId + "','video_title':'" + videoId + "','duration':'600','isBuy':" + isBuy
                + ",'expire_time':'" + expire + "','status':0}";
    }
}
