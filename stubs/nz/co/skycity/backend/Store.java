// Stand-in for the app's backend, for running and testing on this machine: the in-memory data of the stand-in,
// seeded from seed.json (a class path resource next to this class). Keys starting with "_" are kept in the store
// but never sent to the app. Callers hold the Store's monitor.
package nz.co.skycity.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Store {

    static final long ACCESS_TOKEN_TTL_MS = 60L * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    final String baseUrl;
    JsonObject version;
    final List<JsonObject> users = new ArrayList<>();
    final List<JsonObject> locations = new ArrayList<>();
    final List<JsonObject> features = new ArrayList<>();
    final List<JsonObject> categories = new ArrayList<>();
    final List<JsonObject> menuItems = new ArrayList<>();
    final List<JsonObject> zones = new ArrayList<>();
    /** A venue's wayfinding data besides its zones (location/{id}/wayfinding/...). */
    final List<JsonObject> floors = new ArrayList<>();
    final List<JsonObject> beacons = new ArrayList<>();
    final List<JsonObject> nodes = new ArrayList<>();
    final List<JsonObject> paths = new ArrayList<>();
    final List<JsonObject> paymentOrganisations = new ArrayList<>();
    final List<JsonObject> paymentMethods = new ArrayList<>();
    final List<JsonObject> rewards = new ArrayList<>();
    final List<JsonObject> bookings = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> carts = new ArrayList<>();
    final List<JsonObject> selections = new ArrayList<>();
    final List<JsonObject> visits = new ArrayList<>();
    final List<JsonObject> outbox = new ArrayList<>();
    /** Sessions by access token and by refresh token: {userId, token, refreshToken, expiresAt(ms)}. */
    final Map<String, JsonObject> sessionsByToken = new HashMap<>();
    final Map<String, JsonObject> sessionsByRefresh = new HashMap<>();
    /** Payment provider sessions (DPS PxFusion) by sessionId: {sessionId, userId, organisationId, card{}}. */
    final Map<String, JsonObject> paySessions = new HashMap<>();
    /** Keyless device endpoints by device token. */
    final Map<String, JsonObject> endpoints = new HashMap<>();
    /** Booking check requests by checkToken. */
    final Map<String, JsonObject> bookingChecks = new HashMap<>();
    /** Uploaded files (profile images, check-in photos) by name; served at files/<name>. */
    final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 10000;

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        JsonObject seed;
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json missing from the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        version = seed.getAsJsonObject("version");
        load(seed, "users", users);
        load(seed, "locations", locations);
        load(seed, "features", features);
        load(seed, "categories", categories);
        load(seed, "menuItems", menuItems);
        load(seed, "zones", zones);
        load(seed, "floors", floors);
        load(seed, "beacons", beacons);
        load(seed, "nodes", nodes);
        load(seed, "paths", paths);
        load(seed, "paymentOrganisations", paymentOrganisations);
        load(seed, "paymentMethods", paymentMethods);
        load(seed, "rewards", rewards);
        load(seed, "bookings", bookings);
        // Booking dates are relative to the start of the stand-in: start today at 15:00 for _nights nights.
        for (JsonObject booking : bookings) {
            long day = 24L * 60 * 60 * 1000;
            long today = System.currentTimeMillis() / day * day;
            long start = today + num(booking, "_startInDays") * day + 2L * 60 * 60 * 1000;
            long end = start + Math.max(1, num(booking, "_nights")) * day - 5L * 60 * 60 * 1000;
            booking.addProperty("startDate", iso(start));
            booking.addProperty("endDate", iso(end));
            booking.addProperty("checkedIn", false);
            booking.addProperty("checkedOut", false);
            if (!booking.has("_access")) booking.add("_access", new JsonArray());
            if (!booking.has("_devices")) booking.add("_devices", new JsonArray());
        }
        // Sub-location lists follow parentLocationId.
        for (JsonObject location : locations) {
            JsonArray children = new JsonArray();
            for (JsonObject other : locations) {
                if (num(other, "parentLocationId") == num(location, "id")) children.add(num(other, "id"));
            }
            location.add("subLocations", children);
        }
        for (JsonElement e : seed.getAsJsonObject().getAsJsonArray("menuItems")) {
            nextId = Math.max(nextId, (int) num(e.getAsJsonObject(), "id") + 1);
        }
    }

    private static void load(JsonObject seed, String key, List<JsonObject> into) {
        JsonArray array = seed.getAsJsonArray(key);
        if (array == null) return;
        for (JsonElement e : array) into.add(e.getAsJsonObject().deepCopy());
    }

    int newId() {
        return nextId++;
    }

    static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    static String now() {
        return iso(System.currentTimeMillis());
    }

    /** Copy without the "_" keys, recursively. */
    static JsonObject out(JsonObject in) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (e.getKey().startsWith("_")) continue;
            copy.add(e.getKey(), outElement(e.getValue()));
        }
        return copy;
    }

    private static JsonElement outElement(JsonElement e) {
        if (e.isJsonObject()) return out(e.getAsJsonObject());
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) copy.add(outElement(item));
            return copy;
        }
        return e.deepCopy();
    }

    static long num(JsonObject o, String key) {
        try {
            JsonElement e = o.get(key);
            if (e == null || e.isJsonNull()) return 0;
            return e.getAsJsonPrimitive().isNumber() ? e.getAsLong() : Long.parseLong(e.getAsString().trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return false;
        try {
            return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : Boolean.parseBoolean(e.getAsString());
        } catch (Exception ex) {
            return false;
        }
    }

    static JsonObject byId(List<JsonObject> list, long id) {
        for (JsonObject o : list) if (num(o, "id") == id) return o;
        return null;
    }

    JsonObject userByEmail(String email) {
        if (email == null) return null;
        for (JsonObject user : users) if (email.trim().equalsIgnoreCase(str(user, "email"))) return user;
        return null;
    }

    JsonObject userById(long id) {
        return byId(users, id);
    }

    JsonObject newSession(JsonObject user) {
        JsonObject session = new JsonObject();
        session.addProperty("userId", num(user, "id"));
        return refresh(session);
    }

    /** Same session, new access and refresh tokens. */
    JsonObject refresh(JsonObject session) {
        sessionsByToken.remove(str(session, "token"));
        sessionsByRefresh.remove(str(session, "refreshToken"));
        session.addProperty("token", token(24));
        session.addProperty("refreshToken", token(32));
        session.addProperty("expiresAt", System.currentTimeMillis() + ACCESS_TOKEN_TTL_MS);
        sessionsByToken.put(str(session, "token"), session);
        sessionsByRefresh.put(str(session, "refreshToken"), session);
        return session;
    }

    void endSession(JsonObject session) {
        sessionsByToken.remove(str(session, "token"));
        sessionsByRefresh.remove(str(session, "refreshToken"));
    }

    void expireSessions(String email) {
        JsonObject user = userByEmail(email);
        if (user == null) return;
        for (JsonObject session : sessionsByToken.values()) {
            if (num(session, "userId") == num(user, "id")) session.addProperty("expiresAt", 0L);
        }
    }

    void mail(String to, String subject, String text, String link, String token) {
        JsonObject mail = new JsonObject();
        mail.addProperty("to", to);
        mail.addProperty("subject", subject);
        mail.addProperty("text", text);
        mail.addProperty("link", link);
        mail.addProperty("token", token);
        mail.addProperty("sentAt", now());
        outbox.add(mail);
    }
}
