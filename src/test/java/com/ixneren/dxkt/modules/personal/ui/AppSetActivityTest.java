/*
 * Drives the settings screen under Robolectric against the backend started once per class. It
 * checks four things: the toggles and quality choices write the shared preferences, the picture
 * and video cache rows show sizes and empty the caches, the rating screen reaches the backend's
 * memos, and logging out clears the user and restarts the app. Each test builds fresh activities
 * with open and reads values back through pref. confirm presses the newest dialog's positive
 * button and drains the main looper, so work posted by that button has run before the assertions.
 */
package com.ixneren.dxkt.modules.personal.ui;

import static com.ixneren.dxkt.modules.personal.ui.PersonalCenterFragmentTest.openTab;
import static com.ixneren.dxkt.modules.personal.ui.PersonalCenterFragmentTest.started;
import static com.ixneren.dxkt.modules.personal.ui.PersonalCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import backend.routes.StudyRoutes;

import com.example.doxue.R;
import com.google.gson.JsonObject;
import com.ixneren.dxkt.common.utils.DataCleanManager;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.main.ui.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import testing.Accounts;
import testing.Wait;

/** Settings, opened from the personal centre's set_item. */
@RunWith(RobolectricTestRunner.class)
public class AppSetActivityTest {

    @BeforeClass
    public static void startBackend() {
        // Runs before any test, so every screen's requests have a server to reach.
        Backend.start();
    }

    private static AppSetActivity open() {
        // setup() carries the activity through create, start and resume, so views are bound and
        // saved values are loaded before the test touches them.
        return Robolectric.buildActivity(AppSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppSetActivity.class)).setup().get();
    }

    private static String pref(String key) {
        // The empty default makes a key that was never written unequal to both "1" and "2".
        return SharedPreferenceUtil.getInstance().getString(key, "");
    }

    private static AlertDialog dialog() {
        // The newest dialog shown anywhere in the application; the cast holds only while the
        // screens build support AlertDialogs.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without draining, callbacks that the button posts to the main thread would not yet have
        // run when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void togglesAndQualitiesAreKeptWhereThePlayerAndDownloadsReadThem() {
        AppSetActivity settings = open();
        // Before any click both Wi-Fi keys hold "2"; each checkbox click flips its key between "2"
        // and "1", as the second click on set_play below shows.
        assertEquals("2", pref("wifi_download_yes"));
        assertEquals("2", pref("wifi_play_yes"));
        settings.findViewById(R.id.set_download).performClick();
        settings.findViewById(R.id.set_download_any).performClick();
        settings.findViewById(R.id.set_play).performClick();
        // Picking the second radio button of each quality group stores "2" under that group's
        // clear key.
        settings.findViewById(R.id.download_radio02).performClick();
        settings.findViewById(R.id.play_radio02).performClick();
        assertEquals("1", pref("wifi_download_yes"));
        assertEquals("1", pref("download_anytime_yes"));
        assertEquals("1", pref("wifi_play_yes"));
        assertEquals("2", pref("download_clear"));
        assertEquals("2", pref("play_clear"));

        // A second activity reads the same preferences, so its checked states prove the values
        // were stored and did not live only in the first screen's views.
        AppSetActivity again = open();
        assertTrue(((CompoundButton) again.findViewById(R.id.set_play)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.download_radio02)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.play_radio02)).isChecked());
        again.findViewById(R.id.set_play).performClick();
        assertEquals("2", pref("wifi_play_yes"));
        assertEquals(AboutIxnerenActivity.class, started(again, R.id.about_item));
    }

    @Test
    public void pictureAndVideoCachesShowTheirSizesAndAreCleared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 2048 bytes in the cache directory make sure the picture size shown is not "0B".
        Files.write(new File(app.getCacheDir(), "picture.jpg").toPath(), new byte[2048]);
        // Video files are sized and deleted under CCDownload on external storage.
        File videos = new File(Environment.getExternalStorageDirectory(), "CCDownload");
        videos.mkdirs();
        Files.write(new File(videos, "v1001.mp4").toPath(), new byte[3072]);
        AppSetActivity settings = open();
        // The label is compared with DataCleanManager's own total rather than a fixed figure.
        assertEquals(DataCleanManager.getTotalCacheSize(app), text(settings, R.id.picture_cache_data));
        assertFalse("0B".equals(text(settings, R.id.picture_cache_data)));

        settings.findViewById(R.id.picture_cache_clear).performClick();
        confirm();
        assertEquals("0B", text(settings, R.id.picture_cache_data));

        settings.findViewById(R.id.video_cache_item).performClick();
        // 3072 bytes of video is 3072 / 1024 = 3.00KB, which the message shows to two decimals.
        assertEquals("视频缓存共3.00KB，确定清除吗？",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        // The whole folder is gone after confirming, not only the file in it.
        assertFalse(videos.exists());
        // With the folder removed, the same row raises a different message that carries no size.
        settings.findViewById(R.id.video_cache_item).performClick();
        assertEquals("没有需要清除的视频缓存",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void evaluationRatesTheAppAndIsKept() throws Exception {
        String uid = Screens.newUser(Screens.newPhone());
        AppSetActivity settings = open();
        settings.findViewById(R.id.evaluation_item).performClick();
        // The rating screen is built from the intent that settings actually started, so any extras
        // it passes arrive.
        EvaluationActivity rate = Robolectric.buildActivity(EvaluationActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) rate.findViewById(R.id.et_evaluation)).setText("课程清楚，播放流畅");
        rate.findViewById(R.id.btn_submit).performClick();
        // Submitting is asynchronous, and finishing marks that the reply was handled.
        Wait.until(rate::isFinishing);

        assertEquals("评价成功，谢谢！", ShadowToast.getTextOfLatestToast());
        JsonObject rating = StudyRoutes.memos(Backend.start().store(), uid).get(0);
        // The test picks no star, so the stored 5.0 is what the screen sends by default.
        assertEquals("5.0", rating.get("star").getAsString());
        assertEquals("课程清楚，播放流畅", rating.get("other_memo").getAsString());
    }

    @Test
    public void logOutWipesTheUserRestartsTheAppAndTheTabShowsLoggedOut() throws Exception {
        Accounts.logIn("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
        // A bought-course list is written into the DOUXUE preferences so that its removal at
        // log-out can be observed.
        prefs.edit().putString("buied_allcourse_list", "[{\"id\":\"88\"}]").commit();
        FragmentActivity tab = openTab();
        assertEquals(AppSetActivity.class, started(tab, R.id.set_item));
        // The count taken before logging out; exactly one more entry must appear for the log-out
        // request.
        int logouts = Backend.start().store().list("logouts").size();

        AppSetActivity settings = open();
        settings.findViewById(R.id.exit_login).performClick();
        confirm();
        Wait.until(settings::isFinishing);

        // 200 is the result code that settings finishes with after a log-out.
        assertEquals(200, shadowOf(settings).getResultCode());
        // The next activity started is the splash screen, so the app restarts from its entry.
        assertEquals(SplashActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(logouts + 1, Backend.start().store().list("logouts").size());
        assertEquals("", SharedPreferenceUtil.getInstance().getUser().getUidString());
        assertEquals("", prefs.getString("uid", ""));
        assertEquals("", prefs.getString("buied_allcourse_list", ""));
        // The tab opened before log-out updates in place: the login button shows and set_download
        // hides.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_login_or_register).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.set_download).getVisibility());
    }
}
