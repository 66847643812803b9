package backend.routes;

import backend.Backend;
import backend.Catalogue;
import backend.Coupons;
import backend.Data;
import backend.Json;
import backend.Reply;
import backend.Request;
import backend.Store;
import backend.Users;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The personal lists, each from the user's own records: study history and progress (the watch
 * records of data/study_history.json and those posted in this run), the study ranking (the users and data/learners.json by study_time), books
 * (data/books.json), coupons (data/coupons.json), favourites ("favorites:" + uid of this run),
 * collected knowledge articles (data/knowledge_collections.json) and shipping addresses
 * (data/addresses.json, then this run's changes) with the province / city / county lists of
 * data/regions.json.
 */
public final class PersonalRoutes {
    private PersonalRoutes() {
    }

    public static void register(Backend backend) {
        Store store = backend.store();
        // Learning progress (uid): {"flag":1,"data":{remain_stime, study_number "NN%", sum_stime,
        // user:{uid, uname, headimg, rank, study_time, defeat_percent "NN%"}, study_history:[{kid,
        // video_title, finish 0/1, last_studied_jie:{kid, p_order, order, video_title, time_tran},
        // pre_last_studied_jie (only when an earlier lesson was studied)}]}}
        backend.route("port/user/show_study_history3", req -> {
            JsonObject user = Users.byUid(store, req.param("uid"));
            if (user == null) {
                return Reply.fail("请先登录");
            }
            // Courses by their latest study, each with its records newest first.
            List<JsonObject> records = watchRecords(store, req.param("uid"));
            records.sort((a, b) -> Long.compare(Long.parseLong(str(b, "endtime")), Long.parseLong(str(a, "endtime"))));
            Map<String, List<JsonObject>> byCourse = new LinkedHashMap<>();
            for (JsonObject record : records) {
                byCourse.computeIfAbsent(str(record, "kid"), k -> new ArrayList<>()).add(record);
            }
            JsonArray history = new JsonArray();
            long total = 0;
            long studied = 0;
            for (Map.Entry<String, List<JsonObject>> course : byCourse.entrySet()) {
                JsonObject detail = Catalogue.course(course.getKey());
                if (detail == null) {
                    continue;
                }
                Set<String> done = new LinkedHashSet<>();
                for (JsonObject record : course.getValue()) {
                    done.add(str(record, "jid"));
                }
                int sections = 0;
                for (JsonElement chapter : detail.getAsJsonArray("dir")) {
                    for (JsonElement section : chapter.getAsJsonObject().getAsJsonArray("jielist")) {
                        long duration = section.getAsJsonObject().get("duration").getAsLong();
                        total += duration;
                        studied += done.contains(str(section.getAsJsonObject(), "id")) ? duration : 0;
                        sections++;
                    }
                }
                JsonObject row = Json.obj("kid", course.getKey(), "video_title", str(detail, "video_title"),
                        "finish", done.size() >= sections ? 1 : 0,
                        "last_studied_jie", lesson(detail, course.getValue().get(0)));
                for (JsonObject record : course.getValue()) {
                    if (!str(record, "jid").equals(str(course.getValue().get(0), "jid"))) {
                        row.add("pre_last_studied_jie", lesson(detail, record));
                        break;
                    }
                }
                history.add(row);
            }
            List<JsonObject> ranking = ranking(store);
            int place = place(ranking, str(user, "uid"));
            int beaten = 0;
            for (JsonObject other : ranking) {
                beaten += seconds(other) < seconds(user) ? 1 : 0;
            }
            JsonObject me = Json.obj("uid", str(user, "uid"), "uname", str(user, "uname"), "headimg", str(user, "headimg"),
                    "phone", str(user, "phone"), "rank", place, "study_time", String.valueOf(seconds(user)),
                    "defeat_percent", beaten * 100 / Math.max(1, ranking.size() - 1) + "%");
            return Reply.ok(Json.obj("remain_stime", String.valueOf(total - studied),
                    "study_number", (total == 0 ? 0 : studied * 100 / total) + "%", "sum_stime", String.valueOf(total),
                    "user", me, "study_history", history));
        });
        // Study ranking (uid): {"flag":1,"data":{"user_top_ten":[{uid, uname, headimg, study_time,
        // ranking}], "ranking":N}}; beyond the tenth place the user's own row comes last.
        backend.route("port/ucenter/user_study_ranking", req -> {
            List<JsonObject> ranking = ranking(store);
            int place = place(ranking, req.param("uid"));
            if (place == 0) {
                return Reply.fail("请先登录");
            }
            JsonArray rows = new JsonArray();
            for (int i = 0; i < ranking.size(); i++) {
                if (i < 10 || i + 1 == place) {
                    JsonObject user = ranking.get(i);
                    rows.add(Json.obj("uid", str(user, "uid"), "uname", str(user, "uname"), "headimg", str(user, "headimg"),
                            "study_time", String.valueOf(seconds(user)), "ranking", i + 1));
                }
            }
            return Reply.ok(Json.obj("user_top_ten", rows, "ranking", place));
        });
        // Bought books (uid): {"data":[{title, delivery_company, delivery_number ("" before shipping)}]}
        backend.route("port/book/getExpressList", req -> Reply.ok(own("books", req.param("uid"))));
        // Coupons (uid, status 1 usable / 2 used or expired): {"data":[{id, discount, type,
        // application_type, min_expense, expire_time, is_use "2" used / "0" expired}]}
        backend.route("port/Ucenter/get_discount", req -> {
            JsonArray coupons = new JsonArray();
            for (JsonObject coupon : Coupons.of(req.param("uid"))) {
                String state = Coupons.state(store, coupon);
                if (Coupons.UNUSED.equals(state) == "1".equals(req.param("status"))) {
                    JsonObject row = coupon.deepCopy();
                    row.addProperty("is_use", Coupons.USED.equals(state) ? "2" : "0");
                    coupons.add(row);
                }
            }
            return Reply.ok(coupons);
        });
        // Favourite lessons (uid, pagesize, page from 1), newest first: {"flag":1,"data":[{id, kid,
        // item_id, video_title, course_title, imgurl, ctime}]}
        backend.route("port/video/favorite", req -> {
            List<JsonObject> favorites = CourseRoutes.favorites(store, req.param("uid"));
            int size = req.intParam("pagesize", req.intParam("pageSize", 10));
            int from = (req.intParam("page", 1) - 1) * size;
            JsonArray page = new JsonArray();
            synchronized (favorites) {
                for (int i = Math.max(0, from); i < favorites.size() && i < from + size; i++) {
                    JsonObject favorite = favorites.get(i);
                    JsonObject course = Catalogue.course(str(favorite, "kid"));
                    JsonObject section = lessonOf(course, str(favorite, "item_id"));
                    page.add(Json.obj("id", str(favorite, "item_id"), "kid", str(favorite, "kid"), "item_id", str(favorite, "item_id"),
                            "video_title", section == null ? "" : str(section, "video_title"),
                            "course_title", course == null ? "" : str(course, "video_title"),
                            "imgurl", course == null ? "" : str(course, "imgurl"), "ctime", str(favorite, "ctime")));
                }
            }
            return Reply.ok(page);
        });
        // Collected knowledge articles (uid): {"flag":1,"data":[{article_title, url}]}
        backend.route("port/ucenter/get_user_collect_knowledges", req -> Reply.ok(own("knowledge_collections", req.param("uid"))));

        // Regions: {"data":[{area_id, title}]}; cities of provinceID, counties of cityID.
        backend.route("port/address/get_provinces", req -> Reply.ok(areas(Data.array("regions"))));
        backend.route("port/address/get_cities", req -> {
            JsonObject province = area(Data.array("regions"), req.param("provinceID"));
            return Reply.ok(areas(province == null ? new JsonArray() : province.getAsJsonArray("cities")));
        });
        backend.route("port/address/get_counties", req -> {
            for (JsonElement province : Data.array("regions")) {
                JsonObject city = area(province.getAsJsonObject().getAsJsonArray("cities"), req.param("cityID"));
                if (city != null) {
                    return Reply.ok(areas(city.getAsJsonArray("counties")));
                }
            }
            return Reply.ok(new JsonArray());
        });
        // Addresses (uid): {"flag":1,"data":[{address_id, consignee, mobile, province_name,
        // city_name, area_name, address, is_default "1" / "2"}]}
        backend.route("port/address/receive_area", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject address : addresses(store, req.param("uid"))) {
                list.add(named(address));
            }
            return Reply.ok(list);
        });
        // The default address (uid): {"flag":1,"address":{...}}, flag 0 when there is none.
        backend.route("port/address/getAddress", req -> {
            for (JsonObject address : addresses(store, req.param("uid"))) {
                if ("1".equals(str(address, "is_default"))) {
                    return Reply.json(Json.obj("flag", 1, "address", named(address)));
                }
            }
            return Reply.fail("没有默认地址");
        });
        // New address (uid, consignee, mobile, province, city, area, address, is_default "1"/"2"):
        // {"flag":1,"msg":...,"data":{"address_id":...}}
        backend.route("port/address/saveaddress", req -> {
            if (Users.byUid(store, req.param("uid")) == null) {
                return Reply.fail("请先登录");
            }
            for (String field : new String[] {"consignee", "mobile", "address"}) {
                if (req.param(field).trim().isEmpty()) {
                    return Reply.fail("请填写完整的收货信息");
                }
            }
            JsonObject province = area(Data.array("regions"), req.param("province"));
            JsonObject city = province == null ? null : area(province.getAsJsonArray("cities"), req.param("city"));
            if (city == null || area(city.getAsJsonArray("counties"), req.param("area")) == null) {
                return Reply.fail("所在地区不正确");
            }
            JsonObject address = Json.obj("uid", req.param("uid"), "address_id", String.valueOf(store.nextId("address", 901)));
            for (String field : new String[] {"consignee", "mobile", "province", "city", "area", "address"}) {
                address.addProperty(field, req.param(field).trim());
            }
            address.addProperty("is_default", "2");
            List<JsonObject> addresses = addresses(store, req.param("uid"));
            addresses.add(address);
            if ("1".equals(req.param("is_default"))) {
                makeDefault(addresses, address);
            }
            return Reply.json(Json.obj("flag", 1, "msg", "保存成功", "data", Json.obj("address_id", str(address, "address_id"))));
        });
        // Delete (uid, address_id) / make default (uid, address_id, is_default=1): {"flag":1,"msg":...}
        backend.route("port/address/address_del", req -> {
            JsonObject address = address(store, req);
            if (address == null) {
                return Reply.fail("地址不存在");
            }
            addresses(store, req.param("uid")).remove(address);
            return Reply.json(Json.obj("flag", 1, "msg", "删除成功"));
        });
        backend.route("port/address/address_update", req -> {
            JsonObject address = address(store, req);
            if (address == null) {
                return Reply.fail("地址不存在");
            }
            if ("1".equals(req.param("is_default"))) {
                makeDefault(addresses(store, req.param("uid")), address);
            }
            return Reply.json(Json.obj("flag", 1, "msg", "设置成功"));
        });
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /** The user's records in a data file of rows carrying their owner's uid. */
    private static JsonArray own(String file, String uid) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : Data.array(file)) {
            if (str(row.getAsJsonObject(), "uid").equals(uid)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Watch records, oldest first: the data file's, then those posted in this run. */
    private static List<JsonObject> watchRecords(Store store, String uid) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement record : own("study_history", uid)) {
            records.add(record.getAsJsonObject());
        }
        List<JsonObject> posted = CourseRoutes.watchRecords(store, uid);
        synchronized (posted) {
            records.addAll(posted);
        }
        return records;
    }

    /** The studied lesson of a watch record, as the history shows it. */
    private static JsonObject lesson(JsonObject course, JsonObject record) {
        JsonObject lesson = Json.obj("kid", str(course, "id"), "jid", str(record, "jid"), "p_order", "", "order", "",
                "video_title", "", "time_tran", new SimpleDateFormat("yyyy-MM-dd ").format(new Date(Long.parseLong(str(record, "endtime")) * 1000)));
        for (JsonElement chapter : course.getAsJsonArray("dir")) {
            for (JsonElement section : chapter.getAsJsonObject().getAsJsonArray("jielist")) {
                if (str(section.getAsJsonObject(), "id").equals(str(record, "jid"))) {
                    lesson.addProperty("p_order", str(chapter.getAsJsonObject(), "order"));
                    lesson.addProperty("order", str(section.getAsJsonObject(), "order"));
                    lesson.addProperty("video_title", str(section.getAsJsonObject(), "video_title"));
                }
            }
        }
        return lesson;
    }

    /** The course's section with that section id or video id, or null. */
    private static JsonObject lessonOf(JsonObject course, String item) {
        if (course != null) {
            for (JsonElement chapter : course.getAsJsonArray("dir")) {
                for (JsonElement section : chapter.getAsJsonObject().getAsJsonArray("jielist")) {
                    JsonObject s = section.getAsJsonObject();
                    if (str(s, "id").equals(item) || str(s, "video_id").equals(item)) {
                        return s;
                    }
                }
            }
        }
        return null;
    }

    private static long seconds(JsonObject user) {
        try {
            return Long.parseLong(str(user, "study_time"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The users and the other learners, most study time first. */
    static List<JsonObject> ranking(Store store) {
        Users.byUid(store, "");
        List<JsonObject> all = new ArrayList<>(store.<String, JsonObject>map("users").values());
        for (JsonElement learner : Data.array("learners")) {
            all.add(learner.getAsJsonObject());
        }
        all.sort((a, b) -> Long.compare(seconds(b), seconds(a)));
        return all;
    }

    /** 1-based place of the user in the ranking, 0 when not in it. */
    static int place(List<JsonObject> ranking, String uid) {
        for (int i = 0; i < ranking.size(); i++) {
            if (str(ranking.get(i), "uid").equals(uid)) {
                return i + 1;
            }
        }
        return 0;
    }

    private static JsonArray areas(JsonArray list) {
        JsonArray areas = new JsonArray();
        for (JsonElement area : list) {
            areas.add(Json.obj("area_id", str(area.getAsJsonObject(), "area_id"), "title", str(area.getAsJsonObject(), "title")));
        }
        return areas;
    }

    private static JsonObject area(JsonArray list, String id) {
        for (JsonElement area : list) {
            if (str(area.getAsJsonObject(), "area_id").equals(id)) {
                return area.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's addresses: the data file's on first use, then as changed in this run. */
    private static List<JsonObject> addresses(Store store, String uid) {
        List<JsonObject> addresses = store.list("addresses:" + uid);
        synchronized (addresses) {
            if (!store.map("addresses-loaded").containsKey(uid)) {
                store.map("addresses-loaded").put(uid, true);
                for (JsonElement address : own("addresses", uid)) {
                    addresses.add(address.getAsJsonObject().deepCopy());
                }
            }
        }
        return addresses;
    }

    private static JsonObject address(Store store, Request req) {
        for (JsonObject address : addresses(store, req.param("uid"))) {
            if (str(address, "address_id").equals(req.param("address_id"))) {
                return address;
            }
        }
        return null;
    }

    private static void makeDefault(List<JsonObject> addresses, JsonObject chosen) {
        for (JsonObject address : addresses) {
            address.addProperty("is_default", address == chosen ? "1" : "2");
        }
    }

    /** An address with the names of its province, city and county. */
    private static JsonObject named(JsonObject address) {
        JsonObject named = address.deepCopy();
        JsonObject province = area(Data.array("regions"), str(address, "province"));
        JsonObject city = province == null ? null : area(province.getAsJsonArray("cities"), str(address, "city"));
        JsonObject county = city == null ? null : area(city.getAsJsonArray("counties"), str(address, "area"));
        named.addProperty("province_name", province == null ? "" : str(province, "title"));
        named.addProperty("city_name", city == null ? "" : str(city, "title"));
        named.addProperty("area_name", county == null ? "" : str(county, "title"));
        return named;
    }
}
