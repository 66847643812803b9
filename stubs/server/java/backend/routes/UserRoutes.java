package backend.routes;

import backend.Backend;
import backend.Coupons;
import backend.Json;
import backend.Reply;
import backend.Request;
import backend.Store;
import backend.Users;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accounts: log in, verification codes, register, forgot password, WeChat sign-in and binding. The
 * user's profile: user info, nickname and email, password, phone, avatar, feedback, log out.
 */
public final class UserRoutes {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private UserRoutes() {
    }

    public static void register(Backend backend) {
        Store store = backend.store();
        // Password login (loginname = phone, password), POST form: the login reply, or flag 0 with msg.
        backend.route("port/passport/login", req -> {
            JsonObject user = Users.byField(store, "phone", req.param("loginname"));
            if (user == null || !user.get("password").getAsString().equals(req.param("password"))) {
                return Reply.fail("用户名或密码错误");
            }
            return Users.loggedIn(store, user);
        });
        // Verification code for register and forgot password, GET ?phone: {"flag":1,"msg":...}; the
        // code is kept per phone (Users.sendCode).
        backend.route("port/passport_new/get_reg_verify", req -> {
            if (req.param("phone").isEmpty()) {
                return Reply.fail("请输入手机号");
            }
            Users.sendCode(store, req.param("phone"));
            return Reply.json(Json.obj("flag", 1, "msg", "验证码已发送"));
        });
        // Register, POST phone, verify, password: {"flag":1,"msg":...}; a registered phone or a wrong
        // code is refused with flag 0 and msg.
        backend.route("port/passport_new/register", req -> {
            String phone = req.param("phone");
            if (Users.byField(store, "phone", phone) != null) {
                return Reply.fail("该手机号已注册");
            }
            if (req.param("password").isEmpty()) {
                return Reply.fail("请输入密码");
            }
            if (!Users.useCode(store, phone, req.param("verify"))) {
                return Reply.fail("验证码错误");
            }
            Users.add(store, phone, req.param("password"));
            return Reply.json(Json.obj("flag", 1, "msg", "注册成功"));
        });
        // Forgot password, POST phone, verify, password (the new one): {"flag":1,"msg":...}; an
        // unknown phone or a wrong code is refused.
        backend.route("port/passport_new/getback_check_verify", req -> {
            JsonObject user = Users.byField(store, "phone", req.param("phone"));
            if (user == null) {
                return Reply.fail("该手机号未注册");
            }
            if (req.param("password").isEmpty()) {
                return Reply.fail("请输入新密码");
            }
            if (!Users.useCode(store, req.param("phone"), req.param("verify"))) {
                return Reply.fail("验证码错误");
            }
            user.addProperty("password", req.param("password"));
            return Reply.json(Json.obj("flag", 1, "msg", "密码已重置，请重新登录"));
        });
        // WeChat account check, POST openid, access_token, ...: a user bound to the openid gets the
        // login reply; an unknown openid gets {"flag":2,"data":{"uid": a pending WeChat uid}} to bind.
        backend.route("port/wechat_login/get_user_login", req -> {
            String openid = req.param("openid");
            if (openid.isEmpty() || req.param("access_token").isEmpty()) {
                return Reply.fail("微信授权失败");
            }
            JsonObject user = Users.byField(store, "openid", openid);
            if (user != null) {
                return Users.loggedIn(store, user);
            }
            Map<String, String> pending = store.map("wechat_pending");
            String uid = null;
            synchronized (pending) {
                for (Map.Entry<String, String> entry : pending.entrySet()) {
                    if (entry.getValue().equals(openid)) {
                        uid = entry.getKey();
                    }
                }
                if (uid == null) {
                    uid = String.valueOf(store.nextId("wechat_uid", 9000));
                    pending.put(uid, openid);
                }
            }
            return Reply.json(Json.obj("flag", 2, "msg", "请绑定手机号", "data", Json.obj("uid", uid)));
        });
        // Code for binding a phone, GET ?phone: {"flag":1,"msg":...,"data":{"type":"1" when the phone
        // has an account (its password is asked), else "0" (a new account is made)}}.
        backend.route("port/wechat_login/get_user_verify", req -> {
            String phone = req.param("phone");
            if (phone.isEmpty()) {
                return Reply.fail("请输入手机号");
            }
            Users.sendCode(store, phone);
            String type = Users.byField(store, "phone", phone) != null ? "1" : "0";
            return Reply.json(Json.obj("flag", 1, "msg", "验证码已发送", "data", Json.obj("type", type)));
        });
        // Bind, POST phone, verify, password, uid (the pending WeChat uid), type, device_code: the
        // phone's account (its password must match) or a new one gets the openid; the login reply.
        backend.route("port/wechat_login/get_user_bind", req -> {
            Map<String, String> pending = store.map("wechat_pending");
            String openid = pending.get(req.param("uid"));
            if (openid == null) {
                return Reply.fail("微信授权已失效，请重新登录");
            }
            String phone = req.param("phone");
            JsonObject user = Users.byField(store, "phone", phone);
            if (user != null && !user.get("password").getAsString().equals(req.param("password"))) {
                return Reply.fail("密码错误");
            }
            if (req.param("password").isEmpty()) {
                return Reply.fail("请输入密码");
            }
            if (!Users.useCode(store, phone, req.param("verify"))) {
                return Reply.fail("验证码错误");
            }
            if (user == null) {
                user = Users.add(store, phone, req.param("password"));
            }
            user.addProperty("openid", openid);
            pending.remove(req.param("uid"));
            return Users.loggedIn(store, user);
        });
        profile(backend);
    }

