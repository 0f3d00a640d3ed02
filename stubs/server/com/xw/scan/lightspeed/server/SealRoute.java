// Stand-in server: Baidu-style seal recognition (fields as the app's seal response reads them). The texts are
// what tesseract reads in the picture (first line main, the rest other texts), else a name built from its size and
// dominant colour; the shape follows the picture's proportions (near square: circle, else rectangle).
package com.xw.scan.lightspeed.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;

public final class SealRoute implements Route {
    @Override
    public String path() {
        return "/rest/2.0/ocr/v1/seal";
    }

    @Override
    public void handle(Call call) throws Exception {
        Picture picture = Picture.read(call);
        if (picture == null) return;
        List<String> lines = picture.lines();
        int w = picture.image.getWidth(), h = picture.image.getHeight();
        JsonObject seal = new JsonObject();
        seal.addProperty("type", Math.max(w, h) <= 1.2 * Math.min(w, h) ? "circle" : "rectangle");
        JsonObject location = new JsonObject();
        location.addProperty("width", w);
        location.addProperty("height", h);
        seal.add("location", location);
        JsonObject main = new JsonObject();
        main.addProperty("text", lines.isEmpty() ? picture.describe() : lines.get(0));
        seal.add("mainText", main);
        JsonArray others = new JsonArray();
        for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
            JsonObject other = new JsonObject();
            other.addProperty("text", line);
            others.add(other);
        }
        seal.add("otherTexts", others);
        JsonArray result = new JsonArray();
        result.add(seal);
        JsonObject answer = new JsonObject();
        answer.addProperty("log_id", System.nanoTime());
        answer.addProperty("result_num", 1);
        answer.add("result", result);
        call.json(200, answer.toString());
    }
}
