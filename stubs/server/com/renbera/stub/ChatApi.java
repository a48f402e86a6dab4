// Stand-in for the app's chat API: channels with unread counts, each channel's messages in pages
// of ten (older ones with ?before=<id>), send (encrypted_payload), delete of one's own message and
// read marks; works on data/chat.json and keeps every change in memory.
package com.renbera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;


public final class ChatApi implements HttpHandler {

    static final int PAGE = 10;

    private final JsonArray channels;
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, Integer> lastRead = new HashMap<>();
    private int nextId;
    private int readMarks;

    public ChatApi(Path data) throws IOException {
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(data.resolve("chat.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        channels = json.getAsJsonArray("channels");
        json.getAsJsonArray("messages").forEach(m -> messages.add(m.getAsJsonObject()));
        nextId = messages.stream().mapToInt(ChatApi::id).max().orElse(0) + 1;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // /chat/channels[/<id>/messages[/<message id>] | /<id>/read]
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        String user = query.get("end_user_id");
        synchronized (this) {
            if (path.length == 3 && method.equals("GET")) {
                JsonArray list = new JsonArray();
                for (int i = 0; i < channels.size(); i++) {
                    JsonObject channel = channels.get(i).getAsJsonObject().deepCopy();
                    channel.addProperty("unread_count", unread(user, channel.get("id").getAsString()));
                    list.add(channel);
                }
                StubServer.json(exchange, 200, list.toString());
            } else if (path.length < 5 || !hasChannel(path[3])) {
                StubServer.json(exchange, 404, "{\"error\":\"no such channel\"}");
            } else if (path.length == 5 && path[4].equals("messages") && method.equals("GET")) {
                List<JsonObject> older = messages(path[3]).stream()
                        .filter(m -> query.get("before") == null || id(m) < Integer.parseInt(query.get("before")))
                        .collect(Collectors.toList());
                JsonArray page = new JsonArray();
                older.subList(Math.max(0, older.size() - PAGE), older.size()).forEach(page::add);
                StubServer.json(exchange, 200, page.toString());
            } else if (path.length == 5 && path[4].equals("messages") && method.equals("POST")) {
                JsonObject payload;
                try {
                    payload = JsonParser.parseString(DirectoryApi.decrypt(form(StubServer.body(exchange)).get("encrypted_payload")))
                            .getAsJsonObject();
                } catch (Exception e) {
                    payload = new JsonObject();
                }
                if (!payload.has("end_user_id") || !payload.has("message")) {
                    StubServer.json(exchange, 400, "{\"error\":\"bad encrypted_payload\"}");
                    return;
                }
                String name = payload.has("sender_name") ? payload.get("sender_name").getAsString() : null;
                StubServer.json(exchange, 201, post(path[3], payload.get("end_user_id").getAsString(), name,
                        payload.get("message").getAsString()).toString());
            } else if (path.length == 6 && method.equals("DELETE")) {
                JsonObject message = messages(path[3]).stream()
                        .filter(m -> m.get("id").getAsString().equals(path[5])).findFirst().orElse(null);
                if (message == null) {
                    StubServer.json(exchange, 404, "{\"error\":\"no such message\"}");
                } else if (!message.get("end_user_id").getAsString().equals(user)) {
                    StubServer.json(exchange, 403, "{\"error\":\"not your message\"}");
                } else {
                    messages.remove(message);
                    StubServer.json(exchange, 200, "{}");
                }
            } else if (path.length == 5 && path[4].equals("read") && method.equals("POST")) {
                lastRead.put(user + "/" + path[3], messages(path[3]).stream().mapToInt(ChatApi::id).max().orElse(0));
                readMarks++;
                StubServer.json(exchange, 200, "{}");
            } else {
                StubServer.json(exchange, 404, "{}");
            }
        }
    }

    /** Adds a message to the channel, as a send does. */
    public synchronized JsonObject post(String channelId, String userId, String senderName, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("id", String.valueOf(nextId++));
        message.addProperty("channel_id", channelId);
        message.addProperty("end_user_id", userId);
        message.addProperty("sender_name", senderName);
        message.addProperty("message", text);
        message.addProperty("created_at", Instant.now().toString());
        messages.add(message);
        return message;
    }

    /** The channel's messages, oldest first. */
    public synchronized List<JsonObject> messages(String channelId) {
        return messages.stream().filter(m -> m.get("channel_id").getAsString().equals(channelId))
                .sorted((a, b) -> id(a) - id(b)).collect(Collectors.toList());
    }

    /** Messages of others the user has not marked read in the channel. */
    public synchronized int unread(String userId, String channelId) {
        int read = lastRead.getOrDefault(userId + "/" + channelId, 0);
        return (int) messages(channelId).stream()
                .filter(m -> id(m) > read && !m.get("end_user_id").getAsString().equals(userId)).count();
    }

    /** How many read marks have come in. */
    public synchronized int readMarks() {
        return readMarks;
    }

    private boolean hasChannel(String id) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static int id(JsonObject message) {
        return Integer.parseInt(message.get("id").getAsString());
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return values;
    }

}
