package backend.routes;

import backend.Backend;
import backend.Catalogue;
import backend.Coupons;
import backend.Json;
import backend.Orders;
import backend.Reply;
import backend.Store;
import backend.Users;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Orders: created priced from the catalogue and a coupon; free or reported-paid ones are bought. */
public final class OrderRoutes {
    private OrderRoutes() {
    }

    public static void register(Backend backend) {
        // POST vids, uid, pay_type. vids is {"course":[course or section ids],"album":[gift package ids],"coupon":[...]}
        // or, from the interview course, {"0":{"0":"<course id>"}}. A whole course costs its t_price, or
        // the rest of it when also sold by the section; a section costs as sectionPrice says; the first coupon id
        // given (empty or null: none) takes its discount off a priced order, down to 0.
        // Reply {"flag":"1","msg":...,"data":{"rechargeid":...,"price":"0.00"}}; a price of 0 is paid at once.
        // An unknown uid is flag "-2" (no user), which the course detail answers with a login offer.
        backend.route("port/video/createOrder", req -> {
            String uid = req.param("uid");
            if (Users.byUid(backend.store(), uid) == null) {
                return orderFail("-2", "请先登录");
            }
            JsonObject vids = JsonParser.parseString(req.param("vids")).getAsJsonObject();
            List<String> ids = new ArrayList<>();
            if (vids.has("course")) {
                vids.getAsJsonArray("course").forEach(id -> ids.add(id.getAsString()));
            } else {
                for (String key : vids.keySet()) {
                    JsonElement inner = vids.get(key);
                    for (String k : inner.getAsJsonObject().keySet()) {
                        ids.add(inner.getAsJsonObject().get(k).getAsString());
                    }
                }
            }
            List<String> courses = new ArrayList<>();
            List<String> sections = new ArrayList<>();
            double price = 0;
            // A gift package ("album":[aid]) costs its own t_price and holds its courses.
            if (vids.has("album")) {
                for (JsonElement aid : vids.getAsJsonArray("album")) {
                    JsonObject album = Catalogue.album(aid.getAsString());
                    if (album == null) {
                        return Reply.json(Json.obj("flag", "0", "msg", "礼包不存在", "data", Json.obj("rechargeid", "", "price", "0")));
                    }
                    album.getAsJsonArray("courses").forEach(id -> courses.add(id.getAsString()));
                    price += album.get("t_price").getAsDouble();
                }
            }
            for (String id : ids) {
                JsonObject course = Catalogue.course(id);
                if (course != null) {
                    courses.add(id);
                    price += course.has("p_price") ? CourseRoutes.remainPrice(backend.store(), uid, course)
                            : course.get("t_price").getAsDouble();
                } else if (Catalogue.section(id) != null) {
                    sections.add(id);
                    price += sectionPrice(backend.store(), uid, Catalogue.courseOfSection(id), ids.size());
                } else {
                    return orderFail("0", "课程不存在");
                }
            }
            String couponId = "";
            if (vids.has("coupon") && price > 0) {
                for (JsonElement c : vids.getAsJsonArray("coupon")) {
                    if (!c.isJsonNull() && !c.getAsString().isEmpty()) {
                        couponId = c.getAsString();
                        break;
                    }
                }
            }
            if (!couponId.isEmpty()) {
                JsonObject coupon = Coupons.usable(backend.store(), uid, couponId);
                if (coupon == null) {
                    return orderFail("0", "优惠券不可用");
                }
                price = Math.max(0, price - coupon.get("discount").getAsDouble());
            }
            JsonObject order = Orders.create(backend.store(), uid, courses, sections, price, couponId);
            return Reply.json(Json.obj("flag", "1", "msg", "下单成功",
                    "data", Json.obj("rechargeid", order.get("rechargeid").getAsString(), "price", order.get("price").getAsString())));
        });

        // Coupons to choose for an order, POST ?uid: {"flag":1,"data":{"unused":[..],"used":[..],"expire":[..]}},
        // each {id, discount, type, application_type, min_expense, expire_time, is_use}.
        backend.route("port/coupon/get_coupon", req -> {
            JsonObject groups = Json.obj(Coupons.UNUSED, new JsonArray(), Coupons.USED, new JsonArray(), Coupons.EXPIRE, new JsonArray());
            for (JsonObject coupon : Coupons.of(req.param("uid"))) {
                JsonObject view = coupon.deepCopy();
                view.remove("uid");
                groups.getAsJsonArray(Coupons.state(backend.store(), coupon)).add(view);
            }
            return Reply.ok(groups);
        });

        // The app's report that an order was paid (WeChat pay callback), POST id (rechargeid), uid,
        // pay_type: the order, when it is the user's, is paid and its courses bought. {"flag":1,"msg":..}
        backend.route("port/video/set_pay_result", req -> {
            JsonObject order = Orders.order(backend.store(), req.param("id"));
            if (order == null || !order.get("uid").getAsString().equals(req.param("uid"))) {
                return Reply.fail("订单不存在");
            }
            Orders.pay(backend.store(), req.param("id"));
            return Reply.json(Json.obj("flag", 1, "msg", "支付成功"));
        });

        // Live course state, POST uid, vid: {"flag":1,"data":{"is_buy":1|0,"broadcast_time":unix s,
        // "broadcast_endtime":unix s,"live_url":..}}; the times are left out for a course without a
        // broadcast and the live url is given only to a user who bought the course.
        backend.route("port/video/getLiveVideoDetail", req -> {
            JsonObject course = Catalogue.course(req.param("vid"));
            if (course == null) {
                return Reply.fail("课程不存在");
            }
            boolean bought = Orders.courseBought(backend.store(), req.param("uid"), req.param("vid"));
            JsonObject data = Json.obj("is_buy", bought ? 1 : 0, "live_url", bought && course.has("live_url") ? course.get("live_url") : "");
            if (course.has("broadcast_time")) {
                data.add("broadcast_time", course.get("broadcast_time"));
                data.add("broadcast_endtime", course.get("broadcast_endtime"));
            }
            return Reply.ok(data);
        });

        // The intro page of a course (?vid=..&type=1&app=1), HTML made from its catalogue entry.
        backend.route("course/get_video_view", req -> {
            JsonObject course = Catalogue.course(req.param("vid"));
            if (course == null) {
                return Reply.notFound();
            }
            JsonObject teacher = course.getAsJsonObject("teacher");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + course.get("video_title").getAsString()
                    + "</title></head><body><h1>" + course.get("video_title").getAsString() + "</h1><p>"
                    + course.get("desc").getAsString() + "</p><p>" + teacher.get("name").getAsString() + "："
                    + teacher.get("inro").getAsString() + "</p><p>￥" + course.get("t_price").getAsString() + "</p></body></html>";
            return Reply.bytes(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });

        // UnionPay TN of an order, POST (on the cashier host) merchart_id = rechargeid, uid,
        // course_type, pay_type, token: flag 3 when the order is paid or all it holds is bought
        // and within its term, else {"flag":1,"data":{"tn":..,"txnTime":yyyyMMddHHmmss,"orderId":rechargeid}}.
        backend.route("cross_topay/app_tobuy", req -> {
            String uid = req.param("uid");
            JsonObject order = Orders.order(backend.store(), req.param("merchart_id"));
            if (order == null || !order.get("uid").getAsString().equals(uid)) {
                return Reply.fail("订单不存在");
            }
            boolean bought = order.get("paid").getAsBoolean();
            if (!bought) {
                bought = true;
                for (JsonElement c : order.getAsJsonArray("courses")) {
                    bought &= CourseRoutes.courseExpire(backend.store(), uid, Catalogue.course(c.getAsString())) > CourseRoutes.now();
                }
                for (JsonElement s : order.getAsJsonArray("sections")) {
                    String section = s.getAsString();
                    bought &= CourseRoutes.sectionExpire(backend.store(), uid, Catalogue.courseOfSection(section), section) > CourseRoutes.now();
                }
            }
            if (bought) {
                return Reply.json(Json.obj("flag", 3, "msg", "已购买"));
            }
            String id = order.get("rechargeid").getAsString();
            return Reply.ok(Json.obj("tn", "TN" + id + backend.store().nextId("tn"),
                    "txnTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), "orderId", id));
        });
    }

    /**
     * A section of a course sold by the section: ordered alone, free while the user holds none of
     * that course and ¥1 while one (the offers the course page makes), else p_price. A section of
     * any other course costs ¥1.
     */
    private static double sectionPrice(Store store, String uid, JsonObject course, int ordered) {
        if (!course.has("p_price")) {
            return 1;
        }
        int held = CourseRoutes.sectionsHeld(store, uid, course);
        return ordered == 1 && held < 2 ? held : course.get("p_price").getAsDouble();
    }

    private static Reply orderFail(String flag, String msg) {
        return Reply.json(Json.obj("flag", flag, "msg", msg, "data", Json.obj("rechargeid", "", "price", "0")));
    }
}
