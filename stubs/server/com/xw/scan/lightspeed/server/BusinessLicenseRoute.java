// Stand-in server: Baidu-style business licence recognition: tesseract's "label value" lines, keyed by label.
package com.xw.scan.lightspeed.server;

import com.google.gson.JsonObject;
import java.util.List;

public final class BusinessLicenseRoute implements Route {
    private static final String[][] FIELDS = {
            {"社会信用代码", "统一社会信用代码", "社会信用代码"}, {"组成形式", "组成形式"}, {"经营范围", "经营范围"},
            {"成立日期", "成立日期", "注册日期"}, {"法人", "法定代表人", "法人", "负责人"}, {"注册资本", "注册资本"},
            {"证件编号", "证照编号", "证件编号", "注册号"}, {"地址", "住所", "地址", "经营场所"}, {"单位名称", "名称", "单位名称"},
            {"有效期", "营业期限", "有效期"}, {"核准日期", "核准日期"}, {"类型", "类型"}};

    @Override
    public String path() {
        return "/rest/2.0/ocr/v1/business_license";
    }

    @Override
    public void handle(Call call) throws Exception {
        Picture picture = Picture.read(call);
        if (picture == null) return;
        List<String> lines = picture.lines();
        JsonObject fields = new JsonObject();
        for (String[] field : FIELDS) {
            String[] labels = java.util.Arrays.copyOfRange(field, 1, field.length);
            // Each field carries only words, while Baidu's business licence answer also gives
            // every field a location box.
            JsonObject words = new JsonObject();
            words.addProperty("words", LabelledFields.value(lines, labels) == null ? "无" : LabelledFields.value(lines, labels));
            fields.add(field[0], words);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("log_id", System.nanoTime());
        answer.addProperty("words_result_num", fields.size());
        answer.add("words_result", fields);
        call.json(200, answer.toString());
    }
}
