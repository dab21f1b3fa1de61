// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one. Callbacks to the library and the PIN pad's conversation with them.
package wangpos.sdk4.stub;

import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import wangpos.sdk4.libbasebinder.HEX;

public final class Pad {
    /** The 03 result when the cardholder cancels, the library's Process.PIN_USERCANCEL. */
    public static final int CANCELLED = -4;

    /** Either ICallbackListener's method, e.g. cb::emvCoreCallback. */
    public interface Callback {
        int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException;
    }

    private Pad() {
    }

    /** Calls back synchronously with a 1024-byte outData; returns the reply (outDataLen[0] bytes). */
    public static byte[] call(Callback cb, int command, byte[] inData) throws RemoteException {
        byte[] out = new byte[1024];
        int[] len = {0};
        cb.emvCoreCallback(command, inData, out, len);
        return Arrays.copyOf(out, Math.max(0, Math.min(len[0], out.length)));
    }

    /**
     * The PIN pad's first steps: 01 (prepare: PIN type, total and remaining tries, key order
     * "0123456789"), then 02 and the count of digits keyed so far for each digit of stub.pin.
     * Returns the keyed digits, or null when the cardholder cancels (stub.pin unset).
     */
    public static String keyPin(Callback cb, int command, int type, int total, int left) throws RemoteException {
        byte[] prepare = new byte[14];
        prepare[0] = 1;
        prepare[1] = (byte) type;
        prepare[2] = (byte) total;
        prepare[3] = (byte) left;
        System.arraycopy("0123456789".getBytes(StandardCharsets.US_ASCII), 0, prepare, 4, 10);
        call(cb, command, prepare);
        String pin = Card.keyedPin();
        for (int i = 1; pin != null && i <= pin.length(); i++) {
            call(cb, command, new byte[]{2, (byte) i});
        }
        return pin;
    }

    /** The last step, 03: result, upload flag (1 when a block follows), block length, block. */
    public static void quit(Callback cb, int command, int result, byte[] block) throws RemoteException {
        int len = block == null ? 0 : block.length;
        byte[] in = new byte[4 + len];
        in[0] = 3;
        in[1] = (byte) result;
        in[2] = (byte) (block == null ? 0 : 1);
        in[3] = (byte) len;
        if (block != null) System.arraycopy(block, 0, in, 4, len);
        call(cb, command, in);
    }

    /**
     * ISO 9564 format-0 PIN block: 0, PIN length, PIN, F padding, XOR 0000 and the 12 rightmost
     * PAN digits without the check digit. pan holds the PAN as ASCII digits.
     */
    public static byte[] format0(String pin, byte[] pan) {
        String field = ("0" + Integer.toHexString(pin.length()) + pin + "FFFFFFFFFFFFFFFF").substring(0, 16);
        String digits = new String(pan, StandardCharsets.US_ASCII).replaceAll("[^0-9]", "");
        digits = "000000000000" + digits.substring(0, Math.max(0, digits.length() - 1));
        byte[] a = HEX.hexToBytes(field);
        byte[] b = HEX.hexToBytes("0000" + digits.substring(digits.length() - 12));
        for (int i = 0; i < 8; i++) a[i] ^= b[i];
        return a;
    }
}
