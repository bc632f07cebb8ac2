/*
 * Stand-in for the school's servers (the mobile API, the notice server, the portal page and the
 * sign-in page): a small HTTP server on loopback that loads its data from stubs/server/data.json.
 * It also answers as the JVM's HTTP proxy (start() sets http.proxyHost/http.proxyPort to itself),
 * so the app keeps its own URLs and every host it names reaches this server.
 */
package com.torrovel.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** One answer: a status, a content type and a body. */
    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply text(String type, String body) {
            return new Reply(200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: the host it was meant for, its path, its query and form parameters and its headers. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();

        public String param(String name) {
            return params.get(name);
        }
    }

    /** An endpoint answers a String (JSON or HTML), a JsonElement or a Reply. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    private static StubServer instance;

    public final JsonObject data;
    public final int port;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final HttpServer server;

    private StubServer(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    /** Starts the server once, on a free loopback port, and makes it the JVM's HTTP proxy. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            File dataFile = new File("stubs/server/data.json");
            instance = new StubServer(dataFile);
            BaseEndpoints.register(instance);
            ImEndpoints.register(instance);
            WebEndpoints.register(instance);
            HomeEndpoints.register(instance);
            NewsEndpoints.register(instance);
            StartEndpoints.register(instance);
            MeEndpoints.register(instance);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port));
        System.setProperty("http.nonProxyHosts", "");
        return instance;
    }

    /** Registers an endpoint under a path or the path's trailing segments (e.g. "gg03/getNews"). */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private Endpoint find(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        while (true) {
            Endpoint e = endpoints.get(p);
            if (e != null) return e;
            int slash = p.indexOf('/');
            if (slash < 0) return null;
            p = p.substring(slash + 1);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = read(exchange);
            Endpoint endpoint = find(request.path);
            Object answer = endpoint == null ? null : endpoint.answer(request);
            if (answer == null) {
                reply = new Reply(404, "text/plain", ("no such page: " + request.path).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Reply) {
                reply = (Reply) answer;
            } else if (answer instanceof JsonElement) {
                reply = Reply.text("application/json", answer.toString());
            } else {
                String s = answer.toString();
                boolean json = s.startsWith("{") || s.startsWith("[");
                reply = Reply.text(json ? "application/json" : "text/html", s);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.host = exchange.getRequestURI().getHost();
        if (request.host == null) request.host = exchange.getRequestHeaders().getFirst("Host");
        for (String name : exchange.getRequestHeaders().keySet())
            request.headers.put(name.toUpperCase(), exchange.getRequestHeaders().getFirst(name));
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request.params);
        return request;
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start();
        System.out.println("stub server on 127.0.0.1:" + s.port + " (use it as the HTTP proxy)");
    }
}
