/*
 * Tests Acquirer under Robolectric: key injection with KCV and KSN checks, online and offline PIN
 * entry through an app PIN pad or a callback listener, and storing PIN settings. Before each test,
 * setUp starts the SDK and library and points stub.card at a temporary card file. The stub.pin
 * property sets the PIN being entered. The events buffer records what the pad or listener was
 * told, so each test compares the whole sequence as one string.
 */
package com.ixritec.emvprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.RemoteException;

import com.ixritec.emvprocess.bean.AcquirerKey;
import com.ixritec.emvprocess.bean.CVMItem;
import com.ixritec.emvprocess.bean.PINSetting;
import com.ixritec.emvprocess.bean.PinPadConfig;
import com.ixritec.emvprocess.interfaces.PinPadInterface;
import com.ixritec.emvprocess.utils.ByteUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import wangpos.sdk4.base.ICallbackListener;
import wangpos.sdk4.libkeymanagerbinder.Key;

@RunWith(RobolectricTestRunner.class)
public class AcquirerTest {
    /**
     * Double-length test key. kcv() derives its check value, and key() puts this key into every
     * AcquirerKey it builds.
     */
    private static final String KEY = "0123456789ABCDEFFEDCBA9876543210";
    /**
     * The pad calls expected for a four-digit online PIN: display, then one layout with type 1,
     * counts 0 0 and key order 0123456789, then one update per digit, then dismiss.
     */
    private static final String PAD_EVENTS = "display layout 1 0 0 0123456789 update 1 update 2 update 3 update 4 dismiss ";
    private Activity activity;
    private final Acquirer acquirer = Acquirer.getInstance();
    /** What the app's PIN pad (or listener) was told, in order. */
    private final StringBuilder events = new StringBuilder();

    /**
     * Records each call as text. getPINPADButton returns an empty config, customCVM returns null
     * and offLinePinOnFailure returns 0.
     */
    private final PinPadInterface pad = new PinPadInterface() {
        public PinPadConfig getPINPADButton() { return new PinPadConfig(); }
        public void displayPINPAD() { events.append("display "); }
        public void refreshPINPADLayout(int type, int total, int left, String order) {
            events.append("layout ").append(type).append(' ').append(total).append(' ').append(left)
                    .append(' ').append(order).append(' ');
        }
        public void updatePINPAD(int count) { events.append("update ").append(count).append(' '); }
        public void pinPadResult(int result, int upload, int len, byte[] pin) {
            events.append("result ").append(result).append(' ').append(upload).append(' ').append(len)
                    .append(' ').append(pin == null ? "-" : ByteUtil.bytes2HexString(pin));
        }
        public void dismissPINPAD() { events.append("dismiss "); }
        public ArrayList<CVMItem> customCVM() { return null; }
        public int offLinePinOnFailure(int retryCount, CountDownLatch latch) { return 0; }
    };

