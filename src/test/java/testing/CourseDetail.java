package testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.doxue.R;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.component.HttpRequest;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.player.ui.MediaPlayFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Users;

/** The video course detail screen as a course card opens it, on a device with storage and wifi. */
public final class CourseDetail {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private CourseDetail() {
    }

    /** Storage granted, wifi on, and every stand-in video 10 minutes long. */
    public static void device() {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    /** Closes every screen start() opened that is still open. */
    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        OPENED.clear();
    }

    /** A new backend user, logged in as LoginActivity stores it; its uid. */
    public static String newUser() throws Exception {
        String phone = String.format("139%08d", System.nanoTime() % 100_000_000);
        Users.add(Backend.start().store(), phone, "pw");
        return Accounts.logIn(phone, "pw").getUidString();
    }

    /** Orders a course as ConfirmOrderActivity's whole-course order does (bought when free). */
    public static void order(String uid, String courseId) throws Exception {
        MbaParameters params = new MbaParameters();
        params.add("vids", "{\"course\":[\"" + courseId + "\"],\"album\":[],\"coupon\":[\"\"]}");
        params.add("uid", uid);
        params.add("pay_type", "android");
        HttpRequest.openUrl(RuntimeEnvironment.getApplication(), "http://m.edu-app.example/port/video/createOrder", "POST", params);
    }

    /** Starts a screen with the intent its caller sends; it is closed by closeAll(). */
    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller;
    }

    /** The controller start() made for a screen. */
    public static ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : OPENED) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalArgumentException("not started by CourseDetail.start");
    }

    /** Opens the course as a course card does and waits for its tabs and catalogue. */
    public static CourseVideoCourseDetailActivity open(String vid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseVideoCourseDetailActivity.class);
        intent.putExtra("vid", vid);
        intent.putExtra("imageurl", "http://m.learnhub.example/img/course" + vid + ".png");
        CourseVideoCourseDetailActivity activity = start(CourseVideoCourseDetailActivity.class, intent).get();
        Wait.until(() -> activity.findViewById(R.id.lv_comment) != null
                && ((ListView) activity.findViewById(R.id.lv_comment)).getAdapter() != null
                && !text(activity, R.id.course_free_video).isEmpty());
        return activity;
    }

    /** Taps section (group, child) in the "目录" tab. */
    public static void tap(CourseVideoCourseDetailActivity activity, int group, int child) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays section (group, child) of a bought course and waits until it plays. */
    public static MediaPlayer play(CourseVideoCourseDetailActivity activity, int group, int child) throws Exception {
        tap(activity, group, child);
        Wait.until(() -> player(activity).isPlaying());
        return player(activity);
    }

    public static MediaPlayer player(CourseVideoCourseDetailActivity activity) throws Exception {
        Field field = MediaPlayFragment.class.getDeclaredField("dwMediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity.playerFragment);
    }

    /** A tap, then the main looper runs (ButterKnife lets the next tap through only then). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
