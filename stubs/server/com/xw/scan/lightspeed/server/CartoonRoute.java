// Stand-in server: Volcengine visual JPCartoon (Action=JPCartoon&Version=2020-08-26). A signed form post
// (Authorization "HMAC-SHA256 Credential=<ak>/..." and X-Content-Sha256 = SHA-256 of the body) with
// image_base64 and cartoon_type; answers {code:10000, data:{image}} whose picture is computed from the uploaded
// one: each cartoon_type posterizes, outlines or recolours it its own way. Errors as Volcengine's {code, message}.
package com.xw.scan.lightspeed.server;

import com.google.gson.JsonObject;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import javax.imageio.ImageIO;

public final class CartoonRoute implements Route {
    static final String[] TYPES = {"jpcartoon_head", "jpcartoon", "hkcartoon", "classic_cartoon", "tccartoon"};

    @Override
    public String path() {
        return "/visual";
    }

    @Override
    public void handle(Call call) throws Exception {
        Map<String, String> query = call.query();
        String auth = call.header("Authorization");
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(call.body());
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) hex.append(String.format("%02x", b));
        // Only the form of Authorization is checked and never the signature value, so any 64 hex
        // digits pass, while Volcengine recomputes the HMAC with the secret key.
        if (auth == null || !auth.matches("HMAC-SHA256 Credential=[^/\\s]+/\\d{8}/[^,]+, SignedHeaders=.+, Signature=[0-9a-f]{64}")
                || !hex.toString().equals(call.header("X-Content-Sha256"))) {
            answer(call, 401, 50400, "Access Denied: signature missing or body hash mismatch", null);
            return;
        }
        Map<String, String> form = call.form();
        int style = Arrays.asList(TYPES).indexOf(form.get("cartoon_type"));
        if (!"JPCartoon".equals(query.get("Action")) || style < 0) {
            answer(call, 400, 50205, "Invalid action or cartoon_type: " + form.get("cartoon_type"), null);
            return;
        }
        String image = form.get("image_base64");
        BufferedImage in = image == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
        if (in == null) {
            answer(call, 400, 50207, "image decode error", null);
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(cartoon(in, style), "png", png);
        answer(call, 200, 10000, "Success", Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    /** 0 posterize; 1 posterize with dark outlines; 2 red-gold colour map; 3 sepia; 4 pale pastel. */
    static BufferedImage cartoon(BufferedImage in, int style) {
        int w = in.getWidth(), h = in.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[][] palette = {{128, 0, 0}, {220, 40, 40}, {255, 190, 60}, {255, 240, 200}};
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = in.getRGB(x, y), r = p >> 16 & 255, g = p >> 8 & 255, b = p & 255;
                int lum = (r * 299 + g * 587 + b * 114) / 1000;
                int[] c;
                switch (style) {
                    case 0: c = new int[] {level(r, 4), level(g, 4), level(b, 4)}; break;
                    case 1:
                        int right = in.getRGB(Math.min(x + 1, w - 1), y), down = in.getRGB(x, Math.min(y + 1, h - 1));
                        boolean edge = Math.abs(lum - luma(right)) + Math.abs(lum - luma(down)) > 40;
                        c = edge ? new int[] {20, 20, 20} : new int[] {level(r, 6), level(g, 6), level(b, 6)};
                        break;
                    case 2: c = palette[Math.min(3, lum / 64)]; break;
                    case 3: c = new int[] {level(Math.min(255, lum + 40), 5), level(Math.min(255, lum + 15), 5), level(lum * 3 / 4, 5)}; break;
                    default: c = new int[] {level((r + 510) / 3, 3), level((g + 510) / 3, 3), level((b + 560) / 3, 3)};
                }
                out.setRGB(x, y, Math.min(255, c[0]) << 16 | Math.min(255, c[1]) << 8 | Math.min(255, c[2]));
            }
        }
        return out;
    }

    private static int luma(int p) {
        return ((p >> 16 & 255) * 299 + (p >> 8 & 255) * 587 + (p & 255) * 114) / 1000;
    }

    private static int level(int v, int levels) {
        int step = 256 / levels;
        return Math.min(255, v / step * step + step / 2);
    }

    private static void answer(Call call, int status, int code, String message, String image) throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        if (image != null) {
            JsonObject data = new JsonObject();
            data.addProperty("image", image);
            json.add("data", data);
        }
        // request_id comes from the body's hash, so identical posts get the same id, and
        // time_elapsed is always 0ms; Volcengine gives each request its own id and the measured
        // time.
        json.addProperty("request_id", Long.toHexString(Arrays.hashCode(call.body()) & 0xffffffffL));
        json.addProperty("time_elapsed", "0ms");
        call.json(status, json.toString());
    }
}
