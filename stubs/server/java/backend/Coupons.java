package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupons (data/coupons.json): each with its owner uid, discount (yuan), type, application_type,
 * min_expense, expire_time (unix seconds) and is_use ("1" used before this run). A coupon is
 * spent when an order it discounted is paid (or free); spent ones are kept in the store.
 */
public final class Coupons {
    public static final String UNUSED = "unused";
    public static final String USED = "used";
    public static final String EXPIRE = "expire";

    private Coupons() {
    }

    /** The user's coupons, in file order. */
    public static List<JsonObject> of(String uid) {
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonElement e : Data.array("coupons")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                coupons.add(e.getAsJsonObject());
            }
        }
        return coupons;
    }

    /** UNUSED, USED (used before or spent in this run) or EXPIRE (past its expire_time). */
    public static String state(Store store, JsonObject coupon) {
        if ("1".equals(coupon.get("is_use").getAsString()) || spent(store).contains(coupon.get("id").getAsString())) {
            return USED;
        }
        return coupon.get("expire_time").getAsLong() < System.currentTimeMillis() / 1000 ? EXPIRE : UNUSED;
    }

    /** The user's coupon of that id when it can still be used, else null. */
    public static JsonObject usable(Store store, String uid, String id) {
        for (JsonObject coupon : of(uid)) {
            if (coupon.get("id").getAsString().equals(id)) {
                return UNUSED.equals(state(store, coupon)) ? coupon : null;
            }
        }
        return null;
    }

    public static void spend(Store store, String id) {
        spent(store).add(id);
    }

    private static List<String> spent(Store store) {
        return store.list("coupons-spent");
    }
}