    /**
     * Logs each kernel command in hex with its input bytes, then answers with no output bytes and
     * a return of 0.
     */
    private final ICallbackListener listener = new ICallbackListener.Stub() {
        public int emvCoreCallback(int command, byte[] in, byte[] out, int[] outLen) {
            events.append(Integer.toHexString(command)).append(':').append(ByteUtil.bytes2HexString(in)).append(' ');
            outLen[0] = 0;
            return 0;
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKInstance.initSDK(activity);
        LibInit.init(true);
        // The card file holds a PIN line of 1234 and a 9F17 line of 03, and stub.card points to it
        // for each test.
        File card = File.createTempFile("card", ".txt");
        card.deleteOnExit();
        Files.write(card.toPath(), "PIN 1234\n9F17 03\n".getBytes());
        System.setProperty("stub.card", card.getPath());
    }

    @After
    public void tearDown() {
        // Both properties are JVM-wide state; clearing them stops one test's PIN or card from
        // reaching the next test.
        System.clearProperty("stub.pin");
        System.clearProperty("stub.card");
    }

    /**
     * Encrypts eight zero bytes under the K1K2K1 triple-DES form of the key and keeps the first 3
     * bytes as 6 hex digits.
     */
    private static String kcv(String key) throws Exception {
        byte[] k = ByteUtil.hexString2Bytes(key + key.substring(0, 16));
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
        return ByteUtil.bytes2HexString(Arrays.copyOf(c.doFinal(new byte[8]), 3));
    }

    private static AcquirerKey key(int type, String kcv) {
        AcquirerKey key = new AcquirerKey();
        key.setKeyType(type);
        key.setAzKeyValue(KEY);
        key.setAzKCVValue(kcv);
        key.setPackageName("com.test.keys");
        return key;
    }

    /**
     * Timeout and bypass stay at the PINSetting defaults unless a test sets them.
     */
    private static PINSetting setting(String packageName) {
        PINSetting setting = new PINSetting();
        setting.setPackageName(packageName);
        setting.setMinPINLength(4);
        setting.setMaxPINLength(12);
        return setting;
    }

    @Test
    public void addAcquireKeyChecksKcvAndStoresDukptKsn() throws Exception {
        // A matching KCV returns 0, while "000000" is refused with 33619969.
        assertEquals(0, acquirer.addAcquireKey(key(Process.KEY_IMPORT_TMK, kcv(KEY))));
        assertEquals(33619969, acquirer.addAcquireKey(key(Process.KEY_IMPORT_TMK, "000000")));

        AcquirerKey ipek = key(Process.KEY_IMPORT_IPEK, kcv(KEY));
        // The 20-hex-digit KSN must come back unchanged from GetKSN for the same package, which
        // shows the IPEK load stored it.
        ipek.setAzKSN("FFFF9876543210E00000");
        assertEquals(0, acquirer.addAcquireKey(ipek));
        byte[] ksn = new byte[16];
        int[] len = new int[1];
        assertEquals(0, SDKInstance.mKey.GetKSN("com.test.keys", ksn, len));
        assertEquals("FFFF9876543210E00000", ByteUtil.bytes2HexString(Arrays.copyOf(ksn, len[0])));
        // The same IPEK with the AES algorithm type is refused with its own code, and a null key
        // gets yet another code.
        ipek.setAlgorithmType(Process.ALGORITHM_TYPE_AES);
        assertEquals(33619985, acquirer.addAcquireKey(ipek));
        assertEquals(33619984, acquirer.addAcquireKey(null));
        // This Key throws RemoteException on every update. addAcquireKey then returns the same
        // code as a KCV mismatch instead of throwing.
        SDKInstance.mKey = new Key(activity) { // the key service's link breaks
            @Override
            public int updateKeyWithAlgorithm(int keyType, int algorithmType, int encryptKeyType, byte[] certData,
                    byte[] key, boolean isCheck, int checkValueLength, byte[] checkValue, String packageName,
                    int reserved) throws RemoteException {
                throw new RemoteException();
            }
        };
        assertEquals(33619969, acquirer.addAcquireKey(key(Process.KEY_IMPORT_TMK, kcv(KEY))));

        // Both setters return 0. The floor-limit flag is then read from the EMV core's private
        // field by reflection.
        assertEquals(0, acquirer.isSupportSM(true));
        assertEquals(0, acquirer.setFloorlimitCheckFlagInQueryTrans(true));
        assertTrue(KernelInitTest.<Boolean>field(SDKInstance.mEmvCore, "inquiryFloorLimitCheck"));
    }

    @Test
    public void startPINInputDrivesAppPinPad() {
        // With stub.pin set to 1234, the run must produce PAD_EVENTS followed by one result: code
        // 0, upload 1, length 8 and the block.
        System.setProperty("stub.pin", "1234");
        assertEquals(0, acquirer.startPINInput(activity, setting("com.test.pin"), pad));
        // no PIN key for the package: the ISO 9564 format-0 block of 1234 and the all-zero PAN
        assertEquals(PAD_EVENTS + "result 0 1 8 041234FFFFFFFFFF", events.toString());
    }

    @Test
    public void startPINInputCancelledOrWithoutPackage() {
        // With no stub.pin, entry ends as cancelled: the return is -4, the pad is dismissed, and
        // pinPadResult gets -4 with no block. An empty package is refused with -1 before the pad
        // is touched, so no events are recorded.
        assertEquals(-4, acquirer.startPINInput(activity, setting("com.test.pin"), pad));
        assertEquals("display layout 1 0 0 0123456789 dismiss result -4 0 0 -", events.toString());
        events.setLength(0);
        assertEquals(-1, acquirer.startPINInput(activity, setting(""), pad));
        assertEquals("", events.toString());
    }

    @Test
    public void startPINInputWithListener() {
        System.setProperty("stub.pin", "1234");
        assertEquals(0, acquirer.startPINInput(setting("com.test.pin"), listener));
        // The same flow as the pad test, seen as kernel commands. The first input ends with the
        // key order 0123456789 in ASCII hex, each digit sends one command, and the last input
        // carries the 8-byte block.
        assertEquals("b02:0101000030313233343536373839 b02:0201 b02:0202 b02:0203 b02:0204 b02:030001"
                        + "08041234FFFFFFFFFF ",
                events.toString());
    }

    @Test
    public void startPINInputOffChecksTheCardPin() {
        System.setProperty("stub.pin", "1234");
        // Offline entry reports layout type 2 with counts 3 3, and a result with no upload and no
        // block.
        assertEquals(0, acquirer.startPINInputOff(activity, setting(null), pad));
        assertEquals(PAD_EVENTS.replace("1 0 0", "2 3 3") + "result 0 0 0 -", events.toString());
        System.setProperty("stub.pin", "9999");
        // A wrong PIN returns 0x63C2, then 0x63C1 on the next try through the listener. These
        // follow the ISO 7816-4 form 63Cx, and the count drops by one per wrong try. The correct
        // PIN then returns 0.
        assertEquals(0x63C2, acquirer.startPINInputOff(activity, setting(null), pad));
        events.setLength(0);
        assertEquals(0x63C1, acquirer.startPINInputOff(setting(null), listener));
        // Only the opening commands are fixed here, so startsWith is used; on failure the
        // assertion message shows the whole log.
        assertTrue(events.toString(), events.toString().startsWith("b02:0102030230313233343536373839 b02:0201 "));
        System.setProperty("stub.pin", "1234");
        assertEquals(0, acquirer.startPINInputOff(setting(null), listener));
    }

    @Test
    public void configEMVPINSettingOnlyStoresSettings() throws Exception {
        System.setProperty("stub.pin", "1234");
        PINSetting setting = setting("com.test.pin");
        setting.setBypass(true);
        assertEquals(0, acquirer.configEMVPINSetting(setting));
        // Reads the core's private pinSettings array by reflection. The 4 and 12 come from
        // setting(), and the package comes from setPackageName.
        Object[] stored = KernelInitTest.field(SDKInstance.mCore, "pinSettings");
        assertEquals(Arrays.asList(60, "com.test.pin", 0x05, 4, 12, 0), Arrays.asList(stored));
    }
}
