/*
 * Lenient string-to-number parsing where null or empty input yields zero instead of an exception.
 */
package com.ixritec.emvprocess.utils;

import android.text.TextUtils;

public class FormatUtils {
    public static int parseHexInts(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        // Only a lowercase "0x" prefix is stripped, so "0x1F" gives 31 while "0X1F" makes parseInt
        // throw NumberFormatException.
        if (value.startsWith("0x")) {
            value = value.substring(2, value.length());
        }
        return Integer.parseInt(value, 16);
    }

    public static int parseInts(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        return Integer.parseInt(value);
    }
    public static Long parseLongs(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        return Long.parseLong(value);
    }
}
