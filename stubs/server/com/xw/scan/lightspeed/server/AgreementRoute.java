// Stand-in server, the app's backend: the agreement links (protocolType 1 privacy, 2 user,
// 7 SDK list, 8 detailed list), each pointing at a page AgreementPageRoute serves on this server.
package com.xw.scan.lightspeed.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class AgreementRoute implements Route {
    static final int[] TYPES = {1, 2, 7, 8};
    static final String[] NAMES = {"privacy", "user", "sdk_list", "detailed_list"};

    @Override
    public String path() {
        return "/api/protocol/config";
    }

    @Override
    public void handle(Call call) throws Exception {
        String app = call.header("reqAppSource");
        if (app == null || app.isEmpty()) {
            call.json(200, "{\"code\":400,\"message\":\"reqAppSource header missing\",\"data\":null}");
            return;
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < TYPES.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("protocolType", TYPES[i]);
            item.addProperty("protocolUrl", call.origin() + "/agreement/" + app + "/" + NAMES[i] + ".html");
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("message", "ok");
        answer.add("data", list);
        call.json(200, answer.toString());
    }
}
