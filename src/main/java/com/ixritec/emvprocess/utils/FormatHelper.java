package com.ixritec.emvprocess.utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Conversions between hex or BCD strings, ints, longs and byte arrays in both byte orders, plus
 * charset helpers.
 */
public class FormatHelper {

    /**
     * Packs a hexadecimal digit string into bytes, two digits per byte.
     *
     * @param asc String
     * @return byte[]
     */
    public static byte[] string2BCD(String asc) {
        return string2BCD(asc, asc.length());
    }

    /**
     * Packs a hexadecimal digit string into bytes, two digits per byte,
     * left-padding it with '0' to numlen digits first.
     *
     * @param asc    String
     * @param numlen int  Number of digits involved in the conversion
     * @return byte[]
     */
    public static byte[] string2BCD(String asc, int numlen) {
        // Odd lengths round up so every byte gets two digits: "123" with numlen 3 becomes "0123",
        // giving {0x01, 0x23}. asc is never cut, so an odd-length asc longer than numlen runs past
        // the end at its last pair.
        if (numlen % 2 != 0)
            numlen++;//Round up to an even number of digits

        while (asc.length() < numlen)
            asc = "0" + asc; //Left-pad with 0 to numlen

        int iNum = 0;
        byte[] bStr = null;
        bStr = new byte[asc.length() / 2];
        char[] cs = asc.toCharArray();
        for (int i = 0; i < cs.length; i += 2) {
            int iTemp = 0;
            if (cs[i] >= '0' && cs[i] <= '9')
                iTemp = (cs[i] - '0') << 4;
            else {
                if (cs[i] >= 'a' && cs[i] <= 'f')
                    cs[i] = (char) (cs[i] - 32);
                // Letters map through their ASCII value after lowercase is shifted to uppercase:
                // 'A' (65) - 48 - 7 = 10.
                iTemp = (cs[i] - '0' - 7) << 4;
            }
            if (cs[i + 1] >= '0' && cs[i + 1] <= '9')
                iTemp += cs[i + 1] - '0';
            else {
                if (cs[i + 1] >= 'a' && cs[i + 1] <= 'f')
                    cs[i + 1] = (char) (cs[i + 1] - 32);
                iTemp += (cs[i + 1] - '0' - 7);
            }
            bStr[iNum] = (byte) iTemp;
            iNum++;
        }
        return bStr;
    }

    /**
     * Parses BCD bytes as a decimal integer.
     * @param bcdNum byte[]   BCD bytes
     * @param offset int      Offset into bcdNum
     * @param numlen int      Number of bytes to read
     * @return Integer
     */
    public static int bcd2Int(byte[] bcdNum, int offset, int numlen) {
        // Nibbles above 9 come out as letters and make parseInt throw NumberFormatException, as do
        // values past Integer.MAX_VALUE. Example: {0x01, 0x23} → "0123" → 123.
        return Integer.parseInt(bcd2String(bcdNum, offset, numlen));
    }

