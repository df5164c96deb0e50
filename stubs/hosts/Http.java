// Part of the local stand-ins for the app's servers (see LocalHosts): the HTTP plumbing they share, on
// the JDK's com.sun.net.httpserver, bound to the loopback address on a free port.
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

final class Http {
    private Http() {}

    /** Starts a server on 127.0.0.1 with a free port; each request runs on its own daemon thread. */
    static HttpServer serve(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 400, "application/json", "{\"error\":\"" + String.valueOf(e.getMessage()).replace('"', '\'') + "\"}");
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-host");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Percent-decodes one path segment or form value ('+' is a space only where plus is true). */
    static String decode(String s, boolean plus) {
        return URLDecoder.decode(plus ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** Name/value pairs of a query string or form body; a repeated name keeps its values joined by ','. */
    static Map<String, String> params(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq), true);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
            map.merge(name, value, (a, b) -> a + "," + b);
        }
        return map;
    }

    static Map<String, String> query(HttpExchange exchange) {
        return params(exchange.getRequestURI().getRawQuery());
    }

    static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Answers and ends the connection: the JDK server drops a connection idle for 30 s, and a client that had pooled
     * it (pubnub-gson's okhttp, which doesn't retry) would lose its next request with "unexpected end of stream".
     */
    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
