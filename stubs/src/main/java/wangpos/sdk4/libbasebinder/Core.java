// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package wangpos.sdk4.libbasebinder;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.widget.Button;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import wangpos.sdk4.base.ICallbackListener;
import wangpos.sdk4.stub.Card;
import wangpos.sdk4.stub.Keys;
import wangpos.sdk4.stub.Pad;

/** The terminal's base services: clock, PIN pad, IPEK data encryption. */
public class Core {
    /** PIN pad result for a PIN shorter than the minimum or longer than the maximum length. */
    private static final int PIN_LENGTH_ERROR = 16;
    private static final int PIN_PAD = 0xB02;

    private String dateTime;
    private boolean supportSM;
    /** The PIN pad settings last given with flag 0x04: timeout, package, flags, min, max, format. */
    private Object[] pinSettings;

    public Core(Context context, boolean bind) {
    }

    /** 14 ASCII digits (yyyyMMddHHmmss): 0, else -1. */
    public int setDateTime(byte[] dateTime) throws RemoteException {
        String s = dateTime == null ? "" : new String(dateTime, StandardCharsets.US_ASCII);
        if (!s.matches("[0-9]{14}")) return -1;
        this.dateTime = s;
        return 0;
    }

    public int setSupportSM(boolean support) throws RemoteException {
        supportSM = support;
        return 0;
    }

    public int startPinInput(int timeout, String packageName, int flags, int minLength, int maxLength, int format,
                             byte[] reserved, int panLength, byte[] pan, ICallbackListener cb) throws RemoteException {
        return pinInput(Keys.PIN_KEY, timeout, packageName, flags, minLength, maxLength, format, panLength, pan, cb);
    }

    public int startPinInputForIPEK(int timeout, String packageName, int flags, int minLength, int maxLength,
                                    int format, byte[] reserved, int panLength, byte[] pan, ICallbackListener cb)
            throws RemoteException {
        return pinInput(Keys.IPEK, timeout, packageName, flags, minLength, maxLength, format, panLength, pan, cb);
    }

    /**
     * Flag 0x04 only keeps the settings. Otherwise the PIN pad: prepare (online PIN), the digits of
     * stub.pin, then quit with Pad.CANCELLED, PIN_LENGTH_ERROR, or 0 and the ISO 9564 format-0
     * block of PIN and PAN, DESede-encrypted under the key of keyType for the package (clear when
     * none is stored). Returns that result.
     */
    private int pinInput(int keyType, int timeout, String packageName, int flags, int minLength, int maxLength,
                         int format, int panLength, byte[] pan, ICallbackListener cb) throws RemoteException {
        if ((flags & 0x04) != 0) {
            pinSettings = new Object[]{timeout, packageName, flags, minLength, maxLength, format};
            return 0;
        }
        String pin = Pad.keyPin(cb::emvCoreCallback, PIN_PAD, 1, 0, 0);
        int result = 0;
        byte[] block = null;
        if (pin == null) {
            result = Pad.CANCELLED;
        } else if (pin.length() < minLength || (maxLength > 0 && pin.length() > maxLength)) {
            result = PIN_LENGTH_ERROR;
        } else {
            block = Pad.format0(pin, Arrays.copyOf(pan, Math.min(panLength, pan.length)));
            byte[] key = Keys.get(packageName, keyType);
            if (key != null) block = Keys.des(key, block, true, null);
        }
        Pad.quit(cb::emvCoreCallback, PIN_PAD, result, block);
        return result;
    }

    /**
     * Offline PIN entry checked against the card's PIN: 0 on a match; otherwise the card's status
     * word (63 Cn, n the tries left; 69 83 when none are left) in out and as the result. Cancelled:
     * Pad.CANCELLED; no card: -1.
     */
    public int startPinInputOffLineForSingle(int timeout, int isBypass, int minLength, int maxLength, int exponent,
                                             byte[] publicKey, int format, byte[] out, int[] outLength,
                                             ICallbackListener cb) throws RemoteException {
        outLength[0] = 0;
        Card card = Card.inserted();
        if (card == null) return -1;
        if (card.triesLeft() > 0) {
            String pin = Pad.keyPin(cb::emvCoreCallback, PIN_PAD, 2, card.triesTotal(), card.triesLeft());
            Pad.quit(cb::emvCoreCallback, PIN_PAD, pin == null ? Pad.CANCELLED : 0, null);
            if (pin == null) return Pad.CANCELLED;
            if (card.verifyPin(pin)) return 0;
        }
        int sw = card.triesLeft() == 0 ? 0x6983 : 0x63C0 | card.triesLeft();
        byte[] status = {(byte) (sw >> 8), (byte) sw};
        outLength[0] = Math.min(2, out.length);
        System.arraycopy(status, 0, out, 0, outLength[0]);
        return sw;
    }

    /**
     * For the buttons 1-9, 0, cancel, confirm, clean, delete in that order: left, top, width and
     * height on screen as 2-byte values from data[1]; zeros for a null button.
     */
    public int generatePINPrepareData(byte[] data, Button b1, Button b2, Button b3, Button b4, Button b5, Button b6,
                                      Button b7, Button b8, Button b9, Button b0, Button cancel, Button confirm,
                                      Button clean, Button delete, Activity activity) {
        Button[] buttons = {b1, b2, b3, b4, b5, b6, b7, b8, b9, b0, cancel, confirm, clean, delete};
        int[] at = new int[2];
        for (int i = 0; i < buttons.length; i++) {
            int[] v = {0, 0, 0, 0};
            if (buttons[i] != null) {
                buttons[i].getLocationOnScreen(at);
                v = new int[]{at[0], at[1], buttons[i].getWidth(), buttons[i].getHeight()};
            }
            for (int j = 0; j < 4; j++) {
                int pos = 1 + i * 8 + j * 2;
                if (pos + 1 < data.length) {
                    data[pos] = (byte) (v[j] >> 8);
                    data[pos + 1] = (byte) v[j];
                }
            }
        }
        return 0;
    }

    /**
     * DESede-CBC (iv: the first ivLength bytes of iv) over the first dataLength bytes of data with
     * the IPEK stored for the package; encrypt 1 encrypts, else decrypts. 0, or -1 without a key.
     */
    public int dataEnDecryptForIPEK(int keyType, int keyIndex, String packageName, int mode, int ivLength, byte[] iv,
                                    int dataLength, byte[] data, int encrypt, byte[] out, int[] outLength)
            throws RemoteException {
        outLength[0] = 0;
        byte[] key = Keys.get(packageName, Keys.IPEK);
        if (key == null) return -1;
        byte[] result = Keys.des(key, Arrays.copyOf(data, dataLength), encrypt == 1, Arrays.copyOf(iv, ivLength));
        if (result == null) return -1;
        outLength[0] = Math.min(result.length, out.length);
        System.arraycopy(result, 0, out, 0, outLength[0]);
        return 0;
    }

    /** 9F 17 and the PIN tries left on the card; -1 without a card. */
    public int getOfflinePINTryCounter(int reserved, byte[] out, int[] outLength) throws RemoteException {
        outLength[0] = 0;
        Card card = Card.inserted();
        if (card == null) return -1;
        byte[] counter = {(byte) 0x9F, 0x17, (byte) card.triesLeft()};
        outLength[0] = Math.min(3, out.length);
        System.arraycopy(counter, 0, out, 0, outLength[0]);
        return 0;
    }
}
