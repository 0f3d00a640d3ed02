// Stand-in for the app's remote services: a local HTTP server (JDK com.sun.net.httpserver) on
// 127.0.0.1, port chosen at start. start() also points the app's host setting ("lightspeed.host")
// at it. Every answer is computed from the request. Endpoints are Route classes listed in Routes.
package com.xw.scan.lightspeed.server;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class LocalServer {
    /** The app's host setting (see apiFast/GSHost.kt). */
    public static final String HOST_SETTING = "lightspeed.host";

    private final HttpServer http;

    private LocalServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the server on a free port of 127.0.0.1 and sets the host setting to its address. */
    public static LocalServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            for (Route route : Routes.all()) {
                http.createContext(route.path(), exchange -> {
                    Call call = new Call(exchange);
                    try {
                        route.handle(call);
                    } catch (Exception e) {
                        call.json(500, "{\"code\":500,\"message\":" + Call.quote(String.valueOf(e)) + "}");
                    }
                });
            }
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            LocalServer server = new LocalServer(http);
            System.setProperty(HOST_SETTING, server.address());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("local server did not start", e);
        }
    }

    /** Base address, e.g. http://127.0.0.1:41234/ */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Stops at once; the host setting keeps the address, so later calls fail to connect. */
    public void stop() {
        http.stop(0);
    }

    /** Runs the server until the process ends (prints its address). */
    public static void main(String[] args) throws InterruptedException {
        LocalServer server = start();
        System.out.println("lightspeed local server at " + server.address());
        Thread.currentThread().join();
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
