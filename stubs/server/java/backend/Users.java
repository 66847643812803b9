package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

/**
 * The backend's users: data/users.json, plus the users registered and the changes made in this
 * run (kept in the store, so a change holds at the next load or login). Tokens are issued at login.
 */
public final class Users {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Users() {
    }

    private static Map<String, JsonObject> all(Store store) {
        Map<String, JsonObject> users = store.map("users");
        synchronized (users) {
            if (users.isEmpty()) {
                for (JsonElement user : Data.array("users")) {
                    users.put(user.getAsJsonObject().get("uid").getAsString(), user.getAsJsonObject());
                }
            }
        }
        return users;
    }

    public static JsonObject byUid(Store store, String uid) {
        return all(store).get(uid);
    }

    public static JsonObject byField(Store store, String field, String value) {
        for (JsonObject user : all(store).values()) {
            if (user.has(field) && user.get(field).getAsString().equals(value) && !value.isEmpty()) {
                return user;
            }
        }
        return null;
    }

    /** A new user with the next free uid. */
    public static JsonObject add(Store store, String phone, String password) {
        JsonObject user = Json.obj("uid", String.valueOf(store.nextId("uid", 2000)), "phone", phone,
                "password", password, "uname", phone, "email", "", "headimg", "", "location", "",
                "ctime", String.valueOf(System.currentTimeMillis() / 1000), "study_time", "0", "rank", "0", "openid", "");
        all(store).put(user.get("uid").getAsString(), user);
        return user;
    }

    /**
     * Sends a verification code to the phone: a new six-digit code, kept per phone in the store map
     * "verify_codes", replacing any earlier one. The SMS gateway is this console: the message is
     * printed there, where the user reads the code.
     */
    public static String sendCode(Store store, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.map("verify_codes").put(phone, code);
        System.out.println("backend: SMS to " + phone + ": 验证码 " + code);
        return code;
    }

    /** Whether the code is the last one sent to the phone; a matching code is used up. */
    public static boolean useCode(Store store, String phone, String code) {
        return !code.isEmpty() && store.map("verify_codes").remove(phone, code);
    }

    /** The user's fields without the password, as the app reads them. */
    public static JsonObject view(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        return view;
    }

    /** The login reply: {"flag":1,"msg":...,"data":{"user":{...},"token":...,"sess_id":...}}. */
    public static Reply loggedIn(Store store, JsonObject user) {
        String token = UUID.randomUUID().toString();
        store.map("tokens").put(token, user.get("uid").getAsString());
        return Reply.json(Json.obj("flag", 1, "msg", "登录成功",
                "data", Json.obj("user", view(user), "token", token, "sess_id", UUID.randomUUID().toString())));
    }
}
