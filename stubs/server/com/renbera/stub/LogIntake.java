// Stand-in for the log intake: keeps every entry posted to /log; GET /log lists them.
package com.renbera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LogIntake implements HttpHandler {

    private final List<JsonObject> entries = new ArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonObject entry = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
            synchronized (entries) {
                entries.add(entry);
            }
            StubServer.json(exchange, 201, "{}");
        } else {
            JsonArray all = new JsonArray();
            entries().forEach(all::add);
            StubServer.json(exchange, 200, all.toString());
        }
    }

    /** The entries received so far, oldest first. */
    public List<JsonObject> entries() {
        synchronized (entries) {
            return new ArrayList<>(entries);
        }
    }
}
