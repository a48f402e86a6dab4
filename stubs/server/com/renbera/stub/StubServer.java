// Stand-in for every server the app talks to (app directory, push, setup and feature APIs, log
// intake): one small HTTP server on this machine that works on the data files in stubs/server/data
// and keeps what it receives in memory.
package com.renbera.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final Path DATA = Paths.get("stubs", "server", "data");

    private final HttpServer server;
    public final LogIntake logs = new LogIntake();
    public final CcbApi ccb = new CcbApi(DATA);
    public final FactsApi facts = new FactsApi(DATA);
    public final DirectoryApi directory = new DirectoryApi(DATA);
    public final ChatApi chat = new ChatApi(DATA);
    public final NotificationsApi notifications = new NotificationsApi(DATA);
    public final TagsApi tags = new TagsApi(DATA);

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/log", logs);
        server.createContext("/setup", new SetupApi(DATA));
        server.createContext("/ccb", ccb);
        server.createContext("/interactive-video", new InteractiveVideoApi(DATA));
        server.createContext("/facts", facts);
        server.createContext("/rss", new RssApi(DATA));
        server.createContext("/locations", new LocationApi(DATA));
        server.createContext("/audio", new AudioApi(DATA));
        for (String path : DirectoryApi.PATHS) server.createContext(path, directory);
        server.createContext("/chat", chat);
        server.createContext("/notifications", notifications);
        server.createContext("/tags", tags);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value of the app's renbera.server setting that points it at this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void json(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json", json);
    }

    /** Starts the server on the port given (8089 when none) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start();
        System.out.println("stub server at " + server.baseUrl());
    }
}
