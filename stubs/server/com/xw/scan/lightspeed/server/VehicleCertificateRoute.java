// Stand-in server: Baidu-style vehicle certificate recognition: tesseract's "label value" lines, one field each
// (field names as the app's WordsResult reads them); a field with no line is left out.
package com.xw.scan.lightspeed.server;

import com.google.gson.JsonObject;
import java.util.List;

public final class VehicleCertificateRoute implements Route {
    private static final String[][] FIELDS = {
            {"certificationNo", "合格证编号"}, {"manufacturer", "车辆制造企业名称", "制造企业名称"}, {"certificateDate", "发证日期"},
            {"carBrand", "车辆品牌"}, {"carName", "车辆名称"}, {"carModel", "车辆型号"}, {"vinNo", "车辆识别代号", "车架号"},
            {"carColor", "车身颜色"}, {"engineType", "发动机型号"}, {"engineNo", "发动机号"}, {"fuelType", "燃料种类"},
            {"displacement", "排量"}, {"emissionStandard", "排放标准"}, {"power", "功率"}, {"tyreNum", "轮胎数"},
            {"wheelbase", "轴距"}, {"axleNum", "轴数"}, {"steeringType", "转向形式"}, {"totalWeight", "总质量"},
            {"saddleMass", "整备质量"}, {"limitPassenger", "驾驶室准乘人数"}, {"speedLimit", "最高设计车速"},
            {"manufactureDate", "车辆制造日期"}, {"chassisModel", "底盘型号"}, {"chassisID", "底盘ID"},
            {"seatingCapacity", "额定载客人数", "额定载客"}};

    @Override
    public String path() {
        return "/rest/2.0/ocr/v1/vehicle_certificate";
    }

    @Override
    public void handle(Call call) throws Exception {
        Picture picture = Picture.read(call);
        if (picture == null) return;
        List<String> lines = picture.lines();
        JsonObject fields = new JsonObject();
        for (String[] field : FIELDS)
            fields.addProperty(field[0], LabelledFields.value(lines, java.util.Arrays.copyOfRange(field, 1, field.length)));
        String text = String.join("", lines);
        fields.addProperty("qualifySeal", text.contains("合格印章") ? "1" : "0");
        fields.addProperty("CGSSeal", text.contains("CGS") ? "1" : "0");
        JsonObject answer = new JsonObject();
        answer.addProperty("log_id", System.nanoTime());
        answer.add("words_result", fields);
        call.json(200, answer.toString());
    }
}
