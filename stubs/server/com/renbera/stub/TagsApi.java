// Stand-in for the app API's tags: each app's tags and each user's interest level in them
// (data/tags.json; 0 when the user has none). Lists the tags with the user's levels, sets a level.
package com.renbera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class TagsApi implements HttpHandler {

    /** The highest level (the app's levels are 0 to this). */
    static final int MAX_LEVEL = 2;

    private final JsonObject apps;

    public TagsApi(Path data) {
        try {
            apps = JsonParser.parseString(new String(Files.readAllBytes(data.resolve("tags.json")), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GET /tags/{app}?end_user_id= the app's tags with the user's levels; PUT /tags/{app}/{id}?end_user_id=
     * with {"level": n} sets the user's level and answers the tag.
     */
    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceFirst("^/tags/?", "").split("/");
        String user = NotificationsApi.query(exchange, "end_user_id");
        JsonObject app = apps.getAsJsonObject(path[0]);
        if (app == null) {
            StubServer.json(exchange, 404, "{\"error\":\"no such app\"}");
        } else if ("GET".equals(exchange.getRequestMethod()) && path.length == 1) {
            JsonArray tags = new JsonArray();
            app.getAsJsonArray("tags").forEach(tag -> tags.add(withLevel(app, user, tag.getAsJsonObject())));
            StubServer.json(exchange, 200, tags.toString());
        } else if ("PUT".equals(exchange.getRequestMethod()) && path.length == 2 && user != null) {
            JsonElement level = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject().get("level");
            JsonObject tag = find(app, path[1]);
            if (tag == null || level == null || level.getAsInt() < 0 || level.getAsInt() > MAX_LEVEL) {
                StubServer.json(exchange, tag == null ? 404 : 400, "{\"error\":\"no such tag or level\"}");
                return;
            }
            if (!app.getAsJsonObject("levels").has(user)) {
                app.getAsJsonObject("levels").add(user, new JsonObject());
            }
            app.getAsJsonObject("levels").getAsJsonObject(user).addProperty(path[1], level.getAsInt());
            StubServer.json(exchange, 200, withLevel(app, user, tag).toString());
        } else {
            StubServer.json(exchange, 400, "{\"error\":\"unknown request\"}");
        }
    }

    private static JsonObject find(JsonObject app, String id) {
        for (JsonElement tag : app.getAsJsonArray("tags")) {
            if (tag.getAsJsonObject().get("id").getAsString().equals(id)) {
                return tag.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject withLevel(JsonObject app, String user, JsonObject tag) {
        JsonObject row = tag.deepCopy();
        JsonObject levels = user == null ? null : app.getAsJsonObject("levels").getAsJsonObject(user);
        String id = tag.get("id").getAsString();
        row.addProperty("level", levels != null && levels.has(id) ? levels.get(id).getAsInt() : 0);
        return row;
    }

    /** The user's level of the app's tag. */
    public synchronized int level(String app, String user, long tagId) {
        return withLevel(apps.getAsJsonObject(app), user, find(apps.getAsJsonObject(app), String.valueOf(tagId)))
                .get("level").getAsInt();
    }
}
