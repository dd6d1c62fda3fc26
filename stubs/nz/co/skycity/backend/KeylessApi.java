// Stand-in for the app's keyless (hotel stays / mobile keys) backend, for running and testing on this machine:
// device endpoints and invitation codes, booking find / claim by e-mail check / verify link / check-in / check-out,
// keys per booking, key sharing (invite by e-mail, key requests with a share code, approve / decline, revoke), and
// the mobile keys server the ASSA ABLOY SDK stand-in asks (GET mobilekeys/keys?invitationCode=). Events go out on
// PubNub on the device's ENDPOINT_ID channel as {"event": "keyless-...", "data": {...}}.
// Keyless failures carry the app's kl_xxxx codes in "status" (the app reads them as Response.getMessage()).
package nz.co.skycity.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import nz.co.skycity.backend.BackendServer.ApiError;
import nz.co.skycity.backend.BackendServer.Page;
import nz.co.skycity.backend.BackendServer.Req;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static nz.co.skycity.backend.Store.bool;
import static nz.co.skycity.backend.Store.num;
import static nz.co.skycity.backend.Store.out;
import static nz.co.skycity.backend.Store.str;

/**
 * Keeps all of its state in Store: endpoints keyed by their X-Device-Token, bookings whose
 * "_access" entries give an endpoint a status and an X-Booking-Token, and pending booking checks.
 * To claim a stay, a device asks for a check, whose link token is mailed; following that link
 * (verify or followLink) demotes other owners and grants OWNED to the asking endpoint, which check
 * then reports. Failed finds, claims and share codes add to the endpoint's attempt count, and
 * counts over MAX_ATTEMPTS answer 429. Nothing here locks; BackendServer calls these methods while
 * holding the store's monitor.
 */
final class KeylessApi {

    static final int SHARE_LIMIT = 2;
    static final int MAX_ATTEMPTS = 5;
    /** Delay between the ASSA endpoint setup and the "keyless-device-registered" event, as from the real servers. */
    volatile long registrationEventDelayMs = 1000;

    private final Store store;
    private final PubNubHub pubnub;

    KeylessApi(Store store, PubNubHub pubnub) {
        this.store = store;
        this.pubnub = pubnub;
    }

