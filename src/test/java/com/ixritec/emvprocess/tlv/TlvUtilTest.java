/*
 * Checks TLV packing and unpacking and the small parse and format helpers, without any SDK setup.
 * Each assertion pairs a fixed input with its exact expected output.
 */
package com.ixritec.emvprocess.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ixritec.emvprocess.utils.ByteUtil;
import com.ixritec.emvprocess.utils.FormatHelper;
import com.ixritec.emvprocess.utils.FormatUtils;
import com.ixritec.emvprocess.utils.ReturnCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TlvUtilTest {

    @Test
    public void packAndUnpackRoundTrip() throws Exception {
        // The tag is 9F02, the length byte is 06, and 12 hex digits make the six value bytes.
        assertEquals("9F0206000000000100", ByteUtil.bytes2HexString(TlvUtil.pack(0x9F02, "000000000100")));
        // str2HexStr turns the text into its ASCII hex, 5A33.
        assertEquals("8A025A33", ByteUtil.bytes2HexString(TlvUtil.pack(0x8A, ByteUtil.str2HexStr("Z3"))));

        HashMap<String, byte[]> items = new HashMap<>();
        items.put("95", ByteUtil.hexString2Bytes("0000008000"));
        items.put("9F34", ByteUtil.hexString2Bytes("420300"));
        // The map has no order, so only the unpacked contents are compared, not the bytes.
        Map<String, String> back = TlvUtil.unPack(TlvUtil.formtlvPackage(items));
        assertEquals(2, back.size());
        assertEquals("0000008000", back.get("95"));
        assertEquals("420300", back.get("9F34"));

        // a long value takes the 81 length form
        byte[] longItem = TlvUtil.pack(0xDF70, ByteUtil.bytes2HexString(new byte[128]));
        // A 128-byte value does not fit in one length byte below 0x80, so the length is written as
        // 81 followed by 80.
        assertEquals("DF708180", ByteUtil.bytes2HexString(longItem).substring(0, 8));
        assertEquals(128, TlvUtil.unPack(longItem).get("DF70").length() / 2);
    }

    @Test
    public void truncatedItemKeepsWhatWasRead() throws Exception {
        // DF8116 declares one value byte but none follow. The complete DF8129 item is kept and
        // DF8116 is left out.
        Map<String, String> map = TlvUtil.unPack(ByteUtil.hexString2Bytes("DF8129083000F0F000000000DF811601"));
        assertEquals("3000F0F000000000", map.get("DF8129"));
        assertNull(map.get("DF8116"));
    }

    @Test
    public void formatHelpersOnCallerInputs() {
        // Three digits packed into two bytes get a leading zero nibble, giving 0x01 0x23.
        assertArrayEquals(new byte[]{0x01, 0x23}, FormatHelper.string2BCD("123", 3));
        // A leading 0x is accepted and the rest is read as hex.
        assertEquals(31, FormatUtils.parseHexInts("0x1F"));
        assertEquals(0xE0F8C8, FormatUtils.parseHexInts("E0F8C8"));
        // Empty or null input gives 0, while non-numeric text still throws.
        assertEquals(0, FormatUtils.parseInts(""));
        assertEquals(Long.valueOf(0), FormatUtils.parseLongs(null));
        try {
            FormatUtils.parseInts("12a");
            fail("not a number");
        } catch (NumberFormatException expected) {
        }
        assertArrayEquals(new byte[]{0x5A, 0x33}, ByteUtil.str2HexStr2Byte("Z3"));
        assertEquals("", ByteUtil.str2HexStr(null));
        assertEquals(1500, ByteUtil.bytes2Int(ByteUtil.int2Bytes(1500)));
    }

    @Test
    public void returnCodesByKernelPath() {
        // The same kernel result -3 maps to a different code on each path. Paths 1 and 6 differ by
        // 2, and the unknown path 99 gets its own code.
        assertEquals(67174418, ReturnCodeUtil.returnCode(0, -3));
        assertEquals(67239955, ReturnCodeUtil.returnCode(1, -3));
        assertEquals(67239957, ReturnCodeUtil.returnCode(6, -3));
        assertEquals(67239938, ReturnCodeUtil.returnCode(99, -3));
        assertEquals(0, ReturnCodeUtil.contactReturn(0));
        // contactReturn passes 0 through and maps other values to their own codes.
        assertEquals(67239970, ReturnCodeUtil.contactReturn(117));
        assertEquals(67240191, ReturnCodeUtil.contactReturn(1));
    }
}
