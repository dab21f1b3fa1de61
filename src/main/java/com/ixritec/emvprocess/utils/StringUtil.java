package com.ixritec.emvprocess.utils;

import android.text.TextUtils;

/**
 * String checks used by the beans and the result readers.
 */
public class StringUtil {

    public static boolean stringIsEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * True when the text is alphanumeric (EMV format "an"), such as an AID in hex or a DE39 code.
     */
    public static boolean strISAN(String str) {
        return str != null && str.matches("[0-9A-Za-z]+");
    }

    public static String intToHexString(int value) {
        return ByteUtil.intToHexString(value);
    }
}
