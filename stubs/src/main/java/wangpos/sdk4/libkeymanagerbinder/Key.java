// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package wangpos.sdk4.libkeymanagerbinder;

import android.content.Context;
import android.os.RemoteException;

import java.util.Arrays;

import wangpos.sdk4.stub.Keys;

/** The key service: keys are kept as given (an encrypted key is not unwrapped). */
public class Key {
    public Key(Context context) {
    }

    /**
     * Stores keyData for (packageName, keyType). With isCheck the KCV (the first checkValueLength
     * bytes of DESede of eight zero bytes under the key) must equal checkValue: else -1, nothing
     * stored.
     */
    public int updateKeyWithAlgorithm(int keyType, int algorithmType, int encryptKeyType, byte[] certData,
                                      byte[] keyData, boolean isCheck, int checkValueLength, byte[] checkValue,
                                      String packageName, int reserved) throws RemoteException {
        if (keyData == null || keyData.length == 0) return -1;
        if (isCheck) {
            byte[] kcv = Keys.des(keyData, new byte[8], true, null);
            int n = Math.min(checkValueLength, 8);
            if (kcv == null || checkValue == null || checkValue.length < n
                    || !Arrays.equals(Arrays.copyOf(kcv, n), Arrays.copyOf(checkValue, n))) {
                return -1;
            }
        }
        Keys.put(packageName, keyType, keyData);
        return 0;
    }

    /** Stores the DUKPT IPEK for packageName. */
    public int InjectIPEKByKEK(int algorithmType, int keyLength, byte[] key, int checkValueLength, byte[] checkValue,
                               String packageName) throws RemoteException {
        if (key == null || keyLength <= 0 || keyLength > key.length) return -1;
        Keys.put(packageName, Keys.IPEK, Arrays.copyOf(key, keyLength));
        return 0;
    }

    public int InjectIKSN(String packageName, int ksnLength, byte[] ksn) throws RemoteException {
        if (ksn == null || ksnLength <= 0 || ksnLength > ksn.length) return -1;
        Keys.putKsn(packageName, Arrays.copyOf(ksn, ksnLength));
        return 0;
    }

    /** The stored KSN into out (at most out.length bytes); -1 and length 0 when there is none. */
    public int GetKSN(String packageName, byte[] out, int[] outLength) throws RemoteException {
        byte[] ksn = Keys.ksn(packageName);
        outLength[0] = 0;
        if (ksn == null) return -1;
        outLength[0] = Math.min(ksn.length, out.length);
        System.arraycopy(ksn, 0, out, 0, outLength[0]);
        return 0;
    }
}
