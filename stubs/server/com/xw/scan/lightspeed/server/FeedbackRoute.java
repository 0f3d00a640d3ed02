// Stand-in server, the app's backend: feedback. Keeps what is sent (received()) and answers code 200.
package com.xw.scan.lightspeed.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FeedbackRoute implements Route {
    private static final List<JsonObject> RECEIVED = new CopyOnWriteArrayList<>();

    /** The feedback bodies received so far, in order. */
    public static List<JsonObject> received() {
        return RECEIVED;
    }

    @Override
    public String path() {
        return "/api/feedback";
    }

    @Override
    public void handle(Call call) throws Exception {
        JsonObject bean = JsonParser.parseString(call.text()).getAsJsonObject();
        JsonObject answer = new JsonObject();
        String content = bean.has("content") ? bean.get("content").getAsString().trim() : "";
        if (content.isEmpty()) {
            answer.addProperty("code", 400);
            answer.addProperty("message", "content is empty");
        } else {
            RECEIVED.add(bean);
            answer.addProperty("code", 200);
            answer.addProperty("message", "ok");
            answer.addProperty("data", "反馈已提交，编号 " + RECEIVED.size() + "（" + content.length() + " 字）");
        }
        call.json(200, answer.toString());
    }
}
