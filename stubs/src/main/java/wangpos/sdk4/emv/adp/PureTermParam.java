// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package wangpos.sdk4.emv.adp;

import wangpos.sdk4.stub.Record;

public class PureTermParam extends Record {
    public void setKernelId(byte v) { put("KernelId", v); }
    public void setTerminalType(int v) { put("TerminalType", v); }
    public void setTermCapab(int v) { put("TermCapab", v); }
    public void setPropKernelConfig(byte[] v) { put("PropKernelConfig", v); }
    public void setImplOptions(byte v) { put("ImplOptions", v); }
    public void setAuthTrans(byte v) { put("AuthTrans", v); }
    public void setAcquierId(String v) { put("AcquierId", v); }
    public void setCountryCode(String v) { put("CountryCode", v); }
    public void setTerminalVersionNum(String v) { put("TerminalVersionNum", v); }
    public void setMerCateCode(String v) { put("MerCateCode", v); }
    public void setMerchName(String v) { put("MerchName", v); }
}
