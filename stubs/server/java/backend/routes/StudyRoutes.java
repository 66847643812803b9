package backend.routes;

import backend.Backend;
import backend.Data;
import backend.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/** In-class study of a section: exercises. */
public final class StudyRoutes {
    private StudyRoutes() {
    }

    public static void register(Backend backend) {
        // Exercises of a section: port/video/get_in_class_exercise/<section_id>
        // {"flag":1,"data":[{id, type "1" choice / "3" Q&A, title, daan, jieda, xuanxiang{"1".."5"}}]}
        backend.route("port/video/get_in_class_exercise/*", req -> {
            JsonElement questions = Data.object("exercises").get(req.tail);
            return Reply.ok(questions == null ? new JsonArray() : questions);
        });
    }
}
