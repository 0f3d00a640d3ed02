// Stand-in server, the app's backend: the update check. Compares the version the app sends (header
// appver: its version name without dots) with the latest version held here (setLatestVersion).
package com.xw.scan.lightspeed.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class UpdateRoute implements Route {
    private static volatile String latestVersion = "1.1.0";

    /** The version the server offers as the newest one. */
    public static void setLatestVersion(String version) {
        latestVersion = version;
    }

    @Override
    public String path() {
        return "/api/config/update";
    }

    @Override
    public void handle(Call call) throws Exception {
        JsonObject request = JsonParser.parseString(call.text()).getAsJsonObject();
        String key = request.has("configKey") ? request.get("configKey").getAsString() : "";
        String appver = call.header("appver");
        JsonObject answer = new JsonObject();
        if (!"version_message_info".equals(key) || appver == null || !appver.matches("\\d+")) {
            answer.addProperty("code", 400);
            answer.addProperty("message", "unknown configKey '" + key + "' or appver '" + appver + "'");
            call.json(200, answer.toString());
            return;
        }
        String latest = latestVersion;
        JsonObject data = new JsonObject();
        data.addProperty("configKey", key);
        data.addProperty("status", 1);
        // Same rule as the app's header: the version name without dots, as a number.
        if (Long.parseLong(latest.replace(".", "")) > Long.parseLong(appver)) {
            JsonObject info = new JsonObject();
            info.addProperty("versionId", latest);
            info.addProperty("versionBody", "版本 " + latest + " 已发布（当前 " + appver + "）");
            info.addProperty("downloadUrl", call.origin() + "/download/" + request.get("appSource").getAsString() + "-" + latest + ".apk");
            info.addProperty("mustUpdate", false);
            data.addProperty("configValue", info.toString());
        }
        answer.addProperty("code", 200);
        answer.addProperty("message", "ok");
        answer.add("data", data);
        call.json(200, answer.toString());
    }
}
