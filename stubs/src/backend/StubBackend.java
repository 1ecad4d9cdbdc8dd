/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on 127.0.0.1.
 * POST <base>api/<anything> with form field method=d answers the JSON in <data>/data.json;
 * GET <base>public/res/images/<name> and <base>public/res/sounds/<name> serve the files in
 * <data>/images and <data>/sounds.
 * Run alone: java stubs/src/backend/StubBackend.java <port> [data folder, default stubs/data]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubBackend {

    private final HttpServer server;
    private final Path data;

    /** Starts serving at once; port 0 takes a free one. */
    public StubBackend(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::api);
        server.createContext("/public/res/images/", exchange -> file(exchange, "images"));
        server.createContext("/public/res/sounds/", exchange -> file(exchange, "sounds"));
        server.start();
    }

    /** The base URL the app's requests are built on. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String method = null;
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2 && URLDecoder.decode(field[0], StandardCharsets.UTF_8).equals("method"))
                method = URLDecoder.decode(field[1], StandardCharsets.UTF_8);
        }
        if ("POST".equals(exchange.getRequestMethod()) && "d".equals(method))
            send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(data.resolve("data.json")));
        else
            send(exchange, 400, "text/plain", "unknown method".getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange, String folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = data.resolve(folder).resolve(path.substring(path.lastIndexOf('/') + 1));
        if (Files.isRegularFile(file))
            send(exchange, 200, URLConnection.guessContentTypeFromName(file.toString()), Files.readAllBytes(file));
        else
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StubBackend backend = new StubBackend(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("Stub backend at " + backend.base());
    }
}
