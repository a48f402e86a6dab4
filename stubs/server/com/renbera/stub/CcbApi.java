// Stand-in for the Church Community Builder (CCB) API and the event registration ("aireal")
// service behind the CCB screens: login, signup, password reset, events, small groups and their
// filter lists, and registrations for events. Works on data/ccb.json; what it receives (new
// individuals, registrations) is kept in memory.
package com.renbera.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The CCB API, mounted at a context path (e.g. /ccb). Every request needs Basic auth with the API
 * user of ccb.json. Paths below the context path:
 * <pre>
 * POST   /login            form login, password  -> {"response":{"individuals":[{"user_id","full_name","email"}]}}
 *                                                   (empty list when they do not match; "errors" when missing)
 * POST   /signup           form first_name, last_name, email, contact_phone -> HTML page: 200 welcome,
 *                                                   409 the individual exists, 400 a field is missing
 * POST   /password_reset   form email             -> HTML page (200): reset email sent, or no match
 * GET    /events?from=YYYY-MM-DD&to=YYYY-MM-DD    -> {"response":{"items":[event]}} (whole current month without them)
 * GET    /lists/areas|days|times|types           -> {"response":{"items":[{"id","name"}]}}
 * GET    /groups?area_id&meet_day_id&meet_time_id&group_type_id (each optional)
 *                                                -> {"response":{"items":[group]}}
 * POST   /registrations    JSON check-in          -> 201 {"list":[registration with aireal_id]}
 * GET    /registrations?email=...                 -> 200 {"list":[registration]}
 * DELETE /registrations/{aireal_id}               -> 200 {"list":[cancelled registration]}, 404 unknown
 * </pre>
 * The events of ccb.json fall in the current month: "day" is the day of the month (clamped to its
 * length), 0 meaning today.
 */
public final class CcbApi implements HttpHandler {

    private static final Gson GSON = new Gson();

    private final String apiUser;
    private final String apiPassword;
    private final List<Person> individuals = new ArrayList<>();
    private final List<EventOut> events = new ArrayList<>();
    private final Map<String, List<Named>> lists = new HashMap<>();
    private final List<GroupDef> groups = new ArrayList<>();
    private final List<Registration> registrations = new ArrayList<>();
    private int nextPersonId;
    private int nextRegistrationId = 1;

    public CcbApi(Path dataDir) throws IOException {
        String text = new String(Files.readAllBytes(dataDir.resolve("ccb.json")), StandardCharsets.UTF_8);
        Data data = GSON.fromJson(text, Data.class);
        apiUser = data.api_user;
        apiPassword = data.api_password;
        individuals.addAll(data.individuals);
        for (Person person : individuals) {
            nextPersonId = Math.max(nextPersonId, person.id);
        }
        nextPersonId++;
        LocalDate today = LocalDate.now();
        for (EventDef def : data.events) {
            events.add(EventOut.of(def, day(today, def.day)));
        }
        events.sort(Comparator.comparing((EventOut e) -> e.start_time != null ? e.start_time : e.date));
        lists.put("areas", data.areas);
        lists.put("days", data.days);
        lists.put("times", data.times);
        lists.put("types", data.group_types);
        groups.addAll(data.groups);
    }

