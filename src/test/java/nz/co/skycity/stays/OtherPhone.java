/*
 * Acts as a second app install that talks HTTP to the same backend. The constructor registers a
 * device and keeps its token, which call sends on every request; own adds a booking token that
 * call then sends as well. requestKey is the guest's side, while own and answerRequest are the
 * owner's side and must run in that order, because the device list needs the booking token. call
 * returns the rows array inside the JSON data object and throws on any status of 400 or more.
 */
package nz.co.skycity.stays;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A second phone with the app, talking to the backend stand-in: the guest who asks for a key, or the stay's owner. */
final class OtherPhone {
    private final String url;
    private final String deviceId;
    private final String deviceToken;
    /**
     * Set only by own; while it is null, call sends no booking header.
     */
    String bookingToken;

    OtherPhone(String url, String deviceId) throws Exception {
        this.url = url;
        this.deviceId = deviceId;
        JsonObject body = new JsonObject();
        body.addProperty("deviceId", deviceId);
        // deviceToken is still null during this first call, so the device header goes out empty.
        deviceToken = call("POST", "keyless/endpoint", body).get(0).getAsJsonObject().get("token").getAsString();
    }

    String deviceId() {
        return deviceId;
    }

    /** Asks for a key with a share code (POST keyless/key/request). */
    void requestKey(String name, String shareCode) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("mobileNumber", "ERROR");
        body.addProperty("shareCode", shareCode);
        call("POST", "keyless/key/request", body);
    }

    /** Takes the stay as its owner: asks for the check mail, follows its link, reads the stay with its booking token. */
    void own(String bookingId, String email, nz.co.skycity.backend.BackendServer backend) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("bookingId", bookingId);
        body.addProperty("force", true);
        body.addProperty("email", email);
        String checkToken = call("POST", "keyless/booking", body).get(0).getAsJsonObject().get("checkToken").getAsString();
        java.util.List<JsonObject> mail = backend.sentMail(email);
        // The last mail to that address is taken as this request's mail, and the result of
        // following its link is not checked.
        backend.followLink(mail.get(mail.size() - 1).get("token").getAsString());
        bookingToken = call("GET", "keyless/booking/check?checkToken=" + checkToken, null).get(0).getAsJsonObject().get("token").getAsString();
    }

    /** As the owner: answers the pending key request (PUT keyless/key/device). */
    void answerRequest(boolean accept) throws Exception {
        for (com.google.gson.JsonElement device : call("GET", "keyless/booking/device", null)) {
            // Every pending device is answered, not just the first one.
            if ("PENDING".equals(device.getAsJsonObject().get("status").getAsString())) {
                JsonObject body = new JsonObject();
                body.addProperty("action", accept ? "ACCEPT" : "DENY");
                body.addProperty("deviceUUID", device.getAsJsonObject().get("uuid").getAsString());
                call("PUT", "keyless/key/device", body);
            }
        }
    }

    /** The rows of the answer; fails on an error answer. */
    JsonArray call(String method, String path, JsonObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("X-Device-Token", deviceToken == null ? "" : deviceToken);
        if (bookingToken != null) http.setRequestProperty("X-Booking-Token", bookingToken);
        if (body != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // A status of 400 or more puts the body on the error stream, and that text becomes the
        // exception message below.
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (http.getResponseCode() >= 400) throw new IllegalStateException(path + ": " + text);
        // Every answer must wrap its result as data.rows; a body without them throws.
        return JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("rows");
    }
}
