/*
 * Backend stand-in for the app's hosts. The app talks to about 25 hosts named *.example over http
 * and https; they are one backend, and this small server replaces it in tests. stubs/hosts maps
 * every host to 127.0.0.1 (-Djdk.net.hosts.file), and stubs/server/backend.p12 is both the TLS key
 * store of this server and the trust store of the client (-Djavax.net.ssl.trustStore).
 *
 * Both servers (http on 127.0.0.1:80, https on 127.0.0.1:443) share one handler that answers every
 * host by path. Endpoints are Routes kept in a registry keyed by path; groups of routes live in
 * backend.routes (one class per app area) and are registered in Routes.registerAll.
 */
package backend;

import backend.routes.Routes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** Name of the thread that owns the running servers; interrupting it stops them. */
    private static final String KEEPER = "backend-keeper";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static Backend instance;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Store store = new Store();
    private final boolean log = Boolean.getBoolean("backend.log");
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;
    private Thread keeper;

    private Backend() {
        Routes.registerAll(this);
    }

    /**
     * Starts the servers once per JVM and returns the running instance; later calls return the
     * same instance until stop(). A copy of this class from another class loader (a different
     * Robolectric sandbox) that still holds the ports is stopped first, so its run ends here.
     */
    public static synchronized Backend start() {
        if (instance != null) {
            return instance;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (KEEPER.equals(t.getName())) {
                t.interrupt();
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        Backend backend = new Backend();
        try {
            backend.listen();
        } catch (Exception e) {
            backend.close();
            throw new IllegalStateException("backend could not start on 127.0.0.1:80/443", e);
        }
        instance = backend;
        return backend;
    }

    /** Stops the servers; the next start() begins a new run with an empty store. */
    public void stop() {
        synchronized (Backend.class) {
            close();
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Starts the backend alone and blocks; stop it with Ctrl-C or kill. */
    public static void main(String[] args) throws InterruptedException {
        System.setProperty("backend.log", System.getProperty("backend.log", "true"));
        start();
        System.out.println("backend listening on http://127.0.0.1:80 and https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    /** The in-memory state shared by all endpoints during this run. */
    public Store store() {
        return store;
    }

    /**
     * Registers a route. The path is matched without regard to case and with repeated slashes
     * collapsed, so "port/ucenter/get_discount" also answers "//port/Ucenter/get_discount". A path
     * ending in "/*" matches everything below it; the rest is available as Request.tail.
     */
    public Backend route(String path, Route route) {
        routes.put(key(path), route);
        return this;
    }

    private void listen() throws Exception {
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        HttpHandler handler = this::handle;

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", handler);
        http.setExecutor(executor);

        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", handler);
        https.setExecutor(executor);

        http.start();
        https.start();

        keeper = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                stop();
            }
        }, KEEPER);
        keeper.setDaemon(true);
        keeper.start();
    }

    private void close() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        if (keeper != null) {
            if (keeper != Thread.currentThread()) {
                keeper.interrupt();
            }
            keeper = null;
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("backend.keystore", "stubs/server/backend.p12");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = Request.normalize(Request.rawPath(exchange.getRequestURI()));
        try {
            reply = dispatch(exchange, path);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Json.obj("flag", 0, "msg", "server error: " + e));
        }
        if (log) {
            System.out.println("backend: " + exchange.getRequestMethod() + " "
                    + exchange.getRequestHeaders().getFirst("Host") + path + " -> " + reply.status);
        }
        send(exchange, reply);
    }

    private Reply dispatch(HttpExchange exchange, String path) throws Exception {
        String key = key(path);
        Route route = routes.get(key);
        String tail = "";
        if (route == null) {
            // Longest "/*" route whose prefix contains the path.
            String prefix = key;
            while (route == null && prefix.lastIndexOf('/') > 0) {
                prefix = prefix.substring(0, prefix.lastIndexOf('/'));
                route = routes.get(prefix + "/*");
            }
            if (route != null) {
                tail = path.substring(prefix.length() + 1);
            }
        }
        if (route == null) {
            return Reply.notFound();
        }
        return route.handle(new Request(exchange, path, tail));
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        byte[] body = reply.body;
        if ("HEAD".equalsIgnoreCase(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            // -1 means "no body" (Content-Length: 0); 0 would mean chunked.
            exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String key(String path) {
        return Request.normalize(path).toLowerCase(Locale.ROOT);
    }
}
