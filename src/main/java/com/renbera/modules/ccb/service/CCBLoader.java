/*
 * Makes one HTTP call per loader on a background thread and turns the answer into a RestMessage
 * subclass. loadInBackground reads the type ordinal from the bundle and dispatches to a method
 * that reads that request's extras, calls request, checks the status and parses the body with
 * Gson. request joins BaseUrl and the path, adds Basic auth when a username is present, writes any
 * body and reads either the response stream or the error stream. Registration calls turn their
 * HTTP status into a message even when the call failed. The other requests give null for a status
 * they don't accept or a missing response object. Any request gives null for a missing bundle
 * extra or a caught exception.
 */
package com.renbera.modules.ccb.service;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import androidx.loader.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.renbera.general.LogUtils;
import com.renbera.modules.ccb.model.events.CheckIn;
import com.renbera.modules.ccb.model.events.User;
import com.renbera.modules.ccb.model.login.BasicPostResponse;
import com.renbera.modules.ccb.model.messages.AirealRestMessage;
import com.renbera.modules.ccb.model.messages.CheckInRestMessage;
import com.renbera.modules.ccb.model.messages.EventsRestMessage;
import com.renbera.modules.ccb.model.messages.GroupsRestMessage;
import com.renbera.modules.ccb.model.messages.RestMessage;
import com.renbera.modules.ccb.model.messages.response.AirealResponse;
import com.renbera.modules.ccb.model.smallgroups.SmallGroup;
import com.renbera.modules.ccb.smallgroups.QueryDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Makes one CCB request, described by its bundle: "RequestType" (a RequestType ordinal), the API
 * credentials "Username" and "Password" (sent as Basic auth), "BaseUrl" (the CCB endpoint, e.g.
 * http://host:port/ccb) and the request's own extras. Delivers the parsed RestMessage, or null
 * when the server could not be reached or gave no usable answer.
 */
public class CCBLoader extends AsyncTaskLoader<RestMessage> {

    public static final String TAG = CCBLoader.class.getName();

    /**
     * Keys of the bundle that loadInBackground, the request methods and request read.
     */
    public static final String KEY_REQUEST_TYPE = "RequestType";
    public static final String KEY_USERNAME = "Username";
    public static final String KEY_PASSWORD = "Password";
    public static final String KEY_BASE_URL = "BaseUrl";
    /** The User of LOGIN, SIGNUP and PASSWORD_RESET. */
    public static final String KEY_USER = "User";
    /** The QueryDescriptor of GROUP_SEARCH. */
    public static final String KEY_QUERY_DESCRIPTOR = "QueryDescriptor";
    /** CALENDAR_LIST: the month as Caldroid numbers it (1-12) and the year. */
    public static final String KEY_MONTH = "MonthExtra";
    public static final String KEY_YEAR = "YearExtra";
    /** AIREAL_EVENT_CHECKIN: the CheckIn form. */
    public static final String KEY_CHECKIN = "CheckInExtra";
    /** AIREAL_EVENT_LISTREGISTRATIONS: whose registrations. */
    public static final String KEY_AIREAL_EMAIL = "AirealEmail";
    /** AIREAL_EVENT_CANCELREGISTRATION: the registration's aireal_id. */
    public static final String KEY_AIREAL_ID = "AirealEventIdAireal";

    /**
     * The requests. Callers store the ordinal and do arithmetic on it (the four filter lists are
     * GROUP_SEARCH_WHERE_LIST + row), so the order is fixed.
     */
    public enum RequestType {
        GROUP_SEARCH_WHERE_LIST,
        GROUP_SEARCH_DAY_LIST,
        GROUP_SEARCH_TIME_LIST,
        GROUP_SEARCH_TYPE_LIST,
        GROUP_SEARCH,
        LOGIN,
        SIGNUP,
        PASSWORD_RESET,
        EVENTS_LIST,
        CALENDAR_LIST,
        AIREAL_EVENT_CHECKIN,
        AIREAL_EVENT_LISTREGISTRATIONS,
        AIREAL_EVENT_CANCELREGISTRATION;

        /** The type with this ordinal, or null for an ordinal out of range. */
        public static RequestType getType(int ordinal) {
            // values() builds a new array on each call. The bounds check turns an ordinal out of
            // range, such as the -1 default, into null.
            RequestType[] types = values();
            return ordinal >= 0 && ordinal < types.length ? types[ordinal] : null;
        }
    }

    /** Paths of the four filter lists, in RequestType order. */
    private static final String[] LIST_PATHS = {"/lists/areas", "/lists/days", "/lists/times", "/lists/types"};
    /** Group search parameters of the four filters, in RequestType order. */
    private static final String[] FILTER_PARAMS = {"area_id", "meet_day_id", "meet_time_id", "group_type_id"};

    /**
     * The form posts (login, signup, reset) are sent as form-encoded text, and the check-in as
     * UTF-8 JSON.
     */
    private static final String FORM = "application/x-www-form-urlencoded";
    private static final String JSON = "application/json; charset=UTF-8";

    private final Bundle bundle;
    private final Gson gson = new Gson();
    private boolean requested = false;

    public CCBLoader(Context context, Bundle bundle) {
        super(context);
        // A null bundle becomes an empty one, so loadInBackground finds no type and gives null
        // instead of throwing.
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    /** The bundle this loader was created with (the same object, not a copy). */
    public Bundle getBundle() {
        return bundle;
    }

    @Override
    protected void onStartLoading() {
        // One request per loader: a screen coming back to the front keeps the result it has
        // instead of sending the request (a signup, a registration) again.
        if (!requested || takeContentChanged()) {
            // A change flagged through onContentChanged still forces a new request.
            requested = true;
            forceLoad();
        }
    }

    @Override
    public RestMessage loadInBackground() {
        // A missing request type reads as -1, which getType turns into null.
        RequestType type = RequestType.getType(bundle.getInt(KEY_REQUEST_TYPE, -1));
        if (type == null) {
            return null;
        }
        try {
            switch (type) {
                case GROUP_SEARCH_WHERE_LIST:
                case GROUP_SEARCH_DAY_LIST:
                case GROUP_SEARCH_TIME_LIST:
                case GROUP_SEARCH_TYPE_LIST:
                    // This relies on the four list types having ordinals 0 to 3 in LIST_PATHS
                    // order. For example, GROUP_SEARCH_TIME_LIST (ordinal 2) fetches /lists/times.
                    return groups(request("GET", LIST_PATHS[type.ordinal()], null, null));
                case GROUP_SEARCH:
                    return groups(request("GET", "/groups" + groupQuery(), null, null));
                case LOGIN:
                    return login();
                case SIGNUP:
                    return signup();
                case PASSWORD_RESET:
                    return passwordReset();
                case EVENTS_LIST:
                    return events(todayRange());
                case CALENDAR_LIST:
                    return events(monthRange());
                case AIREAL_EVENT_CHECKIN:
                    return checkIn();
                case AIREAL_EVENT_LISTREGISTRATIONS:
                    return registrations();
                case AIREAL_EVENT_CANCELREGISTRATION:
                    return cancelRegistration();
                default:
                    return null;
            }
        } catch (IOException | RuntimeException e) {
            // Network failures and parse errors (Gson's JsonSyntaxException is a RuntimeException)
            // are logged and delivered as null, the same as no answer.
            LogUtils.logExceptionToLocalAndInsightOps(e, TAG);
            return null;
        }
    }

    // ---- requests ----

    private RestMessage login() throws IOException {
        User user = (User) bundle.getSerializable(KEY_USER);
        if (user == null) {
            return null;
        }
        // form() leaves out any null email or password, so that field is missing from the body
        // rather than sent empty.
        Answer answer = request("POST", "/login", FORM, form("login", user.email, "password", user.password));
        if (answer.code != HttpURLConnection.HTTP_OK) {
            return null;
        }
        // An empty body parses to null, and JSON with no response object also gives null.
        // Malformed JSON throws and ends as null in loadInBackground.
        CheckInRestMessage message = gson.fromJson(answer.body, CheckInRestMessage.class);
        return message == null || message.response == null ? null : message;
    }

    private RestMessage signup() throws IOException {
        User user = (User) bundle.getSerializable(KEY_USER);
        if (user == null) {
            return null;
        }
        Answer answer = request("POST", "/signup", FORM, form("first_name", user.first_name,
                "last_name", user.last_name, "email", user.email, "contact_phone", user.contact_phone));
        // 409 counts as a usable answer here and becomes individualAlreadyExists instead of a
        // failure.
        if (answer.code != HttpURLConnection.HTTP_OK && answer.code != HttpURLConnection.HTTP_CONFLICT) {
            return null;
        }
        BasicPostResponse response = new BasicPostResponse();
        // The body is kept as raw text, not parsed.
        response.rawHtml = answer.body;
        response.individualAlreadyExists = answer.code == HttpURLConnection.HTTP_CONFLICT;
        return response;
    }

    private RestMessage passwordReset() throws IOException {
        User user = (User) bundle.getSerializable(KEY_USER);
        if (user == null) {
            return null;
        }
        Answer answer = request("POST", "/password_reset", FORM, form("email", user.email));
        if (answer.code != HttpURLConnection.HTTP_OK) {
            return null;
        }
        BasicPostResponse response = new BasicPostResponse();
        response.rawHtml = answer.body;
        return response;
    }

    private RestMessage events(String[] range) throws IOException {
        // Both ends are inclusive yyyy-MM-dd days, and EVENTS_LIST passes the same day for both.
        Answer answer = request("GET", "/events?from=" + encode(range[0]) + "&to=" + encode(range[1]), null, null);
        if (answer.code != HttpURLConnection.HTTP_OK) {
            return null;
        }
        EventsRestMessage message = gson.fromJson(answer.body, EventsRestMessage.class);
        return message == null || message.response == null ? null : message;
    }

    private RestMessage groups(Answer answer) {
        if (answer.code != HttpURLConnection.HTTP_OK) {
            return null;
        }
        GroupsRestMessage message = gson.fromJson(answer.body, GroupsRestMessage.class);
        return message == null || message.response == null ? null : message;
    }

    private RestMessage checkIn() throws IOException {
        CheckIn form = (CheckIn) bundle.getSerializable(KEY_CHECKIN);
        if (form == null) {
            return null;
        }
        // The whole CheckIn is serialized, so its field names are the names sent to the service,
        // and null fields are left out by Gson's default.
        return aireal(request("POST", "/registrations", JSON, gson.toJson(form)));
    }

    private RestMessage registrations() throws IOException {
        String email = bundle.getString(KEY_AIREAL_EMAIL);
        if (email == null) {
            // A missing email is reported as status 400 without any network call, so the caller
            // still gets a status to act on.
            return aireal(new Answer(HttpURLConnection.HTTP_BAD_REQUEST, ""));
        }
        return aireal(request("GET", "/registrations?email=" + encode(email), null, null));
    }

    private RestMessage cancelRegistration() throws IOException {
        String id = bundle.getString(KEY_AIREAL_ID);
        if (id == null) {
            // An event without a registration id has nothing to cancel.
            return aireal(new Answer(HttpURLConnection.HTTP_NOT_FOUND, ""));
        }
        // encode turns a slash in the id into %2F, so the id stays one path segment.
        return aireal(request("DELETE", "/registrations/" + encode(id), null, null));
    }

    /**
     * Any answer of the registration service becomes a message carrying its status; only a
     * successful one has a list.
     */
    private AirealRestMessage aireal(Answer answer) {
        AirealRestMessage message = null;
        // Only a 2xx body that starts like a JSON object is parsed. An HTML or empty body, or a
        // failing status, leaves list null.
        if (answer.code >= 200 && answer.code < 300 && answer.body.trim().startsWith("{")) {
            message = gson.fromJson(answer.body, AirealRestMessage.class);
        }
        if (message == null) {
            message = new AirealRestMessage();
        }
        // The status is set after parsing, so it replaces anything Gson may have read into
        // response.
        message.response = new AirealResponse(answer.code);
        return message;
    }

    // ---- request parameters ----

    /** The group search filters chosen so far, as a query string ("" for none). */
    private String groupQuery() throws UnsupportedEncodingException {
        QueryDescriptor descriptor = (QueryDescriptor) bundle.getSerializable(KEY_QUERY_DESCRIPTOR);
        // With no descriptor the search goes to /groups with no filters.
        if (descriptor == null || descriptor.map == null) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < FILTER_PARAMS.length; i++) {
            // Choices are keyed by the filter list's RequestType, so index i pairs
            // FILTER_PARAMS[i] with the type of ordinal i. For example, only a day choice with id
            // 4 gives "?meet_day_id=4".
            SmallGroup choice = descriptor.map.get(RequestType.getType(i));
            if (choice == null || choice.id == null) {
                continue;
            }
            query.append(query.length() == 0 ? '?' : '&')
                    .append(FILTER_PARAMS[i]).append('=').append(encode(choice.id));
        }
        return query.toString();
    }

    /**
     * Today in the device's time zone, used as both the start and the end of the range.
     */
    private static String[] todayRange() {
        String today = day(Calendar.getInstance());
        return new String[]{today, today};
    }

    /**
     * The month with the months before and after it, since the calendar's six-week grid shows days
     * of both. The month is numbered as Caldroid reports it (1-12).
     */
    private String[] monthRange() {
        Calendar now = Calendar.getInstance();
        // Missing extras default to the current month. One is added because Calendar months start
        // at 0 and this range expects 1-12.
        int month = bundle.getInt(KEY_MONTH, now.get(Calendar.MONTH) + 1);
        int year = bundle.getInt(KEY_YEAR, now.get(Calendar.YEAR));
        Calendar from = Calendar.getInstance();
        // clear() resets the time of day and every other field, so the date set next falls at
        // midnight.
        from.clear();
        // Calendar.add rolls the year over. Month 1 starts the range on the first of December of
        // the year before, and month 12 ends it on the thirty-first of January of the next year.
        from.set(year, month - 1, 1);
        from.add(Calendar.MONTH, -1);
        Calendar to = Calendar.getInstance();
        to.clear();
        to.set(year, month - 1, 1);
        to.add(Calendar.MONTH, 2);
        // The first of the month two ahead, minus one day, is the last day of the following month.
        // For example, month 1 ends on the last day of February, leap years included.
        to.add(Calendar.DAY_OF_MONTH, -1);
        return new String[]{day(from), day(to)};
    }

    private static String day(Calendar calendar) {
        // A new formatter on every call, because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the digits ASCII, and the calendar's time zone keeps the date on its own day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    private static String form(String... namesAndValues) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        // Arguments come as name, value pairs. A null value drops its pair and an unpaired
        // trailing name is ignored. For example, ("email", "x y", "phone", null) gives
        // "email=x+y".
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(encode(namesAndValues[i])).append('=').append(encode(namesAndValues[i + 1]));
        }
        return body.toString();
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        // Form encoding: a space becomes + and reserved characters become %XX.
        return URLEncoder.encode(value, "UTF-8");
    }

    // ---- HTTP ----

    private static final class Answer {
        /**
         * In every place an Answer is built, body is an empty string rather than null when there
         * is no content.
         */
        final int code;
        final String body;

        Answer(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private Answer request(String method, String path, String contentType, String body) throws IOException {
        String base = bundle.getString(KEY_BASE_URL);
        // A missing base URL throws an IOException, which loadInBackground logs and delivers as
        // null.
        if (base == null || base.isEmpty()) {
            throw new IOException("no CCB base url");
        }
        // Every path starts with "/", so trailing slashes are stripped to avoid a double slash.
        // For example, a base ending in "ccb//" becomes "ccb" before "/login" is appended.
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            // A connect longer than 15 s, or a read that stalls for 30 s, throws a
            // SocketTimeoutException, which is an IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json, text/html");
            String username = bundle.getString(KEY_USERNAME);
            // With no username, no Authorization header is sent. A missing password is sent as
            // empty.
            if (username != null) {
                String password = bundle.getString(KEY_PASSWORD);
                String credentials = username + ":" + (password == null ? "" : password);
                // NO_WRAP keeps the encoded credentials on one header line. The DEFAULT flag would
                // add a line break.
                connection.setRequestProperty("Authorization", "Basic "
                        + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
            }
            if (body != null) {
                // Fixed-length streaming takes the UTF-8 byte count, not the character count, so
                // non-ASCII text is sized correctly.
                byte[] bytes = body.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            // A status of 400 or more has its body only on the error stream, and getInputStream
            // would throw. A null stream gives an empty body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Answer(code, in == null ? "" : read(in));
        } finally {
            // The connection is released even when writing or reading throws.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only after all have arrived, so a multi-byte character split
            // across two reads stays intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