    Page route(Req r) {
        String p = r.path;
        String m = r.method;
        boolean read = r.method.equals("GET");
        if (p.equals("keyless/endpoint") && m.equals("POST")) return registerEndpoint(r);
        if (p.equals("keyless/endpoint/invitation") && m.equals("POST")) return invitation(r);
        if (p.equals("keyless/booking/find") && read) return find(r);
        if (p.equals("keyless/booking") && m.equals("POST")) return requestCheckToken(r);
        if (p.equals("keyless/booking/check") && read) return check(r);
        if (p.equals("keyless/booking/verify") && (m.equals("PUT") || read)) return verify(r);
        if (p.equals("keyless/booking") && read) return Page.of(bookingJson(access(r)));
        if (p.equals("keyless/booking") && m.equals("DELETE")) return remove(r);
        if (p.equals("keyless/booking/checkin") && (m.equals("PUT") || m.equals("POST"))) return checkIn(r);
        if (p.equals("keyless/booking/checkout") && m.equals("PUT")) return checkOut(r);
        if (p.equals("keyless/booking/shared") && read) return shared(r);
        if (p.equals("keyless/doors") && read) return doors(r);
        if (p.equals("keyless/booking/device") && read) return devices(access(r));
        if (p.equals("keyless/key/request") && m.equals("POST")) return keyRequest(r);
        if (p.equals("keyless/key/device") && m.equals("PUT")) return answerRequest(r);
        if (p.equals("keyless/key/revoke") && m.equals("PUT")) return revoke(r);
        if (p.equals("keyless/key/invite") && m.equals("POST")) return invite(r);
        throw new ApiError(404, "SC_0010", "Invalid route: " + m + " " + p);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject endpoint(Req r) {
        String token = r.header("X-Device-Token");
        JsonObject endpoint = token == null ? null : store.endpoints.get(token);
        if (endpoint == null) throw new ApiError(401, "kl_0001", "Unknown device");
        return endpoint;
    }

    private JsonObject endpointById(String endpointId) {
        for (JsonObject e : store.endpoints.values()) if (endpointId != null && endpointId.equals(str(e, "endpointId"))) return e;
        return null;
    }

    private JsonObject booking(String idOrRef) {
        if (idOrRef == null) return null;
        for (JsonObject b : store.bookings) {
            if (idOrRef.trim().equalsIgnoreCase(str(b, "bookingId")) || idOrRef.trim().equalsIgnoreCase(str(b, "reference"))) return b;
        }
        return null;
    }

    /** The access entry {endpointId, token, status} of the X-Booking-Token, with "_booking" attached. */
    private JsonObject access(Req r) {
        String token = r.header("X-Booking-Token");
        if (token != null) {
            for (JsonObject b : store.bookings) {
                for (JsonElement e : b.getAsJsonArray("_access")) {
                    JsonObject access = e.getAsJsonObject();
                    if (token.equals(str(access, "token"))) {
                        JsonObject result = access.deepCopy();
                        result.addProperty("_bookingId", str(b, "bookingId"));
                        return result;
                    }
                }
            }
        }
        throw new ApiError(401, "kl_0002", "Unknown booking token");
    }

    private JsonObject bookingOf(JsonObject access) {
        return booking(str(access, "_bookingId"));
    }

    private JsonObject accessOf(JsonObject booking, String endpointId) {
        for (JsonElement e : booking.getAsJsonArray("_access")) {
            if (endpointId.equals(str(e.getAsJsonObject(), "endpointId"))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject grant(JsonObject booking, JsonObject endpoint, String status) {
        JsonObject access = accessOf(booking, str(endpoint, "endpointId"));
        if (access == null) {
            access = new JsonObject();
            access.addProperty("endpointId", str(endpoint, "endpointId"));
            access.addProperty("token", Store.token(24));
            booking.getAsJsonArray("_access").add(access);
        }
        access.addProperty("status", status);
        return access;
    }

    private static boolean keysActive(JsonObject booking) {
        return bool(booking, "checkedIn") && !bool(booking, "checkedOut") && bool(booking, "keylessEnabled");
    }

    private JsonObject bookingJson(JsonObject access) {
        return bookingJson(bookingOf(access), accessOf(bookingOf(access), str(access, "endpointId")));
    }

    private JsonObject bookingJson(JsonObject booking, JsonObject access) {
        JsonObject json = out(booking);
        String status = access == null ? null : str(access, "status");
        if (!"OWNED".equals(status)) json.remove("shareCode");
        json.addProperty("status", status);
        json.addProperty("token", access == null ? null : str(access, "token"));
        json.addProperty("roomNumber", bool(booking, "checkedIn") ? str(booking, "_roomNumber") : null);
        return json;
    }

    private void countAttempt(JsonObject endpoint, String code) {
        if (endpoint == null) return;
        long attempts = num(endpoint, "attempts") + 1;
        endpoint.addProperty("attempts", attempts);
        if (attempts > MAX_ATTEMPTS) throw new ApiError(429, code, "Too many attempts, please try again later");
    }

    private void event(String endpointId, String event, JsonObject data) {
        pubnub.publishEvent(endpointId, event, data);
    }

    private void keysChanged(JsonObject booking, String status) {
        for (JsonElement e : booking.getAsJsonArray("_access")) {
            JsonObject data = new JsonObject();
            data.addProperty("bookingId", str(booking, "bookingId"));
            data.addProperty("status", status);
            event(str(e.getAsJsonObject(), "endpointId"), "keyless-key-update", data);
        }
    }

    // ---------------------------------------------------------------- endpoints

    private Page registerEndpoint(Req r) {
        String deviceId = str(r.json(), "deviceId");
        if (deviceId == null || deviceId.isEmpty()) deviceId = UUID.randomUUID().toString();
        JsonObject endpoint = null;
        for (JsonObject e : store.endpoints.values()) if (deviceId.equals(str(e, "deviceId"))) endpoint = e;
        if (endpoint == null) {
            endpoint = new JsonObject();
            endpoint.addProperty("endpointId", "ep-" + Store.token(9));
            endpoint.addProperty("token", Store.token(24));
            endpoint.addProperty("deviceId", deviceId);
            endpoint.addProperty("registered", false);
            endpoint.addProperty("attempts", 0);
            store.endpoints.put(str(endpoint, "token"), endpoint);
        }
        JsonObject row = new JsonObject();
        row.addProperty("endpointId", str(endpoint, "endpointId"));
        row.addProperty("token", str(endpoint, "token"));
        return Page.of(row);
    }

    private Page invitation(Req r) {
        JsonObject endpoint = endpoint(r);
        if (bool(endpoint, "registered")) throw new ApiError(409, "kl_0301", "This device is already registered");
        if (!endpoint.has("invitationCode")) {
            endpoint.addProperty("invitationCode", Store.digits(4) + "-" + Store.digits(4) + "-" + Store.digits(4) + "-" + Store.digits(4));
        }
        JsonObject row = new JsonObject();
        row.addProperty("invitationCode", str(endpoint, "invitationCode"));
        return Page.of(row);
    }

    /** GET mobilekeys/keys?invitationCode= (asked by the ASSA SDK stand-in); null when the code is unknown. */
    JsonObject mobileKeys(Req r) {
        String code = r.param("invitationCode");
        JsonObject endpoint = null;
        for (JsonObject e : store.endpoints.values()) if (code != null && code.equals(str(e, "invitationCode"))) endpoint = e;
        if (endpoint == null) return null;
        if (!bool(endpoint, "registered")) {
            endpoint.addProperty("registered", true);
            final String endpointId = str(endpoint, "endpointId");
            final JsonObject data = new JsonObject();
            data.addProperty("endpointId", endpointId);
            Thread later = new Thread(() -> {
                try {
                    Thread.sleep(registrationEventDelayMs);
                } catch (InterruptedException ignored) {
                    // publish now
                }
                event(endpointId, "keyless-device-registered", data);
            }, "keyless-registered");
            later.setDaemon(true);
            later.start();
        }
        JsonArray keys = new JsonArray();
        for (JsonObject booking : store.bookings) {
            JsonObject access = accessOf(booking, str(endpoint, "endpointId"));
            if (access == null || !keysActive(booking)) continue;
            long begin = millis(str(booking, "startDate"));
            long end = millis(str(booking, "endDate"));
            JsonObject key = new JsonObject();
            key.addProperty("label", "Room " + str(booking, "_roomNumber"));
            key.addProperty("beginDate", begin);
            key.addProperty("endDate", end);
            key.addProperty("activated", true);
            keys.add(key);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("endpointId", str(endpoint, "endpointId"));
        answer.add("keys", keys);
        return answer;
    }

    private static long millis(String iso) {
        try {
            return com.google.gson.internal.bind.util.ISO8601Utils.parse(iso, new ParsePosition(0)).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- adding a stay

    private Page find(Req r) {
        String name = r.param("name");
        String ref = r.param("bookingRef");
        JsonObject endpoint = store.endpoints.get(r.header("X-Device-Token") == null ? "" : r.header("X-Device-Token"));
        if (endpoint != null && num(endpoint, "attempts") >= MAX_ATTEMPTS) {
            throw new ApiError(429, "kl_0501", "Too many attempts, please try again later");
        }
        for (JsonObject booking : store.bookings) {
            boolean refOk = ref == null || ref.trim().equalsIgnoreCase(str(booking, "reference"))
                    || ref.trim().equalsIgnoreCase(str(booking, "bookingId"));
            if (refOk && nameMatches(name, str(booking, "fullName"))) {
                JsonObject json = out(booking);
                json.remove("shareCode");
                return Page.of(json);
            }
        }
        countAttempt(endpoint, "kl_0501");
        throw new ApiError(404, "kl_0100", "We couldn't find that stay");
    }

    private static boolean nameMatches(String given, String full) {
        if (given == null || full == null) return false;
        String g = given.trim().toLowerCase();
        String f = full.trim().toLowerCase();
        if (g.length() < 2) return false;
        if (f.equals(g)) return true;
        for (String part : f.split("\\s+")) if (part.equals(g)) return true;
        return false;
    }

    private Page requestCheckToken(Req r) {
        JsonObject endpoint = endpoint(r);
        JsonObject body = r.json();
        JsonObject booking = booking(str(body, "bookingId"));
        String email = str(body, "email");
        if (booking == null || email == null || !email.trim().equalsIgnoreCase(str(booking, "_email"))) {
            countAttempt(endpoint, "kl_0501");
            throw new ApiError(404, "kl_0100", "We couldn't find that stay");
        }
        boolean force = bool(body, "force");
        boolean ownedElsewhere = false;
        for (JsonElement e : booking.getAsJsonArray("_access")) {
            JsonObject a = e.getAsJsonObject();
            if ("OWNED".equals(str(a, "status")) && !str(a, "endpointId").equals(str(endpoint, "endpointId"))) ownedElsewhere = true;
        }
        if (!force && (!bool(endpoint, "registered") || ownedElsewhere)) {
            throw new ApiError(403, "kl_0200", "This device needs to be registered for this stay");
        }
        JsonObject check = new JsonObject();
        check.addProperty("checkToken", Store.token(16));
        check.addProperty("linkToken", Store.token(16));
        check.addProperty("bookingId", str(booking, "bookingId"));
        check.addProperty("endpointId", str(endpoint, "endpointId"));
        check.addProperty("verified", false);
        store.bookingChecks.put(str(check, "checkToken"), check);
        store.mail(str(booking, "_email"), "Confirm your stay",
                "Tap the link on your phone to add your stay at SkyCity to the app.",
                "skycity://booking_verify?token=" + str(check, "linkToken"), str(check, "linkToken"));
        JsonObject row = new JsonObject();
        row.addProperty("checkToken", str(check, "checkToken"));
        return Page.of(row);
    }

    private JsonObject checkByLink(String linkToken) {
        for (JsonObject check : store.bookingChecks.values()) {
            if (linkToken != null && linkToken.equals(str(check, "linkToken"))) return check;
        }
        return null;
    }

    /** Follows the link of a booking verification mail (test hook). */
    boolean followLink(String linkToken) {
        JsonObject check = checkByLink(linkToken);
        if (check == null) return false;
        confirm(check);
        return true;
    }

    private JsonObject confirm(JsonObject check) {
        check.addProperty("verified", true);
        JsonObject booking = booking(str(check, "bookingId"));
        JsonObject endpoint = endpointById(str(check, "endpointId"));
        // The stay moves to the device that asked for it.
        for (JsonElement e : booking.getAsJsonArray("_access")) {
            JsonObject a = e.getAsJsonObject();
            if ("OWNED".equals(str(a, "status")) && !str(a, "endpointId").equals(str(check, "endpointId"))) {
                a.addProperty("status", "REMOVED");
            }
        }
        booking.getAsJsonArray("_access").asList().removeIf(e -> "REMOVED".equals(str(e.getAsJsonObject(), "status")));
        return endpoint == null ? null : grant(booking, endpoint, "OWNED");
    }

    private Page check(Req r) {
        JsonObject endpoint = endpoint(r);
        JsonObject check = store.bookingChecks.get(r.param("checkToken"));
        if (check == null || !str(check, "endpointId").equals(str(endpoint, "endpointId"))) {
            throw new ApiError(404, "kl_0100", "Unknown check");
        }
        if (!bool(check, "verified")) return Page.empty();
        JsonObject booking = booking(str(check, "bookingId"));
        return Page.of(bookingJson(booking, accessOf(booking, str(endpoint, "endpointId"))));
    }

    private Page verify(Req r) {
        String token = r.method.equals("PUT") ? str(r.json(), "verificationToken") : r.param("verificationToken");
        JsonObject check = checkByLink(token);
        if (check == null) throw new ApiError(404, "kl_0101", "This link is not valid any more");
        confirm(check);
        JsonObject booking = booking(str(check, "bookingId"));
        JsonObject endpoint = store.endpoints.get(r.header("X-Device-Token") == null ? "" : r.header("X-Device-Token"));
        JsonObject access = endpoint == null ? accessOf(booking, str(check, "endpointId")) : grant(booking, endpoint, "OWNED");
        return Page.of(bookingJson(booking, access));
    }

    private Page remove(Req r) {
        JsonObject access = access(r);
        JsonObject booking = bookingOf(access);
        booking.getAsJsonArray("_access").remove(accessOf(booking, str(access, "endpointId")));
        return Page.empty();
    }

    // ---------------------------------------------------------------- stay

    private Page checkIn(Req r) {
        JsonObject access = access(r);
        JsonObject booking = bookingOf(access);
        if (!"OWNED".equals(str(access, "status"))) throw new ApiError(403, "kl_0400", "Only the booking guest can check in");
        if (!bool(booking, "checkInEnabled")) throw new ApiError(403, "kl_0400", "Check-in is not available for this stay");
        if (bool(booking, "checkedOut")) throw new ApiError(409, "kl_0402", "You have already checked out");
        long now = System.currentTimeMillis();
        if (now < millis(str(booking, "startDate")) - 24L * 60 * 60 * 1000 || now > millis(str(booking, "endDate"))) {
            throw new ApiError(403, "kl_0402", "Check-in is not open for this stay yet");
        }
        byte[] photo = r.multipartFile();
        JsonArray missing = new JsonArray();
        JsonArray required = booking.has("requiredInformation") && booking.get("requiredInformation").isJsonArray()
                ? booking.getAsJsonArray("requiredInformation") : new JsonArray();
        for (JsonElement e : required) {
            boolean isPhoto = "PHOTO".equalsIgnoreCase(str(e.getAsJsonObject(), "actionType"));
            if (isPhoto && photo != null && photo.length > 0) {
                String name = "photo-" + str(booking, "bookingId") + "-" + UUID.randomUUID() + ".jpg";
                store.files.put(name, photo);
                booking.addProperty("_photo", name);
            } else {
                missing.add(e);
            }
        }
        booking.add("requiredInformation", missing);
        if (missing.size() > 0) throw new ApiError(400, "kl_0401", "Some information is still needed before check-in");
        if (!bool(booking, "checkedIn")) {
            booking.addProperty("checkedIn", true);
            keysChanged(booking, "ISSUING");
        }
        return Page.of(bookingJson(access));
    }

    private Page checkOut(Req r) {
        JsonObject access = access(r);
        JsonObject booking = bookingOf(access);
        if (!"OWNED".equals(str(access, "status"))) throw new ApiError(403, "kl_0400", "Only the booking guest can check out");
        if (!bool(booking, "checkedIn")) throw new ApiError(409, "kl_0403", "You have not checked in");
        if (!bool(booking, "checkedOut")) {
            booking.addProperty("checkedOut", true);
            keysChanged(booking, "REVOKING");
        }
        return Page.of(bookingJson(access));
    }

    private Page shared(Req r) {
        JsonObject endpoint = endpoint(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject booking : store.bookings) {
            JsonObject access = accessOf(booking, str(endpoint, "endpointId"));
            if (access != null) rows.add(bookingJson(booking, access));
        }
        return Page.of(rows);
    }

    private Page doors(Req r) {
        JsonObject endpoint = endpoint(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject booking : store.bookings) {
            if (accessOf(booking, str(endpoint, "endpointId")) == null || !keysActive(booking)) continue;
            JsonObject room = new JsonObject();
            room.addProperty("bookingId", str(booking, "bookingId"));
            room.addProperty("roomNumber", str(booking, "_roomNumber"));
            room.addProperty("locationCode", "ROOM-" + str(booking, "_roomNumber"));
            room.addProperty("doorType", "Guest");
            room.addProperty("accessType", "Room");
            room.addProperty("issuedDate", str(booking, "startDate"));
            room.addProperty("expiryDate", str(booking, "endDate"));
            rows.add(room);
            JsonObject location = Store.byId(store.locations, num(booking, "locationId"));
            if (location != null && location.has("_commonDoors")) {
                for (JsonElement e : location.getAsJsonArray("_commonDoors")) {
                    JsonObject door = e.getAsJsonObject().deepCopy();
                    door.addProperty("bookingId", str(booking, "bookingId"));
                    door.addProperty("roomNumber", str(door, "doorType")); // the app names general-access rows by roomNumber
                    door.addProperty("issuedDate", str(booking, "startDate"));
                    door.addProperty("expiryDate", str(booking, "endDate"));
                    rows.add(door);
                }
            }
        }
        return Page.of(rows);
    }

    private Page devices(JsonObject access) {
        JsonObject booking = bookingOf(access);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : booking.getAsJsonArray("_devices")) rows.add(out(e.getAsJsonObject()));
        return Page.of(rows);
    }

    // ---------------------------------------------------------------- sharing

    private Page invite(Req r) {
        JsonObject access = access(r);
        JsonObject booking = bookingOf(access);
        if (!"OWNED".equals(str(access, "status"))) throw new ApiError(403, "kl_0210", "Only the booking guest can share keys");
        JsonObject body = r.json();
        String email = str(body, "email");
        if (email == null || !email.contains("@")) throw ApiError.invalid("A valid email is required");
        store.mail(email, str(booking, "fullName") + " shared a room key with you",
                "Hi " + str(body, "name") + ", open the SkyCity app and enter the share code " + str(booking, "shareCode") + ".",
                "skycity://accept_share?uuid=" + str(booking, "shareCode"), str(booking, "shareCode"));
        return Page.empty();
    }

    private Page keyRequest(Req r) {
        JsonObject endpoint = endpoint(r);
        JsonObject body = r.json();
        JsonObject booking = null;
        for (JsonObject b : store.bookings) {
            if (str(body, "shareCode") != null && str(body, "shareCode").trim().equals(str(b, "shareCode"))) booking = b;
        }
        if (booking == null) {
            countAttempt(endpoint, "kl_0502");
            throw new ApiError(404, "kl_0201", "This share code does not exist");
        }
        if (accessOf(booking, str(endpoint, "endpointId")) != null) throw new ApiError(409, "kl_0203", "You already have this key");
        int active = 0;
        JsonObject device = null;
        for (JsonElement e : booking.getAsJsonArray("_devices")) {
            JsonObject d = e.getAsJsonObject();
            if (str(endpoint, "deviceId").equals(str(d, "uuid"))) device = d;
            else if (!"DENIED".equals(str(d, "status"))) active++;
        }
        if (active >= SHARE_LIMIT) throw new ApiError(409, "kl_0212", "This key is already shared with " + SHARE_LIMIT + " people");
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", store.newId());
            device.addProperty("uuid", str(endpoint, "deviceId"));
            device.addProperty("_endpointId", str(endpoint, "endpointId"));
            booking.getAsJsonArray("_devices").add(device);
        }
        device.addProperty("name", str(body, "name"));
        device.addProperty("mobileNumber", str(body, "mobileNumber"));
        device.addProperty("status", "PENDING");
        JsonObject data = new JsonObject();
        data.addProperty("bookingId", str(booking, "bookingId"));
        data.addProperty("uuid", str(endpoint, "deviceId"));
        data.addProperty("name", str(body, "name"));
        for (JsonElement e : booking.getAsJsonArray("_access")) {
            if ("OWNED".equals(str(e.getAsJsonObject(), "status"))) {
                event(str(e.getAsJsonObject(), "endpointId"), "keyless-share-request", data);
            }
        }
        return Page.of(out(device));
    }

    private JsonObject device(JsonObject booking, String uuid) {
        for (JsonElement e : booking.getAsJsonArray("_devices")) {
            if (uuid != null && uuid.equals(str(e.getAsJsonObject(), "uuid"))) return e.getAsJsonObject();
        }
        throw new ApiError(404, "kl_0204", "Unknown device");
    }

    private Page answerRequest(Req r) {
        JsonObject access = access(r);
        JsonObject booking = bookingOf(access);
        if (!"OWNED".equals(str(access, "status"))) throw new ApiError(403, "kl_0210", "Only the booking guest can share keys");
        JsonObject body = r.json();
        JsonObject device = device(booking, str(body, "deviceUUID"));
        boolean accept = "ACCEPT".equalsIgnoreCase(str(body, "action"));
        String guestEndpoint = str(device, "_endpointId");
        JsonObject endpoint = endpointById(guestEndpoint);
        device.addProperty("status", accept ? "ACCEPTED" : "DENIED");
        if (accept && endpoint != null) grant(booking, endpoint, "SHARED");
        JsonObject data = new JsonObject();
        data.addProperty("bookingId", str(booking, "bookingId"));
        data.addProperty("action", accept ? "ACCEPT" : "DENY");
        event(guestEndpoint, "keyless-share-request-action", data);
        if (accept && keysActive(booking)) {
            JsonObject keys = new JsonObject();
            keys.addProperty("bookingId", str(booking, "bookingId"));
            keys.addProperty("status", "ISSUING");
            event(guestEndpoint, "keyless-key-update", keys);
        }
        return Page.of(out(device));
    }

    private Page revoke(Req r) {
        JsonObject access = access(r);
        JsonObject booking = bookingOf(access);
        if (!"OWNED".equals(str(access, "status"))) throw new ApiError(403, "kl_0210", "Only the booking guest can revoke keys");
        JsonObject device = device(booking, str(r.json(), "deviceUUID"));
        String guestEndpoint = str(device, "_endpointId");
        booking.getAsJsonArray("_devices").remove(device);
        JsonObject guestAccess = accessOf(booking, guestEndpoint);
        if (guestAccess != null) booking.getAsJsonArray("_access").remove(guestAccess);
        JsonObject data = new JsonObject();
        data.addProperty("bookingId", str(booking, "bookingId"));
        data.addProperty("action", "REVOKE");
        event(guestEndpoint, "keyless-share-request-action", data);
        JsonObject keys = new JsonObject();
        keys.addProperty("bookingId", str(booking, "bookingId"));
        keys.addProperty("status", "REVOKING");
        event(guestEndpoint, "keyless-key-update", keys);
        return devices(access);
    }
}
