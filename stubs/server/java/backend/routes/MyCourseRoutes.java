package backend.routes;

import backend.Backend;
import backend.Catalogue;
import backend.Data;
import backend.Json;
import backend.Orders;
import backend.Reply;
import backend.Store;
import backend.Users;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Bought courses: my courses and the bought-course detail. A course is the user's when a paid
 * (or free) order holds it or one of its sections.
 */
public final class MyCourseRoutes {
    private MyCourseRoutes() {
    }

    public static void register(Backend backend) {
        Store store = backend.store();
        // GET uid, page, pagesize: {"flag":1,"data":[{id, video_id, video_title, imgurl, kctype, jieNum,
        // duration_hours, expire_type, expire_time, my_expire_time, bought_jie_count, learned_count,
        // total_count, chapters[{id, video_title, order, learned_count, total_count}], last_opened_section?
        // {id, video_title, chapter_order, order}}]}, newest purchase first. No user (uid 0): no courses.
        backend.route("port/ucenter/get_myvideo_list_all3", req -> {
            String uid = req.param("uid");
            if (Users.byUid(store, uid) == null) {
                return "0".equals(uid) ? Reply.ok(new JsonArray()) : Reply.fail("用户不存在");
            }
            int size = Math.max(1, req.intParam("pagesize", 10));
            int from = (Math.max(1, req.intParam("page", 1)) - 1) * size;
            List<String> mine = myCourses(store, uid);
            JsonArray data = new JsonArray();
            for (String id : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))) {
                data.add(myCourse(store, uid, Catalogue.course(id)));
            }
            return Reply.ok(data);
        });

        // The bought course with its chapters, GET vid, uid, token: {"flag":1,"msg":..,"data":{"video":{id,
        // allow_download, expire_time (the user's, unix s), video_title, duration, video_txt, imgurl, teacher
        // {name, head_img, inro}},"dir":[{id, video_title, order, jielist[{id, video_id, video_title, duration,
        // allow_download, isfree, isStudy, order, watched_count, has_inclass_exercises, has_topics}]}]}};
        // flag 0 when the user holds nothing of the course. After expire_time nothing is allow_download "1".
        backend.route("port/video/get_video_view_all", req -> {
            String uid = req.param("uid");
            JsonObject course = Catalogue.course(req.param("vid"));
            if (course == null || !myCourses(store, uid).contains(course.get("id").getAsString())) {
                return Reply.fail("您还没有购买该课程");
            }
            String id = course.get("id").getAsString();
            String expire = expireTime(store, uid, course);
            boolean current = Long.parseLong(expire) > System.currentTimeMillis() / 1000;
            JsonObject video = Json.obj("id", id, "allow_download", current ? "1" : "0", "expire_time", expire,
                    "video_title", course.get("video_title"), "duration", course.get("duration"), "video_txt", course.get("desc"),
                    "imgurl", course.get("imgurl"), "teacher", course.get("teacher"));
            JsonArray dir = new JsonArray();
            JsonObject exercises = Data.object("exercises");
            JsonObject topics = Data.object("topics");
            for (JsonElement c : course.getAsJsonArray("dir")) {
                JsonObject chapter = c.getAsJsonObject();
                JsonArray jielist = new JsonArray();
                for (JsonElement s : chapter.getAsJsonArray("jielist")) {
                    JsonObject section = s.getAsJsonObject();
                    String jid = section.get("id").getAsString();
                    boolean study = Orders.sectionBought(store, uid, id, jid) || "1".equals(section.get("isfree").getAsString());
                    jielist.add(Json.obj("id", jid, "video_id", section.get("video_id"), "video_title", section.get("video_title"),
                            "duration", section.get("duration"), "allow_download", study && current ? "1" : "0", "isfree", section.get("isfree"),
                            "isStudy", study ? 1 : 0, "order", section.get("order"), "watched_count", watched(store, uid, jid).size(),
                            "has_inclass_exercises", exercises.has(jid), "has_topics", topics.has(jid)));
                }
                dir.add(Json.obj("id", chapter.get("id"), "video_title", chapter.get("video_title"), "order", chapter.get("order"),
                        "jielist", jielist));
            }
            return Reply.json(Json.obj("flag", 1, "msg", "ok", "data", Json.obj("video", video, "dir", dir)));
        });

    }

    /** Ids of the courses the user holds (whole or a section of), newest purchase first. */
    static List<String> myCourses(Store store, String uid) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject order : Orders.paid(store, uid)) {
            order.getAsJsonArray("courses").forEach(c -> ids.add(c.getAsString()));
            for (JsonElement s : order.getAsJsonArray("sections")) {
                ids.add(Catalogue.courseOfSection(s.getAsString()).get("id").getAsString());
            }
        }
        return new ArrayList<>(ids);
    }

    /** Until when the user may study the course: its newest purchase plus the course's expire_days. */
    private static String expireTime(Store store, String uid, JsonObject course) {
        String id = course.get("id").getAsString();
        long bought = 0;
        for (JsonObject order : Orders.paid(store, uid)) {
            boolean holds = false;
            for (JsonElement c : order.getAsJsonArray("courses")) {
                holds |= c.getAsString().equals(id);
            }
            for (JsonElement s : order.getAsJsonArray("sections")) {
                holds |= Catalogue.courseOfSection(s.getAsString()).get("id").getAsString().equals(id);
            }
            if (holds) {
                bought = Math.max(bought, order.get("ctime").getAsLong());
            }
        }
        return String.valueOf(bought + course.get("expire_days").getAsLong() * 86400);
    }

    private static JsonObject myCourse(Store store, String uid, JsonObject course) {
        String id = course.get("id").getAsString();
        int total = 0;
        int bought = 0;
        int learned = 0;
        JsonArray chapters = new JsonArray();
        for (JsonElement c : course.getAsJsonArray("dir")) {
            JsonObject chapter = c.getAsJsonObject();
            int chapterTotal = 0;
            int chapterLearned = 0;
            for (JsonElement s : chapter.getAsJsonArray("jielist")) {
                String jid = s.getAsJsonObject().get("id").getAsString();
                chapterTotal++;
                chapterLearned += watched(store, uid, jid).isEmpty() ? 0 : 1;
                bought += Orders.sectionBought(store, uid, id, jid) ? 1 : 0;
            }
            total += chapterTotal;
            learned += chapterLearned;
            chapters.add(Json.obj("id", chapter.get("id"), "video_title", chapter.get("video_title"), "order", chapter.get("order"),
                    "learned_count", String.valueOf(chapterLearned), "total_count", String.valueOf(chapterTotal)));
        }
        String expire = expireTime(store, uid, course);
        JsonObject mine = Json.obj("id", id, "video_id", id, "video_title", course.get("video_title"), "imgurl", course.get("imgurl"),
                "kctype", course.get("kctype"), "jieNum", String.valueOf(total),
                "duration_hours", String.format("%.1f", course.get("duration").getAsLong() / 3600.0),
                "expire_type", "1", "expire_time", course.get("expire_days").getAsString(), "my_expire_time", expire,
                "bought_jie_count", String.valueOf(Orders.courseBought(store, uid, id) ? total : bought),
                "learned_count", String.valueOf(learned), "total_count", String.valueOf(total), "chapters", chapters);
        JsonObject last = null;
        for (JsonObject record : CourseRoutes.watchRecords(store, uid)) {
            if (record.get("kid").getAsString().equals(id)
                    && (last == null || record.get("studytime").getAsLong() >= last.get("studytime").getAsLong())) {
                last = record;
            }
        }
        if (last != null) {
            String jid = last.get("jid").getAsString();
            for (JsonElement c : course.getAsJsonArray("dir")) {
                for (JsonElement s : c.getAsJsonObject().getAsJsonArray("jielist")) {
                    if (s.getAsJsonObject().get("id").getAsString().equals(jid)) {
                        mine.add("last_opened_section", Json.obj("id", jid, "video_title", s.getAsJsonObject().get("video_title"),
                                "chapter_order", c.getAsJsonObject().get("order"), "order", s.getAsJsonObject().get("order")));
                    }
                }
            }
        }
        return mine;
    }

    /** The user's watch records of a lesson. */
    private static List<JsonObject> watched(Store store, String uid, String jid) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : CourseRoutes.watchRecords(store, uid)) {
            if (record.get("jid").getAsString().equals(jid)) {
                records.add(record);
            }
        }
        return records;
    }
}
