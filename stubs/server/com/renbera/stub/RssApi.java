// Stand-in for the RSS feeds that rss-feed features point at: GET /rss/<name>.xml serves the feed file
// data/rss/<name>.xml; GET /rss/images/<RRGGBB>.png a solid image of that colour.
package com.renbera.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class RssApi implements HttpHandler {

    private final Path feeds;

    public RssApi(Path data) {
        feeds = data.resolve("rss");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/rss/".length());
        if (name.startsWith("images/")) {
            LocationApi.image(exchange, name.substring("images/".length()));
            return;
        }
        Path feed = feeds.resolve(name);
        if (!name.matches("[\\w-]+\\.xml") || !Files.isRegularFile(feed)) {
            StubServer.send(exchange, 404, "text/plain", "no such feed");
            return;
        }
        String server = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String xml = new String(Files.readAllBytes(feed), StandardCharsets.UTF_8).replace("{server}", server);
        StubServer.send(exchange, 200, "application/rss+xml; charset=utf-8", xml);
    }
}
