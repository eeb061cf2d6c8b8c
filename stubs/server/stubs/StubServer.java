// Stand-in for the broadcaster's feed server and its notifications backend, which can't be
// reached from here. It serves the RSS files under stubs/feeds by request path, and keeps each
// registered device token with its tags: register returns what it stored, delete drops it.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    private final Gson gson = new Gson();
    private final Path feeds;
    private final HttpServer server;
    /** Token to the categories it is subscribed to; an empty list means all of them. */
    private final Map<String, List<String>> devices = new ConcurrentHashMap<>();
    /** "METHOD path" of every request, in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private StubServer(Path feeds, int port) throws IOException {
        this.feeds = feeds;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one) with the feeds under stubs/feeds. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(Paths.get(System.getProperty("stubs.dir", "stubs"), "feeds"), port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<String> tags(String token) {
        return devices.get(token);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        if (path.equals("/api/messaging/register_device/")) {
            JsonObject body = readJson(exchange);
            String token = body.has("token") ? body.get("token").getAsString() : null;
            if (token == null) {
                send(exchange, 400, "application/json", "{}");
                return;
            }
            List<String> categories = new ArrayList<>(devices.getOrDefault(token, new ArrayList<String>()));
            if (body.has("tags") && body.getAsJsonObject("tags").has("categories")) {
                categories.clear();
                for (JsonElement category : body.getAsJsonObject("tags").getAsJsonArray("categories")) {
                    categories.add(category.getAsString());
                }
            }
            devices.put(token, categories);
            JsonObject tags = new JsonObject();
            tags.add("categories", gson.toJsonTree(categories));
            JsonObject stored = new JsonObject();
            stored.addProperty("token", token);
            stored.add("tags", tags);
            send(exchange, 200, "application/json", stored.toString());
        } else if (path.equals("/api/messaging/delete_device/")) {
            JsonObject body = readJson(exchange);
            if (body.has("token")) {
                devices.remove(body.get("token").getAsString());
            }
            send(exchange, body.has("token") ? 200 : 400, "application/json", "{}");
        } else {
            Path file = feeds.resolve(path.substring(1)).normalize();
            if (file.startsWith(feeds) && Files.isRegularFile(file)) {
                send(exchange, 200, "application/rss+xml; charset=UTF-8", new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        }
    }

    private JsonObject readJson(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject body = gson.fromJson(reader, JsonObject.class);
            return body == null ? new JsonObject() : body;
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
