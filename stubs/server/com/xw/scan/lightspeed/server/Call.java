// Stand-in server: one request and its answer (wraps the JDK HttpExchange).
package com.xw.scan.lightspeed.server;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Call {
    private final HttpExchange exchange;
    private byte[] body;

    Call(HttpExchange exchange) {
        this.exchange = exchange;
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    public String path() {
        return exchange.getRequestURI().getPath();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** Base address the client used, e.g. http://127.0.0.1:41234 */
    public String origin() {
        return "http://" + header("Host");
    }

    public Map<String, String> query() {
        return parseForm(exchange.getRequestURI().getRawQuery());
    }

    /** Fields of an application/x-www-form-urlencoded body. */
    public Map<String, String> form() throws IOException {
        return parseForm(text());
    }

    public byte[] body() throws IOException {
        if (body == null) body = exchange.getRequestBody().readAllBytes();
        return body;
    }

    public String text() throws IOException {
        return new String(body(), StandardCharsets.UTF_8);
    }

    public void json(int status, String json) throws IOException {
        bytes(status, "application/json; charset=utf-8", LocalServer.utf8(json));
    }

    public void html(int status, String html) throws IOException {
        bytes(status, "text/html; charset=utf-8", LocalServer.utf8(html));
    }

    public void bytes(int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static String quote(String s) {
        return s == null ? "null" : new com.google.gson.Gson().toJson(s);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
