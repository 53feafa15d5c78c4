// Part of the stand-in for the app's backend (stubs/server): the HTTP server and its router.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Server {
    public static final int PORT = 3001;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    /** Folder holding data.json and web/; run from the repository root or set -Dstubs.server.dir. */
    public static final File DIR = new File(System.getProperty("stubs.server.dir", "stubs/server"));
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A route's work: returns the reply object (see Reply), or throws Reply.Fail. */
    public interface Handler { Object handle(Req r) throws Exception; }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static boolean started;

    /** The areas: each registers its own routes; a later area adds one line here. */
    private static void areas() {
        AuthRoutes.register();
        InfoRoutes.register();
        PostRoutes.register();
        NotificationRoutes.register();
        SoundRoutes.register();
        SettingsRoutes.register();
        ProfileRoutes.register();
        ChatRoutes.register();
        PagerRoutes.register();
        SearchRoutes.register();
        TagRoutes.register();
    }

    public static void post(String path, Handler h) { ROUTES.put("POST " + path, h); }
    public static void get(String path, Handler h) { ROUTES.put("GET " + path, h); }

    /** Starts the server once; a port already bound (by another class loader's copy) counts as running. */
    public static synchronized void start() {
        if (started) return;
        try {
            HttpServer http = HttpServer.create();
            try {
                http.bind(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                started = true;
                return;
            }
            try {
                Store.load(new File(DIR, "data.json"));
            } catch (IOException | RuntimeException e) {
                http.stop(0);
                throw e;
            }
            areas();
            http.createContext("/", Server::serve);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            started = true;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("stub server on " + BASE);
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Handler h = ROUTES.get(ex.getRequestMethod() + " " + path);
            File file = ex.getRequestMethod().equals("GET") ? staticFile(path) : null;
            if (h != null) {
                Object reply;
                Req r = new Req(ex);
                synchronized (Store.class) {
                    try {
                        reply = h.handle(r);
                    } catch (Reply.Fail f) {
                        reply = Reply.fail(f.getMessage());
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (file != null) {
                send(ex, 200, type(file.getName()), Files.readAllBytes(file.toPath()));
            } else {
                send(ex, 404, "application/json; charset=utf-8",
                        GSON.toJson(Reply.fail("Not found: " + path)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(Reply.fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** uploads/<name> from the upload folder; other paths from web/ (a page may leave out ".html"). */
    private static File staticFile(String path) {
        if (path.isEmpty() || path.contains("..")) return null;
        File f = path.startsWith("uploads/") ? new File(Store.uploads(), path.substring(8)) : new File(DIR, "web/" + path);
        if (f.isFile()) return f;
        f = new File(DIR, "web/" + path + ".html");
        return !path.startsWith("uploads/") && f.isFile() ? f : null;
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    /** Always with a Content-Length: the app's download loops need it. */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
