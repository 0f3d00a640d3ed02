// Stand-in server: Baidu image-process stretch_restore. Form field image (Base64) with an access_token this
// server issued; answers {log_id, image}: the uploaded picture brought back to natural proportions (the long
// side squeezed so the sides keep at most 4:3), as a Base64 JPEG. Errors as Baidu's {error_code, error_msg}.
package com.xw.scan.lightspeed.server;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;
import javax.imageio.ImageIO;

public final class StretchRestoreRoute implements Route {
    @Override
    public String path() {
        return "/rest/2.0/image-process/v1/stretch_restore";
    }

    @Override
    public void handle(Call call) throws Exception {
        Map<String, String> form = call.form();
        if (!OAuthTokenRoute.issued(call.query().get("access_token"))) {
            call.json(200, "{\"error_code\":110,\"error_msg\":\"Access token invalid or no longer valid\"}");
            return;
        }
        String image = form.get("image");
        BufferedImage in = image == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
        if (in == null) {
            call.json(200, "{\"error_code\":216201,\"error_msg\":\"image format error\"}");
            return;
        }
        int w = in.getWidth(), h = in.getHeight();
        if (w * 3 > h * 4) w = h * 4 / 3;
        if (h * 3 > w * 4) h = w * 4 / 3;
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(in, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", bytes);
        call.json(200, "{\"log_id\":" + System.nanoTime() + ",\"image\":\"" + Base64.getEncoder().encodeToString(bytes.toByteArray()) + "\"}");
    }
}
