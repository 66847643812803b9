package backend.routes;

import backend.Backend;
import backend.Catalogue;
import backend.Data;
import backend.Json;
import backend.Orders;
import backend.Reply;
import backend.Request;
import backend.Store;
import backend.Users;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Course detail: the course (bought or not), its chapters and sections with the user's purchase and
 * expiry, price, teacher, reviews, the user's favourites and watch records. A course or section is
 * bought through a paid order (Orders) and stays bought for the course's expire_days from the
 * order's time.
 */
public final class CourseRoutes {
    private static final long DAY = 86400;

    private CourseRoutes() {
    }

    public static void register(Backend backend) {
        Store store = backend.store();
        // Course detail, also before buying (vid, uid): {"flag":1,"data":{"video":{...,"isbuy":1 when
        // bought and not expired,"class_course_tag":[...],"other_message":[{"short","normal"}]},
        // "last_info":{the section last watched, or the first one}}}
        backend.route("port/video/getVideoDetail", req -> {
            JsonObject course = Catalogue.course(req.param("vid"));
            if (course == null) {
                return Reply.fail("课程不存在");
            }
            String uid = req.param("uid");
            JsonObject extra = extra(course);
            long expire = courseExpire(store, uid, course);
            JsonObject first = sections(course).get(0);
            JsonObject video = Json.obj("id", id(course), "video_title", str(course, "video_title"), "pid", "0",
                    "duration", str(course, "duration"), "video_id", str(first, "video_id"), "isfree", str(first, "isfree"),
                    "starlevel", str(course, "starlevel"), "video_str_tag", str(extra, "str_tag"),
                    "video_introduction", str(course, "desc"), "imgurl", str(course, "imgurl"), "kctype", str(course, "kctype"),
                    "category", str(course, "category"), "t_price", str(course, "t_price"), "expire_time", String.valueOf(expire),
                    "isbuy", expire > now() ? 1 : 0, "jieNum", sections(course).size(), "count_buy", countBuy(store, course),
                    "class_course_tag", extra.has("tags") ? extra.get("tags") : new JsonArray(),
                    "other_message", array(Json.obj("short", str(extra, "bao"), "normal", str(extra, "insurance"))));
            return Reply.ok(Json.obj("video", video, "last_info", lastInfo(store, uid, course)));
        });
        // Chapters and sections with the user's purchase (vid, uid): "isBuy" 1 when bought (also
        // once expired), "expire_time" unix seconds ("0" when not bought), "status" 100 (download
        // state starts as not downloaded).
        backend.route("port/video2/get_video_zhanglist", req -> {
            JsonObject course = Catalogue.course(req.param("vid"));
            if (course == null) {
                return Reply.fail("课程不存在");
            }
            String uid = req.param("uid");
            JsonArray dir = new JsonArray();
            for (JsonElement c : course.getAsJsonArray("dir")) {
                JsonArray jielist = new JsonArray();
                for (JsonElement s : c.getAsJsonObject().getAsJsonArray("jielist")) {
                    JsonObject section = s.getAsJsonObject();
                    long expire = sectionExpire(store, uid, course, id(section));
                    jielist.add(Json.obj("id", id(section), "order", str(section, "order"),
                            "video_id", str(section, "video_id"), "video_title", str(section, "video_title"),
                            "duration", duration(section), "isBuy", expire > 0 ? 1 : 0,
                            "expire_time", String.valueOf(expire), "status", 100));
                }
                dir.add(Json.obj("id", id(c.getAsJsonObject()), "order", str(c.getAsJsonObject(), "order"),
                        "video_title", str(c.getAsJsonObject(), "video_title"), "jielist", jielist));
            }
            return Reply.ok(Json.obj("dir", dir));
        });
        // Price of the whole course (vid, uid): {"flag":1,"data":{"t_price":"199.00"}}. A course also
        // sold by the section adds can_buy_section 1, p_price and remain_price (remainPrice).
        backend.route("port/video/get_video_price", req -> {
            JsonObject course = Catalogue.course(req.param("vid"));
            if (course == null) {
                return Reply.fail("课程不存在");
            }
            JsonObject price = Json.obj("t_price", str(course, "t_price"));
            if (course.has("p_price")) {
                price.addProperty("can_buy_section", 1);
                price.addProperty("p_price", str(course, "p_price"));
                price.addProperty("remain_price", String.format("%.2f", remainPrice(store, req.param("uid"), course)));
            }
            return Reply.ok(price);
        });
        // The course's teachers (vid): {"data":[{"name","head_img","inro"}]}
        backend.route("port/video/get_video_teacher", req -> {
            JsonObject course = Catalogue.course(req.param("vid", req.param("kid")));
            JsonArray teachers = new JsonArray();
            if (course != null && course.has("teacher")) {
                teachers.add(course.get("teacher"));
            }
            return Reply.ok(teachers);
        });
        // Reviews of a course, newest first (vid or kid, page_size, page_index from 1):
        // {"data":[{"uname","headimg","ctime":"yyyy-MM-dd","content","score"}]}; past the end, [].
        backend.route("port/video/get_review_list", req -> {
            List<JsonObject> all = reviews(store, req.param("kid", req.param("vid")));
            int size = Math.max(1, req.intParam("page_size", 10));
            int from = (Math.max(1, req.intParam("page_index", 1)) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < all.size() && i < from + size; i++) {
                page.add(all.get(i));
            }
            return Reply.ok(page);
        });
        // Rate and comment a course (kid, uid, comment, score 0..10): {"flag":1,"msg":"评论成功"}
        backend.route("port/video/do_review_add", req -> {
            JsonObject user = Users.byUid(store, req.param("uid"));
            if (user == null) {
                return Reply.fail("请先登录");
            }
            if (Catalogue.course(req.param("kid")) == null) {
                return Reply.fail("课程不存在");
            }
            if (req.param("comment").trim().isEmpty()) {
                return Reply.fail("评论内容不能为空");
            }
            store.<JsonObject>list("reviews:" + req.param("kid")).add(0, Json.obj("uid", str(user, "uid"),
                    "uname", str(user, "uname"), "headimg", str(user, "headimg"), "ctime", date(now()),
                    "content", req.param("comment"), "score", req.param("score")));
            return Reply.json(Json.obj("flag", 1, "msg", "评论成功"));
        });
        // Is the item (item_id, else kid or vid) a favourite of the user (uid)?
        // {"flag":1,"data":{"is_favorite":true|false}}
        backend.route("port/video/is_favorite", req ->
                Reply.ok(Json.obj("is_favorite", favorite(store, req.param("uid"), item(req)) != null)));
        // Add a favourite (uid, kid = course, item_type, item_id): {"flag":1,"msg":...}
        backend.route("port/video/add_favorite", req -> {
            if (Users.byUid(store, req.param("uid")) == null) {
                return Reply.fail("请先登录");
            }
            String item = item(req);
            if (item.isEmpty()) {
                return Reply.fail("收藏的内容不存在");
            }
            if (favorite(store, req.param("uid"), item) == null) {
                favorites(store, req.param("uid")).add(0, Json.obj("kid", req.param("kid", item), "item_id", item,
                        "item_type", req.param("item_type"), "ctime", String.valueOf(now())));
            }
            return Reply.json(Json.obj("flag", 1, "msg", "收藏成功"));
        });
        // Remove a favourite (uid, item_type, item_id): {"flag":1,"msg":...}; flag 0 when it was none.
        backend.route("port/video/del_favorite", req -> {
            JsonObject favorite = favorite(store, req.param("uid"), item(req));
            if (favorite == null) {
                return Reply.fail("没有收藏");
            }
            favorites(store, req.param("uid")).remove(favorite);
            return Reply.json(Json.obj("flag", 1, "msg", "取消收藏成功"));
        });
        // Watch records (uid, app_platform, records = Base64 of a JSON array of
        // {kid, zid, jid, studytime, endtime, videoFrom, videoTo}): {"flag":1,"msg":...}
        backend.route("port/video/add_watch_records", req -> {
            if (Users.byUid(store, req.param("uid")) == null) {
                return Reply.fail("请先登录");
            }
            JsonArray records;
            try {
                String json = new String(Base64.getMimeDecoder().decode(req.param("records")), StandardCharsets.UTF_8);
                records = JsonParser.parseString(json).getAsJsonArray();
            } catch (RuntimeException e) {
                return Reply.fail("记录格式错误");
            }
            for (JsonElement record : records) {
                watchRecords(store, req.param("uid")).add(record.getAsJsonObject());
            }
            return Reply.json(Json.obj("flag", 1, "msg", "保存成功"));
        });
    }

