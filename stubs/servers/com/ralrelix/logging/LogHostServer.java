// Stand-in for the ralrelix (Gimbal) log host that Upload PUTs log files to:
// PUT /log/<appId>/<instance>/ with the "token" header. It keeps the bodies of accepted PUTs per
// appId/instance and refuses (401) a request whose token is missing or not the one it was started
// with, or, when started with a user and password, whose Basic Authorization header does not carry
// them. Runs on 127.0.0.1; point Upload at it with -Dralrelix.log.base=<url()>.
package com.ralrelix.logging;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogHostServer {

    private static final Pattern PATH = Pattern.compile("/log/([^/]+)/([^/]+)/");

    private final String token;
    private final String credentials;
    private final Map<String, StringBuffer> logs = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LogHostServer(String token) throws IOException {
        this(token, null, null);
    }

    public LogHostServer(String token, String user, String password) throws IOException {
        this.token = token;
        this.credentials = user == null ? null : user + ":" + password;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/log/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(answer(exchange), -1);
                exchange.close();
            }
        });
        server.start();
    }

    private int answer(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
        if (!path.matches()) {
            return 404;
        }
        if (!"PUT".equals(exchange.getRequestMethod())) {
            return 405;
        }
        if (!token.equals(exchange.getRequestHeaders().getFirst("token"))) {
            return 401;
        }
        if (credentials != null && !credentials.equals(basicCredentials(exchange.getRequestHeaders().getFirst("Authorization")))) {
            return 401;
        }
        logs.computeIfAbsent(path.group(1) + "/" + path.group(2), k -> new StringBuffer())
                .append(new String(body, "UTF-8"));
        return 204;
    }

    /** The "user:password" a Basic Authorization header carries, or null. */
    private static String basicCredentials(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notBase64) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Everything accepted for this app instance so far, in arrival order ("" if nothing). */
    public String received(String appId, String instance) {
        StringBuffer log = logs.get(appId + "/" + instance);
        return log == null ? "" : log.toString();
    }

    public void stop() {
        server.stop(0);
    }
}
