// Stand-in for the institute's server (which can't be had here): a small HTTP server on 127.0.0.1 that answers
// the app's endpoints from data it keeps in memory (Store), seeded from standin/seed.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    /** The endpoint groups; each area adds its Routes class here, one line each. */
    private static List<Routes> routes() {
        return Arrays.asList(
                new AuthRoutes(),
                new DashboardRoutes(),
                new ReferenceRoutes(),
                new HomeRoutes(),
                new LectureRoutes(),
                new FestivalRoutes(),
                new SitaRoutes(),
                new InquiryRoutes(),
                new MessageRoutes(),
                new ChatRoutes(),
                new MaterialRoutes(),
                new FeesRoutes(),
                new InstituteRoutes(),
                new StudentRoutes()
        );
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Store store;
    private final Map<String, Handler> posts = new ConcurrentHashMap<>();
    private final Map<String, Handler> gets = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        store = Store.seeded();
        store.setBaseUrl(baseUrl());
    }

    /** Starts a server with fresh seed data on 127.0.0.1:port (0 = a free port). */
    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            for (Routes r : routes()) {
                r.register(s);
            }
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 8089);
        StandInServer s = start(port);
        System.out.println("Stand-in server listening at " + s.baseUrl());
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a POST endpoint; path as the app's API declares it, e.g. "auth/login". */
    public void post(String path, Handler h) {
        posts.put(trim(path), h);
    }

    /** Registers a GET endpoint; path as the app's API declares it, e.g. "student/reasonTemplates". */
    public void get(String path, Handler h) {
        gets.put(trim(path), h);
    }

    private static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = trim(ex.getRequestURI().getPath());
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            if (method.equals("GET") && path.startsWith("files/")) {
                serveFile(ex, path);
                return;
            }
            Handler h = method.equals("POST") ? posts.get(path) : method.equals("GET") ? gets.get(path) : null;
            if (h == null) {
                System.err.println("[stand-in server] no endpoint for " + method + " /" + path);
                sendError(ex, 404, "No endpoint " + method + " /" + path);
                return;
            }
            Request r = new Request(method, path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
            r.setAuthorization(ex.getRequestHeaders().getFirst("Authorization"));
            JsonElement answer;
            try {
                answer = h.handle(r);
            } catch (ApiError e) {
                sendError(ex, e.code(), e.getMessage());
                return;
            } catch (RuntimeException e) {
                System.err.println("[stand-in server] " + method + " /" + path + " failed:");
                e.printStackTrace();
                sendError(ex, 500, "Server error: " + e);
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        Store.StoredFile f = parts.length >= 2 ? store.file(parts[1]) : null;
        if (f == null) {
            sendError(ex, 404, "No such file");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.name);
        send(ex, 200, type == null ? "application/octet-stream" : type, f.bytes);
    }

    private void sendError(HttpExchange ex, int code, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
