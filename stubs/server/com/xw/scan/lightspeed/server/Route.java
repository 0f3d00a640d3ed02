// Stand-in server: one endpoint (or a path prefix) of the local server. Register it in Routes.
package com.xw.scan.lightspeed.server;

public interface Route {
    /** Path the route answers, e.g. "/api/feedback"; also matches everything below it. */
    String path();

    /** Reads the request from call and answers through call.json / call.html / call.bytes. */
    void handle(Call call) throws Exception;
}
