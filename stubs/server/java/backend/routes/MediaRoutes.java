package backend.routes;

import backend.Backend;
import backend.Data;
import backend.Reply;
import backend.Request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Video bytes and static images, on any host. */
public final class MediaRoutes {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private MediaRoutes() {
    }

    public static void register(Backend backend) {
        backend.route("video/*", MediaRoutes::video);
        backend.route("img/*", MediaRoutes::image);
    }

    /**
     * GET /video/<videoId>: the bytes of a video listed in data/videos.json, honouring
     * "Range: bytes=N-" (and "bytes=N-M") with 206 and Content-Range. Unknown ids answer 404.
     */
    private static Reply video(Request req) throws Exception {
        String id = req.tail;
        long size = videoSize(id);
        if (size < 0) {
            return Reply.notFound();
        }
        byte[] all = videoBytes(id, (int) size);
        String range = req.header("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches()) {
            return Reply.bytes(200, "video/mp4", all).header("Accept-Ranges", "bytes");
        }
        long from = Long.parseLong(m.group(1));
        long to = m.group(2).isEmpty() ? size - 1 : Math.min(Long.parseLong(m.group(2)), size - 1);
        if (from >= size || from > to) {
            return Reply.bytes(416, "video/mp4", new byte[0]).header("Content-Range", "bytes */" + size);
        }
        return Reply.bytes(206, "video/mp4", Arrays.copyOfRange(all, (int) from, (int) to + 1))
                .header("Accept-Ranges", "bytes")
                .header("Content-Range", "bytes " + from + "-" + to + "/" + size);
    }

    /** Size of a known video from data/videos.json ([{"id":..., "size":...}]), or -1. */
    public static long videoSize(String id) {
        for (JsonElement e : Data.array("videos")) {
            JsonObject video = e.getAsJsonObject();
            if (video.get("id").getAsString().equals(id)) {
                return video.get("size").getAsLong();
            }
        }
        return -1;
    }

    /** The content of a video: deterministic bytes from SHA-256(id + ":" + block), 32 per block. */
    public static byte[] videoBytes(String id, int size) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] out = new byte[size];
        for (int block = 0; block * 32 < size; block++) {
            byte[] digest = sha.digest((id + ":" + block).getBytes(StandardCharsets.UTF_8));
            System.arraycopy(digest, 0, out, block * 32, Math.min(32, size - block * 32));
        }
        return out;
    }

    /** GET /img/<name>.png: data/img/<name>.png, or data/img/default.png for other names. */
    private static Reply image(Request req) throws Exception {
        String name = req.tail;
        if (!name.toLowerCase().endsWith(".png") || name.contains("/") || name.contains("..")) {
            return Reply.notFound();
        }
        Path file = Data.file("img/" + name);
        if (!Files.isRegularFile(file)) {
            file = Data.file("img/default.png");
        }
        return Reply.bytes(200, "image/png", Files.readAllBytes(file));
    }
}
