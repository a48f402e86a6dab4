// Stand-in for the locations API of location-info features: GET /locations/<featureId> gives
// {"locations": [...]} from data/locations.json; GET /locations/images/<RRGGBB>.png a solid image.
package com.renbera.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

public final class LocationApi implements HttpHandler {

    private final JsonObject byFeature;

    public LocationApi(Path data) throws IOException {
        byFeature = JsonParser.parseString(
                new String(Files.readAllBytes(data.resolve("locations.json")), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/locations/".length());
        if (id.startsWith("images/")) {
            image(exchange, id.substring("images/".length()));
        } else if (!byFeature.has(id)) {
            StubServer.json(exchange, 404, "{\"error\":\"no such feature\"}");
        } else {
            JsonObject answer = new JsonObject();
            answer.add("locations", byFeature.get(id));
            String server = "http://" + exchange.getRequestHeaders().getFirst("Host");
            StubServer.json(exchange, 200, answer.toString().replace("{server}", server));
        }
    }

    /** A 160x100 PNG of the colour the name gives (RRGGBB.png); 404 for any other name. */
    static void image(HttpExchange exchange, String name) throws IOException {
        if (!name.matches("[0-9A-Fa-f]{6}\\.png")) {
            StubServer.send(exchange, 404, "text/plain", "no such image");
            return;
        }
        BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[160 * 100];
        Arrays.fill(pixels, Integer.parseInt(name.substring(0, 6), 16));
        image.setRGB(0, 0, 160, 100, pixels, 0, 160);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
