// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package wangpos.sdk4.emv.rupay;

import wangpos.sdk4.stub.Record;

public class RuPayAID extends Record {
    public void setAid(String v) { put("Aid", v); }
    public void setAppVersion(String v) { put("AppVersion", v); }
    public void setTacDecline(String v) { put("TacDecline", v); }
    public void setTacDefault(String v) { put("TacDefault", v); }
    public void setTacOnline(String v) { put("TacOnline", v); }
    public void setThresholdValue(long v) { put("ThresholdValue", v); }
    public void setAcquirerID(String v) { put("AcquirerID", v); }
    public void setMerchantCode(String v) { put("MerchantCode", v); }
    public void setMerchantName(String v) { put("MerchantName", v); }
    public void setTargetPercentage(byte v) { put("TargetPercentage", v); }
    public void setMaxTargetPercentage(byte v) { put("MaxTargetPercentage", v); }
    public void setClEMVFloorLimit(long v) { put("ClEMVFloorLimit", v); }
    public void setTermCap(String v) { put("TermCap", v); }
    public void setAddTermCap(String v) { put("AddTermCap", v); }
    public void setTerminalType(String v) { put("TerminalType", v); }
    public void setClCVMLimit(long v) { put("ClCVMLimit", v); }
    public void setClTransLimit(long v) { put("ClTransLimit", v); }
    public void setTransType(String v) { put("TransType", v); }
    public void setCountryCode(String v) { put("CountryCode", v); }
    public void setIfdSerialNumber(String v) { put("IfdSerialNumber", v); }
    public void setPosEntryMode(String v) { put("PosEntryMode", v); }
}
