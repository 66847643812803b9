/*
 * Saves a logged-in user through SharedPreferenceUtil, reads it back, and checks its fields and
 * MyApplication.getUid. It then stores null and checks that the logout leaves an empty user rather
 * than null.
 */
package com.ixneren.dxkt.common.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.ixneren.dxkt.modules.main.ui.MyApplication;
import com.ixneren.dxkt.modules.personal.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilTest {

    @Test
    public void loggedInUserRoundTripsAndLogoutLeavesAnEmptyUser() {
        // uid is given as a JSON string, and getUid reads it back as the int 1024. The token is
        // set separately, so the stored value includes a field not present in the JSON.
        User user = new Gson().fromJson("{\"uid\":\"1024\",\"uname\":\"学员\",\"headimg\":\"h.png\"}", User.class);
        user.setToken("t-1");
        SharedPreferenceUtil.getInstance().setUser(user);

        User stored = SharedPreferenceUtil.getInstance().getUser();
        assertEquals(1024, stored.getUid());
        assertEquals("学员", stored.getUname());
        assertEquals("t-1", stored.getToken());
        assertEquals("1024", MyApplication.getUid());

        SharedPreferenceUtil.getInstance().setUser(null);
        // After setUser(null), getUser still returns an object with uid 0, and getUid returns an
        // empty string.
        assertEquals(0, SharedPreferenceUtil.getInstance().getUser().getUid());
        assertEquals("", MyApplication.getUid());
    }
}
