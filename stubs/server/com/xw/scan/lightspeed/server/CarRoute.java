// Stand-in server: Baidu-style car model recognition (fields as the app's car response reads them). No served
// package knows car models, so the name is plainly the text tesseract reads in the picture, else one built from
// its size and dominant colour; the colour is the dominant one, the score its share, the location the picture size.
package com.xw.scan.lightspeed.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class CarRoute implements Route {
    @Override
    public String path() {
        return "/rest/2.0/image-classify/v1/car";
    }

    @Override
    public void handle(Call call) throws Exception {
        Picture picture = Picture.read(call);
        if (picture == null) return;
        JsonObject detail = new JsonObject();
        detail.addProperty("description", picture.describe());
        JsonObject car = new JsonObject();
        car.addProperty("name", picture.name());
        // Baidu returns score as a number; here it is a string with two decimals.
        car.addProperty("score", String.format("%.2f", picture.dominantShare()));
        car.addProperty("year", "无年份信息");
        car.add("detail", detail);
        JsonArray result = new JsonArray();
        result.add(car);
        JsonObject location = new JsonObject();
        location.addProperty("width", picture.image.getWidth());
        location.addProperty("height", picture.image.getHeight());
        JsonObject answer = new JsonObject();
        answer.addProperty("log_id", System.nanoTime());
        answer.add("result", result);
        // Baidu's car answer names these fields color_result and location_result.
        answer.addProperty("color", picture.colourName() + "色");
        answer.add("location", location);
        call.json(200, answer.toString());
    }
}
