// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one. Base of the SDK's data classes (EmvParam, CAPK, AmexAID ...).
package wangpos.sdk4.stub;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import wangpos.sdk4.libbasebinder.HEX;

/**
 * Setters keep their values under the setter's name without "set" (setFloorLimit: "FloorLimit").
 * byte[] values are kept as hex, byte values as two hex digits, numbers in decimal. The serial
 * form is one "Name=value" line per value, in UTF-8; {@link #parse} reads it back.
 */
public abstract class Record {
    private final Map<String, String> values = new LinkedHashMap<>();

    protected void put(String name, Object value) {
        if (value == null) {
            values.remove(name);
        } else if (value instanceof byte[]) {
            values.put(name, HEX.bytesToHex((byte[]) value));
        } else if (value instanceof Byte) {
            values.put(name, String.format("%02X", (Byte) value & 0xFF));
        } else {
            values.put(name, String.valueOf(value));
        }
    }

    /** The value kept under name, or null. */
    protected String get(String name) {
        return values.get(name);
    }

    public byte[] toByteArray() {
        return text().getBytes(StandardCharsets.UTF_8);
    }

    public String print() {
        return text();
    }

    private String text() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + text().trim().replace('\n', ',') + "}";
    }

    /** Reads the serial form back: name to value. Null gives an empty map. */
    public static Map<String, String> parse(byte[] data) {
        Map<String, String> map = new LinkedHashMap<>();
        if (data == null) return map;
        for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) map.put(line.substring(0, eq), line.substring(eq + 1));
        }
        return map;
    }
}
