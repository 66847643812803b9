package backend.routes;

import backend.Backend;
import backend.Catalogue;
import backend.Data;
import backend.Json;
import backend.Reply;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Downloads: which source holds a video (the CC cloud or the app's own server, data/downloads.json
 * lists the videos on the own server), and a downloaded video's lesson for the offline list. The
 * files themselves are /video/<id> (MediaRoutes).
 */
public final class DownloadRoutes {
    private DownloadRoutes() {
    }

    public static void register(Backend backend) {
        // download/get_video?video_id=..&course_id=..: {"flag":0} for a video on the CC cloud,
        // {"flag":1,"url":<file>} for one on the own server, flag 2 with msg for a video that is
        // unknown or not in the named course.
        backend.route("download/get_video", req -> {
            String videoId = req.param("video_id");
            String courseId = req.param("course_id");
            JsonObject course = Catalogue.course(courseId);
            if (MediaRoutes.videoSize(videoId) < 0 || (!courseId.isEmpty() && lesson(course, videoId) == null)) {
                return Reply.json(Json.obj("flag", 2, "msg", "视频不存在"));
            }
            for (JsonElement id : Data.object("downloads").getAsJsonArray("own_server")) {
                if (id.getAsString().equals(videoId)) {
                    return Reply.json(Json.obj("flag", 1, "url", "http://dl.learnhub.example/video/" + videoId));
                }
            }
            return Reply.json(Json.obj("flag", 0));
        });
        // port/video/get_video_data?video_id=..: the lesson of a video file found in the download
        // folder, {"flag":1,"data":{"jie":{vid, course_title, imageUrl, video_id, jie_data
        // "chapter.section", video_title, duration}}}, or flag 0.
        backend.route("port/video/get_video_data", req -> {
            String videoId = req.param("video_id");
            for (JsonObject course : Catalogue.courses()) {
                int[] place = lesson(course, videoId);
                if (place != null) {
                    JsonObject section = course.getAsJsonArray("dir").get(place[0] - 1).getAsJsonObject()
                            .getAsJsonArray("jielist").get(place[1] - 1).getAsJsonObject();
                    return Reply.ok(Json.obj("jie", Json.obj("vid", course.get("id").getAsString(),
                            "course_title", course.get("video_title").getAsString(),
                            "imageUrl", course.get("imgurl").getAsString(), "video_id", videoId,
                            "jie_data", place[0] + "." + place[1],
                            "video_title", section.get("video_title").getAsString(),
                            "duration", section.get("duration").getAsString())));
                }
            }
            return Reply.fail("视频不存在");
        });
    }

    /** 1-based chapter and section of the course's lesson showing the video, or null. */
    private static int[] lesson(JsonObject course, String videoId) {
        if (course == null) {
            return null;
        }
        for (int i = 0; i < course.getAsJsonArray("dir").size(); i++) {
            JsonObject chapter = course.getAsJsonArray("dir").get(i).getAsJsonObject();
            for (int j = 0; j < chapter.getAsJsonArray("jielist").size(); j++) {
                if (chapter.getAsJsonArray("jielist").get(j).getAsJsonObject().get("video_id").getAsString().equals(videoId)) {
                    return new int[] {i + 1, j + 1};
                }
            }
        }
        return null;
    }
}
