// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package wangpos.sdk4.emv.adp;

import wangpos.sdk4.stub.Record;

/**
 * Each setter stores its value in the inherited Record under the setter's own name; the three
 * limits are longs.
 */
public class AmexAID extends Record {
    public void setAid(String v) { put("Aid", v); }
    public void setMerCateCode(String v) { put("MerCateCode", v); }
    public void setAppVersionNum(String v) { put("AppVersionNum", v); }
    public void setCvmReqLimit(long v) { put("CvmReqLimit", v); }
    public void setFloorLimit(long v) { put("FloorLimit", v); }
    public void setTransLimit(long v) { put("TransLimit", v); }
    public void setTACDefault(String v) { put("TACDefault", v); }
    public void setTACDenial(String v) { put("TACDenial", v); }
    public void setTACOnline(String v) { put("TACOnline", v); }
    public void setIACDefault(String v) { put("IACDefault", v); }
    public void setIACDenial(String v) { put("IACDenial", v); }
    public void setIACOnline(String v) { put("IACOnline", v); }
    public void setMerchName(String v) { put("MerchName", v); }
    public void setTermTransQuali(String v) { put("TermTransQuali", v); }
    public void setTransType(String v) { put("TransType", v); }
}
