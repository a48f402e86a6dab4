// Stand-in for the app API's date formats, audio/podcast feeds, module pages and video feeds.
package com.renbera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * GET /audio/files/{name}.mp3 (a placeholder of silence from data/audio/ for each file the feeds name),
 * /audio/date_formats, /audio/feeds/{feed} (its items), /audio/pages/{page} (its page URLs) and
 * /audio/pages/{page}/{name} (each of those pages, an HTML page with its title),
 * /audio/videos/{featureId} (id, title, url, thumbnail of each video) and
 * /audio/videos/{featureId}/expanded (every field); anything else is 404.
 */
public final class AudioApi implements HttpHandler {

    private static final String[] STANDARD_VIDEO = {"id", "title", "url", "thumbnail_url"};

    private final JsonObject data;
    private final Path files;

    public AudioApi(Path dir) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dir.resolve("audio.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        files = dir.resolve("audio");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = (exchange.getRequestURI().getPath() + "/").substring("/audio/".length()).split("/");
        JsonElement answer = null;
        if (path.length == 2 && path[0].equals("files") && path[1].matches("[\\w-]+\\.mp3")
                && Files.isRegularFile(files.resolve(path[1]))) {
            byte[] audio = Files.readAllBytes(files.resolve(path[1]));
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, audio.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(audio);
            }
            return;
        }
        if (path.length == 3 && path[0].equals("pages") && data.getAsJsonObject("pages").has(path[1])) {
            for (JsonElement page : data.getAsJsonObject("pages").getAsJsonArray(path[1])) {
                if (page.getAsJsonObject().get("url").getAsString().endsWith("/" + path[2])) {
                    String title = page.getAsJsonObject().get("title").getAsString();
                    StubServer.send(exchange, 200, "text/html", "<html><body><h1>" + title + "</h1></body></html>");
                    return;
                }
            }
        }
        if (path.length == 1 && path[0].equals("date_formats")) {
            answer = data.get("date_formats");
        } else if (path.length == 2 && path[0].equals("feeds")) {
            answer = data.getAsJsonObject("feeds").get(path[1]);
        } else if (path.length == 2 && path[0].equals("pages") && data.getAsJsonObject("pages").has(path[1])) {
            answer = results(data.getAsJsonObject("pages").getAsJsonArray(path[1]));
        } else if (path.length >= 2 && path[0].equals("videos") && data.getAsJsonObject("videos").has(path[1])) {
            JsonArray videos = data.getAsJsonObject("videos").getAsJsonArray(path[1]);
            if (path.length == 2) {
                answer = results(standard(videos));
            } else if (path.length == 3 && path[2].equals("expanded")) {
                answer = results(videos);
            }
        }
        if (answer == null) {
            StubServer.json(exchange, 404, "{\"error\":\"not found\"}");
        } else {
            String server = "http://" + exchange.getRequestHeaders().getFirst("Host");
            StubServer.json(exchange, 200, answer.toString().replace("{server}", server));
        }
    }

    private static JsonObject results(JsonArray list) {
        JsonObject response = new JsonObject();
        response.add("results", list);
        return response;
    }

    /** The videos with only the fields of the standard feed. */
    private static JsonArray standard(JsonArray videos) {
        JsonArray out = new JsonArray();
        for (JsonElement video : videos) {
            JsonObject brief = new JsonObject();
            for (String field : STANDARD_VIDEO) {
                brief.add(field, video.getAsJsonObject().get(field));
            }
            out.add(brief);
        }
        return out;
    }
}
