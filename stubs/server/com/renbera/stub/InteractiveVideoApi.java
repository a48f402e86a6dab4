// Stand-in for the app API's interactive video pages: GET /interactive-video/{featureId} gives the
// HTML that plays the feature's video, from data/interactive-video.json (404 for other features).
package com.renbera.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class InteractiveVideoApi implements HttpHandler {

    private final JsonObject videos;

    public InteractiveVideoApi(Path data) {
        try {
            videos = JsonParser.parseString(new String(Files.readAllBytes(data.resolve("interactive-video.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String featureId = exchange.getRequestURI().getPath().replaceFirst("^/interactive-video/?", "");
        if (!"GET".equals(exchange.getRequestMethod()) || !videos.has(featureId)) {
            StubServer.json(exchange, 404, "{\"error\":\"no interactive video for this feature\"}");
            return;
        }
        String server = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StubServer.send(exchange, 200, "text/html", videos.get(featureId).getAsString().replace("{server}", server));
    }
}
