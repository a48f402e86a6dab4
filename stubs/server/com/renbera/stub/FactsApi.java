// Stand-in for the school's FACTS API and its sign-in service (a plain token issue, no real sign-in
// flow): the family's schools by feature with their students, report cards per student, PW codes.
package com.renbera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FactsApi implements HttpHandler {

    private static final Pattern REPORT_CARDS = Pattern.compile("/facts/schools/(\\d+)/students/(\\d+)/reportcards");

    private final JsonObject data;
    /** The tokens issued by sign-in; the other calls need one of them. */
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** The PW codes issued, each with the token it was issued to. */
    public final Map<String, String> pwCodes = new ConcurrentHashMap<>();

    FactsApi(Path dir) throws IOException {
        data = JsonParser.parseString(Files.readString(dir.resolve("facts.json"))).getAsJsonObject();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.equals("/facts/token") && exchange.getRequestMethod().equals("POST")) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            JsonObject state = new JsonObject();
            state.addProperty("access_token", token);
            state.addProperty("district_code", data.get("district").getAsString());
            StubServer.json(exchange, 200, state.toString());
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? "" : auth.replaceFirst("^Bearer ", "");
        if (!tokens.contains(token)) {
            StubServer.json(exchange, 401, "{\"error\":\"not signed in\"}");
            return;
        }
        Matcher reportCards = REPORT_CARDS.matcher(path);
        if (path.equals("/facts/userinfo")) {
            String code = "PW" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
            pwCodes.put(code, token);
            StubServer.json(exchange, 200, "{\"pw_code\":\"" + code + "\"}");
        } else if (path.equals("/facts/schools")) {
            JsonArray schools = new JsonArray();
            for (JsonElement school : data.getAsJsonArray("schools")) {
                if (school.getAsJsonObject().getAsJsonArray("features").contains(new JsonPrimitive(String.valueOf(query.get("feature"))))) {
                    schools.add(school);
                }
            }
            StubServer.json(exchange, 200, schools.toString());
        } else if (reportCards.matches() && hasStudent(reportCards.group(1), reportCards.group(2))) {
            JsonArray cards = new JsonArray();
            for (JsonElement card : data.getAsJsonArray("reportCards")) {
                JsonObject c = card.getAsJsonObject();
                if (c.get("studentId").getAsString().equals(reportCards.group(2))
                        && c.get("gradeLevel").getAsString().equals(query.get("gradeLevel"))) {
                    cards.add(c);
                }
            }
            JsonObject result = new JsonObject();
            result.add("reportCards", cards);
            result.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/facts/reportcards/view?school=" + reportCards.group(1) + "&student=" + reportCards.group(2));
            StubServer.json(exchange, 200, result.toString());
        } else {
            StubServer.json(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private boolean hasStudent(String schoolId, String studentId) {
        for (JsonElement school : data.getAsJsonArray("schools")) {
            if (school.getAsJsonObject().get("schoolId").getAsString().equals(schoolId)) {
                for (JsonElement student : school.getAsJsonObject().getAsJsonArray("students")) {
                    if (student.getAsJsonObject().get("studentId").getAsString().equals(studentId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