    private static void profile(Backend backend) {
        Store store = backend.store();
        // Personal centre header, GET ?uid: {"flag":1,"data":{"discount_num": unused, unexpired
        // coupons of the user,"user":{uid, uname, email, phone, headimg, study_time (s), rank (the
        // study ranking's place)}}}.
        backend.route("port/ucenter/get_user_info2", req -> {
            JsonObject user = Users.byUid(store, req.param("uid"));
            if (user == null) {
                return Reply.fail("用户不存在");
            }
            int coupons = 0;
            for (JsonObject coupon : Coupons.of(user.get("uid").getAsString())) {
                if (Coupons.UNUSED.equals(Coupons.state(store, coupon))) {
                    coupons++;
                }
            }
            JsonObject view = new JsonObject();
            for (String field : new String[] {"uid", "uname", "email", "phone", "headimg", "study_time"}) {
                view.add(field, user.get(field));
            }
            view.addProperty("rank", String.valueOf(PersonalRoutes.place(PersonalRoutes.ranking(store), user.get("uid").getAsString())));
            return Reply.ok(Json.obj("discount_num", String.valueOf(coupons), "user", view));
        });
        // Nickname and/or email, POST uid, uname (4-30 characters, not another user's), email:
        // {"flag":1,"msg":...}; the change holds at the next load and login.
        backend.route("port/ucenter/set_info", req -> {
            JsonObject user = Users.byUid(store, req.param("uid"));
            if (user == null) {
                return Reply.fail("请先登录");
            }
            String uname = req.param("uname");
            String email = req.param("email");
            if (req.params.containsKey("uname")) {
                JsonObject other = Users.byField(store, "uname", uname);
                if (uname.length() < 4 || uname.length() > 30) {
                    return Reply.fail("昵称为4-30个字符");
                } else if (other != null && other != user) {
                    return Reply.fail("该昵称已被使用");
                }
            }
            if (req.params.containsKey("email") && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Reply.fail("邮箱格式不正确");
            }
            if (req.params.containsKey("uname")) {
                user.addProperty("uname", uname);
            }
            if (req.params.containsKey("email")) {
                user.addProperty("email", email);
            }
            return Reply.json(Json.obj("flag", 1, "msg", "修改成功"));
        });
        // Password, POST uid, oldpassword, newpassword: {"flag":1,"msg":...}; a wrong old password
        // is refused.
        backend.route("port/ucenter/set_password", req -> {
            JsonObject user = Users.byUid(store, req.param("uid"));
            if (user == null) {
                return Reply.fail("请先登录");
            }
            if (!user.get("password").getAsString().equals(req.param("oldpassword"))) {
                return Reply.fail("原密码错误");
            }
            if (req.param("newpassword").isEmpty()) {
                return Reply.fail("请输入新密码");
            }
            user.addProperty("password", req.param("newpassword"));
            return Reply.json(Json.obj("flag", 1, "msg", "密码修改成功"));
        });
        // New phone, POST phone, type: "0" sends a code to the phone, "1" (with code, uid) binds it.
        // {"flag":1,"msg":...}; a phone of another account or a wrong code is refused.
        backend.route("port/passport/change_mobile", req -> {
            String phone = req.param("phone");
            if (phone.isEmpty()) {
                return Reply.fail("请输入手机号码");
            }
            if (Users.byField(store, "phone", phone) != null) {
                return Reply.fail("该手机号已被绑定");
            }
            if ("0".equals(req.param("type"))) {
                Users.sendCode(store, phone);
                return Reply.json(Json.obj("flag", 1, "msg", "验证码已发送"));
            }
            JsonObject user = Users.byUid(store, req.param("uid"));
            if (user == null) {
                return Reply.fail("请先登录");
            }
            if (!Users.useCode(store, phone, req.param("code"))) {
                return Reply.fail("验证码错误");
            }
            user.addProperty("phone", phone);
            return Reply.json(Json.obj("flag", 1, "msg", "手机号修改成功"));
        });
        // Log out, POST device_code, software_code: {"flag":1,"msg":...}; the device is recorded in
        // the store list "logouts".
        backend.route("port/passport/logout", req -> {
            if (req.param("software_code").isEmpty()) {
                return Reply.fail("退出失败");
            }
            store.list("logouts").add(req.param("device_code"));
            return Reply.json(Json.obj("flag", 1, "msg", "退出成功"));
        });
        // Avatar upload, POST multipart uid, file: {"flag":1,"msg":...,"data":{"headimg": url}}; the
        // url (GET /avatar/<key>) answers the uploaded bytes and becomes the user's headimg.
        backend.route("port/user/getUserImg", req -> {
            Map<String, byte[]> parts = multipart(req);
            JsonObject user = parts.containsKey("uid") ? Users.byUid(store, new String(parts.get("uid"), StandardCharsets.UTF_8)) : null;
            if (user == null) {
                return Reply.fail("请先登录");
            }
            byte[] image = parts.get("file");
            if (image == null || image.length == 0) {
                return Reply.fail("请选择图片");
            }
            String key = user.get("uid").getAsString() + "-" + store.nextId("avatar");
            store.map("avatars").put(key, image);
            String url = "http://m.learnhub.example/avatar/" + key;
            user.addProperty("headimg", url);
            return Reply.json(Json.obj("flag", 1, "msg", "上传成功", "data", Json.obj("headimg", url)));
        });
        backend.route("avatar/*", req -> {
            byte[] image = store.<String, byte[]>map("avatars").get(req.tail);
            if (image == null) {
                return Reply.notFound();
            }
            boolean png = image.length > 3 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
            return Reply.bytes(200, png ? "image/png" : "image/jpeg", image);
        });
        // Feedback, POST uid, email, phone, txt (1-255 characters): {"flag":1,"msg":...}; kept in the
        // store list "feedback".
        backend.route("port/comment/do_feedback_add", req -> {
            String txt = req.param("txt").trim();
            if (txt.isEmpty()) {
                return Reply.fail("内容不能为空");
            }
            if (txt.length() > 255) {
                return Reply.fail("内容不能超过255个字");
            }
            store.list("feedback").add(Json.obj("uid", req.param("uid"), "email", req.param("email"),
                    "phone", req.param("phone"), "txt", txt));
            return Reply.json(Json.obj("flag", 1, "msg", "感谢您的反馈"));
        });
    }

    /** The parts of a multipart/form-data body by name (a file part's bytes as sent). */
    private static Map<String, byte[]> multipart(Request req) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = req.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char, so file bytes survive the round trip.
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            Matcher name = PART_NAME.matcher(part.substring(0, split));
            if (name.find()) {
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }
}
