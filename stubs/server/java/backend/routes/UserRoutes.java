package backend.routes;

import backend.Backend;
import backend.Json;
import backend.Reply;
import backend.Store;
import backend.Users;

import com.google.gson.JsonObject;

import java.util.Map;

/** Accounts: log in, verification codes, register, forgot password, WeChat sign-in and binding. */
public final class UserRoutes {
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
    }
}
