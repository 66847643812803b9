package backend.routes;

import backend.Backend;
import backend.Catalogue;
import backend.Data;
import backend.Json;
import backend.Reply;
import backend.Request;
import backend.Store;
import backend.Users;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Home page: banners, tools, knowledge headlines, recent study (and the study records it is read
 * from), learning phases, mock exam, recommended and category courses; search; messages; the
 * launch-screen ad.
 */
public final class HomeRoutes {
    private HomeRoutes() {
    }

    public static void register(Backend backend) {
        // Home banners: {"flag":1,"data":[{"banner":img url,"bannertitle":...,"bannerurl":...}]}
        backend.route("port/ad/get_ad2", req -> Reply.ok(Data.array("ads")));
        // Launch ad check, the app's cached time as the bare query (?<cache_time>):
        // {"data":{"status":1 when an ad runs,"is_new":1 when it changed since that time}}
        backend.route("port/ad/has_launch_screen_adv", req -> {
            JsonObject ad = Data.object("launch_ad");
            long cached = req.query.matches("\\d+") ? Long.parseLong(req.query) : 0;
            return Reply.ok(Json.obj("status", ad.get("status").getAsInt(),
                    "is_new", ad.get("updated").getAsLong() > cached ? 1 : 0));
        });
        // Launch ad (?<status>&<is_new>): {"data":{"adv": image url, "url": page the ad opens}}
        backend.route("port/ad/get_launch_screen_adv", req -> {
            JsonObject ad = Data.object("launch_ad");
            return Reply.ok(Json.obj("adv", ad.get("adv").getAsString(), "url", ad.get("url").getAsString()));
        });
        // Tool entries (live, course, interview, book, public class, public exam, question bank,
        // knowledge bank), from data/tools.json: {"data":[{"title":...,"link":...}]}
        backend.route("port/video/get_first_page_tools2", req -> Reply.ok(Data.array("tools")));
        // Rolling knowledge headlines: {"data":[{"article_title":...,"url":...}]}
        backend.route("port/knowledge/getRollKnowledge", req -> Reply.ok(Data.array("knowledge")));
        // Mock-exam ad, ending data/mokao.json's ends_in_days from today: {"data":{image, end_time (s), url}}
        backend.route("port/ad/mokao_ad", req -> {
            JsonObject ad = Data.object("mokao");
            long end = LocalDate.now().plusDays(ad.get("ends_in_days").getAsLong()).toEpochDay() * 86400;
            return Reply.ok(Json.obj("image", ad.get("image").getAsString(), "end_time", end,
                    "url", ad.get("url").getAsString()));
        });
        // Learning phases (home page and course centre), dates counted from today by data/periods.json:
        // {"data":{"exam_time":"yyyy-MM-dd","peroid":[{title, from:"yyyy-MM-dd", courses:[course cards]}]}}
        backend.route("port/video/get_learning_period_info", req -> {
            JsonObject periods = Data.object("periods");
            JsonArray peroid = new JsonArray();
            for (JsonElement e : periods.getAsJsonArray("peroid")) {
                JsonObject p = e.getAsJsonObject();
                JsonArray courses = new JsonArray();
                p.getAsJsonArray("courses").forEach(id -> courses.add(Catalogue.card(Catalogue.course(id.getAsString()))));
                peroid.add(Json.obj("title", p.get("title").getAsString(),
                        "from", LocalDate.now().plusDays(p.get("from_in_days").getAsLong()).toString(), "courses", courses));
            }
            return Reply.ok(Json.obj("exam_time", LocalDate.now().plusDays(periods.get("exam_in_days").getAsLong()).toString(),
                    "peroid", peroid));
        });
        // Recommended courses (best rated, then best selling):
        // {"data":[{id, kctype, middleImg, middleIds, video_title, desc}]}
        backend.route("port/video/get_recommand_courses", req -> Reply.ok(recommended()));
        // Category sections of a profession's video courses (?uid&profession):
        // {"data":[{"category":{title, zy_video_category_id},"video":[{id, video_title, imgurl, sell, t_price, starlevel}]}]}
        backend.route("port/video2/get_category_video_list", req -> {
            JsonArray sections = new JsonArray();
            for (JsonElement e : Data.array("categories")) {
                JsonObject category = e.getAsJsonObject();
                JsonArray videos = new JsonArray();
                for (JsonObject c : Catalogue.courses()) {
                    if ("1".equals(c.get("kctype").getAsString()) && c.get("category").getAsString().equals(category.get("id").getAsString())
                            && c.get("profession").getAsString().equalsIgnoreCase(req.param("profession"))) {
                        videos.add(Json.obj("id", c.get("id").getAsString(), "video_title", c.get("video_title").getAsString(),
                                "imgurl", c.get("imgurl").getAsString(), "sell", c.get("sell").getAsString(),
                                "t_price", c.get("t_price").getAsString(), "starlevel", c.get("starlevel").getAsInt()));
                    }
                }
                if (videos.size() > 0) {
                    sections.add(Json.obj("category", Json.obj("title", category.get("title").getAsString(),
                            "zy_video_category_id", category.get("id").getAsString()), "video", videos));
                }
            }
            return sections.size() == 0 ? Reply.fail("暂无该专业的课程") : Reply.ok(sections);
        });
        // Course search (?keyword), in titles and descriptions: {"data":[course cards]}
        backend.route("port/video/search", req -> {
            String keyword = req.param("keyword").trim().toLowerCase(Locale.ROOT);
            if (keyword.isEmpty()) {
                return Reply.fail("请输入要搜索的课程");
            }
            JsonArray found = new JsonArray();
            for (JsonObject c : Catalogue.courses()) {
                if ((c.get("video_title").getAsString() + " " + c.get("desc").getAsString()).toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(Catalogue.card(c));
                }
            }
            return Reply.ok(found);
        });
        // The user's last studied course of a kctype (?uid&dtype&kctype&token), from the study records:
        // {"data":{id, imgurl, video_title, last_opened_section{video_title}, jieNum, duration, learned_count}}
        backend.route("port/video/get_my_recent_course", req -> recentCourse(backend.store(), req));
        // Messages of a user (those to all users and to the uid), without the deleted ones:
        // {"data":[{id, uid, title, content, time, url, img, is_check "0" unread / "1" read}]}
        backend.route("port/message/get_message", req -> {
            String uid = req.param("uid");
            if (Users.byUid(backend.store(), uid) == null) {
                return Reply.fail("请先登录");
            }
            JsonArray messages = new JsonArray();
            for (JsonElement e : Data.array("messages")) {
                JsonObject m = e.getAsJsonObject();
                String id = m.get("id").getAsString();
                String to = m.get("uid").getAsString();
                if ((to.isEmpty() || to.equals(uid)) && !messageState(backend.store(), "deleted", uid).contains(id)) {
                    JsonObject copy = m.deepCopy();
                    copy.addProperty("is_check", messageState(backend.store(), "read", uid).contains(id) ? "1" : "0");
                    messages.add(copy);
                }
            }
            return Reply.ok(messages);
        });
        // Mark a message read / delete it (?uid&messageid)
        backend.route("port/message/check_message", req -> markMessage(backend.store(), req, "read"));
        backend.route("port/message/del_message", req -> markMessage(backend.store(), req, "deleted"));
    }

