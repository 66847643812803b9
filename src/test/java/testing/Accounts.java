/*
 * Logs a phone and password in through the backend's login endpoint and keeps the result where the
 * app reads it. The user is stored in SharedPreferenceUtil and in the DOUXUE preferences, so
 * screens built afterwards see a logged-in account.
 */
package testing;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.component.HttpRequest;
import com.ixneren.dxkt.modules.personal.domain.User;

import org.robolectric.RuntimeEnvironment;

/** Logs a user of the backend stand-in in and stores it the way LoginActivity's login does. */
public final class Accounts {
    private Accounts() {
    }

    /**
     * Throws when the reply is not JSON or has no data, user or token.
     */
    public static User logIn(String phone, String password) throws Exception {
        MbaParameters params = new MbaParameters();
        params.add("loginname", phone);
        params.add("password", password);
        String reply = HttpRequest.openUrl(RuntimeEnvironment.getApplication(), "http://m.learnhub.example/port/passport/login", "POST", params);
        JsonObject data = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
        // Gson maps the reply's user object onto User, and the token, sent beside it, is set
        // separately.
        User user = new Gson().fromJson(data.get("user"), User.class);
        user.setToken(data.get("token").getAsString());
        SharedPreferenceUtil.getInstance().setUser(user);
        // commit writes synchronously, so the values are readable as soon as logIn returns;
        // username holds the phone used to log in.
        RuntimeEnvironment.getApplication().getSharedPreferences("DOUXUE", Context.MODE_PRIVATE).edit()
                .putString("uid", user.getUidString()).putString("token", user.getToken())
                .putString("username", phone).putString("nickname", user.getUname()).putString("phone", user.getPhone())
                .putString("email", user.getEmail()).putString("headimg", user.getHeadimg()).commit();
        return user;
    }
}
