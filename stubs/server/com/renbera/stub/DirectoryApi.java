// Stand-in for the app directory (https://app-directory.example: apps by text or by distance, and
// their icons) and the push server (https://push.example: device token add and delete). Both take
// the request as AES-encrypted JSON in the multipart field encrypted_payload, opened with the app's key.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DirectoryApi implements HttpHandler {

    /** The paths of the two servers' addresses, each mounted on this handler. */
    public static final String[] PATHS = {"/api/v1/system/setup", "/api/system/token"};
    /** The app's key (com.renbera.helpers.EncryptionUtility). */
    private static final byte[] APP_KEY = "renbera-app-key1".getBytes(StandardCharsets.UTF_8);
    /** Near-me searches list the apps within this many miles. */
    private static final double NEAR_MILES = 100;

    private final JsonArray apps;
    private final List<JsonObject> searches = new ArrayList<>();
    private final Map<String, JsonObject> registrations = new LinkedHashMap<>();

    public DirectoryApi(Path data) throws IOException {
        apps = JsonParser.parseString(new String(Files.readAllBytes(data.resolve("apps.json")),
                StandardCharsets.UTF_8)).getAsJsonArray();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher icon = Pattern.compile(".*/icon/([0-9A-Fa-f]{6})\\.png").matcher(path);
        if (icon.matches()) {
            LocationApi.image(exchange, icon.group(1) + ".png");
            return;
        }
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(PATHS[1])) {
            JsonArray all = new JsonArray();
            registrations().forEach(all::add);
            StubServer.json(exchange, 200, all.toString());
            return;
        }
        JsonObject request = payload(exchange);
        if (request == null) {
            StubServer.json(exchange, 400, "{\"error\":\"no readable encrypted_payload\"}");
        } else if (path.equals(PATHS[0])) {
            synchronized (searches) {
                searches.add(request);
            }
            String server = "http://" + exchange.getRequestHeaders().getFirst("Host");
            StubServer.json(exchange, 200, search(request).toString().replace("{server}", server));
        } else if (path.equals(PATHS[1] + "/add") && request.has("token")) {
            synchronized (registrations) {
                registrations.put(request.get("token").getAsString(), request);
            }
            StubServer.json(exchange, 201, "{\"status\":\"registered\"}");
        } else if (path.equals(PATHS[1] + "/delete") && request.has("token")) {
            JsonObject removed;
            synchronized (registrations) {
                removed = registrations.remove(request.get("token").getAsString());
            }
            StubServer.json(exchange, removed == null ? 404 : 200, "{\"status\":\"deleted\"}");
        } else {
            StubServer.json(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    /** The apps whose title or subtitle hold the query, or near lat/lng (nearest first) for none. */
    private JsonObject search(JsonObject request) {
        String query = request.has("query") ? request.get("query").getAsString().toLowerCase(Locale.ROOT) : null;
        boolean located = request.has("lat") && request.has("lng");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : apps) {
            JsonObject app = element.getAsJsonObject().deepCopy();
            String text = (string(app, "title") + " " + string(app, "subtitle")).toLowerCase(Locale.ROOT);
            if (query != null && !text.contains(query)) {
                continue;
            }
            if (located && app.has("lat")) {
                double miles = miles(request.get("lat").getAsDouble(), request.get("lng").getAsDouble(),
                        app.get("lat").getAsDouble(), app.get("lng").getAsDouble());
                if (query == null && miles > NEAR_MILES) {
                    continue;
                }
                app.addProperty("miles", miles);
                app.addProperty("distance", String.format(Locale.US, "%.1f mi", miles));
            } else if (query == null) {
                continue;
            }
            found.add(app);
        }
        found.sort(Comparator.comparingDouble(app -> app.has("miles") ? app.get("miles").getAsDouble() : 0));
        JsonArray results = new JsonArray();
        for (JsonObject app : found) {
            Arrays.asList("miles", "lat", "lng").forEach(app::remove);
            results.add(app);
        }
        JsonObject response = new JsonObject();
        response.add("results", results);
        return response;
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The decrypted JSON of the multipart field encrypted_payload; null when there is none. */
    private static JsonObject payload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!boundary.find()) {
            return null;
        }
        for (String part : StubServer.body(exchange).split(Pattern.quote("--" + boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split > 0 && part.substring(0, split).contains("name=\"encrypted_payload\"")) {
                try {
                    return JsonParser.parseString(decrypt(part.substring(split + 4).trim())).getAsJsonObject();
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    static String decrypt(String encoded) throws Exception {
        byte[] data = Base64.getDecoder().decode(encoded);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(APP_KEY, "AES"), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    /** The search requests received so far, decrypted, oldest first. */
    public List<JsonObject> searches() {
        synchronized (searches) {
            return new ArrayList<>(searches);
        }
    }

    /** The devices registered for push now (token added and not deleted), decrypted. */
    public List<JsonObject> registrations() {
        synchronized (registrations) {
            return new ArrayList<>(registrations.values());
        }
    }
}
