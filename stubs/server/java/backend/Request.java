package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** What a route sees of one request. */
public final class Request {
    /** GET, POST, ... */
    public final String method;
    /** Path with repeated slashes collapsed, case kept, e.g. "/port/Ucenter/get_discount". */
    public final String path;
    /** For a "/*" route, the part of the path below the prefix ("v1001" for /video/v1001); else "". */
    public final String tail;
    /** Host name from the Host header, lower case and without port. */
    public final String host;
    /** Query parameters merged with form-urlencoded body parameters (the body wins). */
    public final Map<String, String> params;
    /** The raw query string ("" when none), for keyless parameters like "?123". */
    public final String query;
    /** The raw request body. */
    public final byte[] body;
    /** Request headers; lookups ignore case. */
    public final Headers headers;

    Request(HttpExchange exchange, String path, String tail) throws IOException {
        this.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        this.path = path;
        this.tail = tail;
        this.headers = exchange.getRequestHeaders();
        String hostHeader = headers.getFirst("Host");
        String h = hostHeader == null ? "" : hostHeader.toLowerCase(Locale.ROOT);
        int colon = h.lastIndexOf(':');
        this.host = colon >= 0 && !h.endsWith("]") ? h.substring(0, colon) : h;
        String rawQuery = exchange.getRequestURI().getRawQuery();
        this.query = rawQuery == null ? "" : rawQuery;
        this.body = readAll(exchange.getRequestBody());

        Map<String, String> merged = new LinkedHashMap<>();
        parseForm(query, merged);
        String type = headers.getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), merged);
        }
        this.params = Collections.unmodifiableMap(merged);
    }

    /** The parameter, or "" when absent. */
    public String param(String name) {
        return param(name, "");
    }

    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null ? fallback : value;
    }

    /** The parameter as an int, or fallback when absent or not a number. */
    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The first value of a header, or null. */
    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The body as UTF-8 text. */
    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** Collapses repeated slashes and drops a trailing one: "//port/ad/" gives "/port/ad". */
    public static String normalize(String path) {
        String p = ("/" + (path == null ? "" : path)).replaceAll("/+", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    /**
     * The decoded path of a request target. URI.getPath() would read "//port/ad/get_ad2" as host
     * "port" and path "/ad/get_ad2", so the path is cut from the raw target instead.
     */
    public static String rawPath(URI uri) {
        String raw = uri.isAbsolute() ? uri.getRawPath() : uri.getRawSchemeSpecificPart();
        if (raw == null) {
            return "/";
        }
        int q = raw.indexOf('?');
        return decode((q >= 0 ? raw.substring(0, q) : raw).replace("+", "%2B"));
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(name, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
