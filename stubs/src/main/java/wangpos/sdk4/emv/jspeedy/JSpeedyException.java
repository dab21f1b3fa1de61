// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package wangpos.sdk4.emv.jspeedy;

import wangpos.sdk4.stub.Record;

public class JSpeedyException extends Record {
    public void setPAN(String v) { put("PAN", v); }
    public void setPANIndex(byte v) { put("PANIndex", v); }
}
