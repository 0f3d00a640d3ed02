// Stand-in server: Baidu-style picture translation (file/2.0/mt/pictrans/v1). Multipart fields from, to
// and the picture (image); tesseract reads the picture's text, and the "translation" is a plain stand-in
// computed from that text and the pair: word by word through a small dictionary (en<->zh), or the text
// marked with the target code for other languages. Answers {code: 0, message, data: TranslationResponse}.
package com.xw.scan.lightspeed.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class TranslationRoute implements Route {
    private static final String[] WORDS = {
            "good", "好", "morning", "早上", "evening", "晚上", "hello", "你好", "world", "世界",
            "my", "我的", "your", "你的", "friend", "朋友", "friends", "朋友们", "i", "我", "you", "你",
            "we", "我们", "love", "爱", "like", "喜欢", "the", "这", "a", "一个", "cat", "猫", "dog", "狗",
            "drinks", "喝", "eats", "吃", "milk", "牛奶", "water", "水", "tea", "茶", "book", "书",
            "read", "读", "is", "是", "are", "是", "and", "和", "this", "这个", "very", "很",
            "happy", "快乐", "day", "天", "today", "今天", "weather", "天气", "nice", "好的", "new", "新",
            "thank", "谢谢", "welcome", "欢迎", "to", "到", "school", "学校", "home", "家", "big", "大"};
    private static final Map<String, String> EN_ZH = new HashMap<>();
    // longest words first, so 你好 is read before 好
    private static final Map<String, String> ZH_EN = new TreeMap<>((x, y) -> x.length() != y.length() ? y.length() - x.length() : x.compareTo(y));

    static {
        for (int i = 0; i < WORDS.length; i += 2) {
            EN_ZH.put(WORDS[i], WORDS[i + 1]);
            ZH_EN.putIfAbsent(WORDS[i + 1], WORDS[i]);
        }
    }

    @Override
    public String path() {
        return "/file/2.0/mt/pictrans/v1";
    }

    @Override
    public void handle(Call call) throws Exception {
        Map<String, byte[]> parts = multipart(call.header("Content-Type"), call.body());
        String from = text(parts.get("from"), "auto"), to = text(parts.get("to"), "en");
        byte[] image = parts.get("image");
        JsonObject answer = new JsonObject();
        List<String> lines = image == null ? List.of() : ocr(image);
        if (lines.isEmpty()) {
            answer.addProperty("code", image == null ? 69001 : 69004);
            answer.addProperty("message", image == null ? "image is required" : "no text found in the image");
            call.json(200, answer.toString());
            return;
        }
        String source = "auto".equals(from) ? (String.join("", lines).matches(".*\\p{IsHan}.*") ? "zh" : "en") : from;
        JsonArray content = new JsonArray();
        List<String> dst = new ArrayList<>();
        for (String line : lines) {
            JsonObject item = new JsonObject();
            item.addProperty("src", line);
            item.addProperty("dst", translate(line, source, to));
            dst.add(item.get("dst").getAsString());
            content.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("from", source);
        data.addProperty("to", to);
        data.addProperty("sumSrc", String.join("\n", lines));
        data.addProperty("sumDst", String.join("\n", dst));
        data.add("content", content);
        answer.addProperty("code", 0);
        answer.addProperty("message", "success");
        answer.add("data", data);
        call.json(200, answer.toString());
    }

    static String translate(String line, String from, String to) {
        if (from.equals(to)) return line;
        if ("en".equals(from) && "zh".equals(to)) {
            StringBuilder out = new StringBuilder();
            for (String word : line.split("\\s+")) {
                String bare = word.replaceAll("[^A-Za-z']", "").toLowerCase();
                String zh = EN_ZH.get(bare);
                if (out.length() > 0 && zh == null) out.append(' ');
                out.append(zh == null ? word : zh + word.replaceAll("[A-Za-z']", "").replace('.', '。').replace(',', '，'));
            }
            return out.toString();
        }
        if ("zh".equals(from) && "en".equals(to)) {
            String out = line.replaceAll("\\s+", "");
            for (Map.Entry<String, String> e : ZH_EN.entrySet()) out = out.replace(e.getKey(), " " + e.getValue() + " ");
            return out.replace('。', '.').replace('，', ',').trim().replaceAll("\\s+", " ");
        }
        return "[" + to + "] " + line;
    }

    /** The picture's text lines, read by tesseract (empty when it finds none or cannot run). */
    static List<String> ocr(byte[] image) throws Exception {
        File file = File.createTempFile("pictrans", ".img");
        try {
            Files.write(file.toPath(), image);
            Process p = new ProcessBuilder("tesseract", file.getPath(), "stdout", "-l", "eng+chi_sim")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor();
            List<String> lines = new ArrayList<>();
            for (String line : out.split("\n")) if (!line.isBlank()) lines.add(line.trim());
            return lines;
        } finally {
            file.delete();
        }
    }

    private static String text(byte[] value, String fallback) {
        return value == null ? fallback : new String(value, StandardCharsets.UTF_8).trim();
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return parts;
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                int dataStart = headersEnd + 4, dataEnd = next - 2;
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                parts.put(name, data);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
