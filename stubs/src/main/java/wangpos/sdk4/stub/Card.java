// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one. The card in (or on) the reader, read from a card file.
package wangpos.sdk4.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wangpos.sdk4.libbasebinder.HEX;

/**
 * System property stub.card names the card file; unset (or no such file): no card. The file is
 * text, one "TAG HEXVALUE" per line, '#' starts a comment. "4F aid label" lines are the card's
 * applications, "PIN digits" its offline PIN, "TRACK1 text"/"TRACK2 text" its magnetic stripe;
 * every other line is a record the card returns. System property stub.pin holds the digits the
 * cardholder keys (unset: the cardholder presses cancel).
 * <p>
 * The card stays the same object (with its PIN try counter) while stub.card names the same file;
 * a changed or cleared property is a card taken out, and the next read starts afresh.
 */
public final class Card {
    private static Card current;

    public final String path;
    /** The card's records, tag (0x9F17) to value, in file order. */
    public final Map<Integer, byte[]> records = new LinkedHashMap<>();
    /** The card's applications in file order: {AID as upper-case hex, label}. */
    public final List<String[]> apps = new ArrayList<>();
    /** Offline PIN, magnetic-stripe tracks: null when the file has none. */
    public String pin, track1, track2;
    private int triesLeft;

    private Card(String path) throws IOException {
        this.path = path;
        for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
            int hash = line.indexOf('#');
            String[] p = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+", 2);
            if (p[0].isEmpty()) continue;
            String rest = p.length > 1 ? p[1].trim() : "";
            String name = p[0].toUpperCase();
            if (name.equals("4F")) {
                String[] app = rest.split("\\s+", 2);
                apps.add(new String[]{app[0].toUpperCase(), app.length > 1 ? app[1] : ""});
            } else if (name.equals("PIN")) {
                pin = rest;
            } else if (name.equals("TRACK1")) {
                track1 = rest;
            } else if (name.equals("TRACK2")) {
                track2 = rest;
            } else {
                records.put(Integer.parseInt(name, 16), HEX.hexToBytes(rest.replaceAll("\\s", "")));
            }
        }
        triesLeft = triesTotal();
    }

    /** The card stub.card names, or null when there is none (or it cannot be read). */
    public static synchronized Card inserted() {
        String path = System.getProperty("stub.card");
        if (path == null || !new File(path).isFile()) {
            current = null;
        } else if (current == null || !current.path.equals(path)) {
            try {
                current = new Card(path);
            } catch (IOException | RuntimeException e) {
                System.err.println("stub card file " + path + " unreadable: " + e);
                current = null;
            }
        }
        return current;
    }

    /** The digits the cardholder keys (stub.pin), or null when the cardholder cancels. */
    public static String keyedPin() {
        return System.getProperty("stub.pin");
    }

    /** The card's record for tag, or null. */
    public byte[] get(int tag) {
        return records.get(tag);
    }

    /** The PIN try limit: the card's 9F17, 3 when absent. */
    public int triesTotal() {
        byte[] t = records.get(0x9F17);
        return t != null && t.length > 0 ? t[0] & 0xFF : 3;
    }

    public synchronized int triesLeft() {
        return triesLeft;
    }

    /**
     * Verifies an offline PIN: a match resets the tries left to the limit; a wrong PIN counts one
     * try off. No tries left: always false.
     */
    public synchronized boolean verifyPin(String digits) {
        if (triesLeft == 0) return false;
        if (pin != null && pin.equals(digits)) {
            triesLeft = triesTotal();
            return true;
        }
        triesLeft--;
        return false;
    }
}
