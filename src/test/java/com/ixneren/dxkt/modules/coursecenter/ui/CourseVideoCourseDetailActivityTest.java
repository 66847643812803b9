/*
 * Exercises the recorded-video course detail screen end to end against the test backend. It covers
 * the detail tab, the catalogue, purchase paths for whole, expired and section-sold courses, and
 * trial limits. It also covers the in-screen player, watch records and resume position,
 * favourites, consulting, event unsubscription and the storage permission. CourseDetail.device()
 * runs before each test and CourseDetail.closeAll() after it. Most tests open a course with the
 * open helper and act through tap (a catalogue group and child), click or a posted event. They
 * then assert on views, on started intents, on Robolectric toasts and dialogs, or on the backend
 * store through Orders and CourseRoutes. Timed behaviour is driven by idling the main looper for a
 * set duration, and asynchronous results are awaited with Wait.until. Several tests read or clear
 * static state, namely MultiCourseBuyActivity.selectedJieIds and the CourseDetailFragment
 * positions, so anything left there carries into later tests.
 */
package com.ixneren.dxkt.modules.coursecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.CourseDetail.click;
import static testing.CourseDetail.controllerOf;
import static testing.CourseDetail.newUser;
import static testing.CourseDetail.open;
import static testing.CourseDetail.order;
import static testing.CourseDetail.player;
import static testing.CourseDetail.start;
import static testing.CourseDetail.tap;
import static testing.CourseDetail.text;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.doxue.R;
import com.google.gson.JsonObject;
import com.ixneren.dxkt.component.RxBus;
import com.ixneren.dxkt.modules.login.ui.ContinueToWatchActivity;
import com.ixneren.dxkt.modules.login.ui.LoginActivity;
import com.ixneren.dxkt.modules.mycourse.domain.EventRefreshBuyCourse;
import com.ixneren.dxkt.modules.mycourse.ui.AfterSchoolNotesActivity;
import com.ixneren.dxkt.modules.mycourse.ui.ConfirmOrderActivity;
import com.ixneren.dxkt.modules.mycourse.ui.ConfirmOrderActivityTest;
import com.ixneren.dxkt.modules.mycourse.ui.CourseDetailFragment;
import com.ixneren.dxkt.modules.mycourse.ui.MultiCourseBuyActivity;
import com.ixneren.dxkt.modules.mycourse.ui.NoteActivity;
import com.ixneren.dxkt.modules.mycourse.domain.PlayAfterSecondsEvent;
import com.ixneren.dxkt.modules.player.ui.MediaPlayActivityFree;
import com.renraro.version.bean.CommentBean;
import com.renraro.version.bean.TeacherBean;
import com.renraro.version.ixneren.pay.DoAlipayActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Orders;
import backend.routes.CourseRoutes;
import testing.CourseDetail;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class CourseVideoCourseDetailActivityTest {

    @Before
    public void device() {
        CourseDetail.device();
    }

    @After
    public void close() {
        CourseDetail.closeAll();
    }

    static String message(android.app.Dialog dialog) {
        // Reads the dialog body from the platform message view that AlertDialog puts its message
        // in.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The drawable resource an image view shows (or its background). */
    static int resId(View view, boolean background) {
        // getCreatedFromResId gives the resource id a drawable was inflated from, so icon swaps
        // are checked by id rather than by pixels.
        return shadowOf(background ? view.getBackground() : ((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailTabShowsTheCourseTeachersAndCommentsFourAtATime() throws Exception {
        CourseVideoCourseDetailActivity activity = open("88");
        assertEquals("MBA数学精讲", text(activity, R.id.tv_course_name));
        assertEquals("5.0", text(activity, R.id.star_number));
        // With a 5.0 rating, even the fifth star uses the lit drawable.
        assertEquals(R.drawable.light_star, resId(activity.findViewById(R.id.star_5), false));
        // Only the pattern, digits before the buyer suffix, is checked, not the count.
        assertTrue(text(activity, R.id.tv_count_buy).matches("\\d+人购买"));
        assertEquals("在线学习", text(activity, R.id.tv_online));
        assertEquals("独家讲义", text(activity, R.id.tv_unique));
        assertEquals("保", text(activity, R.id.tv_bao));
        assertEquals("名师精讲  真题演练  课后答疑  ", text(activity, R.id.tv_video_str_tag));
        // The introduction is loaded as HTML data with a base URL rather than from a URL, so the
        // data string is searched.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.wv_video_introduction)).getLastLoadDataWithBaseURL()
                .data.contains("从集合到概率"));
        ListView teachers = (ListView) activity.findViewById(R.id.lv_teacherlist);
        assertEquals("张老师", ((TeacherBean.DataBean) teachers.getAdapter().getItem(0)).getName());

        ListView comments = (ListView) activity.findViewById(R.id.lv_comment);
        // Comments arrive four at a time. The load-more row fetches the next page, here holding
        // one more, which makes five.
        assertEquals(4, comments.getAdapter().getCount());
        click(activity.findViewById(R.id.ll_load_more));
        Wait.until(() -> comments.getAdapter().getCount() == 5);
        assertEquals("集合这一章讲得透彻。", ((CommentBean.DataBean) comments.getAdapter().getItem(4)).getContent());
    }

    @Test
    public void catalogueTapOpensLoginWhenLoggedOut() throws Exception {
        CourseVideoCourseDetailActivity activity = open("88");
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
        // Course 88's catalogue has two groups.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Group 1, child 0. Logged out, the tap must open login and must not start playback.
        tap(activity, 1, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(player(activity).isPlaying());
    }

    @Test
    public void unboughtSectionOffersTheWholeCourseWithoutPlaying() throws Exception {
        newUser();
        CourseVideoCourseDetailActivity activity = open("88");
        // For an unbought course the buy bar is visible, and the free-video button offers a trial.
        assertEquals(View.VISIBLE, activity.ll_quick_buy.getVisibility());
        assertEquals("免费试看", text(activity, R.id.course_free_video));
        // On this course, a section tap does not play. It asks whether to buy the whole course.
        tap(activity, 0, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否要全部购买", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button queued, before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // No onebuy extra means a whole-course order; the one-section path below sets it to yes.
        assertEquals(null, confirm.getStringExtra("onebuy"));
        // The static selection is filled with all three sections, and it is cleared at the end so
        // it cannot leak into other tests.
        assertEquals(3, MultiCourseBuyActivity.selectedJieIds.size());
        assertFalse(player(activity).isPlaying());
        MultiCourseBuyActivity.selectedJieIds.clear();
    }

    @Test
    public void expiredCourseIsOfferedAgainAndDoesNotPlay() throws Exception {
        String uid = newUser();
        order(uid, "89");
        for (JsonObject order : Orders.paid(Backend.start().store(), uid)) {
            // Moves every paid order's ctime back 366 days, in seconds, so the purchase of course
            // 89 reads as expired.
            order.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000 - 366 * 86400L));
        }
        CourseVideoCourseDetailActivity activity = open("89");
        assertEquals(View.VISIBLE, activity.ll_quick_buy.getVisibility());
        assertEquals("免费试看", text(activity, R.id.course_free_video));
        // Even the first section of an expired course leads to the buy-all question instead of
        // playing.
        tap(activity, 0, 0);
        assertEquals("是否要全部购买", message(ShadowDialog.getLatestDialog()));
        assertFalse(player(activity).isPlaying());
    }

    @Test
    public void sectionOfASectionSoldCourseIsTriedForNinetySecondsThenBoughtForNothing() throws Exception {
        String uid = newUser();
        CourseVideoCourseDetailActivity activity = open("91");
        // Course 91 is sold by section. Tapping an unbought one toasts and still begins a trial.
        tap(activity, 0, 0);
        assertEquals("请先购买课程！", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> player(activity).isPlaying());
        // 91 seconds of looper time runs past the 90-second trial limit, which stops the player
        // and asks whether to continue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        Wait.until(() -> !player(activity).isPlaying());
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContinueToWatchActivity.class.getName(), ask.getComponent().getClassName());

        // Answering RESULT_OK buys only the section being tried, 501, at zero price, and then
        // playback resumes.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        Wait.until(() -> "0元购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Orders.sectionBought(Backend.start().store(), uid, "91", "501"));
        assertFalse(Orders.sectionBought(Backend.start().store(), uid, "91", "502"));
        Wait.until(() -> player(activity).isPlaying());
    }

    @Test
    public void sectionSoldCourseOffersASectionForOneYuanThenSeveralOrTheRest() throws Exception {
        String uid = newUser();
        // The user owns section 501 only, so 502 is the next section in group 0.
        order(uid, "501");
        CourseVideoCourseDetailActivity first = open("91");
        // With one section already owned, tapping 502 offers that single section for one yuan.
        tap(first, 0, 1);
        AlertDialog oneYuan = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("只用1元就可以观看本节视频，要继续吗？", message(oneYuan));
        oneYuan.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player(first).isPlaying());
        Intent confirm = shadowOf(first).getNextStartedActivity();
        assertEquals("yes", confirm.getStringExtra("onebuy"));
        // submit places the order and returns the payment screen, whose intent carries the order's
        // rechargeid.
        DoAlipayActivity pay = ConfirmOrderActivityTest.submit(start(ConfirmOrderActivity.class, confirm).get());
        JsonObject sectionOrder = Orders.order(Backend.start().store(), pay.getIntent().getStringExtra("rechargeid"));
        // The order must hold only section 502, priced 1.00.
        assertEquals("[\"502\"]", sectionOrder.get("sections").toString());
        assertEquals("1.00", sectionOrder.get("price").getAsString());
        // Paid directly in the store, so no payment UI is needed before reopening.
        Orders.pay(Backend.start().store(), sectionOrder.get("rechargeid").getAsString());
        MultiCourseBuyActivity.selectedJieIds.clear();
        controllerOf(first).pause().stop().destroy();

        // Reopened with 501 and 502 owned, a group 1 tap shows the popup of prices for one section
        // or the rest.
        CourseVideoCourseDetailActivity activity = open("91");
        tap(activity, 1, 0);
        View popup = activity.mPopWindow.getContentView();
        // Worked prices: one section costs 59.00, so 59.00*1=59; the rest of the course costs
        // 31.00; and the saving shown is 59 - 31 = 28.
        assertEquals("59.00", text(popup, R.id.tv_unit_price));
        assertEquals("31.00", text(popup, R.id.tv_total_price));
        assertEquals("(￥59.00*1=￥59)", text(popup, R.id.tv_calculate));
        assertEquals("立省￥28", text(popup, R.id.tv_save));
        // Buying several sections goes to MultiCourseBuyActivity with the catalogue children in
        // childs.
        popup.findViewById(R.id.rl_one_buy).performClick();
        Intent several = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiCourseBuyActivity.class.getName(), several.getComponent().getClassName());
        assertTrue(several.hasExtra("childs"));

        tap(activity, 1, 0);
        // The popup is opened again because the previous choice closed it. Buy the rest then
        // selects only what is left.
        activity.mPopWindow.getContentView().findViewById(R.id.rl_buy_all).performClick();
        Intent rest = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, MultiCourseBuyActivity.selectedJieIds.size());
        // After 501 and 502, only 503 remains, so it is the single selected section.
        assertEquals("503", MultiCourseBuyActivity.selectedJieIds.get(0).getChildId());
        ConfirmOrderActivity restOrder = start(ConfirmOrderActivity.class, rest).get();
        Wait.until(() -> !text(restOrder, R.id.tv_total_price).isEmpty());
        // The confirm screen and the stored order both carry the remaining-course price, 31.
        assertEquals("￥31", text(restOrder, R.id.tv_total_price));
        pay = ConfirmOrderActivityTest.submit(restOrder);
        assertEquals("31.00", Orders.order(Backend.start().store(), pay.getIntent().getStringExtra("rechargeid")).get("price").getAsString());
        MultiCourseBuyActivity.selectedJieIds.clear();
    }

    @Test
    public void theBuyPopupCountsTheSectionsLeftAfreshEachTimeItOpens() throws Exception {
        order(newUser(), "501");
        CourseVideoCourseDetailActivity activity = open("91");
        for (int opening = 0; opening < 2; opening++) {
            click(activity.findViewById(R.id.quick_buy));
            // With only 501 owned, two sections are counted, 59.00*2=118. The same text on the
            // second opening shows the count is rebuilt each time and not added to the first.
            assertEquals("(￥59.00*2=￥118)", text(activity.mPopWindow.getContentView(), R.id.tv_calculate));
            assertEquals("立省￥28", text(activity.mPopWindow.getContentView(), R.id.tv_save));
            activity.mPopWindow.dismiss();  // back, or a touch outside it
        }
    }

    @Test
    public void anotherSectionOfAnUnboughtCourseIsTriedAfterTheFirst() throws Exception {
        newUser();
        CourseVideoCourseDetailActivity activity = open("91");
        // The first trial plays 0,0; a tap on 0,1 must then move the player to that section's
        // title.
        CourseDetail.play(activity, 0, 0);
        tap(activity, 0, 1);
        Wait.until(() -> player(activity).isPlaying() && "直言命题".equals(text(activity, R.id.tv_video_title)));
    }

    @Test
    public void aFreeCourseBoughtHereTakesNotesOnTheLessonPlayed() throws Exception {
        newUser();
        CourseVideoCourseDetailActivity activity = open("89");
        // For the free course, the buy button leads to the confirm screen; submitting it there
        // completes the purchase.
        click(activity.findViewById(R.id.quick_buy));
        ConfirmOrderActivity order = start(ConfirmOrderActivity.class, shadowOf(activity).getNextStartedActivity()).get();
        Wait.until(() -> !text(order, R.id.tv_total_price).isEmpty());
        order.findViewById(R.id.tv_submit).performClick();
        // The free-video button changes to continue-watching once the purchase is seen.
        Wait.until(() -> "继续观看".equals(text(activity, R.id.course_free_video)));
        CourseDetail.play(activity, 0, 0);
        click(activity.findViewById(R.id.btn_note));
        NoteActivity note = start(NoteActivity.class, shadowOf(activity).getNextStartedActivity()).get();
        // A note screen started from the playing lesson stays open.
        assertFalse(note.isFinishing());
    }

    @Test
    public void freeTrialOfAnUnboughtCourseStopsAtNinetySeconds() throws Exception {
        CourseVideoCourseDetailActivity activity = open("88");
        // For an unbought course the free-video button starts the separate trial player with the
        // first video, v1001.
        activity.findViewById(R.id.course_free_video).performClick();
        Intent trial = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPlayActivityFree.class.getName(), trial.getComponent().getClassName());
        assertEquals("v1001", trial.getStringExtra("videoId"));
        ActivityController<MediaPlayActivityFree> controller = start(MediaPlayActivityFree.class, trial);
        // 95 seconds of looper time passes the 90-second trial, and the trial player then shows
        // its end-of-trial tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(95));
        assertEquals("试看结束，购买后可观看完整课程", text(controller.get(), R.id.tv_player_tip));
    }

    @Test
    public void playerPausesSeeksGoesFullScreenAndResumesAfterLeaving() throws Exception {
        order(newUser(), "89");
        CourseVideoCourseDetailActivity activity = open("89");
        tap(activity, 0, 0);
        Wait.until(() -> player(activity).isPlaying());
        // btnPlay toggles between pause and play.
        activity.findViewById(R.id.btnPlay).performClick();
        assertFalse(player(activity).isPlaying());
        activity.findViewById(R.id.btnPlay).performClick();
        assertTrue(player(activity).isPlaying());

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.skbProgress);
        // Half of the bar on this ten-minute lesson is five minutes, 300,000 ms.
        seekBar.setProgress(seekBar.getMax() / 2);
        // setProgress alone does not seek. The listener's onStopTrackingTouch is called, as
        // lifting a finger would, to apply it.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:05:00", text(activity, R.id.tv_current_position));
        assertEquals(300_000, player(activity).getCurrentPosition());

        // Full screen forces landscape and hides the study tools.
        activity.findViewById(R.id.screenChangeBtn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.ll_study_tools.getVisibility());
        // In full screen, back returns to portrait instead of closing the screen.
        click(activity.findViewById(R.id.btn_back_to_parent));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());

        ActivityController<?> controller = controllerOf(activity);
        // Leaving pauses the player; returning resumes it at the saved point or later.
        controller.pause().stop();
        assertFalse(player(activity).isPlaying());
        controller.restart().start().resume();
        assertTrue(player(activity).isPlaying());
        assertTrue(player(activity).getCurrentPosition() >= 300_000);
    }

    @Test
    public void leavingKeepsTheSeekBarPositionForContinuePlay() throws Exception {
        order(newUser(), "89");
        CourseVideoCourseDetailActivity activity = open("89");
        tap(activity, 0, 0);
        Wait.until(() -> player(activity).isPlaying());
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.skbProgress);
        seekBar.setProgress(seekBar.getMax() / 2);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        activity.finish();
        controllerOf(activity).pause().stop().destroy();
        // On leaving, the raw seek bar value is saved under keepprogress in a preferences file
        // named after the course id.
        assertEquals(seekBar.getMax() / 2, RuntimeEnvironment.getApplication().getSharedPreferences("89", 0).getInt("keepprogress", 0));
    }

    @Test
    public void sectionPreparedWhileTheScreenIsAwayWaitsForItsReturn() throws Exception {
        order(newUser(), "89");
        CourseVideoCourseDetailActivity activity = open("89");
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
        list.expandGroup(0);
        // The child is clicked directly and the screen paused at once, so preparation finishes
        // while the screen is away.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        controllerOf(activity).pause();
        // The duration appears once the lesson is prepared, 00:10:00.
        Wait.until(() -> "00:10:00".equals(text(activity, R.id.tv_video_duration)));
        // A lesson prepared while the screen is paused must not start by itself.
        assertFalse(player(activity).isPlaying());
        controllerOf(activity).resume();
        assertTrue(player(activity).isPlaying());
    }

    @Test
    public void leavingSendsWatchRecordsAndProgressAndTheNextVisitStartsThere() throws Exception {
        String uid = newUser();
        order(uid, "89");
        CourseVideoCourseDetailActivity activity = open("89");
        tap(activity, 0, 1);
        Wait.until(() -> player(activity).isPlaying());
        // 30 seconds of playback is simulated before leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        controllerOf(activity).pause().stop().destroy();

        // Records reach the backend after destroy, so they are polled for.
        Wait.until(() -> !CourseRoutes.watchRecords(Backend.start().store(), uid).isEmpty());
        JsonObject record = CourseRoutes.watchRecords(Backend.start().store(), uid).get(0);
        assertEquals("89", record.get("kid").getAsString());
        // 402 is the section tapped at 0,1 of course 89, and videoTo is 30 seconds within a
        // tolerance of 1.
        assertEquals("402", record.get("jid").getAsString());
        assertEquals(30, record.get("videoTo").getAsInt(), 1);
        // A CHANGE_PERCENT broadcast must also have been sent on leaving.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "android.intent.action.CHANGE_PERCENT".equals(i.getAction())));

        CourseVideoCourseDetailActivity again = open("89");
        // The next visit preselects the last section watched and offers to start it from the
        // overlay button.
        assertEquals("1.2段落结构", text(again, R.id.chapterTextView));
        assertEquals("开始播放", text(again, R.id.btn_overlay_action));
        again.findViewById(R.id.btn_overlay_action).performClick();
        Wait.until(() -> player(again).isPlaying());
        assertEquals("1.2段落结构", text(again, R.id.tv_video_title));
    }

    @Test
    public void collectingNeedsALoginAndTheStateShowsOnReturn() throws Exception {
        CourseVideoCourseDetailActivity loggedOut = open("88");
        click(loggedOut.findViewById(R.id.iv_right_collections));
        Wait.until(() -> true);
        // While logged out, the collect click leaves the icon unfilled.
        assertEquals(R.drawable.collect11, resId(loggedOut.findViewById(R.id.iv_right_collections), true));

        String uid = newUser();
        CourseVideoCourseDetailActivity activity = open("88");
        click(activity.findViewById(R.id.iv_right_collections));
        // Logged in, the icon turns collected once the backend replies, and the store holds course
        // 88 as a favourite.
        Wait.until(() -> resId(activity.findViewById(R.id.iv_right_collections), true) == R.drawable.collected11);
        assertEquals(R.drawable.collected11, resId(activity.findViewById(R.id.iv_right_collections), true));
        assertEquals("88", CourseRoutes.favorites(Backend.start().store(), uid).get(0).get("item_id").getAsString());

        CourseVideoCourseDetailActivity again = open("88");
        Wait.until(() -> resId(again.findViewById(R.id.iv_right_collections), true) == R.drawable.collected11);
        assertEquals(R.drawable.collected11, resId(again.findViewById(R.id.iv_right_collections), true));
        // On return, both the title-bar icon and the bottom button show the collected state.
        assertEquals(R.drawable.collected11, resId(again.findViewById(R.id.btn_collection), true));
        // The bottom button removes the favourite again, emptying the user's list in the store.
        click(again.findViewById(R.id.btn_collection));
        Wait.until(() -> resId(again.findViewById(R.id.btn_collection), true) == R.drawable.collect_icon1);
        assertTrue(CourseRoutes.favorites(Backend.start().store(), uid).isEmpty());
    }

    @Test
    public void shareAndConsultByPhoneOrOnlineChat() throws Exception {
        CourseVideoCourseDetailActivity activity = open("88");
        click(activity.findViewById(R.id.btn_share));
        // Both share buttons are clicked with no assertion, so only completing without error is
        // checked.
        click(activity.findViewById(R.id.iv_right_share));

        click(activity.findViewById(R.id.ll_consult));
        activity.mPopWindow.getContentView().findViewById(R.id.rl_phone_consult).performClick();
        // Without CALL_PHONE, a toast replaces the call.
        assertEquals("没有被授权拨打电话", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.mPopWindow.getContentView().findViewById(R.id.rl_phone_consult).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://400-555-0100", call.getDataString());
        // After a call starts, the consult popup is dismissed.
        assertFalse(activity.mPopWindow.isShowing());

        click(activity.findViewById(R.id.ll_consult));
        activity.mPopWindow.getContentView().findViewById(R.id.rl_message_consult).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(IMWebViewActivity.class.getName(), chat.getComponent().getClassName());
        WebView web = (WebView) Robolectric.buildActivity(IMWebViewActivity.class, chat).setup().get().findViewById(R.id.wv_imchat);
        // The chat screen's WebView needs JavaScript, and it loads the chat page.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://p.qiao.baidu.com/im/index"));
    }

    @Test
    public void aClosedScreenNoLongerAnswersThePlayersEvents() throws Exception {
        CourseVideoCourseDetailActivity activity = open("88");
        controllerOf(activity).pause().stop().destroy();
        // After destroy, a play-after-seconds event on RxBus must start nothing, showing the
        // screen has stopped listening.
        RxBus.getDefault().post(new PlayAfterSecondsEvent("v1001", 90));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedStorageClosesTheScreenWithoutSendingRecords() {
        // Denied before the screen is built, so the check runs during setup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseVideoCourseDetailActivity.class);
        intent.putExtra("vid", "88");
        ActivityController<CourseVideoCourseDetailActivity> controller = Robolectric.buildActivity(CourseVideoCourseDetailActivity.class, intent).setup();
        // The screen finishes during setup and asks the user, by toast, to grant storage.
        assertTrue(controller.get().isFinishing());
        assertEquals("请在设置中打开存储权限", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void boughtSectionPlaysAndTheNextFollowsWhenItEnds() throws Exception {
        String uid = newUser();
        order(uid, "89");
        CourseVideoCourseDetailActivity activity = open("89");
        // For a bought course, the study tools show and the free-video button reads
        // continue-watching.
        assertEquals(View.VISIBLE, activity.ll_study_tools.getVisibility());
        assertEquals("继续观看", text(activity, R.id.course_free_video));

        tap(activity, 0, 0);
        Wait.until(() -> player(activity).isPlaying());
        assertEquals("长难句拆解", text(activity, R.id.tv_video_title));
        assertEquals("1.1 长难句拆解", text(activity, R.id.course_name));

        // 601 seconds passes the end of the ten-minute lesson. The after-class notes screen then
        // opens with the next video, v1006.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(AfterSchoolNotesActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("v1006", review.getStringExtra("nextvideo"));
        AfterSchoolNotesActivity notes = Robolectric.buildActivity(AfterSchoolNotesActivity.class, review).setup().get();
        // Submitting the notes makes the player continue with the next section, 1.2.
        notes.findViewById(R.id.btn_submit).performClick();
        Wait.until(() -> player(activity).isPlaying() && "段落结构".equals(text(activity, R.id.tv_video_title)));
        assertEquals("1.2 段落结构", text(activity, R.id.course_name));
    }

    @Test
    public void onceAnotherSectionIsBoughtTheFirstOneLeftIsSelected() throws Exception {
        String uid = newUser();
        order(uid, "501");
        open("91");
        // CourseDetailFragment keeps the selection in static fields. Child 1 of group 0 is
        // selected because 501 is owned.
        assertEquals(1, CourseDetailFragment.childPosition);  // 1.2, the first not bought
        // A second order, for section 502 at 59, is created and paid directly in the store,
        // outside the screen.
        JsonObject second = Orders.create(Backend.start().store(), uid, new ArrayList<>(), Arrays.asList("502"), 59);
        Orders.pay(Backend.start().store(), second.get("rechargeid").getAsString());
        // The refresh event makes the screen reload purchases, and the selection moves to group 1,
        // child 0.
        EventBus.getDefault().post(new EventRefreshBuyCourse("refreshCourse"));
        Wait.until(() -> CourseDetailFragment.groupPosition == 1);
        assertEquals(0, CourseDetailFragment.childPosition);
    }
}
