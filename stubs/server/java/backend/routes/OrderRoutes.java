package backend.routes;

import backend.Backend;
import backend.Catalogue;
import backend.Json;
import backend.Orders;
import backend.Reply;
import backend.Users;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** Orders: created priced from the catalogue; free ones are bought at once. */
public final class OrderRoutes {
    private OrderRoutes() {
    }

    public static void register(Backend backend) {
        // POST vids, uid, pay_type. vids is {"course":[course or section ids],"album":[gift package ids],"coupon":[...]}
        // or, from the interview course, {"0":{"0":"<course id>"}}. A whole course costs its t_price,
        // a single section its "price" (¥1 unless the section says otherwise).
        // Reply {"flag":"1","msg":...,"data":{"rechargeid":...,"price":"0.00"}}; a price of 0 is paid at once.
        backend.route("port/video/createOrder", req -> {
            String uid = req.param("uid");
            if (Users.byUid(backend.store(), uid) == null) {
                return Reply.json(Json.obj("flag", "0", "msg", "请先登录", "data", Json.obj("rechargeid", "", "price", "0")));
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
                    price += course.get("t_price").getAsDouble();
                } else if (Catalogue.section(id) != null) {
                    sections.add(id);
                    JsonObject section = Catalogue.section(id);
                    price += section.has("price") ? section.get("price").getAsDouble() : 1;
                } else {
                    return Reply.json(Json.obj("flag", "0", "msg", "课程不存在", "data", Json.obj("rechargeid", "", "price", "0")));
                }
            }
            JsonObject order = Orders.create(backend.store(), uid, courses, sections, price);
            return Reply.json(Json.obj("flag", "1", "msg", "下单成功",
                    "data", Json.obj("rechargeid", order.get("rechargeid").getAsString(), "price", order.get("price").getAsString())));
        });
    }
}
