// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package wangpos.sdk4.emv.adp;

import wangpos.sdk4.stub.Record;

public class DPASAID extends Record {
    public void setAid(String v) { put("Aid", v); }
    public void setTACDefault(String v) { put("TACDefault", v); }
    public void setTACDenial(String v) { put("TACDenial", v); }
    public void setTACOnline(String v) { put("TACOnline", v); }
    public void setTransType(String v) { put("TransType", v); }
}
