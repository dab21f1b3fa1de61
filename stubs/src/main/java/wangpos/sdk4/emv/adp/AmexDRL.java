// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package wangpos.sdk4.emv.adp;

import wangpos.sdk4.stub.Record;

public class AmexDRL extends Record {
    public void setId(byte v) { put("Id", v); }
    public void setFloorLimitDRL(long v) { put("FloorLimitDRL", v); }
    public void setCvmReqLimiDRL(long v) { put("CvmReqLimiDRL", v); }
    public void setTransLimitDRL(long v) { put("TransLimitDRL", v); }
}
