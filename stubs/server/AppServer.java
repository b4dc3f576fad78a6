// Stand-in for the app's own server (it can't be had here): a small HTTP server on loopback,
// built on the JDK's com.sun.net.httpserver, that serves the endpoints of
// com.galvivo.api.GalviVoApiDeclaration with the JSON shapes of com.galvivo.api.models. It keeps
// in memory what it is sent (ServerState) and answers from that. Start it with main (see README)
// or, in a test, with AppServer.start(), then point the app's base URL setting at baseUrl().
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class AppServer {

    private static AppServer current;

    private final HttpServer http;
    private final ExecutorService threads;
    final ServerState state = new ServerState();

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(threads);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a fresh server (empty state) on a free loopback port and returns its base URL. */
    public static synchronized String start() throws IOException {
        return start(0);
    }

    /** Starts a fresh server (empty state) on the given loopback port (0: a free one). */
    public static synchronized String start(int port) throws IOException {
        stop();
        current = new AppServer(port);
        return baseUrl();
    }

    /** "http://127.0.0.1:PORT/", the form Retrofit takes as base URL; null when not running. */
    public static synchronized String baseUrl() {
        return current == null ? null
                : "http://127.0.0.1:" + current.http.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            current.threads.shutdownNow();
            current = null;
        }
    }

    /**
     * Tells the server what the identity provider would say of a sign-in token: the app sends
     * "google TOKEN" or "facebook TOKEN" and the server checks it here. Tokens of one email are
     * one account.
     */
    public static synchronized void addAccount(String provider, String token, String email, String firstName) {
        running().state.addAccount(provider, token, email, firstName);
    }

    /** The latest app version the server announces, if above the versions the app reports. */
    public static synchronized void publishVersion(int version) {
        running().state.publishVersion(version);
    }

    /** Everything the server keeps for one user (null if unknown), for a test to look at. */
    public static synchronized JsonObject user(String userId) {
        return running().state.dump(userId);
    }

    private static AppServer running() {
        if (current == null) throw new IllegalStateException("server not started");
        return current;
    }

    /** java server.AppServer PORT [provider:token:email:firstname ...] */
    public static void main(String[] args) throws IOException {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        for (int i = 1; i < args.length; i++) {
            String[] a = args[i].split(":", 4);
            addAccount(a[0], a[1], a.length > 2 ? a[2] : null, a.length > 3 ? a[3] : null);
        }
        System.out.println("App server at " + url);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            reply = state.serve(request);
        } catch (ServerState.Refusal r) {
            reply = Reply.text(r.status, r.getMessage());
        } catch (RuntimeException e) {
            reply = Reply.text(500, String.valueOf(e));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request: method, path, headers, query parameters and the (un-gzipped) body. */
    static final class Request {
        final String method;
        final String path;
        private final HttpExchange exchange;
        private final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** Every value of a query parameter, decoded; ?id=a&id=b gives [a, b]. */
        List<String> query(String name) {
            List<String> values = new ArrayList<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw == null) return values;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                if (key.equals(name)) values.add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            return values;
        }

        /** The body as a JSON object; a missing or malformed one is refused with 400. */
        JsonObject json() {
            try {
                byte[] bytes = body;
                if ("gzip".equalsIgnoreCase(header("Content-Encoding"))) {
                    bytes = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
                }
                JsonElement e = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (IOException | JsonParseException e) {
                throw new ServerState.Refusal(400, "bad body: " + e.getMessage());
            }
            throw new ServerState.Refusal(400, "body is not a JSON object");
        }

        static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    /** A status with its body; JSON for answers, plain text for refusals. */
    static final class Reply {
        final int status;
        final String contentType;
        final String body;

        private Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(JsonElement body) {
            return new Reply(200, "application/json; charset=utf-8", body.toString());
        }

        /** A JSON string, the form the app's Call<String> answers are read in. */
        static Reply jsonString(String value) {
            return json(new JsonPrimitive(value));
        }

        static Reply text(int status, String message) {
            return new Reply(status, "text/plain; charset=utf-8", message == null ? "" : message);
        }
    }
}