    /** The user's favourites, newest first: {"kid","item_id","item_type","ctime"}. */
    public static List<JsonObject> favorites(Store store, String uid) {
        return store.list("favorites:" + uid);
    }

    /** The user's watch records as posted: {"kid","zid","jid","studytime","endtime","videoFrom","videoTo"}. */
    public static List<JsonObject> watchRecords(Store store, String uid) {
        return store.list("watch:" + uid);
    }

    /**
     * Until when (unix seconds) the user may watch the course: the newest paid order holding the
     * course, plus the course's expire_days; 0 when never bought.
     */
    public static long courseExpire(Store store, String uid, JsonObject course) {
        for (JsonObject order : Orders.paid(store, uid)) {
            if (order.getAsJsonArray("courses").contains(course.get("id"))) {
                return expireOf(order, course);
            }
        }
        return 0;
    }

    /** Until when the user may watch a section: bought with its course or on its own; 0 when not. */
    public static long sectionExpire(Store store, String uid, JsonObject course, String sectionId) {
        for (JsonObject order : Orders.paid(store, uid)) {
            if (order.getAsJsonArray("courses").contains(course.get("id"))
                    || order.getAsJsonArray("sections").contains(new JsonPrimitive(sectionId))) {
                return expireOf(order, course);
            }
        }
        return 0;
    }

