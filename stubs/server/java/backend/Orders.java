package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Orders of this run. An order is priced from the catalogue; it makes its courses (or sections)
 * bought for the user only when its price is 0 or its payment is reported paid. Nothing in the
 * data marks a course bought.
 */
public final class Orders {
    private Orders() {
    }

    /** A new unpaid order ("rechargeid") of the user for whole courses or single sections. */
    public static JsonObject create(Store store, String uid, List<String> courseIds, List<String> sectionIds, double price) {
        return create(store, uid, courseIds, sectionIds, price, "");
    }

    /** The same, priced after the discount of a coupon ("" for none), which paying spends. */
    public static JsonObject create(Store store, String uid, List<String> courseIds, List<String> sectionIds, double price,
            String couponId) {
        JsonObject order = Json.obj("rechargeid", String.valueOf(store.nextId("order", 5001)), "uid", uid,
                "courses", Json.tree(courseIds), "sections", Json.tree(sectionIds),
                "price", String.format("%.2f", price), "paid", false, "coupon", couponId,
                "ctime", String.valueOf(System.currentTimeMillis() / 1000));
        store.<String, JsonObject>map("orders").put(order.get("rechargeid").getAsString(), order);
        if (price <= 0) {
            pay(store, order.get("rechargeid").getAsString());
        }
        return order;
    }

    public static JsonObject order(Store store, String rechargeid) {
        return store.<String, JsonObject>map("orders").get(rechargeid);
    }

    /** Marks the order paid and its courses and sections bought for its user. */
    public static void pay(Store store, String rechargeid) {
        JsonObject order = order(store, rechargeid);
        if (order == null || order.get("paid").getAsBoolean()) {
            return;
        }
        order.addProperty("paid", true);
        if (order.has("coupon") && !order.get("coupon").getAsString().isEmpty()) {
            Coupons.spend(store, order.get("coupon").getAsString());
        }
        String uid = order.get("uid").getAsString();
        order.getAsJsonArray("courses").forEach(c -> boughtCourses(store, uid).add(c.getAsString()));
        order.getAsJsonArray("sections").forEach(s -> boughtSections(store, uid).add(s.getAsString()));
    }

    public static List<String> boughtCourses(Store store, String uid) {
        return store.list("bought:" + uid);
    }

    public static List<String> boughtSections(Store store, String uid) {
        return store.list("bought-sections:" + uid);
    }

    public static boolean courseBought(Store store, String uid, String courseId) {
        return boughtCourses(store, uid).contains(courseId);
    }

    public static boolean sectionBought(Store store, String uid, String courseId, String sectionId) {
        return courseBought(store, uid, courseId) || boughtSections(store, uid).contains(sectionId);
    }

    /** The paid orders of a user, newest first. */
    public static List<JsonObject> paid(Store store, String uid) {
        List<JsonObject> paid = new java.util.ArrayList<>();
        for (JsonObject order : store.<String, JsonObject>map("orders").values()) {
            if (order.get("uid").getAsString().equals(uid) && order.get("paid").getAsBoolean()) {
                paid.add(0, order);
            }
        }
        return paid;
    }
}
