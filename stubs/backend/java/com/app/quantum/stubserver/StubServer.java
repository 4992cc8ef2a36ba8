// Stand-in for the app's API server (ApiInterface), written for local runs and tests; not the real service.
package com.app.quantum.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves every ApiInterface endpoint from data.json (path: system property "stub.data", default
 * stubs/backend/data.json) and the media next to it at /files/NAME. "{host}" in the data becomes
 * http://HOST from the request's Host header, so media URLs point at this server.
 */
public final class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Answers answers;
    private final Path files;

    private StubServer(HttpServer http, ExecutorService pool, Answers answers, Path files) {
        this.http = http;
        this.pool = pool;
        this.answers = answers;
        this.files = files;
    }

    /** Binds 127.0.0.1:port (0 picks a free port) and starts serving. */
    public static StubServer start(int port) throws IOException {
        Path data = Paths.get(System.getProperty("stub.data", "stubs/backend/data.json")).toAbsolutePath();
        Answers answers = new Answers(JsonParser.parseString(Files.readString(data)).getAsJsonObject());
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer server = new StubServer(http, pool, answers, data.getParent().resolve("files"));
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** What user-setting / notification-setting stored for a device token ("" when none was sent). */
    public String setting(String deviceToken, String name) {
        return answers.setting(deviceToken, name);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            String host = "http://" + (hostHeader != null ? hostHeader : "127.0.0.1:" + http.getAddress().getPort());
            if (path.startsWith("/files/")) {
                sendFile(exchange, path.substring("/files/".length()));
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonObject json = null;
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            } else if (!body.isBlank()) {
                try {
                    json = JsonParser.parseString(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Answers.Fault(400, "The request body is not a JSON object");
                }
            }
            int status = 200;
            JsonElement answer;
            try {
                answer = answers.answer(exchange.getRequestMethod(), URLDecoder.decode(path, StandardCharsets.UTF_8), params, json);
            } catch (Answers.Fault fault) {
                status = fault.status;
                answer = fault.body();
            } catch (RuntimeException e) {
                status = 400;
                answer = new Answers.Fault(400, "Bad request: " + e.getMessage()).body();
            }
            send(exchange, status, "application/json; charset=utf-8",
                    GSON.toJson(answer).replace("{host}", host).getBytes(StandardCharsets.UTF_8));
        } catch (Answers.Fault fault) {
            send(exchange, fault.status, "application/json; charset=utf-8", GSON.toJson(fault.body()).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        Path file = files.resolve(name).normalize();
        if (!name.matches("[A-Za-z0-9._-]+") || !file.startsWith(files) || !Files.isRegularFile(file)) {
            throw new Answers.Fault(404, "No file " + name);
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
