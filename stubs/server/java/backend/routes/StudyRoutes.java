package backend.routes;

import backend.Backend;
import backend.Catalogue;
import backend.Data;
import backend.Json;
import backend.Reply;
import backend.Store;
import backend.Users;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Study of a course and its sections: in-class exercises and quiz answers, notes, learners,
 * questions and answers, synced material (data/topics.json) and after-lesson reviews. What a job
 * posts is kept in the store and is there at the next load.
 */
public final class StudyRoutes {
    private StudyRoutes() {
    }

    public static void register(Backend backend) {
        Store store = backend.store();
        // Exercises of a section: port/video/get_in_class_exercise/<section_id>
        // {"flag":1,"data":[{id, type "1" choice / "3" Q&A, title, daan, jieda, xuanxiang{"1".."5"}}]}
        backend.route("port/video/get_in_class_exercise/*", req -> {
            JsonElement questions = Data.object("exercises").get(req.tail);
            return Reply.ok(questions == null ? new JsonArray() : questions);
        });
        // Quiz answers of a section, all at once (section_id, answers {"<question id>":"<answer>"},
        // uid, token of that user, start): {"flag":"1","msg":"答对 n/m 题","exerciseid":...}
        backend.route("port/video/commit_in_class_exercise", req -> {
            String uid = req.param("uid");
            if (Users.byUid(store, uid) == null || !uid.equals(store.map("tokens").get(req.param("token")))) {
                return Reply.json(Json.obj("flag", "0", "msg", "请先登录", "exerciseid", ""));
            }
            JsonElement questions = Data.object("exercises").get(req.param("section_id"));
            JsonObject answers;
            try {
                answers = JsonParser.parseString(req.param("answers")).getAsJsonObject();
            } catch (RuntimeException e) {
                return Reply.json(Json.obj("flag", "0", "msg", "答案格式错误", "exerciseid", ""));
            }
            if (questions == null || answers.size() != questions.getAsJsonArray().size()) {
                return Reply.json(Json.obj("flag", "0", "msg", "请答完题再提交", "exerciseid", ""));
            }
            int right = 0;
            for (JsonElement q : questions.getAsJsonArray()) {
                JsonObject question = q.getAsJsonObject();
                JsonElement answer = answers.get(CourseRoutes.str(question, "id"));
                if (answer != null && answer.getAsString().equals(CourseRoutes.str(question, "daan"))) {
                    right++;
                }
            }
            String id = String.valueOf(store.nextId("exercise", 7001));
            store.<JsonObject>list("quiz:" + uid).add(Json.obj("exerciseid", id, "section_id", req.param("section_id"),
                    "answers", answers, "right", right, "start", req.param("start")));
            return Reply.json(Json.obj("flag", "1", "msg", "答对 " + right + "/" + answers.size() + " 题", "exerciseid", id));
        });
        // A note at a video time (uid, kid, zid, jid, note, video_time_sec): {"flag":1,"msg":...};
        // an empty note is refused with flag 0.
        backend.route("port/video/add_new_note", req -> {
            JsonObject user = Users.byUid(store, req.param("uid"));
            if (user == null) {
                return Reply.fail("请先登录");
            }
            if (req.param("note").trim().isEmpty()) {
                return Reply.fail("笔记内容不能为空");
            }
            store.<JsonObject>list("notes:" + req.param("kid")).add(0, Json.obj("uid", CourseRoutes.str(user, "uid"),
                    "uname", CourseRoutes.str(user, "uname"), "headimg", CourseRoutes.str(user, "headimg"),
                    "zid", req.param("zid"), "jid", req.param("jid"), "note_description", req.param("note"),
                    "video_time_sec", req.param("video_time_sec"), "ctime", String.valueOf(CourseRoutes.now())));
            return Reply.json(Json.obj("flag", 1, "msg", "提交成功"));
        });
        // Notes of a course, newest first, of one section when jid is given (kid, jid, page_index
        // from 0, page_size): {"flag":1,"data":[{"uname","headimg","ctime","note_description"}]}
        backend.route("port/video/get_note_list", req -> {
            List<JsonObject> notes = new ArrayList<>(store.<JsonObject>list("notes:" + req.param("kid")));
            for (JsonElement seeded : Data.array("notes")) {
                if (req.param("kid").equals(CourseRoutes.str(seeded.getAsJsonObject(), "kid"))) {
                    notes.add(seeded.getAsJsonObject());
                }
            }
            notes.removeIf(note -> !req.param("jid").isEmpty() && !req.param("jid").equals(CourseRoutes.str(note, "jid")));
            notes.sort((a, b) -> Long.compare(Long.parseLong(CourseRoutes.str(b, "ctime")), Long.parseLong(CourseRoutes.str(a, "ctime"))));
            return Reply.ok(page(notes, req.intParam("page_index", 0), req.intParam("page_size", 10)));
        });
        // Learners of a course, the latest buyers first (kid, page_index from 0, page_size):
        // {"flag":1,"data":[{"uname","headimg","learned_count","total_count","note","comment"}]}
        backend.route("port/video/get_learn_together", req -> {
            JsonObject course = Catalogue.course(req.param("kid"));
            if (course == null) {
                return Reply.fail("课程不存在");
            }
            List<JsonObject> learners = new ArrayList<>();
            for (String uid : learners(store, course)) {
                JsonObject user = Users.byUid(store, uid);
                learners.add(Json.obj("uname", CourseRoutes.str(user, "uname"), "headimg", CourseRoutes.str(user, "headimg"),
                        "learned_count", String.valueOf(learned(store, uid, course)),
                        "total_count", CourseRoutes.sections(course).size(),
                        "note", latest(store.list("notes:" + CourseRoutes.id(course)), uid, "note_description"),
                        "comment", latest(store.list("reviews:" + CourseRoutes.id(course)), uid, "content")));
            }
            return Reply.ok(page(learners, req.intParam("page_index", 0), req.intParam("page_size", 10)));
        });
        // How many learn the course (kid): {"flag":1,"data":{"count":"n"}}
        backend.route("port/video/get_learn_together_count", req -> {
            JsonObject course = Catalogue.course(req.param("kid"));
            return course == null ? Reply.fail("课程不存在")
                    : Reply.ok(Json.obj("count", String.valueOf(learners(store, course).size())));
        });
        // Questions of a section with their answers (section_id, type): {"flag":1,"msg":"","data":
        // [{"qst_description","ctime","user_name","qst_comments":[{"qst_description","ctime","user_name"}]}]},
        // newest first: the ones asked in this run, then data/questions.json.
        backend.route("port/question/get_question_list", req -> {
            JsonArray questions = new JsonArray();
            for (JsonObject question : store.<JsonObject>list("questions:" + req.param("section_id"))) {
                questions.add(question);
            }
            JsonElement seeded = Data.object("questions").get(req.param("section_id"));
            if (seeded != null) {
                questions.addAll(seeded.getAsJsonArray());
            }
            return Reply.json(Json.obj("flag", 1, "msg", "", "data", questions));
        });
        // Ask a question about a section (section_id, type, content, uid, qst_source):
        // {"flag":1,"msg":"提问成功"}
        backend.route("port/question/add_question", req -> {
            JsonObject user = Users.byUid(store, req.param("uid"));
            if (user == null) {
                return Reply.fail("请先登录");
            }
            if (Catalogue.section(req.param("section_id")) == null || req.param("content").trim().isEmpty()) {
                return Reply.fail("提问失败");
            }
            store.<JsonObject>list("questions:" + req.param("section_id")).add(0, Json.obj(
                    "qst_description", req.param("content"), "ctime", CourseRoutes.date(CourseRoutes.now()),
                    "user_name", CourseRoutes.str(user, "uname"), "qst_comments", new JsonArray()));
            return Reply.json(Json.obj("flag", 1, "msg", "提问成功"));
        });
        // Synced material of a section (jid, uid): {"flag":1,"data":{"topics":[{"topicorder",
        // "topicname","topiccontent"(HTML)}]}}, or "data":"" when the section has none.
        backend.route("port/video/get_jie_topics", req -> {
            JsonElement topics = Data.object("topics").get(req.param("jid"));
            return Reply.ok(topics == null ? "" : Json.obj("topics", topics));
        });
        // The same material as a list (jid): {"flag":1,"data":[{"topicorder","topicname","topiccontent"}]}
        backend.route("port/video/get_sync_data", req -> {
            JsonElement topics = Data.object("topics").get(req.param("jid"));
            return Reply.ok(topics == null ? new JsonArray() : topics);
        });
        // After-lesson review of a section (uid, zid, jid, memo "tag#tag#", other_memo, star "1.0".."5.0"):
        // {"flag":1,"msg":"评论成功"}; without zid and jid it is the user's rating of the app (评价 in settings).
        backend.route("port/memo/insertMemo", req -> {
            if (Users.byUid(store, req.param("uid")) == null) {
                return Reply.fail("请先登录");
            }
            if (!req.param("jid").isEmpty() && Catalogue.section(req.param("jid")) == null) {
                return Reply.fail("小节不存在");
            }
            memos(store, req.param("uid")).add(Json.obj("zid", req.param("zid"), "jid", req.param("jid"),
                    "memo", req.param("memo"), "other_memo", req.param("other_memo"), "star", req.param("star")));
            return Reply.json(Json.obj("flag", 1, "msg", "评论成功"));
        });
    }

