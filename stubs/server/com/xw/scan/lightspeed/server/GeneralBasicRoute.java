// Stand-in server: Baidu-style general text recognition (general_basic) by tesseract: one words_result entry per line.
package com.xw.scan.lightspeed.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class GeneralBasicRoute implements Route {
    @Override
    public String path() {
        return "/rest/2.0/ocr/v1/general_basic";
    }

    @Override
    public void handle(Call call) throws Exception {
        Picture picture = Picture.read(call);
        if (picture == null) return;
        JsonArray words = new JsonArray();
        for (String line : picture.lines()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("words", line);
            words.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("log_id", System.nanoTime());
        answer.addProperty("words_result_num", words.size());
        answer.add("words_result", words);
        call.json(200, answer.toString());
    }
}
