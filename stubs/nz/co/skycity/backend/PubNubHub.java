// Stand-in for PubNub's server, for running and testing the app on this machine. Answers the REST calls of the
// PubNub Java SDK 4.x (com.pubnub:pubnub-gson): subscribe long poll, publish, mobile push channel registration,
// presence leave/heartbeat and time, on the stand-in backend's port. Point a client at it with
// PNConfiguration.setOrigin("127.0.0.1:<port>") and setSecure(false); any publish/subscribe key is accepted.
package nz.co.skycity.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PubNubHub {

    /** How long a subscribe call waits for a message before answering with none. */
    volatile long longPollMillis = 4000;
    private static final int KEPT_PER_CHANNEL = 100;

    private final Object lock = new Object();
    private final Map<String, Deque<Message>> messages = new HashMap<>();
    private final Map<String, Set<String>> pushChannels = new HashMap<>();
    private long lastTimetoken = 0;
    private volatile boolean closed;

    private static final class Message {
        final long timetoken;
        final String channel;
        final JsonElement payload;
        final String publisher;

        Message(long timetoken, String channel, JsonElement payload, String publisher) {
            this.timetoken = timetoken;
            this.channel = channel;
            this.payload = payload;
            this.publisher = publisher;
        }
    }

    static boolean handles(String path) {
        return path.startsWith("v2/subscribe/") || path.startsWith("v2/presence/") || path.startsWith("v1/push/")
                || path.startsWith("publish/") || path.equals("time/0");
    }

    /** Publishes {"event": event, "data": data} on the channel (the shape PubNubListener/PubNubSubscriber read). */
    void publishEvent(String channel, String event, JsonObject data) {
        if (channel == null || channel.isEmpty()) return;
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        message.add("data", data == null ? new JsonObject() : data);
        publish(channel, message, null);
    }

    long publish(String channel, JsonElement payload, String publisher) {
        synchronized (lock) {
            long timetoken = Math.max(System.currentTimeMillis() * 10000L, lastTimetoken + 1);
            lastTimetoken = timetoken;
            Deque<Message> queue = messages.computeIfAbsent(channel, c -> new ArrayDeque<>());
            queue.addLast(new Message(timetoken, channel, payload, publisher));
            while (queue.size() > KEPT_PER_CHANNEL) queue.removeFirst();
            lock.notifyAll();
            return timetoken;
        }
    }

    List<String> pushChannels(String pushToken) {
        synchronized (lock) {
            Set<String> channels = pushChannels.get(pushToken);
            return channels == null ? new ArrayList<>() : new ArrayList<>(channels);
        }
    }

    void close() {
        closed = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private long currentTimetoken() {
        synchronized (lock) {
            return Math.max(System.currentTimeMillis() * 10000L, lastTimetoken);
        }
    }

    void handle(BackendServer.Req req) throws IOException {
        String[] s = req.segs;
        if (req.path.equals("time/0")) {
            req.sendJson(200, "[" + currentTimetoken() + "]");
        } else if (s[0].equals("v2") && s[1].equals("subscribe") && s.length >= 4) {
            subscribe(req, s[2], s[3]);
        } else if (s[0].equals("publish") && s.length >= 6) {
            // publish/{pubKey}/{subKey}/0/{channel}/0[/{message}]
            String channel = s[4];
            String text = s.length >= 7 ? s[6] : new String(req.body, StandardCharsets.UTF_8);
            JsonElement payload;
            try {
                payload = JsonParser.parseString(text);
            } catch (Exception e) {
                // Text that is not valid JSON is kept as a plain string message here, whereas
                // PubNub refuses such a publish with an error.
                payload = new JsonPrimitive(text);
            }
            long timetoken = publish(channel, payload, req.param("uuid"));
            req.sendJson(200, "[1,\"Sent\",\"" + timetoken + "\"]");
        } else if (s[0].equals("v1") && s.length >= 6 && s[2].equals("sub-key") && s[4].equals("devices")) {
            // v1/push/sub-key/{subKey}/devices/{pushToken}[/remove] ?add=a,b | remove=a,b & type=gcm
            String device = s[5];
            synchronized (lock) {
                // Registrations are keyed by the device token alone and the type parameter is
                // ignored, while PubNub keeps them separately for each push type.
                Set<String> channels = pushChannels.computeIfAbsent(device, d -> new LinkedHashSet<>());
                if (s.length >= 7 && s[6].equals("remove")) {
                    channels.clear();
                } else if (req.param("add") != null) {
                    channels.addAll(split(req.param("add")));
                } else if (req.param("remove") != null) {
                    channels.removeAll(split(req.param("remove")));
                } else {
                    JsonArray list = new JsonArray();
                    for (String channel : channels) list.add(channel);
                    req.sendJson(200, list.toString());
                    return;
                }
            }
            req.sendJson(200, "[1,\"Modified Channels\",\"Service Name\"]");
        } else if (s[0].equals("v2") && s[1].equals("presence")) {
            String last = s[s.length - 1];
            // Leave and heartbeat calls record nothing and always answer OK, so no presence state
            // is kept, unlike PubNub, which tracks each uuid's presence on the channel.
            if (last.equals("leave")) {
                req.sendJson(200, "{\"status\":200,\"message\":\"OK\",\"action\":\"leave\",\"service\":\"Presence\"}");
            } else {
                // Every other presence call, here-now and where-now included, gets an empty
                // payload here, while PubNub answers those with occupancy and channel lists.
                req.sendJson(200, "{\"status\":200,\"message\":\"OK\",\"payload\":{},\"service\":\"Presence\"}");
            }
        } else {
            req.sendJson(400, "{\"status\":400,\"message\":\"Invalid request\",\"error\":true}");
        }
    }

    private static List<String> split(String list) {
        List<String> result = new ArrayList<>();
        for (String part : list.split(",")) if (!part.trim().isEmpty()) result.add(part.trim());
        return result;
    }

    private void subscribe(BackendServer.Req req, String subKey, String channelList) throws IOException {
        List<String> channels = new ArrayList<>();
        for (String channel : Arrays.asList(channelList.split(","))) {
            // Presence channels (names ending in -pnpres) are dropped here, so a subscriber never
            // gets join, leave or timeout events, whereas PubNub delivers those on such channels.
            if (!channel.isEmpty() && !channel.endsWith("-pnpres")) channels.add(channel);
        }
        long since;
        try {
            since = Long.parseLong(req.param("tt") == null ? "0" : req.param("tt"));
        } catch (NumberFormatException e) {
            since = 0;
        }
        JsonArray found = new JsonArray();
        long timetoken;
        if (since == 0) {
            // Handshake: the current timetoken, no messages.
            timetoken = currentTimetoken();
        } else {
            timetoken = since;
            // A subscribe with messages pending answers at once; otherwise it waits only
            // longPollMillis (4000 ms unless changed) before an empty reply, while PubNub holds an
            // idle subscribe for several minutes.
            long deadline = System.currentTimeMillis() + longPollMillis;
            synchronized (lock) {
                while (true) {
                    for (String channel : channels) {
                        Deque<Message> queue = messages.get(channel);
                        if (queue == null) continue;
                        for (Message m : queue) {
                            if (m.timetoken > since) {
                                found.add(entry(m, subKey));
                                timetoken = Math.max(timetoken, m.timetoken);
                            }
                        }
                    }
                    long left = deadline - System.currentTimeMillis();
                    if (found.size() > 0 || left <= 0 || closed) break;
                    try {
                        lock.wait(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("t", String.valueOf(timetoken));
        t.addProperty("r", 1);
        JsonObject envelope = new JsonObject();
        envelope.add("t", t);
        envelope.add("m", sortByTimetoken(found));
        req.sendJson(200, envelope.toString());
    }

    private static JsonArray sortByTimetoken(JsonArray found) {
        List<JsonElement> list = new ArrayList<>();
        found.forEach(list::add);
        list.sort((a, b) -> Long.compare(
                Long.parseLong(a.getAsJsonObject().getAsJsonObject("p").get("t").getAsString()),
                Long.parseLong(b.getAsJsonObject().getAsJsonObject("p").get("t").getAsString())));
        JsonArray sorted = new JsonArray();
        list.forEach(sorted::add);
        return sorted;
    }

    private static JsonObject entry(Message m, String subKey) {
        JsonObject p = new JsonObject();
        p.addProperty("t", String.valueOf(m.timetoken));
        p.addProperty("r", 1);
        JsonObject entry = new JsonObject();
        entry.addProperty("a", "1");
        entry.addProperty("f", 0);
        if (m.publisher != null) entry.addProperty("i", m.publisher);
        entry.add("p", p);
        entry.addProperty("k", subKey);
        entry.addProperty("c", m.channel);
        entry.add("d", m.payload);
        entry.addProperty("b", m.channel);
        return entry;
    }
}
