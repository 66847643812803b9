package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Files under stubs/server/data (system property backend.data overrides the directory). Each call
 * reads the file again, so a route may change what it gets without affecting later calls.
 */
public final class Data {
    private Data() {
    }

    public static Path dir() {
        return Paths.get(System.getProperty("backend.data", "stubs/server/data"));
    }

    /** A file below the data directory, e.g. file("img/banner1.png"). */
    public static Path file(String name) {
        return dir().resolve(name);
    }

    /** Parses data/<name>, adding ".json" when the name has no extension: json("ads"). */
    public static JsonElement json(String name) {
        String file = name.contains(".") ? name : name + ".json";
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(file(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static JsonObject object(String name) {
        return json(name).getAsJsonObject();
    }

    public static JsonArray array(String name) {
        return json(name).getAsJsonArray();
    }
}
