package backend.routes;

import backend.Backend;
import backend.Catalogue;
import backend.Json;
import backend.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Course centre, answered from the catalogue: recommended courses and a gift package, hot-selling
 * courses, course groups by kctype, course lists by category code or kctype, gift packages, and the
 * web catalogue page. (The study periods are the home page's port/video/get_learning_period_info.)
 */
public final class CentreRoutes {
    /** The kctype the app gives gift packages. */
    private static final String KCTYPE_PACKAGE = "10000";
    private static final int HOT_SELLING = 4;
    /** Group names of the course centre by kctype; the app's "more" links go by these names. */
    private static final String[][] GROUPS = {{"1", "视频课程"}, {"3", "面试课程"}, {"2", "直播课程"}, {"4", "会计课程"}};

    private CentreRoutes() {
    }

    public static void register(Backend backend) {
        // Header: {"data":{"package":{id, middle_img, album_title, video_title, kctype 10000},
        // "courses":[recommended course items]}}
        backend.route("port/video/best_recommand_courses", req -> {
            JsonObject album = Catalogue.albums().get(0);
            JsonObject pack = Json.obj("id", album.get("id").getAsString(), "middle_img", album.get("middle_img").getAsString(),
                    "album_title", album.get("album_title").getAsString(), "video_title", album.get("album_title").getAsString(),
                    "kctype", Integer.parseInt(KCTYPE_PACKAGE));
            return Reply.ok(Json.obj("package", pack, "courses", HomeRoutes.recommended()));
        });
        // Hot-selling courses, most sold first: {"data":[course cards]}
        backend.route("port/video/sell_well_course", req -> {
            List<JsonObject> courses = new ArrayList<>(Catalogue.courses());
            courses.sort(Comparator.comparingLong(c -> -c.get("sell").getAsLong()));
            JsonArray cards = new JsonArray();
            courses.stream().limit(HOT_SELLING).forEach(c -> cards.add(Catalogue.card(c)));
            return Reply.ok(cards);
        });
        // Course groups by kctype, groups without courses left out: {"data":[{"name":...,"data":[course cards]}]}
        backend.route("port/video/course_data", req -> {
            JsonArray groups = new JsonArray();
            for (String[] group : GROUPS) {
                JsonArray cards = cards(group[0]);
                if (cards.size() > 0) {
                    groups.add(Json.obj("name", group[1], "data", cards));
                }
            }
            return Reply.ok(groups);
        });
        // Course list by category, a page at a time (?pagesize&page from 1, and code or kctype):
        // code 1000 written-exam (video) courses, 2000 interview courses, 3000 gift packages, 4000 all
        // courses and packages; kctype that kind of course; neither, all courses. {"data":[course cards]}
        backend.route("port/video/get_video_list", req -> {
            String code = req.param("code");
            String kctype = req.param("kctype");
            JsonArray all = new JsonArray();
            if (!kctype.isEmpty()) {
                all = cards(kctype);
            } else if (code.equals("1000")) {
                all = cards("1");
            } else if (code.equals("2000")) {
                all = cards("3");
            } else if (code.equals("3000")) {
                all = packages();
            } else if (code.equals("4000")) {
                all = cards(null);
                all.addAll(packages());
            } else if (code.isEmpty()) {
                all = cards(null);
            } else {
                return Reply.fail("没有这个分类");
            }
            int size = Math.max(1, req.intParam("pagesize", 10));
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray slice = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                slice.add(all.get(i));
            }
            return Reply.ok(slice);
        });
        // Gift package (?aid): {"data":{album_title, album_intro, t_price, middle_img, courses:[course cards]}}
        backend.route("port/video/get_album_info", req -> {
            JsonObject album = Catalogue.album(req.param("aid"));
            if (album == null) {
                return Reply.fail("礼包不存在");
            }
            JsonArray courses = new JsonArray();
            album.getAsJsonArray("courses").forEach(id -> courses.add(Catalogue.card(Catalogue.course(id.getAsString()))));
            return Reply.ok(Json.obj("album_title", album.get("album_title").getAsString(),
                    "album_intro", album.get("album_intro").getAsString(), "t_price", album.get("t_price").getAsString(),
                    "middle_img", album.get("middle_img").getAsString(), "courses", courses));
        });
        // Web catalogue page (?sec=0 all, tm / en / zh a category section): links to the video course
        // detail (/course/detail/<id>), the interview course (/course-<id>.html), gift packages (/album/detail/<id>).
        backend.route("category/mba", req -> {
            Map<String, String> sections = new LinkedHashMap<>();
            sections.put("tm", "7");
            sections.put("en", "1");
            String category = sections.getOrDefault(req.param("sec"), "");
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>课程中心</title></head><body><ul>");
            for (JsonObject c : Catalogue.courses()) {
                String in = c.get("category").getAsString();
                boolean shown = req.param("sec").equals("zh") ? !sections.containsValue(in) : category.isEmpty() || category.equals(in);
                if (shown) {
                    String link = "1".equals(c.get("kctype").getAsString())
                            ? "/course/detail/" + c.get("id").getAsString() : "/course-" + c.get("id").getAsString() + ".html";
                    html.append("<li><a href=\"").append(link).append("\">").append(c.get("video_title").getAsString()).append("</a></li>");
                }
            }
            for (JsonObject a : Catalogue.albums()) {
                html.append("<li><a href=\"/album/detail/").append(a.get("id").getAsString()).append("\">")
                        .append(a.get("album_title").getAsString()).append("</a></li>");
            }
            return new Reply(200, "text/html;charset=utf-8", html.append("</ul></body></html>").toString()
                    .getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Course cards of a kctype (null: every course). */
    private static JsonArray cards(String kctype) {
        JsonArray cards = new JsonArray();
        for (JsonObject c : Catalogue.courses()) {
            if (kctype == null || kctype.equals(c.get("kctype").getAsString())) {
                cards.add(Catalogue.card(c));
            }
        }
        return cards;
    }

    /** Gift packages as course cards of kctype 10000. */
    private static JsonArray packages() {
        JsonArray cards = new JsonArray();
        for (JsonObject a : Catalogue.albums()) {
            cards.add(Json.obj("id", a.get("id").getAsString(), "title", a.get("album_title").getAsString(),
                    "image_url", a.get("middle_img").getAsString(), "t_price", a.get("t_price").getAsString(),
                    "kctype", KCTYPE_PACKAGE));
        }
        return cards;
    }
}
