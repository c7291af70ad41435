/*
 * Serves the chat and network HTTP calls from a JSON data file, read once in start with each
 * "{{base}}" replaced by the server's own address and kept as a parsed tree for the life of the
 * server. handle splits the request path into segments, looks up the network by eid, picks the
 * route by method, segment count and names, and answers 404 with an error body when no route
 * produces a body. Leave and read change that tree in place, so later calls see the change until
 * the server stops. Lists are sorted newest first and cut by page, which takes items dated
 * strictly before "before" up to "limit" (20 when absent). Stored eids are swapped for copies of
 * the user objects before sending, and each result is wrapped under "_embedded". start records
 * each server by its bound port so that stop can shut it down.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the real backend, for local runs and tests only. It serves the calls of the app's
 * ChatService and NetworkService from a JSON data file (see stubs/server/data.json) and keeps changes
 * (leave, read) in memory. Every "{{base}}" in the data file becomes this server's own address.
 *
 * <pre>
 * GET  /networks/{n}/whoami
 * GET  /networks/{n}/conversations?limit=&amp;before=
 * GET  /networks/{n}/conversations/{c}/messages?limit=&amp;before=
 * POST /networks/{n}/conversations/{c}/leave
 * POST /networks/{n}/conversations/{c}/read
 * GET  /networks/{n}/events/{e}/audience?rsvp_status=YES|MAYBE|NO|UNSPECIFIED
 * </pre>
 *
 * Run from the project root: java -cp gson.jar stubs/server/stubs/ChatServerStub.java [port] [dataFile]
 */
public final class ChatServerStub {
    private static final Map<Integer, HttpServer> RUNNING = new ConcurrentHashMap<>();

    private final JsonObject data;

    private ChatServerStub(JsonObject data) {
        this.data = data;
    }

