// Stand-in for the app's own backend (URLS.DOMAINURL, its web/ and mobile/ endpoints), which can't
// be had here. It runs on 127.0.0.1 for the tests and the start command, keeps what the app sends
// in tables, and answers from them. The app is pointed at it by the system property
// "qural.server.url" that URLS reads. Each area of the app has its routes in a class beside this one.
package com.zalvovel.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class MedAppServer {

    /** What a route returns: a JSONObject, a JSONArray or a String is sent as it is. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** One request as the routes see it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] rawBody;
        /** The signed-in user of the Authorization token (or access_token parameter), for mobile/ requests. */
        public JSONObject user;

        Request(String method, String path, String rawQuery, byte[] rawBody) {
            this.method = method;
            this.path = path;
            this.rawBody = rawBody;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        public String text() {
            return new String(rawBody, StandardCharsets.UTF_8);
        }

        /** The JSON object body; an empty object when the body is empty or not an object. */
        public JSONObject json() {
            try {
                String t = text().trim();
                return t.startsWith("{") ? new JSONObject(t) : new JSONObject();
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    /** An exception a route throws to answer with an HTTP status. */
    public static class HttpError extends RuntimeException {
        final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static MedAppServer shared;

    /** The one server of this class loader, started on first use; it points URLS at itself. */
    public static synchronized MedAppServer shared() {
        if (shared == null) {
            shared = new MedAppServer();
            shared.start();
            System.setProperty("qural.server.url", shared.url());
        }
        return shared;
    }

    private HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private int nextId = 1;
    /** Every request received, "METHOD path" and its body, for the tests to look at. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    public MedAppServer() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::serve);
        AccountRoutes.install(this);
        DoctorRoutes.install(this);
        PatientRoutes.install(this);
        PharmacyRoutes.install(this);
        LabRoutes.install(this);
        PartnerRoutes.install(this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The root the app uses as DOMAINURL, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Forgets every table, session and logged request. */
    public synchronized void reset() {
        tables.clear();
        sessions.clear();
        log.clear();
    }

    /** Registers a route by its path below the root, e.g. "web/userSignIn". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route registered for the path, so that an area can add its fields to a shared reply. */
    public Route registered(String path) {
        Route route = routes.get(path);
        if (route == null) throw new IllegalStateException("no route " + path);
        return route;
    }

    /** Registers a route for every path below the prefix that has no route of its own. */
    public void routeBelow(String prefix, Route route) {
        prefixRoutes.put(prefix, route);
    }

    // ---- tables -------------------------------------------------------------------------------

    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    /** Stores a row, giving it a new numeric "id" unless it has one. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        try {
            if (!row.has("id")) row.put("id", nextId++);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        table(table).add(row);
        return row;
    }

    public List<JSONObject> select(String table, Predicate<JSONObject> where) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(table)) if (where.test(row)) out.add(row);
        return out;
    }

    public JSONObject find(String table, Predicate<JSONObject> where) {
        for (JSONObject row : table(table)) if (where.test(row)) return row;
        return null;
    }

    public boolean delete(String table, Predicate<JSONObject> where) {
        return table(table).removeIf(where);
    }

    // ---- sessions -----------------------------------------------------------------------------

    /** Starts a session for a user and returns its access token. */
    public synchronized String openSession(JSONObject user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return token;
    }

    public synchronized void closeSession(String token) {
        sessions.remove(token);
    }

    public synchronized JSONObject sessionUser(String token) {
        return token == null ? null : sessions.get(token);
    }

    // ---- replies ------------------------------------------------------------------------------

    /** {"statusCode":1000,"message":message} plus the given key/value pairs. */
    public static JSONObject ok(String message, Object... pairs) {
        return status(1000, message, pairs);
    }

    /** {"statusCode":2000,"message":message} plus the given key/value pairs. */
    public static JSONObject fail(String message, Object... pairs) {
        return status(2000, message, pairs);
    }

    private static JSONObject status(int code, String message, Object... pairs) {
        try {
            JSONObject o = new JSONObject().put("statusCode", code).put("message", message);
            for (int i = 0; i + 1 < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONArray array(List<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) a.put(r);
        return a;
    }

    // ---- serving ------------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").substring(1);
            Request request = new Request(exchange.getRequestMethod(), path,
                    exchange.getRequestURI().getRawQuery(), readAll(exchange.getRequestBody()));
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            log.add(request.method + " " + path + " " + request.text());
            Route route = routes.get(path);
            for (Map.Entry<String, Route> p : prefixRoutes.entrySet()) {
                if (route == null && path.startsWith(p.getKey())) route = p.getValue();
            }
            if (route == null) throw new HttpError(404, "no such endpoint: " + path);
            if (path.startsWith("mobile/")) {
                String token = request.headers.get("authorization");
                request.user = sessionUser(token != null ? token : request.query.get("access_token"));
                if (request.user == null) throw new HttpError(401, "not signed in");
            }
            Object out = route.handle(request);
            reply = out == null ? "" : out.toString();
        } catch (HttpError e) {
            status = e.status;
            reply = e.getMessage();
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
