/*
 * Checks how the kernel's result data is read back: TransResult's single-tag lookup, the tag list
 * and the outcome object, and EMVUtil's logging, TVR and TSI analysis and result code. setUp
 * initialises the library and then seeds tags 95, 9B and 9F27, so every test starts with exactly
 * these three.
 */
package com.ixritec.emvprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixritec.emvprocess.bean.OutComeData;
import com.ixritec.emvprocess.utils.ByteUtil;
import com.ixritec.emvprocess.utils.EMVUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TransResultTest {

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKInstance.initSDK(activity);
        LibInit.init(true);
        set(0x95, "8000000000");
        set(0x9B, "E800");
        set(0x9F27, "40");
    }

    private static void set(int tag, String hex) throws Exception {
        SDKInstance.mEmvCore.setTLV(tag, ByteUtil.hexString2Bytes(hex));
    }

    private static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) sb.append(item.msg).append('\n');
        return sb.toString();
    }

    @Test
    public void readsTagsTagListAndOutcome() throws Exception {
        // A tag that was never set reads as "", not null.
        assertEquals("40", TransResult.getTagValue(0x9F27));
        assertEquals("", TransResult.getTagValue(0x9F26));
        // Each seeded tag appears as tag, one-byte length and value, for example 9B02E800.
        assertEquals("95058000000000" + "9B02E800" + "9F270140", TransResult.getTagList());
        // Without DF8129 there is no outcome object.
        assertNull(TransResult.getOutCome());

        set(0xDF8129, "10F0F00000F0FF00");
        set(0xDF8116, "030000000000000000000000");
        OutComeData outcome = TransResult.getOutCome();
        assertEquals("10F0F00000F0FF00", outcome.getDF8129_Value());
        assertEquals("APPROVED", outcome.getDF8129_Msg());
        // A first byte of 0x10 in DF8129 and 0x03 in DF8116 both read as APPROVED.
        assertEquals("APPROVED", outcome.getDF8116_Msg());
        // A tag that was not set gives a null value in the outcome.
        assertNull(outcome.getDF8115_Value());
        // outcome codes from 0x80 up (N/A is F0) are read as unsigned
        set(0xDF8129, "F0F0F00000F0FF00");
        assertEquals("N/A", TransResult.getOutCome().getDF8129_Msg());
    }

    @Test
    public void emvUtilReadsAndExplainsKernelData() throws Exception {
        // The result tag is set from ASCII text, and getEMVTransResult maps it to a number.
        SDKInstance.mEmvCore.setTLV(0x8A, "Y1".getBytes());
        EMVUtil.saveEMVTransInfo();
        assertTrue(logs("emvprocess").contains("saveEMVTransInfo->0x95 ::8000000000"));
        String analysis = logs("AnalyseTVRTSI");
        assertTrue(analysis, analysis.contains("Offline data authentication not performed"));
        assertTrue(analysis.contains("Offline data authentication has been carried out"));
        assertTrue(analysis.contains("Terminal risk management has been carried out"));
        // Only one TVR bit is set, so failure texts tied to other bits must not appear.
        assertFalse(analysis.contains("Issuing card certification"));
        assertFalse(analysis.contains("Offline static data authentication failed"));

        // Only the first 5 TVR bytes and 2 TSI bytes are compared, so a longer returned buffer
        // still passes.
        assertEquals("8000000000", ByteUtil.bytes2HexString(Arrays.copyOf(EMVUtil.getEMVProcessTVR(), 5)));
        assertEquals("E800", ByteUtil.bytes2HexString(Arrays.copyOf(EMVUtil.getEMVProcessTSI(), 2)));
        // "Y1" gives 1 and "Z3" gives 6.
        assertEquals(1, EMVUtil.getEMVTransResult());
        SDKInstance.mEmvCore.setTLV(0x8A, "Z3".getBytes());
        assertEquals(6, EMVUtil.getEMVTransResult());
        LibInit.init(true);
        // Re-initialising clears 8A, and with no result tag the code is -1.
        assertEquals(-1, EMVUtil.getEMVTransResult());
    }
}
