// Stand-in for the app's own servers (api.example, app.example ...), which can't be had here: one
// HTTP server on this machine that stores what the app writes and serves what it reads from
// stubs/server/seed.json. Each area of the app registers its endpoints in its own *Api class.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer implements HttpHandler {

    private static StubServer running;

    /**
     * Files the app downloads, by folder: whatever the name asked, the folder's one small file in
     * stubs/server/files, with its type.
     */
    private static final String[][] DOWNLOADS = {
            {"/download/", "update.apk", "application/vnd.android.package-archive"},
            {"/tts/", "music.mp3", "audio/mpeg"},
            {"/video/", "baby.mp4", "video/mp4"}};

    public final Store store;
    public final Seed seed;
    private final Gson gson = new Gson();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private HttpServer http;

    public interface Route {
        Object handle(Req req) throws ApiError;
    }

    @SuppressWarnings("unchecked")
    public StubServer(Seed seed) {
        this.seed = seed;
        this.store = new Store();
        JsonElement users = seed.get("users");
        if (users != null) {
            for (JsonElement user : users.getAsJsonArray()) {
                store.insert("users", (Map<String, Object>) gson.fromJson(user, Map.class));
            }
        }
        new AccountApi(this);
        new StartApi(this);
        new TipsApi(this);
        new PostApi(this);
        new FoodApi(this);
        new WebApi(this);
        new CircleApi(this);
        new HomeApi(this);
        new SearchApi(this);
        new MeApi(this);
        new ParentingApi(this);
        new DiaryApi(this);
        new KnowledgeApi(this);
        new ClassApi(this);
        new DawdlerApi(this);
    }

    /**
     * The running server, started on the port of the system property stub.port (80 by default),
     * and for https on stub.https.port (443), with stubs/server/seed.json the first time.
     */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            StubServer server = new StubServer(Seed.load());
            server.listen(Integer.getInteger("stub.port", 80));
            StubTls.listen(server, Integer.getInteger("stub.https.port", 443));
            running = server;
        }
        return running;
    }

    void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public void route(String host, String path, Route route) {
        routes.put(host + path, route);
    }

    /**
     * The route registered for the path so far, or null (an area may answer part of another's path).
     */
    public Route routeOf(String host, String path) {
        return routes.get(host + path);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] requestBody = readBody(exchange);
        Req req = new Req(exchange, readParams(exchange, requestBody), requestBody);
        if (req.path.startsWith("/img/")) {
            serveImage(exchange, req.path.substring("/img/".length()));
            return;
        }
        for (String[] download : DOWNLOADS) {
            if (req.path.startsWith(download[0])) {
                send(exchange, download[2], Files.readAllBytes(Paths.get("stubs/server/files", download[1])));
                return;
            }
        }
        Route route = routes.get(req.host + req.path);
        if (route == null) {
            // a route for a folder ("/upload/") answers every name in it
            route = routes.get(req.host + req.path.substring(0, req.path.lastIndexOf('/') + 1));
        }
        String body;
        int code = 200;
        String type = "application/json; charset=utf-8";
        if (route == null) {
            code = 404;
            body = "{\"status\":0,\"desc\":\"not found\"}";
        } else {
            try {
                Object data = route.handle(req);
                if (data instanceof byte[]) {
                    System.out.println("[stub] " + req.method + " " + req.host + req.path + " -> picture");
                    sendPicture(exchange, (byte[]) data);
                    return;
                }
                if (data instanceof Page) {
                    type = "text/html; charset=utf-8";
                    body = ((Page) data).html;
                } else {
                    Map<String, Object> envelope = new LinkedHashMap<String, Object>();
                    envelope.put("status", 1);
                    envelope.put("desc", "ok");
                    envelope.put("response", data);
                    body = gson.toJson(envelope);
                }
            } catch (ApiError e) {
                body = gson.toJson(e.envelope());
            }
        }
        System.out.println("[stub] " + req.method + " " + req.host + req.path + " " + req.params + " -> " + code);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * A picture from stubs/server/img or a folder of it; a path out of it is not served.
     */
    private static void serveImage(HttpExchange exchange, String name) throws IOException {
        Path img = Paths.get("stubs/server/img").toAbsolutePath().normalize();
        Path file = img.resolve(name).normalize();
        if (!file.startsWith(img) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        sendPicture(exchange, Files.readAllBytes(file));
    }

    /**
     * A picture as the answer (a route may return its bytes): a JPEG or else a PNG.
     */
    private static void sendPicture(HttpExchange exchange, byte[] bytes) throws IOException {
        boolean jpeg = bytes.length > 1 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8;
        send(exchange, jpeg ? "image/jpeg" : "image/png", bytes);
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static Map<String, String> readParams(HttpExchange exchange, byte[] body) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }

    /**
     * An HTML page, served as it is.
     */
    public static class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }
}
