/*
 * Checks the study-time ranking screen against the local backend. Each test logs an account in,
 * builds the activity, and waits until the ranking list has rows. It then reads rank, name and
 * time from list rows and from the summary views for the logged-in user. The first test uses a
 * seeded account that ranks outside the ten listed rows, so its place must come from the summary
 * fields. The second adds a fresh user with a large study time, finds it inside the list, and
 * resets that time afterwards.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.doxue.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.Users;
import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class MyLearnRankActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The adapter fills only after the ranking request answers, so a count above zero signals that
     * the data has arrived; callers read rows only after this returns.
     */
    private static MyLearnRankActivity openRanking() throws Exception {
        MyLearnRankActivity rank = Robolectric.buildActivity(MyLearnRankActivity.class).setup().get();
        Wait.until(() -> ((ListView) rank.findViewById(R.id.lv_rank)).getAdapter().getCount() > 0);
        return rank;
    }

    @Test
    public void beyondTheTopTenTheOwnPlaceComesFromTheLastRow() throws Exception {
        Accounts.logIn("13800000001", "123456");
        MyLearnRankActivity rank = openRanking();
        ListView list = rank.findViewById(R.id.lv_rank);

        // The list holds ten rows while this account ranks twelfth, so its place cannot come from
        // a row and must come from the summary views read below.
        assertEquals(10, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(first, R.id.tv_rank_no));
        assertEquals("考研冲刺王", text(first, R.id.tv_rank_name));
        assertEquals("50小时", text(first, R.id.tv_rank_time));
        assertEquals("第12名", text(rank.getWindow().getDecorView(), R.id.tv_my_rank));
        assertEquals("学习10小时", text(rank.getWindow().getDecorView(), R.id.tv_my_time));
        assertEquals("学员小李", text(rank.getWindow().getDecorView(), R.id.tv_my_name));
    }

    @Test
    public void withinTheTopTenTheOwnPlaceIsFoundInTheList() throws Exception {
        // The phone is "136" plus eight digits taken from the nanosecond clock, divided by 1000
        // and reduced modulo 10^8. For example, 123456789012345 ns becomes 123456789012, then
        // 56789012, giving 13656789012. A new number each run avoids colliding with users added by
        // earlier runs.
        String phone = "136" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
        JsonObject user = Users.add(Backend.start().store(), phone, "secret");
        // The stored user object is changed directly. The expected "学习27小时" matches 100000 / 3600
        // = 27.7 with the fraction dropped.
        user.addProperty("study_time", "100000");
        Accounts.logIn(phone, "secret");
        try {
            MyLearnRankActivity rank = openRanking();
            ListView list = rank.findViewById(R.id.lv_rank);

            assertEquals(10, list.getAdapter().getCount());
            // Index 5 is the sixth row, which matches the "第6名" summary, and the row name shows
            // the new user's phone.
            assertEquals(phone, text(list.getAdapter().getView(5, null, list), R.id.tv_rank_name));
            assertEquals("第6名", text(rank.getWindow().getDecorView(), R.id.tv_my_rank));
            assertEquals("学习27小时", text(rank.getWindow().getDecorView(), R.id.tv_my_time));
        } finally {
            // The finally block resets the time even when an assertion fails, so the seeded
            // accounts keep their ranks for later tests.
            user.addProperty("study_time", "0");  // the other users keep their places
        }
    }
}
