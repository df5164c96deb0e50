// Stand-in for the PubNub network (the server side of the real pubnub-gson 6.4.5 client): publish, the
// subscribe long poll with time tokens, presence (join/leave/timeout events on "<channel>-pnpres",
// heartbeat, leave, here_now), push channel registration and time, in the JSON the client parses.
// Messages and presence are kept in memory per subscribe key. Point a client at it with
// PNConfiguration.setOrigin(<the "hosts.pubnub" value>) and setSecure(false).
package hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PubNubHost {
    /** How long a subscribe call is held open when nothing is there for it. */
    private static final long HOLD_MS = 60_000;
    private static final int KEPT_MESSAGES = 10_000;

    private static final class Message {
        final String key, channel, publisher;
        final long timetoken;
        final JsonElement payload, meta;

        Message(String key, String channel, String publisher, long timetoken, JsonElement payload, JsonElement meta) {
            this.key = key; this.channel = channel; this.publisher = publisher;
            this.timetoken = timetoken; this.payload = payload; this.meta = meta;
        }
    }

    private final List<Message> messages = new ArrayList<>();
    /** "subKey/channel" -> uuid -> the time (ms) at which its presence times out. */
    private final Map<String, Map<String, Long>> present = new HashMap<>();
    /** "subKey/device" -> channels registered for push. */
    private final Map<String, Set<String>> push = new HashMap<>();
    private long lastTimetoken;
    final HttpServer server;

    private PubNubHost() throws IOException {
        server = Http.serve(this::handle);
    }

    static PubNubHost start() throws IOException {
        return new PubNubHost();
    }

    /** The origin form ("host:port") that PNConfiguration.setOrigin takes. */
    String origin() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] p = exchange.getRequestURI().getRawPath().split("/");
        for (int i = 0; i < p.length; i++) p[i] = Http.decode(p[i], false);
        Map<String, String> q = Http.query(exchange);
        String uuid = q.getOrDefault("uuid", "");
        String answer;
        if (p.length >= 7 && p[1].equals("publish")) {
            // /publish/{pub}/{sub}/0/{channel}/0[/{message}]
            String message = p.length > 7 ? p[7] : Http.body(exchange);
            // The publish key in p[2] and any auth parameter are never checked, so every key is
            // accepted, unlike PubNub, which rejects publishes with keys or auth it does not
            // recognize.
            long tt = publish(p[3], p[5], uuid, JsonParser.parseString(message),
                    q.containsKey("meta") ? JsonParser.parseString(q.get("meta")) : null);
            answer = "[1,\"Sent\",\"" + tt + "\"]";
        } else if (p.length == 6 && p[1].equals("v2") && p[2].equals("subscribe")) {
            // /v2/subscribe/{sub}/{channels}/0
            answer = subscribe(p[3], channels(p[4]), uuid, q);
        } else if (p.length == 8 && p[2].equals("presence") && (p[7].equals("leave") || p[7].equals("heartbeat"))) {
            // /v2/presence/sub-key/{sub}/channel/{channels}/leave|heartbeat
            if (p[7].equals("leave")) leave(p[4], channels(p[6]), uuid, "leave");
            else touch(p[4], channels(p[6]), uuid, q);
            answer = "{\"status\":200,\"message\":\"OK\"," + (p[7].equals("leave") ? "\"action\":\"leave\"," : "")
                    + "\"service\":\"Presence\"}";
        } else if ((p.length == 5 || p.length == 7) && p[2].equals("presence") && p[3].equals("sub_key")) {
            // /v2/presence/sub_key/{sub}[/channel/{channels}]: here_now, or global here_now without channels
            answer = hereNow(p[4], p.length == 7 ? channels(p[6]) : null, !"1".equals(q.get("disable_uuids")),
                    "1".equals(q.get("state")));
        } else if (p.length >= 7 && p[1].equals("v1") && p[2].equals("push")) {
            // /v1/push/sub-key/{sub}/devices/{token}[/remove]?add=|remove=
            answer = push(p[4] + "/" + p[6], p.length > 7, q);
        } else if (p.length == 3 && p[1].equals("time")) {
            answer = "[" + nextTimetoken() + "]";
        } else {
            Http.send(exchange, 404, "application/json", "{\"status\":404,\"error\":true,\"message\":\"Not Found\"}");
            return;
        }
        Http.send(exchange, 200, "application/json", answer);
    }

    private static List<String> channels(String list) {
        List<String> channels = new ArrayList<>();
        for (String c : list.split(",")) if (!c.isEmpty()) channels.add(c);
        return channels;
    }

    private synchronized long nextTimetoken() {
        lastTimetoken = Math.max(System.currentTimeMillis() * 10_000, lastTimetoken + 1);
        return lastTimetoken;
    }

    private synchronized long publish(String subKey, String channel, String publisher, JsonElement payload, JsonElement meta) {
        long tt = nextTimetoken();
        messages.add(new Message(subKey, channel, publisher, tt, payload, meta));
        if (messages.size() > KEPT_MESSAGES) messages.subList(0, messages.size() - KEPT_MESSAGES).clear();
        notifyAll();
        return tt;
    }

    /** Publishes a presence event (join, leave, timeout) on the channel's "-pnpres" twin. */
    private void presenceEvent(String subKey, String channel, String uuid, String action) {
        JsonObject event = new JsonObject();
        event.addProperty("action", action);
        event.addProperty("uuid", uuid);
        event.addProperty("timestamp", System.currentTimeMillis() / 1000);
        event.addProperty("occupancy", present.getOrDefault(subKey + "/" + channel, Map.of()).size());
        publish(subKey, channel + "-pnpres", null, event, null);
    }

    /** Marks uuid present on the channels until its heartbeat period (default 300 s) passes; new arrivals join. */
    private synchronized void touch(String subKey, List<String> channels, String uuid, Map<String, String> q) {
        expire(subKey);
        if (uuid.isEmpty()) return;
        long until = System.currentTimeMillis() + 1000L * Long.parseLong(q.getOrDefault("heartbeat", "300"));
        for (String channel : channels) {
            if (channel.endsWith("-pnpres")) continue;
            Map<String, Long> uuids = present.computeIfAbsent(subKey + "/" + channel, k -> new LinkedHashMap<>());
            if (uuids.put(uuid, until) == null) presenceEvent(subKey, channel, uuid, "join");
        }
    }

    private synchronized void leave(String subKey, List<String> channels, String uuid, String action) {
        for (String channel : channels) {
            Map<String, Long> uuids = present.get(subKey + "/" + channel);
            if (uuids != null && uuids.remove(uuid) != null) presenceEvent(subKey, channel, uuid, action);
        }
    }

    private synchronized void expire(String subKey) {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Map<String, Long>> entry : new ArrayList<>(present.entrySet())) {
            if (!entry.getKey().startsWith(subKey + "/")) continue;
            String channel = entry.getKey().substring(subKey.length() + 1);
            for (Map.Entry<String, Long> u : new ArrayList<>(entry.getValue().entrySet())) {
                if (u.getValue() < now) leave(subKey, List.of(channel), u.getKey(), "timeout");
            }
        }
    }

    /**
     * The long poll: with tt=0 answers at once with the current time token; otherwise waits until a message
     * newer than tt is there on one of the channels, or HOLD_MS pass, and answers with all of them.
     */
    private synchronized String subscribe(String subKey, List<String> channels, String uuid, Map<String, String> q) {
        touch(subKey, channels, uuid, q);
        long since = Long.parseLong(q.getOrDefault("tt", "0"));
        JsonObject envelope = new JsonObject();
        JsonArray found = new JsonArray();
        long deadline = System.currentTimeMillis() + HOLD_MS;
        long latest = since == 0 ? nextTimetoken() : since;
        while (since != 0) {
            for (Message m : messages) {
                // Only channels named in the path are matched; channel-group and filter-expr query
                // parameters are ignored here, unlike PubNub, which also delivers messages from
                // subscribed channel groups and drops those that fail the filter expression.
                if (m.timetoken > since && m.key.equals(subKey) && channels.contains(m.channel)) found.add(envelope(m));
            }
            latest = Math.max(since, lastTimetoken);
            long left = deadline - System.currentTimeMillis();
            if (found.size() > 0 || left <= 0) break;
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("t", Long.toString(latest));
        // The region is always 1 in this stub, whereas PubNub's region value identifies the data
        // center that served the subscribe.
        t.addProperty("r", 1);
        envelope.add("t", t);
        envelope.add("m", found);
        return envelope.toString();
    }

    private static JsonObject envelope(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("a", "0");
        o.addProperty("f", 0);
        if (m.publisher != null) o.addProperty("i", m.publisher);
        JsonObject published = new JsonObject();
        published.addProperty("t", Long.toString(m.timetoken));
        published.addProperty("r", 1);
        o.add("p", published);
        o.addProperty("k", m.key);
        o.addProperty("c", m.channel);
        o.add("d", m.payload);
        if (m.meta != null) o.add("u", m.meta);
        o.addProperty("b", m.channel);
        return o;
    }

    /** here_now: one channel answers at the top level, several (or none: every channel) under "payload". */
    private synchronized String hereNow(String subKey, List<String> channels, boolean withUuids, boolean withState) {
        expire(subKey);
        if (channels == null) {
            channels = new ArrayList<>();
            for (String key : present.keySet()) if (key.startsWith(subKey + "/")) channels.add(key.substring(subKey.length() + 1));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.addProperty("message", "OK");
        JsonObject byChannel = new JsonObject();
        int total = 0;
        for (String channel : channels) {
            Set<String> uuids = new LinkedHashSet<>(present.getOrDefault(subKey + "/" + channel, Map.of()).keySet());
            JsonObject one = channels.size() == 1 ? answer : new JsonObject();
            one.addProperty("occupancy", uuids.size());
            if (withUuids) {
                JsonArray list = new JsonArray();
                for (String u : uuids) {
                    if (withState) {
                        // With state=1 each occupant carries only its uuid: this stub never stores
                        // presence state, unlike PubNub, which also returns any state set for that
                        // uuid on the channel.
                        JsonObject occupant = new JsonObject();
                        occupant.addProperty("uuid", u);
                        list.add(occupant);
                    } else {
                        list.add(u);
                    }
                }
                one.add("uuids", list);
            }
            byChannel.add(channel, one);
            total += uuids.size();
        }
        if (channels.size() != 1) {
            JsonObject payload = new JsonObject();
            payload.add("channels", byChannel);
            payload.addProperty("total_channels", channels.size());
            payload.addProperty("total_occupancy", total);
            answer.add("payload", payload);
        }
        answer.addProperty("service", "Presence");
        return answer.toString();
    }

    /** Push registrations of a device: add=/remove= channel lists, "/remove" drops the device, neither lists them. */
    private synchronized String push(String device, boolean removeDevice, Map<String, String> q) {
        if (removeDevice) {
            push.remove(device);
            return "[1,\"Removed Device\"]";
        }
        Set<String> registered = push.computeIfAbsent(device, k -> new LinkedHashSet<>());
        if (q.containsKey("add")) registered.addAll(Arrays.asList(q.get("add").split(",")));
        if (q.containsKey("remove")) registered.removeAll(Arrays.asList(q.get("remove").split(",")));
        if (q.containsKey("add") || q.containsKey("remove")) return "[1,\"Modified Channels\"]";
        JsonArray list = new JsonArray();
        registered.forEach(list::add);
        return list.toString();
    }
}