    /**
     * Converts BCD bytes to a digit string, two digits per byte.
     *
     * @param bcdNum byte[]   BCD bytes
     * @param offset int      Offset into bcdNum
     * @param numlen int      Number of bytes to read
     * @return String
     */
    public static String bcd2String(byte[] bcdNum, int offset, int numlen) {
        int len = numlen;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            // Each nibble becomes one hex digit, so {0x12, 0x34} gives "1234".
            sb.append(Integer.toHexString((bcdNum[i + offset] & 0xf0) >> 4));
            sb.append(Integer.toHexString(bcdNum[i + offset] & 0xf));
        }
        return sb.toString();
    }

    /**
     * Int to byte array, low byte first
     * @param value
     */
    public static byte[] int2BytesLowFirst(int value) {
        // Example: 0x12345678 → {0x78, 0x56, 0x34, 0x12}.
        byte[] src = new byte[4];
        src[3] = (byte) ((value >> 24) & 0xFF);
        src[2] = (byte) ((value >> 16) & 0xFF);
        src[1] = (byte) ((value >> 8) & 0xFF);
        src[0] = (byte) (value & 0xFF);
        return src;
    }

    /**
     * Returns only the lowest byte of the int
     * @param value
     */
    public static byte[] int2BytesLowFirstExt(int value) {
        // Example: 300 (0x12C) → {0x2C}.
        byte[] src = new byte[4];
        src[3] = (byte) ((value >> 24) & 0xFF);
        src[2] = (byte) ((value >> 16) & 0xFF);
        src[1] = (byte) ((value >> 8) & 0xFF);
        src[0] = (byte) (value & 0xFF);
        byte[] srcLastByte = new byte[1];
        srcLastByte[0] = src[0];
        return srcLastByte;
    }

    public static byte[] int2BytesHighFirst(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) ((value >> 24) & 0xFF);
        src[1] = (byte) ((value >> 16) & 0xFF);
        src[2] = (byte) ((value >> 8) & 0xFF);
        src[3] = (byte) (value & 0xFF);
        return src;
    }

    /**
     Low-byte-first bytes to int
     */
    public static int bytes2IntLowFirst(byte[] src, int offset) {
        // Reads from the 4-byte copy, so only offset 0 works, and src may hold at most 4 bytes. A
        // shorter src is zero-filled in the high bytes.
        byte[] dest = new byte[4];
        for (int i = 0; i < src.length; i++) {
            dest[i] = src[i];
        }
        int value = (int) ((dest[offset] & 0xFF) | ((dest[offset + 1] & 0xFF) << 8) | ((dest[offset + 2] & 0xFF) << 16) | ((dest[offset + 3] & 0xFF) << 24));
        return value;
    }

    /**
     High-byte-first bytes to int
     */
    public static int bytes2IntHighFirst(byte[] src, int offset) {
        // Copies exactly 4 bytes, so src needs at least 4, and only offset 0 reads within the
        // copy.
        byte[] dest = new byte[4];
        for (int i = 0; i < 4; i++) {
            dest[i] = src[i];
        }

        int value = (int) (((dest[offset] & 0xFF) << 24) | ((dest[offset + 1] & 0xFF) << 16) | ((dest[offset + 2] & 0xFF) << 8) | (dest[offset + 3] & 0xFF));
        return value;
    }

    public static byte[] long2BytesLowFirst(long number) {
        long temp = number;
        byte[] b = new byte[8];
        for (int i = 0; i < b.length; i++) {
            b[i] = new Long(temp & 0xff).byteValue();
            temp = temp >> 8;
        }
        return b;
    }

    public static byte[] long2BytesHighFirst(long number) {
        long temp = number;
        byte[] b = new byte[8];

        int len = b.length;
        for (int i = len - 1; i >= 0; i--) {
            b[i] = new Long(temp & 0xff).byteValue();
            temp = temp >> 8;
        }
        return b;
    }

    /**
     * Up to 8 bytes; a shorter array is zero-filled at the high end: {0x01, 0x02} → 0x0201 = 513.
     */
    public static long bytes2LongLowFirst(byte[] b) {
        long s = 0;
        byte[] dest = new byte[8];
        for (int i = 0; i < b.length; i++) {
            dest[i] = b[i];
        }

        long s0 = dest[0] & 0xff;// Least significant
        long s1 = dest[1] & 0xff;
        long s2 = dest[2] & 0xff;
        long s3 = dest[3] & 0xff;
        long s4 = dest[4] & 0xff;
        long s5 = dest[5] & 0xff;
        long s6 = dest[6] & 0xff;
        long s7 = dest[7] & 0xff; // The most significant.

        // s0 stays in place, s1 shifts left 8, s2 shifts 16, and so on
        s1 <<= 8;
        s2 <<= 16;
        s3 <<= 24;
        s4 <<= 8 * 4;
        s5 <<= 8 * 5;
        s6 <<= 8 * 6;
        s7 <<= 8 * 7;

        s = s0 | s1 | s2 | s3 | s4 | s5 | s6 | s7;
        return s;
    }

    /**
     * A shorter array is zero-filled at the low end: {0x01} → 0x0100000000000000.
     */
    public static long bytes2LongHighFirst(byte[] b) {
        long s = 0;
        byte[] dest = new byte[8];
        for (int i = 0; i < b.length; i++) {
            dest[i] = b[i];
        }
        long s0 = dest[0] & 0xff;// The most significant.
        long s1 = dest[1] & 0xff;
        long s2 = dest[2] & 0xff;
        long s3 = dest[3] & 0xff;
        long s4 = dest[4] & 0xff;
        long s5 = dest[5] & 0xff;
        long s6 = dest[6] & 0xff;
        long s7 = dest[7] & 0xff; // Least significant

        // s7 stays in place, s6 shifts left 8, s5 shifts 16, and so on
        s0 <<= 8 * 7;
        s1 <<= 8 * 6;
        s2 <<= 8 * 5;
        s3 <<= 8 * 4;
        s4 <<= 24;
        s5 <<= 16;
        s6 <<= 8;

        s = s0 | s1 | s2 | s3 | s4 | s5 | s6 | s7;
        return s;
    }

    /**
     The string to the ascii code
     */
    public static byte[] ascii2Bytes(String asciiString) {
        if (asciiString == null) {
            return null;
        }
        // Characters outside ASCII are replaced by '?'.
        byte[] byt = asciiString.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        return byt;
    }

    /**
    The ASCII code to the string
     */
    public static String bytes2ASCII(byte[] asciiBytes) {
        String result = null;
        try {
            result = new String(asciiBytes, "US-ASCII");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * String to UTF-8 bytes
     */
    public static byte[] wideString2Bytes(String wideString) {
        if (wideString == null) {
            return null;
        }
        byte[] byt = wideString.getBytes(StandardCharsets.UTF_8);
        return byt;
    }

    /**
     * UTF-8 bytes to string
     */
    public static String bytes2WideString(byte[] wideBytes) {
        String result = null;
        try {
            result = new String(wideBytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * long to byte array
     * @param values  long  values
     * @return byte[]
     */
    public static byte[] LongToBytes(long values) {
        byte[] buffer = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Big-endian: i=0 takes bits 63 to 56.
            int offset = 64 - (i + 1) * 8;
            buffer[i] = (byte) ((values >> offset) & 0xff);
        }
        return buffer;
    }

    /**
     *  Byte array converted into long
     * @param buffer byte[]
     * @return long values
     */

    public static long BytesToLong(byte[] buffer) {
        long values = 0;
        // Reads exactly the first 8 bytes; a shorter array throws.
        for (int i = 0; i < 8; i++) {
            values <<= 8;
            values |= (buffer[i] & 0xff);
        }
        return values;
    }

    /**
     * Left-pads the value with zeros to 12 digits and converts it to bytes
     *
     * @param transAmount long
     * @return byte[]
     */
    public static byte[] getLimit(long transAmount) {
        // Pads to 12 digits so the digits pack into 6 bytes: 1500 → "000000001500" → 00 00 00 00
        // 15 00. The first chain already brings lengths 1 to 5 to 12, so the second chain handles
        // only 6 to 11. Longer strings pass unchanged.
        String transAmountString = String.valueOf(transAmount);
        if (transAmountString.length() == 1) {
            transAmountString = "00000000000" + transAmountString;
        } else if (transAmountString.length() == 2) {
            transAmountString = "0000000000" + transAmountString;
        } else if (transAmountString.length() == 3) {
            transAmountString = "000000000" + transAmountString;
        } else if (transAmountString.length() == 5) {
            transAmountString = "0000000" + transAmountString;
        } else if (transAmountString.length() == 4) {
            transAmountString = "00000000" + transAmountString;
        }
        if (transAmountString.length() == 6) {
            transAmountString = "000000" + transAmountString;
        } else if (transAmountString.length() == 7) {
            transAmountString = "00000" + transAmountString;
        } else if (transAmountString.length() == 8) {
            transAmountString = "0000" + transAmountString;
        } else if (transAmountString.length() == 9) {
            transAmountString = "000" + transAmountString;
        } else if (transAmountString.length() == 10) {
            transAmountString = "00" + transAmountString;
        } else if (transAmountString.length() == 11) {
            transAmountString = "0" + transAmountString;
        }
        return ByteUtil.hexString2Bytes(transAmountString);
    }



    /**
     * Left-pads with '0' to strLength; input already that long or longer comes back unchanged.
     */
    public static String addZeroForNum(String input, int strLength) {
        int strLen = input.length();
        StringBuffer sb = null;

        while (strLen < strLength) {
            sb = new StringBuffer();
            sb.append("0").append(input);
            input = sb.toString();
            strLen = input.length();
        }
        return input;
    }
}