    private static LocalDate day(LocalDate today, int dayOfMonth) {
        if (dayOfMonth <= 0) {
            return today;
        }
        return today.withDayOfMonth(Math.min(dayOfMonth, today.lengthOfMonth()));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String context = exchange.getHttpContext().getPath();
            if (context.endsWith("/")) {
                context = context.substring(0, context.length() - 1);
            }
            String path = exchange.getRequestURI().getPath().substring(context.length());
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            if (!authorized(exchange)) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"ccb\"");
                StubServer.send(exchange, 401, "text/plain", "Unauthorized");
                return;
            }
            String method = exchange.getRequestMethod();
            Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
            synchronized (this) {
                route(exchange, method, path, query);
            }
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String method, String path, Map<String, String> query)
            throws IOException {
        if (path.equals("/login") && method.equals("POST")) {
            login(exchange, decode(StubServer.body(exchange)));
        } else if (path.equals("/signup") && method.equals("POST")) {
            signup(exchange, decode(StubServer.body(exchange)));
        } else if (path.equals("/password_reset") && method.equals("POST")) {
            passwordReset(exchange, decode(StubServer.body(exchange)));
        } else if (path.equals("/events") && method.equals("GET")) {
            events(exchange, query);
        } else if (path.startsWith("/lists/") && method.equals("GET")
                && lists.containsKey(path.substring("/lists/".length()))) {
            items(exchange, lists.get(path.substring("/lists/".length())));
        } else if (path.equals("/groups") && method.equals("GET")) {
            groupSearch(exchange, query);
        } else if (path.equals("/registrations") && method.equals("POST")) {
            register(exchange, StubServer.body(exchange));
        } else if (path.equals("/registrations") && method.equals("GET")) {
            listRegistrations(exchange, query.get("email"));
        } else if (path.startsWith("/registrations/") && method.equals("DELETE")) {
            cancelRegistration(exchange, path.substring("/registrations/".length()));
        } else {
            StubServer.json(exchange, 404, error("No such CCB service: " + method + " " + path));
        }
    }

    private boolean authorized(HttpExchange exchange) {
        if (apiUser == null) {
            return true;
        }
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        String expected = apiUser + ":" + (apiPassword == null ? "" : apiPassword);
        try {
            String given = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            return given.equals(expected);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ---- login, signup, password reset ----

    private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
        String login = form.get("login");
        String password = form.get("password");
        JsonObject response = new JsonObject();
        if (blank(login) || blank(password)) {
            response.add("errors", GSON.toJsonTree(Collections.singletonList("Both login and password are required.")));
        } else {
            List<Individual> matches = new ArrayList<>();
            Person person = person(login);
            if (person != null && password.equals(person.password)) {
                matches.add(new Individual(person));
            }
            response.add("individuals", GSON.toJsonTree(matches));
        }
        StubServer.json(exchange, 200, wrap(response));
    }

    private void signup(HttpExchange exchange, Map<String, String> form) throws IOException {
        String first = form.get("first_name");
        String last = form.get("last_name");
        String email = form.get("email");
        String phone = form.get("contact_phone");
        if (blank(first) || blank(last) || blank(email) || blank(phone)) {
            page(exchange, 400, "<p>First name, last name, email and phone are all required.</p>");
        } else if (person(email) != null) {
            page(exchange, 409, "<p class=\"error\">An individual with the email address " + html(email)
                    + " already exists.</p>");
        } else {
            Person person = new Person();
            person.id = nextPersonId++;
            person.first_name = first.trim();
            person.last_name = last.trim();
            person.email = email.trim();
            person.phone = phone.trim();
            individuals.add(person);
            page(exchange, 200, "<h2>Welcome to Church Community Builder, " + html(person.first_name) + "!</h2>"
                    + "<p>Your account has been created. We have sent an email to " + html(person.email)
                    + " with a link to set your password.</p>");
        }
    }

    private void passwordReset(HttpExchange exchange, Map<String, String> form) throws IOException {
        String email = form.get("email");
        Person person = blank(email) ? null : person(email);
        if (person == null) {
            page(exchange, 200, "<p class=\"error\">We could not find a matching email address or login.</p>");
        } else {
            page(exchange, 200, "<p>A password reset email has been sent to " + html(person.email) + ".</p>");
        }
    }

    private Person person(String email) {
        for (Person person : individuals) {
            if (person.email != null && person.email.equalsIgnoreCase(email.trim())) {
                return person;
            }
        }
        return null;
    }

    // ---- events, lists, groups ----

    private void events(HttpExchange exchange, Map<String, String> query) throws IOException {
        LocalDate today = LocalDate.now();
        LocalDate from;
        LocalDate to;
        try {
            from = query.containsKey("from") ? LocalDate.parse(query.get("from")) : today.withDayOfMonth(1);
            to = query.containsKey("to") ? LocalDate.parse(query.get("to")) : today.withDayOfMonth(today.lengthOfMonth());
        } catch (DateTimeParseException e) {
            JsonObject response = new JsonObject();
            response.add("errors", GSON.toJsonTree(Collections.singletonList("Dates must be given as YYYY-MM-DD.")));
            StubServer.json(exchange, 200, wrap(response));
            return;
        }
        List<EventOut> found = new ArrayList<>();
        for (EventOut event : events) {
            LocalDate date = LocalDate.parse(event.date);
            if (!date.isBefore(from) && !date.isAfter(to)) {
                found.add(event);
            }
        }
        items(exchange, found);
    }

    private void groupSearch(HttpExchange exchange, Map<String, String> query) throws IOException {
        List<GroupOut> found = new ArrayList<>();
        for (GroupDef group : groups) {
            if (matches(query.get("area_id"), group.area_id) && matches(query.get("meet_day_id"), group.meet_day_id)
                    && matches(query.get("meet_time_id"), group.meet_time_id)
                    && matches(query.get("group_type_id"), group.group_type_id)) {
                found.add(new GroupOut(group, this));
            }
        }
        found.sort(Comparator.comparing((GroupOut g) -> g.name));
        items(exchange, found);
    }

    private static boolean matches(String wanted, String value) {
        return blank(wanted) || wanted.equals(value);
    }

    String name(String list, String id) {
        for (Named named : lists.get(list)) {
            if (named.id.equals(id)) {
                return named.name;
            }
        }
        return null;
    }

    private void items(HttpExchange exchange, List<?> items) throws IOException {
        JsonObject response = new JsonObject();
        response.add("items", GSON.toJsonTree(items));
        StubServer.json(exchange, 200, wrap(response));
    }

    // ---- registrations ----

    private void register(HttpExchange exchange, String body) throws IOException {
        Registration form;
        try {
            form = GSON.fromJson(body, Registration.class);
        } catch (JsonSyntaxException e) {
            form = null;
        }
        if (form == null || blank(form.email) || !form.email.contains("@") || blank(form.ccb_id)
                || blank(form.event_timestamp)) {
            StubServer.json(exchange, 400, error("A registration needs email, ccb_id and event_timestamp."));
            return;
        }
        boolean known = false;
        for (EventOut event : events) {
            known |= event.event_name.ccb_id.equals(form.ccb_id) && event.date.equals(form.event_timestamp);
        }
        if (!known) {
            StubServer.json(exchange, 404, error("No event " + form.ccb_id + " on " + form.event_timestamp + "."));
            return;
        }
        for (Registration r : registrations) {
            if (r.email.equalsIgnoreCase(form.email) && r.ccb_id.equals(form.ccb_id)
                    && r.event_timestamp.equals(form.event_timestamp)) {
                StubServer.json(exchange, 409, error("Already registered."));
                return;
            }
        }
        form.aireal_id = String.valueOf(nextRegistrationId++);
        registrations.add(form);
        StubServer.json(exchange, 201, list(Collections.singletonList(form)));
    }

    private void listRegistrations(HttpExchange exchange, String email) throws IOException {
        if (blank(email)) {
            StubServer.json(exchange, 400, error("The email parameter is required."));
            return;
        }
        List<Registration> found = new ArrayList<>();
        for (Registration r : registrations) {
            if (r.email.equalsIgnoreCase(email.trim())) {
                found.add(r);
            }
        }
        StubServer.json(exchange, 200, list(found));
    }

    private void cancelRegistration(HttpExchange exchange, String id) throws IOException {
        for (Registration r : registrations) {
            if (r.aireal_id.equals(id)) {
                registrations.remove(r);
                StubServer.json(exchange, 200, list(Collections.singletonList(r)));
                return;
            }
        }
        StubServer.json(exchange, 404, error("No registration " + id + "."));
    }

    /** The registrations made so far, for tests. */
    public synchronized List<Registration> registrations() {
        return new ArrayList<>(registrations);
    }

    // ---- helpers ----

    private static String wrap(JsonObject response) {
        JsonObject message = new JsonObject();
        message.add("response", response);
        return GSON.toJson(message);
    }

    private static String list(List<Registration> registrations) {
        JsonObject message = new JsonObject();
        message.add("list", GSON.toJsonTree(registrations));
        return GSON.toJson(message);
    }

    private static String error(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("error", text);
        return GSON.toJson(message);
    }

    private static void page(HttpExchange exchange, int status, String content) throws IOException {
        StubServer.send(exchange, status, "text/html; charset=UTF-8",
                "<html><head><title>Church Community Builder</title></head><body>" + content + "</body></html>");
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Decodes a form body or a raw query string. */
    private static Map<String, String> decode(String encoded) throws UnsupportedEncodingException {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            values.put(name, value);
        }
        return values;
    }

    // ---- data file and answer shapes ----

    private static final class Data {
        String api_user;
        String api_password;
        List<Person> individuals = new ArrayList<>();
        List<EventDef> events = new ArrayList<>();
        List<Named> areas = new ArrayList<>();
        List<Named> days = new ArrayList<>();
        List<Named> times = new ArrayList<>();
        List<Named> group_types = new ArrayList<>();
        List<GroupDef> groups = new ArrayList<>();
    }

    private static final class Person {
        int id;
        String first_name;
        String last_name;
        String email;
        String password;
        String phone;
    }

    private static final class Individual {
        final String user_id;
        final String full_name;
        final String email;

        Individual(Person person) {
            user_id = String.valueOf(person.id);
            full_name = person.first_name + " " + person.last_name;
            email = person.email;
        }
    }

    private static final class EventDef {
        String id;
        String name;
        int day;
        String start;
        String end;
        String location;
        String event_type;
        String group_name;
        String leader_name;
        String leader_email;
        String description;
    }

    private static final class EventName {
        String ccb_id;
        String value;
    }

    private static final class EventOut {
        EventName event_name;
        String date;
        String start_time;
        String end_time;
        String location;
        String event_type;
        String group_name;
        String leader_name;
        String leader_email;
        String event_description;

        static EventOut of(EventDef def, LocalDate date) {
            EventOut event = new EventOut();
            event.event_name = new EventName();
            event.event_name.ccb_id = def.id;
            event.event_name.value = def.name;
            event.date = date.toString();
            event.start_time = def.start == null ? null : date + " " + def.start + ":00";
            event.end_time = def.end == null ? null : date + " " + def.end + ":00";
            event.location = def.location;
            event.event_type = def.event_type;
            event.group_name = def.group_name;
            event.leader_name = def.leader_name;
            event.leader_email = def.leader_email;
            event.event_description = def.description;
            return event;
        }
    }

    private static final class Named {
        String id;
        String name;
    }

    private static final class GroupDef {
        String id;
        String name;
        String area_id;
        String meet_day_id;
        String meet_time_id;
        String group_type_id;
        String owner_name;
        String owner_email_primary;
        String description;
    }

    private static final class GroupOut {
        final String id;
        final String name;
        final String group_type_name;
        final String area_name;
        final String meet_day_name;
        final String meet_time_name;
        final String owner_name;
        final String owner_email_primary;
        final String description;

        GroupOut(GroupDef group, CcbApi api) {
            id = group.id;
            name = group.name;
            group_type_name = api.name("types", group.group_type_id);
            area_name = api.name("areas", group.area_id);
            meet_day_name = api.name("days", group.meet_day_id);
            meet_time_name = api.name("times", group.meet_time_id);
            owner_name = group.owner_name;
            owner_email_primary = group.owner_email_primary;
            description = group.description;
        }
    }

    /** A registration for an event, as the app's CheckIn form sends it. */
    public static final class Registration {
        public String aireal_id;
        public String ccb_id;
        public String event_timestamp;
        public String event_name;
        public String name;
        public String email;
        public String count_adult;
        public String count_child;
        public String comments;
    }
}
