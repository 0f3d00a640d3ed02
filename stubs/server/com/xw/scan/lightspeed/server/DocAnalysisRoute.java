// Stand-in server: Baidu-style document analysis (doc_analysis) by tesseract: one printed-text region per line.
package com.xw.scan.lightspeed.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class DocAnalysisRoute implements Route {
    @Override
    public String path() {
        return "/rest/2.0/ocr/v1/doc_analysis";
    }

    @Override
    public void handle(Call call) throws Exception {
        Picture picture = Picture.read(call);
        if (picture == null) return;
        JsonArray results = new JsonArray();
        for (String line : picture.lines()) {
            JsonObject words = new JsonObject();
            words.addProperty("word", line);
            // Regions have no words_location, while Baidu's doc_analysis gives each word region a
            // location box.
            JsonObject region = new JsonObject();
            region.addProperty("words_type", "print");
            region.add("words", words);
            results.add(region);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("log_id", System.nanoTime());
        answer.addProperty("results_num", results.size());
        answer.add("results", results);
        call.json(200, answer.toString());
    }
}
