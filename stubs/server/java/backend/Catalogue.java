package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The course catalogue (data/courses.json): each course with its kctype ("1" video, "3" interview /
 * live), price (and "p_price" for a course also sold by the section), category and chapters
 * ("dir") of sections ("jielist"), each section with its video.
 */
public final class Catalogue {
    private Catalogue() {
    }

    public static List<JsonObject> courses() {
        List<JsonObject> courses = new ArrayList<>();
        for (JsonElement course : Data.array("courses")) {
            courses.add(course.getAsJsonObject());
        }
        return courses;
    }

    public static JsonObject course(String id) {
        for (JsonObject course : courses()) {
            if (course.get("id").getAsString().equals(id)) {
                return course;
            }
        }
        return null;
    }

    /** The course holding a section, by the section's id. */
    public static JsonObject courseOfSection(String sectionId) {
        for (JsonObject course : courses()) {
            if (find(course, sectionId) != null) {
                return course;
            }
        }
        return null;
    }

    /** A section (jielist entry) by its id. */
    public static JsonObject section(String sectionId) {
        JsonObject course = courseOfSection(sectionId);
        return course == null ? null : find(course, sectionId);
    }

    private static JsonObject find(JsonObject course, String sectionId) {
        for (JsonElement chapter : course.getAsJsonArray("dir")) {
            for (JsonElement section : chapter.getAsJsonObject().getAsJsonArray("jielist")) {
                if (section.getAsJsonObject().get("id").getAsString().equals(sectionId)) {
                    return section.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A course as the app's course cards read it: {id, title, image_url, t_price, kctype}. */
    public static JsonObject card(JsonObject course) {
        return Json.obj("id", course.get("id").getAsString(), "title", course.get("video_title").getAsString(),
                "image_url", course.get("imgurl").getAsString(), "t_price", course.get("t_price").getAsString(),
                "kctype", course.get("kctype").getAsString());
    }

    /** Gift packages (data/albums.json): {id, album_title, middle_img, t_price, album_intro, courses:[ids]}. */
    public static List<JsonObject> albums() {
        List<JsonObject> albums = new ArrayList<>();
        for (JsonElement album : Data.array("albums")) {
            albums.add(album.getAsJsonObject());
        }
        return albums;
    }

    public static JsonObject album(String id) {
        for (JsonObject album : albums()) {
            if (album.get("id").getAsString().equals(id)) {
                return album;
            }
        }
        return null;
    }
}
