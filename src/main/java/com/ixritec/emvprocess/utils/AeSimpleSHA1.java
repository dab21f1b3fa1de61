package com.ixritec.emvprocess.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digest of a byte array as upper case hex text.
 */
public class AeSimpleSHA1 {

    public static String SHA1(byte[] data) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        return ByteUtil.bytes2HexString(md.digest(data));
    }
}