    /** Courses by star level, then sales, as recommended-course items. */
    public static JsonArray recommended() {
        List<JsonObject> courses = new ArrayList<>(Catalogue.courses());
        courses.sort(Comparator.comparingInt((JsonObject c) -> -c.get("starlevel").getAsInt())
                .thenComparingLong(c -> -c.get("sell").getAsLong()));
        JsonArray items = new JsonArray();
        for (JsonObject c : courses) {
            items.add(Json.obj("id", c.get("id").getAsString(), "kctype", c.get("kctype").getAsString(),
                    "middleImg", c.get("imgurl").getAsString(), "middleIds", c.get("id").getAsString(),
                    "video_title", c.get("video_title").getAsString(), "desc", c.get("desc").getAsString()));
        }
        return items;
    }

    public static List<JsonObject> records(Store store, String uid) {
        return CourseRoutes.watchRecords(store, uid);
    }

    private static Reply recentCourse(Store store, Request req) {
        String uid = req.param("uid");
        if (!uid.equals(store.map("tokens").get(req.param("token")))) {
            return Reply.fail("请先登录");
        }
        List<JsonObject> records = records(store, uid);
        JsonObject course = null;
        JsonObject last = null;
        for (int i = records.size() - 1; i >= 0 && course == null; i--) {
            JsonObject c = Catalogue.course(records.get(i).get("kid").getAsString());
            if (c != null && c.get("kctype").getAsString().equals(req.param("kctype", "1"))) {
                course = c;
                last = records.get(i);
            }
        }
        if (course == null) {
            return Reply.fail("暂无学习记录");
        }
        Set<String> learned = new LinkedHashSet<>();
        long seconds = 0;
        for (JsonObject r : records) {
            if (r.get("kid").getAsString().equals(course.get("id").getAsString())) {
                learned.add(r.get("jid").getAsString());
                // studytime and endtime: when the watch began and ended (unix seconds)
                seconds += r.has("endtime") ? r.get("endtime").getAsLong() - r.get("studytime").getAsLong() : 0;
            }
        }
        int sections = 0;
        for (JsonElement chapter : course.getAsJsonArray("dir")) {
            sections += chapter.getAsJsonObject().getAsJsonArray("jielist").size();
        }
        JsonObject section = Catalogue.section(last.get("jid").getAsString());
        return Reply.ok(Json.obj("id", course.get("id").getAsString(), "imgurl", course.get("imgurl").getAsString(),
                "video_title", course.get("video_title").getAsString(),
                "last_opened_section", Json.obj("video_title", section == null ? "" : section.get("video_title").getAsString()),
                "jieNum", sections, "duration", (seconds / 60) + "分钟", "learned_count", learned.size()));
    }

    private static Set<String> messageState(Store store, String state, String uid) {
        return new LinkedHashSet<>(store.<String>list("messages-" + state + ":" + uid));
    }

    private static Reply markMessage(Store store, Request req, String state) {
        String uid = req.param("uid");
        if (Users.byUid(store, uid) == null) {
            return Reply.fail("请先登录");
        }
        store.<String>list("messages-" + state + ":" + uid).add(req.param("messageid"));
        return Reply.ok("");
    }
}
