/*
 * Tests the helpers that TransProcess offers around a transaction, plus one full contact sale
 * whose script results are read back. The helpers cover the encrypted data block built for a host
 * app from kernel tags and an acquirer key, terminal controls, mapping a TerminalSetting into an
 * EmvParam, parsing candidate lists and track data, PIN pad coordinates, and the default callback
 * object. setUp binds the SDK to a fresh activity and initialises the library. Tests put values
 * into the EMV core with tlv and read outputs back, and decrypt repeats the cipher so that
 * encrypted items can be checked in plain form.
 */
package com.ixritec.emvprocess;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;
import android.widget.Button;

import com.ixritec.emvprocess.bean.AIDData;
import com.ixritec.emvprocess.bean.AcquirerKey;
import com.ixritec.emvprocess.bean.BaseAIDData;
import com.ixritec.emvprocess.bean.PinPadConfig;
import com.ixritec.emvprocess.bean.TerminalSetting;
import com.ixritec.emvprocess.bean.TrackData;
import com.ixritec.emvprocess.bean.TransInfoBean;
import com.ixritec.emvprocess.interfaces.SimpleProcessInterface;
import com.ixritec.emvprocess.tlv.TlvUtil;
import com.ixritec.emvprocess.utils.ByteUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import sdk4.wangpos.libemvbinder.EmvParam;
import wangpos.sdk4.libbasebinder.Core;

