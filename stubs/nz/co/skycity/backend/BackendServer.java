// Stand-in for the app's REST backend (and, on the same port, for PubNub's server), for running and testing the app
// on this machine. Plain JDK HTTP server on 127.0.0.1, data in memory, seeded from seed.json next to this class.
//
// Point the app at it: SauceAPI base URL (FPApplication: client.setBaseUrl(...)) = url(); PubNub clients:
// PNConfiguration.setOrigin(pubNubOrigin()) + setSecure(false); the ASSA stand-in: System property
// "mobilekeys.server" = url(); the card form post (CardAddTask endpoint) = url() + "pxmi3/pxfusionauth".
package nz.co.skycity.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    final Store store;
    final PubNubHub pubnub;
    private final RestApi rest;
    private final KeylessApi keyless;
    private final String url;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        pubnub = new PubNubHub();
        store = new Store(url);
        rest = new RestApi(store, pubnub);
        keyless = new KeylessApi(store, pubnub);
        rest.keyless = keyless;
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    /** Starts a new stand-in on a free loopback port. */
    public static BackendServer start() throws IOException {
        return start(0);
    }

    /** Starts a new stand-in, with fresh data, on the given loopback port (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    /** Base URL, ending in "/", e.g. http://127.0.0.1:41234/ */
    public String url() {
        return url;
    }

    /** Value for PNConfiguration.setOrigin (use with setSecure(false)). */
    public String pubNubOrigin() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        pubnub.close();
        server.stop(0);
        pool.shutdownNow();
    }

    /** Starts the stand-in, prints its base URL and stays up until killed. */
    public static void main(String[] args) throws Exception {
        BackendServer backend = start();
        System.out.println(backend.url());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---- test hooks (public methods; the same actions exist as routes under test/) ----

    /** Marks the e-mail of a registered user verified (as if the link in the verification mail was followed). */
    public boolean markVerified(String email) {
        synchronized (store) {
            return rest.markVerified(email);
        }
    }

    /** Mails the stand-in "sent" (verification, password reset, booking verification, key invitations). */
    public List<JsonObject> sentMail(String to) {
        synchronized (store) {
            List<JsonObject> result = new ArrayList<>();
            for (JsonObject mail : store.outbox) {
                if (to == null || to.equalsIgnoreCase(Store.str(mail, "to"))) result.add(mail.deepCopy());
            }
            return result;
        }
    }

    /** Follows a link token from a mail (e-mail verification or booking verification). */
    public boolean followLink(String token) {
        synchronized (store) {
            return rest.followLink(token) || keyless.followLink(token);
        }
    }

    /** Stored orders (all users), as the app would see them. */
    public List<JsonObject> orders() {
        synchronized (store) {
            List<JsonObject> result = new ArrayList<>();
            for (JsonObject order : store.orders) result.add(rest.orderJson(order));
            return result;
        }
    }

    /** Stored visits (all users), as the app would see them. */
    public List<JsonObject> visits() {
        synchronized (store) {
            List<JsonObject> result = new ArrayList<>();
            for (JsonObject visit : store.visits) result.add(rest.visitJson(visit));
            return result;
        }
    }

    /** The feedback stored for an order ({type, rating, comment, createdAt}), or null. */
    public JsonObject feedback(long orderId) {
        synchronized (store) {
            JsonObject order = Store.byId(store.orders, orderId);
            return order == null || !order.has("_feedback") ? null : order.getAsJsonObject("_feedback").deepCopy();
        }
    }

    /** Opens a tab (TAB order) for the user at a venue and raises "order-opened" on the user's channel. */
    public JsonObject openTab(String email, int locationId) {
        synchronized (store) {
            JsonObject body = new JsonObject();
            body.addProperty("email", email);
            body.addProperty("locationId", locationId);
            return rest.openTab(body);
        }
    }

    /** Publishes {"event":event,"data":data} on a PubNub channel, as the real backend does. */
    public void raiseEvent(String channel, String event, JsonObject data) {
        pubnub.publishEvent(channel, event, data);
    }

    /** Changes the version answer: any of build, version, url, notes (text/number), force, maintenance (booleans). */
    public void setVersion(JsonObject changes) {
        synchronized (store) {
            for (Map.Entry<String, JsonElement> e : changes.entrySet()) store.version.add(e.getKey(), e.getValue());
        }
    }

    /** How long a PubNub subscribe call waits for messages before answering with none (default 4000 ms). */
    public void setPubNubLongPollMillis(long millis) {
        pubnub.longPollMillis = millis;
    }

    /** Delay between the ASSA endpoint setup (GET mobilekeys/keys) and "keyless-device-registered" (default 1000 ms). */
    public void setRegistrationEventDelayMillis(long millis) {
        keyless.registrationEventDelayMs = millis;
    }

    /** Channels a push token is registered on (PubNub push add/remove). */
    public List<String> pushChannels(String pushToken) {
        return pubnub.pushChannels(pushToken);
    }

    /** Makes every access token of the user expire (next call answers SC_0036, the app refreshes). */
    public void expireSessions(String email) {
        synchronized (store) {
            store.expireSessions(email);
        }
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req(exchange);
            if (PubNubHub.handles(req.path)) {
                pubnub.handle(req);
                return;
            }
            if (req.path.startsWith("mobilekeys/")) {
                JsonObject answer;
                synchronized (store) {
                    answer = keyless.mobileKeys(req);
                }
                if (answer == null) req.sendJson(404, "{\"error\":\"Unknown invitation code\"}");
                else req.sendJson(200, answer.toString());
                return;
            }
            if (req.path.startsWith("pxmi3/")) {
                int code;
                synchronized (store) {
                    code = rest.pxFusion(req);
                }
                req.send(code, "text/html; charset=utf-8",
                        ("<html><body>" + (code == 200 ? "Accepted" : "Declined") + "</body></html>")
                                .getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (req.path.startsWith("files/") && req.method.equals("GET")) {
                byte[] file;
                synchronized (store) {
                    file = store.files.get(req.path.substring(6));
                }
                if (file == null) req.send(404, "text/plain", new byte[0]);
                else req.send(200, "image/png", file);
                return;
            }
            Page page;
            try {
                synchronized (store) {
                    if (req.path.startsWith("keyless/")) page = keyless.route(req);
                    else page = rest.route(req);
                }
            } catch (ApiError e) {
                JsonObject body = envelope(e.status, e.getMessage(), e.data != null ? e.data : Page.empty().data());
                req.sendJson(e.http, body.toString());
                return;
            }
            req.sendJson(page.http, envelope("SC_0000", "OK", page.data()).toString());
        } catch (IOException gone) {
            // the client went away (e.g. PubNub cancelled a long poll on unsubscribe)
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] body = envelope("SC_6969", "Stand-in error: " + t, Page.empty().data()).toString()
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(500, body.length);
                exchange.getResponseBody().write(body);
            } catch (IOException ignored) {
                // headers were already sent
            }
        } finally {
            exchange.close();
        }
    }

    static JsonObject envelope(String status, String message, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("requestId", UUID.randomUUID().toString());
        body.addProperty("message", message);
        body.add("data", data);
        return body;
    }

    /** A failure answer: HTTP code >= 400, the app's status code string and a message shown to the user. */
    static final class ApiError extends RuntimeException {
        final int http;
        final String status;
        final JsonObject data;

        ApiError(int http, String status, String message) {
            this(http, status, message, null);
        }

        ApiError(int http, String status, String message, JsonObject data) {
            super(message);
            this.http = http;
            this.status = status;
            this.data = data;
        }

        static ApiError notFound(String what) {
            return new ApiError(404, "SC_0003", what + " not found");
        }

        static ApiError invalid(String message) {
            return new ApiError(400, "SC_0004", message);
        }
    }

    /** A successful answer: data = {"count": count, "rows": rows}. */
    static final class Page {
        final JsonArray rows = new JsonArray();
        int count;
        int http = 200;

        static Page empty() {
            return new Page();
        }

        static Page of(JsonObject... rows) {
            Page page = new Page();
            for (JsonObject row : rows) page.rows.add(row);
            page.count = rows.length;
            return page;
        }

        static Page of(Collection<JsonObject> rows) {
            Page page = new Page();
            for (JsonObject row : rows) page.rows.add(row);
            page.count = rows.size();
            return page;
        }

        /** One page (offset/limit from the query) of all rows; count stays the total. */
        static Page paged(List<JsonObject> all, Req req) {
            int offset = Math.max(0, req.intParam("offset", 0));
            int limit = req.intParam("limit", 0);
            int end = limit > 0 ? Math.min(all.size(), offset + limit) : all.size();
            Page page = new Page();
            for (int i = offset; i < end; i++) page.rows.add(all.get(i));
            page.count = all.size();
            return page;
        }

        JsonObject data() {
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            data.add("rows", rows);
            return data;
        }
    }

    /** One request: normalised path (no leading slash, no doubled slashes), query, headers, body. */
    static final class Req {
        final HttpExchange exchange;
        final String method;
        final String path;
        final String[] segs;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;
        private JsonObject json;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod().toUpperCase();
            String raw = exchange.getRequestURI().getRawPath();
            this.path = raw.replaceAll("/+", "/").replaceAll("^/", "").replaceAll("/$", "");
            this.segs = path.isEmpty() ? new String[0] : path.split("/");
            for (int i = 0; i < segs.length; i++) segs[i] = decode(segs[i]);
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) parseForm(rawQuery, query);
            this.body = readAll(exchange.getRequestBody());
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        static void parseForm(String text, Map<String, String> into) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (Exception e) {
                    into.put(key, value);
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            return query.get(name);
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name).trim());
            } catch (Exception e) {
                return fallback;
            }
        }

        /** "k:v,k2:v2" parameters (filters=..., search=...) as a map. */
        Map<String, String> pairs(String name) {
            Map<String, String> result = new LinkedHashMap<>();
            String value = query.get(name);
            if (value == null || value.isEmpty()) return result;
            for (String part : value.split(",")) {
                int colon = part.indexOf(':');
                if (colon > 0) result.put(part.substring(0, colon).trim(), part.substring(colon + 1).trim());
            }
            return result;
        }

        boolean isRead() {
            return method.equals("GET");
        }

        String contentType() {
            String type = header("Content-Type");
            return type == null ? "" : type.toLowerCase();
        }

        /** JSON body as an object; empty when there is no JSON body. */
        JsonObject json() {
            if (json == null) {
                json = new JsonObject();
                if (body.length > 0 && !contentType().startsWith("multipart/")) {
                    try {
                        JsonElement parsed = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                        if (parsed.isJsonObject()) json = parsed.getAsJsonObject();
                    } catch (Exception ignored) {
                        // not JSON
                    }
                }
            }
            return json;
        }

        Map<String, String> form() {
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(new String(body, StandardCharsets.UTF_8), form);
            return form;
        }

        /** Bytes of the multipart part named "file", or null. */
        byte[] multipartFile() {
            String type = header("Content-Type");
            if (type == null || !type.toLowerCase().startsWith("multipart/")) return null;
            int b = type.indexOf("boundary=");
            if (b < 0) return null;
            String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) continue;
                if (!part.substring(0, headerEnd).contains("name=\"file\"")) continue;
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
            return null;
        }

        void sendJson(int code, String json) throws IOException {
            send(code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        void send(int code, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
            }
        }
    }
}
