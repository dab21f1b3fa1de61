package com.ixritec.emvprocess.utils;

import org.openmuc.jasn1.util.HexConverter;

import java.nio.charset.StandardCharsets;

/**
 * Conversions between bytes, hex text, ASCII text and ints.
 */
public class ByteUtil {

    /**
     * Upper case hex, no separators: {0x9F, 0x02} gives "9F02".
     */
    public static String bytes2HexString(byte[] data) {
        return data == null ? "" : HexConverter.toShortHexString(data);
    }

    /**
     * Hex text to bytes; an odd length is padded with a leading 0.
     */
    public static byte[] hexString2Bytes(String hex) {
        return hex == null ? new byte[0] : FormatHelper.string2BCD(hex);
    }

    public static String intToHexString(int value) {
        String hex = Integer.toHexString(value).toUpperCase();
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    public static String fromUtf8(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * The bytes read as ASCII text, such as magnetic track data.
     */
    public static String fromBytes(byte[] data) {
        return new String(data, StandardCharsets.US_ASCII);
    }

    /**
     * Four bytes, high byte first.
     */
    public static byte[] int2Bytes(int value) {
        return FormatHelper.int2BytesHighFirst(value);
    }

    /**
     * Up to four bytes, high byte first.
     */
    public static int bytes2Int(byte[] data) {
        int value = 0;
        for (byte b : data) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * Packs hex or BCD digits two to a byte: "A000000003" gives A0 00 00 00 03.
     */
    public static byte[] ascii2Bcd(String ascii) {
        return hexString2Bytes(ascii);
    }

    /**
     * The hex text of a string's ASCII bytes: "00" gives "3030"; null gives "".
     */
    public static String str2HexStr(String str) {
        if (str == null) {
            return "";
        }
        return bytes2HexString(str.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * The ASCII bytes of a string: "Z3" gives 5A 33.
     */
    public static byte[] str2HexStr2Byte(String str) {
        return str == null ? new byte[0] : FormatHelper.ascii2Bytes(str);
    }
}
