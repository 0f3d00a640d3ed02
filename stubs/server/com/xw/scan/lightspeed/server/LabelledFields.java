// Stand-in server: fields of a recognised card from tesseract's "label value" lines (label, optional ":"/"：", value).
package com.xw.scan.lightspeed.server;

import java.util.List;

final class LabelledFields {
    private LabelledFields() {
    }

    /** The value after the first label found at the start of a line, or null. */
    static String value(List<String> lines, String... labels) {
        for (String line : lines)
            for (String label : labels)
                if (line.startsWith(label)) {
                    String value = line.substring(label.length()).replaceFirst("^[\\s:：]+", "").trim();
                    if (!value.isEmpty()) return value;
                }
        return null;
    }
}
