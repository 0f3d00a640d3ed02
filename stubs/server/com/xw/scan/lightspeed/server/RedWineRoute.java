// Stand-in server: Baidu-style red wine recognition. No served package knows wines, so the answer is plainly the
// uploaded label: its first text line as the name and the rest as the description (tesseract), else a name built
// from the picture's size and dominant colour.
package com.xw.scan.lightspeed.server;

import com.google.gson.JsonObject;
import java.util.List;

public final class RedWineRoute implements Route {
    @Override
    public String path() {
        return "/rest/2.0/image-classify/v1/redwine";
    }

    @Override
    public void handle(Call call) throws Exception {
        Picture picture = Picture.read(call);
        if (picture == null) return;
        List<String> lines = picture.lines();
        JsonObject result = new JsonObject();
        result.addProperty("wineNameCn", lines.isEmpty() ? picture.describe() : lines.get(0));
        result.addProperty("color", picture.colourName() + "色");
        if (lines.size() > 1) result.addProperty("description", String.join(" ", lines.subList(1, lines.size())));
        JsonObject answer = new JsonObject();
        answer.addProperty("log_id", System.nanoTime());
        answer.add("result", result);
        call.json(200, answer.toString());
    }
}