    /** Starts a server on port (0 picks a free one) and returns the port it is bound to. */
    public static int start(int port, String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        int boundPort = server.getAddress().getPort();
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)
                .replace("{{base}}", "http://127.0.0.1:" + boundPort);
        ChatServerStub stub = new ChatServerStub(JsonParser.parseString(text).getAsJsonObject());
        // No executor: requests are handled one at a time, so the in-memory data needs no locking.
        server.createContext("/", stub::handle);
        server.start();
        RUNNING.put(boundPort, server);
        return boundPort;
    }

    public static void stop(int port) {
        HttpServer server = RUNNING.remove(port);
        if (server != null) server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("ChatServerStub listening on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        JsonObject network = path.length >= 3 && path[0].equals("networks") ? find(data.getAsJsonArray("networks"), path[1]) : null;
        JsonElement body = null;
        if (network == null) {
            // unknown network: 404
        } else if (method.equals("GET") && path.length == 3 && path[2].equals("whoami")) {
            body = embedded("user", user(network, network.get("active_user_eid").getAsString(), true));
        } else if (method.equals("GET") && path.length == 3 && path[2].equals("conversations")) {
            body = embedded("conversations", conversations(network, query));
        } else if (path.length == 5 && path[2].equals("conversations")) {
            JsonObject conversation = activeConversation(network, path[3]);
            if (conversation == null) {
                // unknown conversation, or one the active user left: 404
            } else if (method.equals("GET") && path[4].equals("messages")) {
                body = embedded("messages", messages(network, conversation, query));
            } else if (method.equals("POST") && path[4].equals("leave")) {
                conversation.getAsJsonArray("participant_eids").remove(network.get("active_user_eid"));
                body = new JsonObject();
            } else if (method.equals("POST") && path[4].equals("read")) {
                conversation.addProperty("num_unread_messages", 0);
                body = new JsonObject();
            }
        } else if (method.equals("GET") && path.length == 5 && path[2].equals("events") && path[4].equals("audience")) {
            JsonObject event = find(network.getAsJsonArray("events"), path[3]);
            body = event == null ? null : embedded("users", audience(network, event, query.get("rsvp_status")));
        }
        // Bodies are always sent, also for leave and read: Retrofit cannot map an empty 204 to Unit.
        respond(exchange, body == null ? 404 : 200, body == null ? "{\"error\":\"not found\"}" : body.toString());
    }

    /** The active user's conversations, newest first, last updated before "before", up to "limit". */
    private JsonArray conversations(JsonObject network, Map<String, String> query) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : network.getAsJsonArray("conversations")) {
            JsonObject conversation = element.getAsJsonObject();
            if (isMember(network, conversation)) list.add(conversation);
        }
        list.sort(Comparator.comparing(this::lastUpdated).reversed());
        JsonArray result = new JsonArray();
        for (JsonObject conversation : page(list, this::lastUpdated, query)) {
            result.add(conversation(network, conversation));
        }
        return result;
    }

    /** A conversation's messages, newest first, created before "before", up to "limit". */
    private JsonArray messages(JsonObject network, JsonObject conversation, Map<String, String> query) {
        JsonArray result = new JsonArray();
        for (JsonObject message : page(newestFirst(conversation), this::created, query)) {
            result.add(message(network, message));
        }
        return result;
    }

    private JsonArray audience(JsonObject network, JsonObject event, String rsvpStatus) {
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonElement> rsvp : event.getAsJsonObject("rsvp").entrySet()) {
            if (rsvp.getValue().getAsString().equals(rsvpStatus)) result.add(user(network, rsvp.getKey(), false));
        }
        return result;
    }

    private <T> List<T> page(List<T> newestFirst, java.util.function.Function<T, Instant> date, Map<String, String> query) {
        Instant before = query.containsKey("before") ? OffsetDateTime.parse(query.get("before")).toInstant() : null;
        int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        List<T> result = new ArrayList<>();
        for (T item : newestFirst) {
            if (result.size() == limit) break;
            if (before == null || date.apply(item).isBefore(before)) result.add(item);
        }
        return result;
    }

    private JsonObject conversation(JsonObject network, JsonObject conversation) {
        List<JsonObject> messages = newestFirst(conversation);
        JsonObject out = new JsonObject();
        out.add("eid", conversation.get("eid"));
        out.add("type", conversation.get("type"));
        out.add("title", conversation.get("title"));
        out.add("icon_thumbnail_url", conversation.get("icon_thumbnail_url"));
        out.add("participants", users(network, conversation.get("participant_eids")));
        out.add("last_message", messages.isEmpty() ? JsonNull.INSTANCE : message(network, messages.get(0)));
        out.add("last_updated", latest(conversation).get("created_date"));
        out.add("num_unread_messages", conversation.get("num_unread_messages"));
        return out;
    }

    /** The stored message with its user eids replaced by the users themselves. */
    private JsonObject message(JsonObject network, JsonObject message) {
        JsonObject out = message.deepCopy();
        JsonElement author = out.remove("author_eid");
        JsonElement originator = out.remove("originator_eid");
        out.add("author", author == null ? JsonNull.INSTANCE : user(network, author.getAsString(), false));
        out.add("originator", originator == null ? JsonNull.INSTANCE : user(network, originator.getAsString(), false));
        out.add("participants", users(network, out.remove("participant_eids")));
        if (!out.has("attachments")) out.add("attachments", new JsonArray());
        return out;
    }

    private JsonArray users(JsonObject network, JsonElement eids) {
        JsonArray result = new JsonArray();
        if (eids != null) {
            for (JsonElement eid : eids.getAsJsonArray()) result.add(user(network, eid.getAsString(), false));
        }
        return result;
    }

    /** Only whoami shows the primary email. */
    private JsonObject user(JsonObject network, String eid, boolean withEmail) {
        JsonObject user = find(network.getAsJsonArray("users"), eid).deepCopy();
        if (!withEmail) user.remove("primary_email");
        return user;
    }

    /** The conversation, if the active user is still a member of it. */
    private JsonObject activeConversation(JsonObject network, String eid) {
        JsonObject conversation = find(network.getAsJsonArray("conversations"), eid);
        return conversation != null && isMember(network, conversation) ? conversation : null;
    }

    private boolean isMember(JsonObject network, JsonObject conversation) {
        return conversation.getAsJsonArray("participant_eids").contains(network.get("active_user_eid"));
    }

    private List<JsonObject> newestFirst(JsonObject conversation) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement message : conversation.getAsJsonArray("messages")) messages.add(message.getAsJsonObject());
        messages.sort(Comparator.comparing(this::created).reversed());
        return messages;
    }

    /** The newest message; a conversation without messages counts as updated when it was created. */
    private JsonObject latest(JsonObject conversation) {
        List<JsonObject> messages = newestFirst(conversation);
        return messages.isEmpty() ? conversation : messages.get(0);
    }

    private Instant lastUpdated(JsonObject conversation) {
        return created(latest(conversation));
    }

    private Instant created(JsonObject message) {
        return OffsetDateTime.parse(message.get("created_date").getAsString()).toInstant();
    }

    private static JsonObject find(JsonArray items, String eid) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("eid").getAsString().equals(eid)) return item.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject embedded(String name, JsonElement value) {
        JsonObject embedded = new JsonObject();
        embedded.add(name, value);
        JsonObject out = new JsonObject();
        out.add("_embedded", embedded);
        return out;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // A literal "+" is kept as a plus (offsets like +01:00), not read as a space.
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
            }
        }
        return query;
    }

    private static void respond(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
