// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package wangpos.sdk4.emv.adp;

import wangpos.sdk4.stub.Record;

public class DPASTermParam extends Record {
    public void setKernelId(byte v) { put("KernelId", v); }
    public void setTerminalType(byte v) { put("TerminalType", v); }
    public void setTerFloorLimit(long v) { put("TerFloorLimit", v); }
    public void setCountryCode(String v) { put("CountryCode", v); }
    public void setCurrencyCode(String v) { put("CurrencyCode", v); }
    public void setTerminalCapa(String v) { put("TerminalCapa", v); }
    public void setTerminalVersionNum(String v) { put("TerminalVersionNum", v); }
    public void setTtq(String v) { put("Ttq", v); }
    public void setStatusCheckSupportFlag(byte v) { put("StatusCheckSupportFlag", v); }
    public void setZeroAmountAllowedFlag(byte v) { put("ZeroAmountAllowedFlag", v); }
    public void setTimeOutValue(byte v) { put("TimeOutValue", v); }
    public void setOnlineRequestsCounter(byte v) { put("OnlineRequestsCounter", v); }
    public void setExtendedSelection(byte v) { put("ExtendedSelection", v); }
    public void setFloorLimit(long v) { put("FloorLimit", v); }
    public void setCvmReqLimit(long v) { put("CvmReqLimit", v); }
    public void setTransLimit(long v) { put("TransLimit", v); }
}
