// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package sdk4.wangpos.libemvbinder.utils;

import wangpos.sdk4.libbasebinder.HEX;

public class ByteUtil {
    public static String bytes2HexString(byte[] data) {
        return HEX.bytesToHex(data);
    }
}