@RunWith(RobolectricTestRunner.class)
public class TransProcessHelpersTest {
    /**
     * A 16-byte key in hex. It is registered as a plain-text acquirer key and also used by decrypt
     * to open the encrypted items.
     */
    private static final String IPEK = "0123456789ABCDEFFEDCBA9876543210";
    private static final String PAN = "4761739001010010";
    private static final String T2 = "4761739001010010D25122011143804400";
    private static final String T9F1F = "0102030405060708090A0B0C";
    private Activity activity;
    private TransProcess tp;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKInstance.initSDK(activity);
        LibInit.init(true);
        tp = TransProcess.getInstance();
    }

    private void tlv(int tag, String hex) throws Exception {
        // Converts the hex to bytes and stores it in the core's tag store, replacing any earlier
        // value of that tag.
        SDKInstance.mEmvCore.setTLV(tag, ByteUtil.hexString2Bytes(hex));
    }

    private static String decrypt(String hex) throws Exception {
        // DESede needs a 24-byte key, so the 16-byte key is extended with its own first 8 bytes,
        // which are the first 16 hex characters.
        byte[] k = ByteUtil.hexString2Bytes(IPEK + IPEK.substring(0, 16));
        Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
        // The IV is eight zero bytes. NoPadding requires each item to be a multiple of 8 bytes
        // long, which the encrypted items are.
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"), new IvParameterSpec(new byte[8]));
        return ByteUtil.bytes2HexString(c.doFinal(ByteUtil.hexString2Bytes(hex)));
    }

    @Test
    public void securityDataForHost() throws Exception {
        AcquirerKey key = new AcquirerKey();
        key.setKeyType(4);
        key.setAlgorithmType(0);
        key.setAzKeyValue(IPEK);
        key.setAzKSN("FFFF9876543210E00001");
        // The key is registered for the package com.pos.host, and getSecurityDataList looks it up
        // by that name.
        key.setIsPlainText(true);
        key.setPackageName("com.pos.host");
        assertEquals(0, Acquirer.getInstance().addAcquireKey(key));
        tlv(0x5A, PAN);
        tlv(0x57, T2);
        tlv(0x9F1F, T9F1F);
        tlv(0x9F26, "1122334455667788");
        tlv(0x50, "56495341");
        tlv(0xDF8129, "30");

        String out = tp.getSecurityDataList("com.pos.host");
        // the 28 sensitive tags with these values make 121 bytes, 128 once encrypted: long form 81
        assertTrue(out, out.startsWith("C010") && out.substring(36).startsWith("C28180"));
        Map<String, String> m = TlvUtil.unPack(ByteUtil.hexString2Bytes(out));
        // C0 holds the 10-byte KSN followed by zero bytes up to 16.
        assertEquals("FFFF9876543210E00001000000000000", decrypt(m.get("C0")));
        String c2 = decrypt(m.get("C2"));
        // Tags that were not set still appear with length zero, as 5F2A00 does. The 121-byte block
        // is padded with 7 zero bytes to 128, which are the 14 trailing zeros.
        assertTrue(c2, c2.startsWith("5F2A00820084009500") && c2.contains("5A08" + PAN)
                && c2.contains("9F26081122334455667788") && c2.endsWith("9F7C008A00" + "00000000000000"));
        // C4 holds the PAN unencrypted, while 50 and DF8129 are copied unencrypted as they were
        // set.
        assertEquals(PAN, m.get("C4"));
        assertTrue(decrypt(m.get("C5")).startsWith("9F1F0C" + T9F1F + "5711" + T2));
        assertEquals("56495341", m.get("50"));
        assertEquals("30", m.get("DF8129"));
        // 9F39 is present with an empty value.
        assertEquals("", m.get("9F39"));
        assertEquals(11, m.size());
        // 9F1F of 100 bytes and 57 make a 122-byte C5 block, 128 once encrypted
        tlv(0x9F1F, ByteUtil.bytes2HexString(new byte[100]));
        m = TlvUtil.unPack(ByteUtil.hexString2Bytes(tp.getSecurityDataList("com.pos.host")));
        // 128 bytes is 256 hex characters. The 9F1F item (2 + 1 + 100 bytes) plus the 57 item (1 +
        // 1 + 17 bytes) make 122, so 6 zero bytes of padding follow.
        assertEquals(256, m.get("C5").length());
        assertTrue(decrypt(m.get("C5")).endsWith("5711" + T2 + "000000000000"));

        // no key for the package
        assertNull(tp.encryptedSourceData("com.pos.other", new byte[8], 8));
        assertEquals("", tp.getSecurityDataList("com.pos.other"));
        // the secure module fails on the tag block, after the KSN
        int[] calls = {0};
        SDKInstance.mCore = new Core(activity, true) {
            @Override
            public int dataEnDecryptForIPEK(int keyType, int keyIndex, String packageName, int mode, int ivLength,
                    byte[] iv, int dataLength, byte[] data, int encrypt, byte[] out, int[] outLength)
                    throws RemoteException {
                // Only the second call fails. The first call, for the KSN, goes through to the
                // real method.
                if (++calls[0] == 2) return -1;
                return super.dataEnDecryptForIPEK(keyType, keyIndex, packageName, mode, ivLength, iv, dataLength,
                        data, encrypt, out, outLength);
            }
        };
        // A failure on any one block gives an empty result, not a partial one.
        assertEquals("", tp.getSecurityDataList("com.pos.host"));
    }

    @Test
    public void terminalControls() throws Exception {
        // controlPowerKey is read from the WangPosManager instance by reflection, because the test
        // has no accessor for it.
        Field f = TransProcess.WangPosManager.getClass().getDeclaredField("controlPowerKey");
        f.setAccessible(true);
        tp.setPropForControlPowerKey(true);
        assertTrue(f.getBoolean(TransProcess.WangPosManager));
        tp.setPropForControlPowerKey(false);
        assertFalse(f.getBoolean(TransProcess.WangPosManager));

        tp.closeDialogs(activity);
        boolean sent = false;
        // Robolectric records the broadcasts sent on the application, so the test scans them for
        // the close-dialogs action.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The |= keeps sent true once any recorded intent matches.
            sent |= Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(i.getAction());
        }
        assertTrue(sent);
    }

    @Test
    public void emvParamFromTerminalSetting() throws Exception {
        TerminalSetting ts = TestTerminalSetting.create(activity);
        // This overload sets 9C from its transType argument.
        EmvParam p = TransProcess.getEMVParamFromTerminalSetting(ts, 0, "20", activity);
        assertEquals("20", p.getTransType9C());
        String s = p.print();
        // TerminalType "22" is read as hex and printed as 34, and the hex capability E0F8C8 is
        // printed in decimal.
        assertTrue(s, s.contains("MerchId=123456789012345\n") && s.contains("TermCapab=" + 0xE0F8C8 + "\n")
                && s.contains("TerminalType=34\n") && s.contains("CountryCode=0840\n"));
        // The overload without a transaction type still maps fields such as the terminal ID.
        assertTrue(TransProcess.getEMVParamFromTerminalSetting(ts, 0, activity).print().contains("TermId=12345678\n"));

        ts.setMerchantName("");
        // An empty merchant name makes both overloads return null.
        assertNull(TransProcess.getEMVParamFromTerminalSetting(ts, 0, activity));
        assertNull(TransProcess.getEMVParamFromTerminalSetting(ts, 0, "20", activity));
    }

    @Test
    public void aidCandidateList() {
        byte[] two = ByteUtil.hexString2Bytes("000002" + ByteUtil.str2HexStr("VISA") + "000A"
                + ByteUtil.str2HexStr("MASTERCARD") + "000A");
        assertArrayEquals(new String[]{"VISA", "MASTERCARD"}, TransProcess.getAidCandidateList(two));
        // Byte 2 holds the number of entries. Raising it to 3 while only two names follow makes
        // the parse return null.
        two[2] = 3;
        assertNull(TransProcess.getAidCandidateList(two));
    }

    @Test
    public void coordinateFromButton() {
        PinPadConfig cfg = new PinPadConfig();
        cfg.btn1 = new Button(activity);
        // With only btn1 set the result is 113 bytes and begins with 0x69. Also setting btndelete
        // changes the first byte to 0x71, so the header depends on which buttons are present.
        byte[] data = TransProcess.getCoordinateFromButton(activity, cfg);
        assertEquals(113, data.length);
        assertEquals(0x69, data[0]);
        cfg.btndelete = new Button(activity);
        assertEquals(0x71, TransProcess.getCoordinateFromButton(activity, cfg)[0]);
    }

    @Test
    public void unpackTrackData() {
        // Bytes 1 to 3 are 3, 2 and 0, matching the lengths of the three tracks read back. A zero
        // length leaves that track null.
        TrackData t = tp.unpackTrackData(new byte[]{0, 3, 2, 0, 'a', 'b', 'c', '1', '2'});
        assertEquals("abc", t.getTrack1());
        assertEquals("12", t.getTrack2());
        assertNull(t.getTrack3());
        // The lengths need 5 data bytes but only 4 follow, so parsing returns null.
        assertNull(tp.unpackTrackData(new byte[]{0, 3, 2, 0, 'a', 'b', 'c', '1'}));
    }

    @Test
    public void scriptResultsAfterOnlineContactTransaction() throws Exception {
        File card = File.createTempFile("card", ".txt");
        // Lines of the form tag, hex value and optional text, such as 4F A0000000031010 VISA.
        Files.write(card.toPath(), "4F A0000000031010 VISA\n5A 4761739001010010\n".getBytes());
        BaseAIDData base = new BaseAIDData();
        base.setAID_9F06("A0000000031010");
        base.setFloorLimit_9F1B("0");
        AIDData aid = new AIDData();
        aid.setBaseAIDData(base);
        assertEquals(0, KernelInit.addAID(aid));
        TransInfoBean bean = new TransInfoBean();
        bean.setTerminalSetting(TestTerminalSetting.create(activity));
        // The property points at the temp file only during the call. The finally clears it so
        // later tests do not see it.
        System.setProperty("stub.card", card.getPath());
        try {
            // SimpleProcessInterface answers the host with scripts 71 and 72
            assertEquals(0, tp.contactTrans(activity, bean, new SimpleProcessInterface()));
        } finally {
            System.clearProperty("stub.card");
        }
        byte[] out = new byte[12];
        // Reads the script results of the sale into a 12-byte buffer, and only the first 11 bytes
        // are compared.
        assertEquals(0, tp.getScriptResults(out));
        assertEquals("2000000000200000000000", ByteUtil.bytes2HexString(out).substring(0, 22));
    }

    @Test
    public void simpleProcessInterfaceDefaults() throws Exception {
        SimpleProcessInterface s = new SimpleProcessInterface();
        assertNull(s.ConfigTransTPK());
        assertEquals(123L, s.setTransAmount().getAmount());
        assertEquals("00", s.processOnline().getDE39());
        assertEquals(0, s.processMutilAID(new String[]{"A", "B"}));
        assertEquals(0, s.interruptibleEMV(""));
        CountDownLatch latch = new CountDownLatch(1);
        // The latch is counted down, so a thread waiting on it would be released.
        assertEquals(0, s.offLinePinOnFailure(2, latch));
        assertEquals(0, latch.getCount());

        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Captures System.out as UTF-8, since the expected lines include non-ASCII text. The
        // finally restores the old stream.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            SimpleProcessInterface.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // \R splits on any line-break sequence, so the line count does not depend on the
        // platform's separator.
        String[] lines = buf.toString("UTF-8").split("\\R");
        assertEquals(16, lines.length);
        assertEquals("i=1 ;j=0", lines[0]);
        assertEquals("i=2此段代码将不执行", lines[5]);
        assertEquals("i=4 ;j=4", lines[15]);
    }
}
