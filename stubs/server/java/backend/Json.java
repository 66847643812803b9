package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/** Gson helpers for replies. JSON null is never sent: it becomes "". */
public final class Json {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** A JSON object from name/value pairs: obj("flag", 1, "data", list). */
    public static JsonObject obj(Object... namesAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            o.add(String.valueOf(namesAndValues[i]), tree(namesAndValues[i + 1]));
        }
        return o;
    }

    /** The value as a JSON tree (JsonElements pass through), with every null replaced by "". */
    public static JsonElement tree(Object value) {
        JsonElement e = value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
        return noNulls(e);
    }

    public static String string(Object value) {
        return GSON.toJson(tree(value));
    }

    private static JsonElement noNulls(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return new JsonPrimitive("");
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(noNulls(item));
            }
            return copy;
        }
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), noNulls(entry.getValue()));
            }
            return copy;
        }
        return e;
    }
}
