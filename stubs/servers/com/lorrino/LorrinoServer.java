// Stand-in for the lorrino moments service (https://<apiKey>.service-api.example), answering
// LorrinoApiService from the data it is given: POST /<apiKey>/session opens a session (new
// sessionID, the image base URL and the dynamic-object values), GET /<apiKey>/experiences and
// GET /<apiKey>/faq answer for an open session only (401 otherwise, and for any other API key),
// GET /images/cn/<name> serves the images it holds (404 for others). Runs on 127.0.0.1; point
// RestClient at it with -Dlorrino.base.url=<baseUrlSetting()>.
package com.lorrino;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LorrinoServer {

    private final String apiKey;
    private final HttpServer server;
    private final JsonArray experiences = new JsonArray();
    private final JsonObject dObjs = new JsonObject();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private volatile JsonObject faq;

    public LorrinoServer(String apiKey) throws IOException {
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The value for -Dlorrino.base.url: RestClient puts the API key where %s stands. */
    public String baseUrlSetting() {
        return url() + "/%s/";
    }

    /** subObjects: the JSON array of the moment's sub-objects. */
    public synchronized void addMoment(String code, String name, int type, String version, String subObjects) {
        JsonObject experience = new JsonObject();
        experience.addProperty("c", code);
        experience.addProperty("n", name);
        experience.addProperty("t", type);
        experience.addProperty("v", version);
        experience.add("values", new JsonParser().parse(subObjects));
        experiences.add(experience);
    }

    /** The FAQ document: title, colors, flags and its data entries. */
    public void setFaq(String json) {
        faq = new JsonParser().parse(json).getAsJsonObject();
    }

    public void addImage(String name, byte[] bytes) {
        images.put(name, bytes);
    }

    public synchronized void setDynamicObject(String name, String jsonValue) {
        dObjs.add(name, new JsonParser().parse(jsonValue));
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        if (path.length == 3 && path[0].equals("images") && path[1].equals("cn") && images.containsKey(path[2])) {
            send(exchange, 200, "image/png", images.get(path[2]));
            return;
        }
        if (path.length != 2 || path[0].equals("images")) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        if (!apiKey.equals(path[0])) {
            send(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        String route = exchange.getRequestMethod() + " " + path[1];
        if (route.equals("POST session")) {
            String sessionID = UUID.randomUUID().toString();
            sessions.add(sessionID);
            JsonObject response = new JsonObject();
            response.addProperty("sessionID", sessionID);
            response.add("images", images(url() + "/images", "cn/"));
            synchronized (this) {
                response.add("dObjs", dObjs.deepCopy());
            }
            sendJson(exchange, response);
            return;
        }
        if (!sessions.contains(queryParameter(exchange, "sessionID"))) {
            send(exchange, 401, "text/plain", new byte[0]);
        } else if (route.equals("GET experiences")) {
            JsonArray response;
            synchronized (this) {
                response = experiences.deepCopy();
            }
            for (JsonElement experience : response) {
                experience.getAsJsonObject().add("images", images(url() + "/images/cn", ""));
            }
            sendJson(exchange, response);
        } else if (route.equals("GET faq") && faq != null) {
            sendJson(exchange, faq);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static JsonObject images(String baseURL, String cnUrl) {
        JsonObject cn = new JsonObject();
        cn.addProperty("url", cnUrl);
        JsonObject knownImages = new JsonObject();
        knownImages.add("cn", cn);
        JsonObject images = new JsonObject();
        images.addProperty("baseURL", baseURL);
        images.add("knownImages", knownImages);
        return images;
    }

    private static String queryParameter(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2 && keyValue[0].equals(name)) {
                    return URLDecoder.decode(keyValue[1], "UTF-8");
                }
            }
        }
        return "";
    }

    private static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, "application/json", new Gson().toJson(json).getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