    /** How many sections of a course the user may watch now. */
    public static int sectionsHeld(Store store, String uid, JsonObject course) {
        int held = 0;
        for (JsonObject section : sections(course)) {
            held += sectionExpire(store, uid, course, id(section)) > now() ? 1 : 0;
        }
        return held;
    }

    /** The rest of a course sold by the section: t_price less p_price for each section held, at least 0. */
    public static double remainPrice(Store store, String uid, JsonObject course) {
        double paid = course.get("p_price").getAsDouble() * sectionsHeld(store, uid, course);
        return Math.max(0, course.get("t_price").getAsDouble() - paid);
    }

    private static long expireOf(JsonObject order, JsonObject course) {
        return order.get("ctime").getAsLong() + course.get("expire_days").getAsLong() * DAY;
    }

    /** Every section of a course in order. */
    public static List<JsonObject> sections(JsonObject course) {
        List<JsonObject> sections = new ArrayList<>();
        for (JsonElement c : course.getAsJsonArray("dir")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("jielist")) {
                sections.add(s.getAsJsonObject());
            }
        }
        return sections;
    }

    /** The seeded sales plus one per user with a paid order for the course. */
    private static int countBuy(Store store, JsonObject course) {
        Set<String> buyers = new HashSet<>();
        for (Object key : store.map("orders").values()) {
            JsonObject order = (JsonObject) key;
            if (order.get("paid").getAsBoolean() && order.getAsJsonArray("courses").contains(course.get("id"))) {
                buyers.add(order.get("uid").getAsString());
            }
        }
        return Integer.parseInt(str(course, "sell")) + buyers.size();
    }

    /**
     * The section the user watched last in this course (by the posted watch records) while it may
     * still be watched, else the first free section, else the first one: {"id","video_id",
     * "video_title","pid","isfree","order","porder","expire_time","format_duration"}.
     */
    private static JsonObject lastInfo(Store store, String uid, JsonObject course) {
        String last = "";
        for (JsonObject record : watchRecords(store, uid)) {
            if (str(record, "kid").equals(id(course)) && sectionExpire(store, uid, course, str(record, "jid")) > now()) {
                last = str(record, "jid");
            }
        }
        JsonObject found = null;
        JsonObject foundChapter = null;
        for (JsonElement c : course.getAsJsonArray("dir")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("jielist")) {
                JsonObject section = s.getAsJsonObject();
                boolean better = found == null || id(section).equals(last)
                        || (!id(found).equals(last) && !"1".equals(str(found, "isfree")) && "1".equals(str(section, "isfree")));
                if (better) {
                    found = section;
                    foundChapter = c.getAsJsonObject();
                }
            }
        }
        if (found == null) {
            return Json.obj("id", "", "video_id", "", "video_title", "", "pid", "", "isfree", "0", "order", "",
                    "porder", "", "expire_time", "0", "format_duration", "");
        }
        return Json.obj("id", id(found), "video_id", str(found, "video_id"), "video_title", str(found, "video_title"),
                "pid", id(foundChapter), "isfree", str(found, "isfree"), "order", str(found, "order"),
                "porder", str(foundChapter, "order"),
                "expire_time", String.valueOf(sectionExpire(store, uid, course, id(found))),
                "format_duration", duration(found));
    }

    /** Reviews of a course, newest first: the ones posted in this run, then data/reviews.json. */
    public static List<JsonObject> reviews(Store store, String courseId) {
        List<JsonObject> all = new ArrayList<>(store.<JsonObject>list("reviews:" + courseId));
        JsonElement seeded = Data.object("reviews").get(courseId);
        if (seeded != null) {
            for (JsonElement review : seeded.getAsJsonArray()) {
                all.add(review.getAsJsonObject());
            }
        }
        return all;
    }

    private static JsonObject favorite(Store store, String uid, String item) {
        for (JsonObject favorite : favorites(store, uid)) {
            if (str(favorite, "item_id").equals(item)) {
                return favorite;
            }
        }
        return null;
    }

    private static String item(Request req) {
        return req.param("item_id", req.param("kid", req.param("vid")));
    }

    /** The course's detail-page extras from data/course_detail.json (tags, bao, ...), or {}. */
    private static JsonObject extra(JsonObject course) {
        JsonElement extra = Data.object("course_detail").get(id(course));
        return extra == null ? new JsonObject() : extra.getAsJsonObject();
    }

    /** A section's length in seconds as "mm:ss". */
    public static String duration(JsonObject section) {
        int seconds = Integer.parseInt(str(section, "duration"));
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    static JsonArray array(JsonElement... items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String id(JsonObject o) {
        return o.get("id").getAsString();
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
