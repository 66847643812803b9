package backend;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** What a route answers: status, content type, body bytes and optional extra headers. */
public final class Reply {
    public static final String JSON = "application/json;charset=utf-8";

    public final int status;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    /** Adds a response header and returns this reply. */
    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** 200 with the value as JSON (nulls become ""; see Json.tree). */
    public static Reply json(Object value) {
        return json(200, value);
    }

    public static Reply json(int status, Object value) {
        return new Reply(status, JSON, Json.string(value).getBytes(StandardCharsets.UTF_8));
    }

    /** {"flag":1,"data":data}, the usual success shape of the app's port/... endpoints. */
    public static Reply ok(Object data) {
        return json(Json.obj("flag", 1, "data", data));
    }

    /** {"flag":0,"msg":msg}, the usual failure shape, with status 200. */
    public static Reply fail(String msg) {
        return json(Json.obj("flag", 0, "msg", msg));
    }

    /** 404 {"flag":0,"msg":"not found"}. */
    public static Reply notFound() {
        return json(404, Json.obj("flag", 0, "msg", "not found"));
    }

    public static Reply text(String text) {
        return new Reply(200, "text/plain;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }
}
