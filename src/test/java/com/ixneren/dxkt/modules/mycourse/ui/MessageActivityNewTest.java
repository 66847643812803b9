/*
 * Tests the message centre, which lists server messages for the logged-in user alongside push
 * messages stored in the local message_table. Push rows are inserted straight through DBHelper,
 * the activity is opened, and openMessages waits until both the adapter and the laid-out list hold
 * the expected count; the tall screen set in @Config keeps every row laid out, which getChildAt
 * relies on. Reads and deletes are checked in the backend store under keys "messages-read:<uid>"
 * and "messages-deleted:<uid>", and a push message's read state in its own table row.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.doxue.R;
import com.ixneren.dxkt.modules.personal.ui.JPushTextView;
import com.ixneren.dxkt.modules.personal.ui.MessageUrlWebview;
import com.renraro.ixneren.sql.DBHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;
import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MessageActivityNewTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** Logs in as the password login screen does: it stores the user, not the separate "uid" preference. */
    private static void logIn(String phone, String password) throws Exception {
        Accounts.logIn(phone, password);
        // With the separate uid preference removed, the activity must take the user id from the
        // stored user.
        RuntimeEnvironment.getApplication().getSharedPreferences("DOUXUE", Context.MODE_PRIVATE).edit().remove("uid").commit();
    }

    /** A push message as stored on the device: state "1" unread, "2" read; type "2" shows in the message centre. */
    private static long storePush(String title, String time, String state) {
        ContentValues push = new ContentValues();
        // uid and url are empty strings; a push with an empty url opens as plain text rather than
        // as a web page.
        push.put("uid", "");
        push.put("title", title);
        // Content is the title plus a fixed suffix, which the text-view test expects back in full.
        push.put("content", title + "，详见课程表。");
        push.put("receivetime", time);
        push.put("url", "");
        push.put("state", state);
        push.put("type", "2");
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; the caller uses it to
        // read the row's state later.
        return new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("message_table", null, push);
    }

    private static ListView openMessages(int count) throws Exception {
        MessageActivityNew messages = Robolectric.buildActivity(MessageActivityNew.class).setup().get();
        ListView list = messages.findViewById(R.id.lv_messages);
        // Both counts are needed: the adapter can hold the data before the list has laid out the
        // row views that getChildAt reads.
        Wait.until(() -> list.getAdapter().getCount() == count && list.getChildCount() == count);
        return list;
    }

    private static String title(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.msg_title)).getText().toString();
    }

    private static Intent tap(ListView list, int row) {
        // The click goes to the row's inner layout_top view, which handles taps itself, rather
        // than through a ListView item click.
        list.getChildAt(row).findViewById(R.id.layout_top).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void serverAndPushMessagesShowNewestFirstAndOpenAsPageOrText() throws Exception {
        logIn("13800000001", "123456");
        // The push is expected in row 0, above both server messages for this account.
        long push = storePush("今晚八点直播", "2026-10-10 20:00:00", "1");
        ListView list = openMessages(3);

        assertEquals("今晚八点直播", title(list, 0));
        assertEquals("你的课程已更新", title(list, 1));
        assertEquals("2027年联考报名提醒", title(list, 2));

        // The server message with a url opens in the web view with that url and title.
        Intent page = tap(list, 1);
        assertEquals(MessageUrlWebview.class.getName(), page.getComponent().getClassName());
        assertEquals("你的课程已更新", page.getStringExtra("title"));
        assertEquals("http://www.learnhub.example/notice/2", page.getStringExtra("url"));
        // Marking the message read reaches the backend asynchronously, so the test waits for id 2
        // in uid 1024's read list.
        Wait.until(() -> Backend.start().store().list("messages-read:1024").contains("2"));

        Intent text = tap(list, 0);
        assertEquals(JPushTextView.class.getName(), text.getComponent().getClassName());
        assertEquals("今晚八点直播，详见课程表。", text.getStringExtra("content"));
        // State starts as "1" (unread) at insert; opening the push must have rewritten it to "2".
        Cursor row = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT state FROM message_table WHERE _id = ?", new String[]{String.valueOf(push)});
        row.moveToFirst();
        assertEquals("2", row.getString(0));
    }

    @Test
    public void longPressDeletesTheMessageWithoutOpeningIt() throws Exception {
        logIn("13800000002", "abcdef");
        ListView list = openMessages(2);
        assertEquals("欢迎加入学习群", title(list, 0));
        // Tapping marks the older message read before the newer one is deleted.
        tap(list, 1);   // read the older one

        View row = list.getChildAt(0).findViewById(R.id.layout_top);
        long down = SystemClock.uptimeMillis();
        // Down and up use the same point with the looper advanced a full second between them, past
        // the long-press timeout, so the gesture counts as a long press and not a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the long press started no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row disappears locally and message 3 is recorded as deleted for uid 1025.
        Wait.until(() -> list.getChildCount() == 1 && Backend.start().store().list("messages-deleted:1025").contains("3"));
        assertEquals("2027年联考报名提醒", title(list, 0));
        // the remaining message was read: no unread dot
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.iv_redpot).getVisibility());
        // The read mark from the earlier tap reached the backend as message 1.
        assertTrue(Backend.start().store().list("messages-read:1025").contains("1"));
    }

    @Test
    public void aReusedRowDropsThePictureOfItsLastMessage() throws Exception {
        logIn("13800000001", "123456");
        ListView list = openMessages(2);
        // Binds row 0 into a fresh view (null convertView); this message has a picture.
        View row = list.getAdapter().getView(0, null, list);
        assertNotNull(((ImageView) row.findViewById(R.id.msg_pic)).getDrawable());
        // Rebinding the same view for message 1, which has no picture, must clear the image rather
        // than keep the old one.
        list.getAdapter().getView(1, row, list);
        assertNull(((ImageView) row.findViewById(R.id.msg_pic)).getDrawable());
    }
}