    /** The user's after-lesson reviews and app ratings (zid and jid "") as posted: {"zid","jid","memo","other_memo","star"}. */
    public static List<JsonObject> memos(Store store, String uid) {
        return store.list("memos:" + uid);
    }

    /** Users holding a paid order of the course, the latest buyer first. */
    private static List<String> learners(Store store, JsonObject course) {
        List<String> learners = new ArrayList<>();
        for (Object o : new ArrayList<>(store.map("orders").values())) {
            JsonObject order = (JsonObject) o;
            String uid = order.get("uid").getAsString();
            if (order.get("paid").getAsBoolean() && order.getAsJsonArray("courses").contains(course.get("id"))
                    && !learners.contains(uid) && Users.byUid(store, uid) != null) {
                learners.add(0, uid);
            }
        }
        return learners;
    }

    /** How many sections of the course the user has watched (by the posted watch records). */
    private static int learned(Store store, String uid, JsonObject course) {
        Set<String> watched = new HashSet<>();
        for (JsonObject record : CourseRoutes.watchRecords(store, uid)) {
            if (CourseRoutes.str(record, "kid").equals(CourseRoutes.id(course))) {
                watched.add(CourseRoutes.str(record, "jid"));
            }
        }
        return watched.size();
    }

    /** A field of the user's newest entry in a newest-first list, or "". */
    private static String latest(List<JsonObject> entries, String uid, String field) {
        for (JsonObject entry : entries) {
            if (CourseRoutes.str(entry, "uid").equals(uid)) {
                return CourseRoutes.str(entry, field);
            }
        }
        return "";
    }

    private static JsonArray page(List<JsonObject> all, int index, int size) {
        JsonArray page = new JsonArray();
        int from = Math.max(0, index) * Math.max(1, size);
        for (int i = from; i < all.size() && i < from + Math.max(1, size); i++) {
            page.add(all.get(i));
        }
        return page;
    }
}
