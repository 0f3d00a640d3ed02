// Stand-in server: the picture a recognition request uploads (form field "image", Base64; "access_token" in the
// query): its text as Debian's tesseract reads it (chi_sim+eng), its size and its dominant colour. read() answers
// Baidu's errors itself (unknown token, no image) and then returns null.
package com.xw.scan.lightspeed.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

public final class Picture {
    private static final String[] COLOUR_NAMES = {"红", "橙", "黄", "绿", "青", "蓝", "紫", "品红", "红"};
    private static final int[] HUE_LIMITS = {15, 45, 70, 160, 200, 260, 290, 340, 360};
    public final byte[] bytes;
    public final BufferedImage image;
    private List<String> lines;

    private Picture(byte[] bytes, BufferedImage image) {
        this.bytes = bytes;
        this.image = image;
    }

    public static Picture read(Call call) throws Exception {
        if (!OAuthTokenRoute.issued(call.query().get("access_token"))) {
            call.json(200, "{\"error_code\":110,\"error_msg\":\"Access token invalid or no longer valid\"}");
            return null;
        }
        String image = call.form().get("image");
        Picture picture = of(image == null ? new byte[0] : Base64.getMimeDecoder().decode(image));
        if (picture == null) call.json(200, "{\"error_code\":216201,\"error_msg\":\"image format error\"}");
        return picture;
    }

    /** The picture in these bytes (e.g. a multipart upload), or null when they are no picture. */
    public static Picture of(byte[] bytes) throws java.io.IOException {
        BufferedImage image = bytes.length == 0 ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        return image == null ? null : new Picture(bytes, image);
    }

    /** The text lines tesseract reads (blank lines dropped; spaces between Chinese characters joined). */
    public synchronized List<String> lines() throws Exception {
        if (lines != null) return lines;
        File file = File.createTempFile("ocr", ".img");
        try {
            Files.write(file.toPath(), bytes);
            ProcessBuilder builder = new ProcessBuilder("tesseract", file.getPath(), "stdout", "-l", "chi_sim+eng", "--oem", "1")
                    .redirectError(ProcessBuilder.Redirect.DISCARD);
            builder.environment().put("OMP_THREAD_LIMIT", "1"); // one thread: quicker on a busy machine
            Process p = builder.start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor(60, TimeUnit.SECONDS);
            lines = new ArrayList<>();
            for (String line : out.split("\n")) {
                line = line.replaceAll("(?<=[\\u3000-\\u9fff\\uff00-\\uffef])\\s+(?=[\\u3000-\\u9fff\\uff00-\\uffef])", "").trim();
                if (!line.isEmpty()) lines.add(line);
            }
            return lines;
        } finally {
            file.delete();
        }
    }

    /** All the text on one line, or null when tesseract reads none. */
    public String text() throws Exception {
        return lines().isEmpty() ? null : String.join(" ", lines());
    }

    /** Most frequent colour (RGB quantised to 4 bits a channel), as 0xRRGGBB. */
    public int dominantRgb() {
        int[] counts = new int[4096];
        int stepX = Math.max(1, image.getWidth() / 100), stepY = Math.max(1, image.getHeight() / 100);
        for (int y = 0; y < image.getHeight(); y += stepY)
            for (int x = 0; x < image.getWidth(); x += stepX) {
                int rgb = image.getRGB(x, y);
                counts[((rgb >> 12) & 0xf00) | ((rgb >> 8) & 0xf0) | ((rgb >> 4) & 0xf)]++;
            }
        int best = 0;
        for (int i = 1; i < counts.length; i++) if (counts[i] > counts[best]) best = i;
        return ((best & 0xf00) << 12 | (best & 0xf0) << 8 | (best & 0xf) << 4) | 0x080808;
    }

    /** Share of the sampled pixels in the dominant colour's bucket, 0..1. */
    public double dominantShare() {
        int dominant = dominantRgb() & 0xf0f0f0, hit = 0, all = 0;
        int stepX = Math.max(1, image.getWidth() / 100), stepY = Math.max(1, image.getHeight() / 100);
        for (int y = 0; y < image.getHeight(); y += stepY)
            for (int x = 0; x < image.getWidth(); x += stepX, all++)
                if ((image.getRGB(x, y) & 0xf0f0f0) == dominant) hit++;
        return all == 0 ? 0 : (double) hit / all;
    }

    /** Chinese name of the dominant colour: 白/灰/黑 for unsaturated ones, else the hue's name. */
    public String colourName() {
        int rgb = dominantRgb();
        float[] hsb = java.awt.Color.RGBtoHSB(rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff, null);
        if (hsb[1] < 0.2f) return hsb[2] > 0.8f ? "白" : hsb[2] < 0.25f ? "黑" : "灰";
        int i = 0;
        while (hsb[0] * 360 >= HUE_LIMITS[i] && i < HUE_LIMITS.length - 1) i++;
        return COLOUR_NAMES[i];
    }

    /** A name built from the picture when it carries no text: colour, hex and size, e.g. "红色#C80808 640×480". */
    public String describe() {
        return colourName() + "色" + String.format("#%06X", dominantRgb()) + " " + image.getWidth() + "×" + image.getHeight();
    }

    /** The text tesseract reads, else the name built from size and colour. */
    public String name() throws Exception {
        String text = text();
        return text != null ? text : describe();
    }
}
