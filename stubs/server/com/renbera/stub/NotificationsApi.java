// Stand-in for the app API's notifications: each app's users' notifications with their read and
// deleted state (data/notifications.json). Lists a user's unread ones, marks read, deletes.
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
import java.util.ArrayList;
import java.util.List;

public final class NotificationsApi implements HttpHandler {

    private final List<JsonObject> notifications = new ArrayList<>();

    public NotificationsApi(Path data) {
        try {
            JsonParser.parseString(new String(Files.readAllBytes(data.resolve("notifications.json")), StandardCharsets.UTF_8))
                    .getAsJsonArray().forEach(n -> notifications.add(n.getAsJsonObject()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GET /notifications/{app}?end_user_id= the user's unread notifications; PUT .../{id}/read and
     * PUT .../read mark one or all read; DELETE .../{id} and DELETE /notifications/{app} delete.
     */
    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceFirst("^/notifications/?", "").split("/");
        String user = query(exchange, "end_user_id");
        String method = exchange.getRequestMethod();
        if (user == null || path[0].isEmpty()) {
            StubServer.json(exchange, 400, "{\"error\":\"app and end_user_id are required\"}");
            return;
        }
        if ("GET".equals(method) && path.length == 1) {
            JsonArray inbox = new JsonArray();
            for (JsonObject n : mine(path[0], user)) {
                if (!n.get("read").getAsBoolean()) {
                    JsonObject row = n.deepCopy();
                    row.remove("app_id");
                    row.remove("end_user_id");
                    inbox.add(row);
                }
            }
            StubServer.json(exchange, 200, inbox.toString());
            return;
        }
        String field;
        String id = null;
        if ("PUT".equals(method) && path.length <= 3 && path[path.length - 1].equals("read")) {
            field = "read";
            id = path.length == 3 ? path[1] : null;
        } else if ("DELETE".equals(method) && path.length <= 2) {
            field = "deleted";
            id = path.length == 2 ? path[1] : null;
        } else {
            StubServer.json(exchange, 404, "{}");
            return;
        }
        int changed = 0;
        for (JsonObject n : mine(path[0], user)) {
            if (id == null || id.equals(n.get("id").getAsString())) {
                n.addProperty(field, true);
                changed++;
            }
        }
        StubServer.json(exchange, id == null || changed > 0 ? 200 : 404, "{}");
    }

    /** The app user's notifications that are not deleted. */
    private List<JsonObject> mine(String app, String user) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : notifications) {
            if (app.equals(n.get("app_id").getAsString()) && user.equals(n.get("end_user_id").getAsString())
                    && !n.get("deleted").getAsBoolean()) {
                found.add(n);
            }
        }
        return found;
    }

    /** The notification's state: "unread", "read" or "deleted". */
    public synchronized String state(long id) {
        for (JsonObject n : notifications) {
            if (n.get("id").getAsLong() == id) {
                return n.get("deleted").getAsBoolean() ? "deleted" : n.get("read").getAsBoolean() ? "read" : "unread";
            }
        }
        return null;
    }

    static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length == 2) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
