package backend.routes;

import backend.Backend;
import backend.Reply;
import backend.Users;

import com.google.gson.JsonObject;

/** Accounts: log in. */
public final class UserRoutes {
    private UserRoutes() {
    }

    public static void register(Backend backend) {
        // Password login (loginname = phone, password), POST form: the login reply, or flag 0 with msg.
        backend.route("port/passport/login", req -> {
            JsonObject user = Users.byField(backend.store(), "phone", req.param("loginname"));
            if (user == null || !user.get("password").getAsString().equals(req.param("password"))) {
                return Reply.fail("用户名或密码错误");
            }
            return Users.loggedIn(backend.store(), user);
        });
    }
}
