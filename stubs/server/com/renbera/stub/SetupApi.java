// Stand-in for the app setup server: GET /setup/{appId} answers the app's setup from
// data/setup.json (its features, accent colour, chat, user, notifications header), with {server}
// in URLs replaced by this server's address.
package com.renbera.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class SetupApi implements HttpHandler {

    private final JsonObject apps;

    public SetupApi(Path data) throws IOException {
        apps = JsonParser.parseString(new String(Files.readAllBytes(data.resolve("setup.json")), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("apps");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String appId = exchange.getRequestURI().getPath().replaceFirst("^/setup/?", "");
        if (!apps.has(appId)) {
            StubServer.json(exchange, 404, "{\"error\":\"unknown app\"}");
            return;
        }
        String server = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StubServer.json(exchange, 200, apps.get(appId).toString().replace("{server}", server));
    }
}
