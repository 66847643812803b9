/*
 * Tests the feedback screen against the local backend. The first test logs in a seeded account and
 * checks the pre-filled header with app version and device brand, model and Android release. It
 * checks that the counter shows 255 minus the current length and that the toolbar send item stores
 * a record with the user's uid, phone, email and full text. The second test shows that
 * whitespace-only content is refused with a toast while the screen stays open. It also checks that
 * the field stops at 255 characters with the counter at 0.
 */
package com.ixneren.dxkt.modules.personal.ui;

import static com.ixneren.dxkt.modules.personal.ui.PersonalCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.widget.EditText;

import backend.Backend;

import com.example.doxue.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testing.Accounts;
import testing.Wait;

/** Feedback, opened from the personal centre's feedback_item and sent from the toolbar. */
@RunWith(RobolectricTestRunner.class)
public class AppFeedBackActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static AppFeedBackActivity open() {
        return Robolectric.buildActivity(AppFeedBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppFeedBackActivity.class)).setup().get();
    }

    @Test
    public void prefilledFeedbackIsSentWithTheUsersContacts() throws Exception {
        Accounts.logIn("13800000002", "abcdef");
        AppFeedBackActivity feedback = open();
        EditText content = feedback.findViewById(R.id.content_text);
        String prefilled = content.getText().toString();
        assertTrue(prefilled, prefilled.startsWith("[都学课堂意见反馈 v3.0.1.301 ("));
        assertTrue(prefilled, prefilled.endsWith("(" + Build.BRAND + " " + Build.MODEL + ",Android " + Build.VERSION.RELEASE + ")]"));
        // The counter shows the characters left. For example, a 60-character pre-fill shows "195",
        // and appending text lowers it again.
        assertEquals(String.valueOf(255 - prefilled.length()), text(feedback, R.id.input_text_data));

        content.append("播放页希望加倍速");
        assertEquals(String.valueOf(255 - content.length()), text(feedback, R.id.input_text_data));
        // The send action is the toolbar menu item save_myself, triggered through the activity's
        // shadow.
        shadowOf(feedback).clickMenuItem(R.id.save_myself);
        Wait.until(feedback::isFinishing);

        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        List<JsonObject> sent = Backend.start().store().list("feedback");
        // The feedback list grows across tests and runs, so the record for this send is the last
        // entry.
        JsonObject last = sent.get(sent.size() - 1);
        assertEquals("1025", last.get("uid").getAsString());
        assertEquals("13800000002", last.get("phone").getAsString());
        assertEquals("wang@learnhub.example", last.get("email").getAsString());
        assertEquals(prefilled + "播放页希望加倍速", last.get("txt").getAsString());
    }

    @Test
    public void emptyTextIsRefusedAndTheTextStopsAt255() {
        AppFeedBackActivity feedback = open();
        EditText content = feedback.findViewById(R.id.content_text);
        content.setText("   ");
        shadowOf(feedback).clickMenuItem(R.id.save_myself);
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        // A 300-character array of NUL characters, each replaced by one character, gives 300
        // characters. The field keeps only 255, leaving the counter at "0".
        content.setText(new String(new char[300]).replace('\0', '字'));
        assertEquals(255, content.length());
        assertEquals("0", text(feedback, R.id.input_text_data));
    }
}
