// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package wangpos.sdk4.emv.adp;

import wangpos.sdk4.stub.Record;

public class AmexTermParam extends Record {
    public void setKernelId(byte v) { put("KernelId", v); }
    public void setTerminalType(int v) { put("TerminalType", v); }
    public void setTerFloorLimit(long v) { put("TerFloorLimit", v); }
    public void setCountryCode(String v) { put("CountryCode", v); }
    public void setExTermCapab(String v) { put("ExTermCapab", v); }
    public void setTermCapab(int v) { put("TermCapab", v); }
    public void setEnhCLCapa(byte[] v) { put("EnhCLCapa", v); }
    public void setPropKernelConfig(byte[] v) { put("PropKernelConfig", v); }
    public void setKernel4ReaderCapa(byte v) { put("Kernel4ReaderCapa", v); }
    public void setFloorLimitDefault(long v) { put("FloorLimitDefault", v); }
    public void setCvmReqLimitDefault(long v) { put("CvmReqLimitDefault", v); }
    public void setTransLimitDefault(long v) { put("TransLimitDefault", v); }
}
