// Stand-in for the servers the SDK talks to (config, analytics, token API, midroll polling, ad tags, streams, web page), which can't be reached here.
package stubs.server;

import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.analytics.RetrofitClient;
import com.evvolin.livemidroll.evvolinPlayerManager.LivePlayerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes (any method):
 * /player/..., /ads/..., /web/..., /streams/... : files under dataDir, "${BASE}" in text files replaced by the base URL
 *   without its trailing "/"; 404 when absent. A "token" query parameter on /streams/ must be one /token/ gave out (else 403).
 * /analytics/req : {"body":{"uuid":"<fresh>","req_id":"<fresh>"}}
 * /analytics/trk : records the event (query + headers), prints it, answers {}
 * /token/<channel> : {"token":"<fresh>","url":"<base>/streams/live/master.m3u8?token=<token>"}
 * /poll/<channel> : the current polling answer (setPollingAnswer), "s=ad_e" at first
 */
public final class StandInServer {
    private static final List<String> TRK_HEADERS = Arrays.asList("player-version", "player-type", "content-title",
            "content-id", "source-url", "session-id", "player-id", "err-msg", "ruri");

    private final Path data;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private volatile String pollingAnswer = "s=ad_e";

    private StandInServer(String dataDir, int port) throws IOException {
        data = Paths.get(dataDir).toAbsolutePath().normalize();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start(String dataDir) throws IOException {
        return new StandInServer(dataDir, 0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void setPollingAnswer(String body) {
        pollingAnswer = body;
    }

    public List<String> events() {
        return new ArrayList<>(events);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Points the SDK's settings at this server; drops RetrofitClient's cached instance so the new base URL is used. */
    public static void pointSdkAt(StandInServer server, String accountId) {
        String base = server.baseUrl();
        LivePlayerConfig.accountId = accountId;
        EvvolinConstants.CONFIG_URL = base + "player/account/" + accountId + "/conf_android/" + accountId + "_app.json";
        RetrofitClient.BASE_URL = base + "analytics/";
        try {
            Field cached = RetrofitClient.class.getDeclaredField("retrofit");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ReflectiveOperationException ignored) {
            // no cached instance to drop
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer server = new StandInServer(args.length > 1 ? args[1] : "stubs/data", port);
        System.out.println(server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.equals("/analytics/req")) {
                send(ex, 200, "application/json", "{\"body\":{\"uuid\":\"" + UUID.randomUUID() + "\",\"req_id\":\""
                        + UUID.randomUUID() + "\"}}");
            } else if (path.equals("/analytics/trk")) {
                recordEvent(ex, query);
                send(ex, 200, "application/json", "{}");
            } else if (path.startsWith("/token/")) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                send(ex, 200, "application/json", "{\"token\":\"" + token + "\",\"url\":\"" + baseUrl()
                        + "streams/live/master.m3u8?token=" + token + "\"}");
            } else if (path.startsWith("/poll/")) {
                send(ex, 200, "text/plain", pollingAnswer);
            } else if (path.startsWith("/streams/") && query.containsKey("token") && !tokens.contains(query.get("token"))) {
                send(ex, 403, "text/plain", "bad token");
            } else if (path.startsWith("/player/") || path.startsWith("/ads/") || path.startsWith("/web/")
                    || path.startsWith("/streams/")) {
                serveFile(ex, path);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } finally {
            ex.close();
        }
    }

    private void recordEvent(HttpExchange ex, Map<String, String> query) {
        Map<String, String> q = new LinkedHashMap<>(query);
        StringBuilder line = new StringBuilder();
        for (String key : new String[]{"en", "et", "es", "ei", "rid"}) {
            String v = q.remove(key);
            line.append(key).append('=').append(v == null ? "" : v).append(' ');
        }
        String uid = ex.getRequestHeaders().getFirst("user-id");
        line.append("uid=").append(uid == null ? "" : uid);
        for (Map.Entry<String, String> e : q.entrySet()) {
            line.append(' ').append(e.getKey()).append('=').append(e.getValue());
        }
        for (String h : TRK_HEADERS) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null) {
                line.append(' ').append(h).append('=').append(v);
            }
        }
        events.add(line.toString());
        System.out.println("[stand-in trk] " + line);
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Path file = data.resolve(path.substring(1)).normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String name = file.getFileName().toString();
        byte[] body = Files.readAllBytes(file);
        String type;
        if (name.endsWith(".json")) type = "application/json";
        else if (name.endsWith(".xml")) type = "application/xml";
        else if (name.endsWith(".html")) type = "text/html";
        else if (name.endsWith(".m3u8")) type = "application/vnd.apple.mpegurl";
        else type = name.endsWith(".aac") ? "audio/aac" : "video/mp2t";
        if (!type.startsWith("video/") && !type.startsWith("audio/")) {
            String base = baseUrl();
            body = new String(body, StandardCharsets.UTF_8).replace("${BASE}", base.substring(0, base.length() - 1))
                    .getBytes(StandardCharsets.UTF_8);
        }
        send(ex, 200, type, body);
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD") || body.length == 0) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return out;
    }
}
