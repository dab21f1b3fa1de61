/*
 * Thin wrappers that turn hex tags and values into BER-TLV bytes and back, all through TLVItem.
 */
package com.ixritec.emvprocess.tlv;

import com.ixritec.emvprocess.utils.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Packs and unpacks BER-TLV data through TLVItem; tags and values are upper case hex text.
 */
public class TlvUtil {

    public static Map<String, String> unPack(byte[] data) throws IOException {
        return new TLVItem().decodeToMap(data);
    }

    /**
     * The int tag becomes even-length hex, so 0x9F26 gives "9F26" and 0x8A gives "8A".
     */
    public static byte[] pack(int tag, String hexValue) {
        return TLVItem.TLVItemPack(ByteUtil.intToHexString(tag), hexValue);
    }

    /**
     * Entries are written in HashMap iteration order, so the order of tags in the output is not
     * fixed. An empty map gives an empty array.
     */
    public static byte[] formtlvPackage(HashMap<String, byte[]> tlvMap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, byte[]> item : tlvMap.entrySet()) {
            byte[] tlv = TLVItem.TLVItemPack(item.getKey(), ByteUtil.bytes2HexString(item.getValue()));
            out.write(tlv, 0, tlv.length);
        }
        return out.toByteArray();
    }
}
