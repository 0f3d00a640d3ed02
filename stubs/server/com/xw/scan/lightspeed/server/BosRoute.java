// Stand-in server: Baidu BOS object store, path style. PUT /v1/<bucket>/<key> stores the body; GET gives it
// back, and with x-bce-process=image/format,f_<fmt> gives the stored picture re-encoded in <fmt> by
// javax.imageio (jpg, png, bmp).
package com.xw.scan.lightspeed.server;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public final class BosRoute implements Route {
    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return "/v1/";
    }

    @Override
    public void handle(Call call) throws Exception {
        String key = call.path();
        if ("PUT".equals(call.method())) {
            OBJECTS.put(key, call.body());
            // The PUT is answered with an empty body and no ETag header, where BOS returns the
            // stored object's ETag.
            call.bytes(200, "application/json", new byte[0]);
            return;
        }
        byte[] data = OBJECTS.get(key);
        if (data == null) {
            call.json(404, "{\"code\":\"NoSuchKey\",\"message\":\"The specified key does not exist.\"}");
            return;
        }
        String process = call.query().get("x-bce-process");
        if (process == null || !process.startsWith("image/format,f_")) {
            // Stored bytes come back as application/octet-stream whatever type they were put with,
            // where BOS returns the Content-Type given at upload.
            call.bytes(200, "application/octet-stream", data);
            return;
        }
        String format = process.substring("image/format,f_".length()).toLowerCase();
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        if (image == null) {
            call.json(400, "{\"code\":\"InvalidImage\",\"message\":\"the object is no picture\"}");
            return;
        }
        // JPEG and BMP have no alpha channel: draw the picture onto an opaque one first.
        BufferedImage opaque = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = opaque.createGraphics();
        g.drawImage(image, 0, 0, java.awt.Color.WHITE, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(format.equals("png") ? image : opaque, format, out)) {
            call.json(400, "{\"code\":\"InvalidFormat\",\"message\":\"unsupported format " + format + "\"}");
            return;
        }
        call.bytes(200, "image/" + format, out.toByteArray());
    }
}
