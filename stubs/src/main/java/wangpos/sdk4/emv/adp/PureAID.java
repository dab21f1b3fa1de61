// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package wangpos.sdk4.emv.adp;

import wangpos.sdk4.stub.Record;

public class PureAID extends Record {
    public void setAid(String v) { put("Aid", v); }
    public void setTACDefault(String v) { put("TACDefault", v); }
    public void setTACDenial(String v) { put("TACDenial", v); }
    public void setTACOnline(String v) { put("TACOnline", v); }
    public void setTerFloorLimit(long v) { put("TerFloorLimit", v); }
    public void setCvmReqLimit(long v) { put("CvmReqLimit", v); }
    public void setFloorLimit(long v) { put("FloorLimit", v); }
    public void setTransLimit(long v) { put("TransLimit", v); }
    public void setCTLSAppCapa(String v) { put("CTLSAppCapa", v); }
    public void setMTOL(String v) { put("MTOL", v); }
    public void setATOL(String v) { put("ATOL", v); }
    public void setZeroAmountAllowedFlg(byte v) { put("ZeroAmountAllowedFlg", v); }
    public void setStatusCheckSupportFlg(byte v) { put("StatusCheckSupportFlg", v); }
    public void setTermTransQuali(String v) { put("TermTransQuali", v); }
    public void setTransType(String v) { put("TransType", v); }
}
