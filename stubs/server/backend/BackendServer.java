// Stands in for the app's backend server: HTTP entry point, routing, server clock and test hooks.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final JsonObject catalogue;
    final Store store;
    private final Map<String, Api> routes = new HashMap<>();
    private HttpServer http;
    private volatile Clock clock = Clock.systemDefaultZone();
    Integer nextPrize;
    private final Map<String, String> rawAnswers = new HashMap<>();

    /** One call: form fields, the caller's user (null when unknown) and the base URL seen by the caller. */
    static class Req {
        Map<String, String> p;
        Store.User user;
        String base;

        String s(String name) {
            String v = p.get(name);
            return v == null ? "" : v.trim();
        }

        int i(String name) {
            try {
                return Integer.parseInt(s(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** Answers one key; returns the JSON object (or a String for HTML pages). */
    interface Api {
        Object answer(Req r);
    }

    /** Thrown by an Api to answer with an HTTP error status. */
    static class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        HttpError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    BackendServer(JsonObject catalogue) {
        this.catalogue = catalogue;
        this.store = new Store(this);
        new AccountApi(this).register(routes);
        new EarnApi(this).register(routes);
        new OfferApi(this).register(routes);
        new RewardApi(this).register(routes);
        new MessageApi(this).register(routes);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(loadCatalogue());
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.http.createContext("/", s::handle);
            s.http.setExecutor(Executors.newFixedThreadPool(4));
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend server could not start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        // Answers already being written still reach their clients.
        http.stop(1);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdown();
    }

    public static void main(String[] a) {
        BackendServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println("backend listening on " + s.url());
    }

    static JsonObject loadCatalogue() throws IOException {
        String path = System.getProperty("backend.catalogue");
        File f = path != null ? new File(path) : new File("stubs/server/catalogue.json");
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---- server clock ----

    LocalDate today() {
        return LocalDate.now(clock);
    }

    LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    long nowMillis() {
        return clock.millis();
    }

    /** Milliseconds until the next local midnight. */
    long millisToTomorrow() {
        return java.time.Duration.between(now(), today().plusDays(1).atStartOfDay()).toMillis();
    }

    String stamp() {
        return now().format(DATE_TIME);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            String key = ex.getRequestURI().getPath().substring(1);
            Api api = routes.get(key);
            if (api == null) {
                throw new HttpError(404, "no such call: " + key);
            }
            Req r = new Req();
            r.p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            String raw = read(ex.getRequestBody());
            if (ct != null && ct.contains("json") && raw.trim().startsWith("{")) {
                JsonObject o = JsonParser.parseString(raw).getAsJsonObject();
                for (String k : o.keySet()) {
                    r.p.put(k, o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString());
                }
            } else {
                parseForm(raw, r.p);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = host != null ? "http://" + host + "/" : url();
            synchronized (this) {
                r.user = store.find(r.s("uid"), r.s("account"));
                Object out = rawAnswers.containsKey(key) ? rawAnswers.remove(key) : api.answer(r);
                if (out instanceof java.net.URI) {
                    code = 302;
                    ex.getResponseHeaders().set("Location", out.toString());
                    body = "";
                } else if (out instanceof String) {
                    type = "text/html; charset=utf-8";
                    body = (String) out;
                } else {
                    body = GSON.toJson(out).replace("{base}", r.base);
                }
            }
        } catch (HttpError e) {
            code = e.code;
            body = GSON.toJson(result(0, e.getMessage()));
        } catch (RuntimeException e) {
            code = 500;
            body = GSON.toJson(result(0, String.valueOf(e)));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return new String(bo.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    // ---- JSON helpers shared by the Api classes ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> result(int status, String msg) {
        return obj("result", obj("status", status, "msg", msg));
    }

    /** The caller's user; unknown callers get HTTP 401. */
    static Store.User user(Req r) {
        if (r.user == null) {
            throw new HttpError(401, "unknown user");
        }
        return r.user;
    }

    JsonObject cat(String name) {
        return catalogue.getAsJsonObject(name);
    }

    // ---- test hooks ----

    /** Moves the server's clock (tests use a fixed or offset clock for "next day" and "missed day"). */
    public void setClock(Clock c) {
        clock = c;
    }

    /** Credits (or, when negative, debits) a user with a history row; returns the new balance. */
    public synchronized int credit(String uid, int amount, String reason) {
        Store.User u = store.byUid(uid);
        store.credit(u, amount, reason, "", amount > 0);
        return u.balance;
    }

    /** Queues a message for the user's next message fetch (key 39). */
    public synchronized void addMessage(String uid, String type, String title, String content, String icon) {
        store.byUid(uid).messages.add(obj("type", type, "title", title, "content", content, "icon", icon,
                "time", stamp(), "read", false));
    }

    /** Queues a push message for the device's next poll. */
    public synchronized void addPush(String aid, String title, String content, String action, String param) {
        store.queuePush(aid, title, content, action, param);
    }

    /** Queues an attendance reminder for the user's next "notify" call. */
    public synchronized void addReminder(String uid, int notificationId, int redirectId, String title, String content) {
        store.byUid(uid).reminders.add(obj("notification_id", notificationId, "redirect_id", redirectId,
                "title", title, "content", content));
    }

    /** Blocks or unblocks an account; a blocked account's uid call answers status -1. */
    public synchronized void block(String uid, boolean blocked) {
        store.byUid(uid).blocked = blocked;
    }

    /** Sets an activated offer's verification type (0 verified, -1 waiting, -2 failed). */
    public synchronized void setOfferType(String uid, int campId, int type) {
        Store.OfferState o = store.byUid(uid).offers.get(campId);
        if (o == null) {
            throw new IllegalArgumentException("no offer " + campId + " for " + uid);
        }
        o.type = type;
    }

    /** Settles the user's n-th order (0 = oldest) as succeeded or failed; a failure refunds the coins. */
    public synchronized void settleOrder(String uid, int index, boolean ok) {
        Store.User u = store.byUid(uid);
        store.settle(u, u.orders.get(index), ok);
    }

    /** Makes the next lucky-wheel draw win the prize with this id instead of one picked by weight. */
    public synchronized void nextPrize(int prizeId) {
        nextPrize = prizeId;
    }

    /** Answers the key's next call with this body as it stands (an empty or broken reply, say) instead of the call's own answer. */
    public synchronized void answerNext(String key, String body) {
        rawAnswers.put(key, body);
    }

    /** Statistics lines received so far. */
    public synchronized List<String> statLines() {
        return new ArrayList<>(store.statLines);
    }
}
