// Stand-in server: Baidu-style landmark recognition. No served package knows landmarks, so the landmark is plainly
// the text tesseract reads in the picture, else a name built from its size and dominant colour.
package com.xw.scan.lightspeed.server;

import com.google.gson.JsonObject;

public final class LandmarkRoute implements Route {
    @Override
    public String path() {
        return "/rest/2.0/image-classify/v1/landmark";
    }

    @Override
    public void handle(Call call) throws Exception {
        Picture picture = Picture.read(call);
        if (picture == null) return;
        JsonObject result = new JsonObject();
        result.addProperty("landmark", picture.name());
        JsonObject answer = new JsonObject();
        answer.addProperty("log_id", System.nanoTime());
        answer.add("result", result);
        call.json(200, answer.toString());
    }
}
