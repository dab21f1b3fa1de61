// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package wangpos.sdk4.emv.mir;

import wangpos.sdk4.stub.Record;

public class MirAID extends Record {
    public void setAid(String v) { put("Aid", v); }
    public void setMerCateCode(String v) { put("MerCateCode", v); }
    public void setCountryCode(String v) { put("CountryCode", v); }
    public void setAppVersion(String v) { put("AppVersion", v); }
    public void setTacDefault(String v) { put("TacDefault", v); }
    public void setTacDenial(String v) { put("TacDenial", v); }
    public void setTacOnline(String v) { put("TacOnline", v); }
    public void setTerminalType(byte v) { put("TerminalType", v); }
    public void setNoCvmLimit(long v) { put("NoCvmLimit", v); }
    public void setFloorLimit(long v) { put("FloorLimit", v); }
    public void setClLimitNonCdcvm(long v) { put("ClLimitNonCdcvm", v); }
    public void setClLimitCdcvm(long v) { put("ClLimitCdcvm", v); }
    public void setTransRecoveryLimit(byte v) { put("TransRecoveryLimit", v); }
    public void setDataExchangeList(byte v) { put("DataExchangeList", v); }
    public void setTerminalTpmCpb(String v) { put("TerminalTpmCpb", v); }
    public void setTransType(String v) { put("TransType", v); }
}
