// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one. The key store the Key service fills and the Core PIN pad reads.
package wangpos.sdk4.stub;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keys by (package, key type), KSNs by package. Key type 3 is the PIN key the PIN pad encrypts
 * with; type 4 is the DUKPT IPEK (Acquirer's key types).
 */
public final class Keys {
    public static final int PIN_KEY = 3;
    public static final int IPEK = 4;
    private static final Map<String, byte[]> KEYS = new HashMap<>();
    private static final Map<String, byte[]> KSNS = new HashMap<>();

    private Keys() {
    }

    public static synchronized void put(String pkg, int type, byte[] key) {
        KEYS.put(pkg + "/" + type, key.clone());
    }

    /** The key stored for (pkg, type), or null. */
    public static synchronized byte[] get(String pkg, int type) {
        byte[] key = KEYS.get(pkg + "/" + type);
        return key == null ? null : key.clone();
    }

    public static synchronized void putKsn(String pkg, byte[] ksn) {
        KSNS.put(pkg, ksn.clone());
    }

    public static synchronized byte[] ksn(String pkg) {
        byte[] ksn = KSNS.get(pkg);
        return ksn == null ? null : ksn.clone();
    }

    /**
     * DESede (ECB, or CBC when iv is given) over data zero-padded to whole blocks. Keys of 8, 16
     * or 24 bytes; null for any other key or a cipher failure.
     */
    public static byte[] des(byte[] key, byte[] data, boolean encrypt, byte[] iv) {
        byte[] k;
        if (key.length == 8) {
            k = concat(key, key, key);
        } else if (key.length == 16) {
            k = concat(key, Arrays.copyOf(key, 8));
        } else if (key.length == 24) {
            k = key;
        } else {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance(iv == null ? "DESede/ECB/NoPadding" : "DESede/CBC/NoPadding");
            int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            if (iv == null) {
                c.init(mode, new SecretKeySpec(k, "DESede"));
            } else {
                c.init(mode, new SecretKeySpec(k, "DESede"), new IvParameterSpec(Arrays.copyOf(iv, 8)));
            }
            return c.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static byte[] concat(byte[]... parts) {
        byte[] out = new byte[0];
        for (byte[] p : parts) {
            int at = out.length;
            out = Arrays.copyOf(out, at + p.length);
            System.arraycopy(p, 0, out, at, p.length);
        }
        return out;
    }
}
