// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package sdk4.wangpos.libemvbinder;

import wangpos.sdk4.stub.Record;

public class DRL extends Record {
    public void setmPID(String v) { put("mPID", v); }
    public void setmPIDLen(String v) { put("mPIDLen", v); }
    public void setmEnableFlag(String v) { put("mEnableFlag", v); }
    public void setmStatusCheckFlag(String v) { put("mStatusCheckFlag", v); }
    public void setmAmtZeroCheckFlag(String v) { put("mAmtZeroCheckFlag", v); }
    public void setmAmtZeroCheckOption(String v) { put("mAmtZeroCheckOption", v); }
    public void setmRCTLCheckFlag(String v) { put("mRCTLCheckFlag", v); }
    public void setmCVMlimitCheckFlag(String v) { put("mCVMlimitCheckFlag", v); }
    public void setmFloorLimitCheckFlag(String v) { put("mFloorLimitCheckFlag", v); }
    public void setmPaywaveTransLimit(String v) { put("mPaywaveTransLimit", v); }
    public void setmPaywaveCVMLimit(String v) { put("mPaywaveCVMLimit", v); }
    public void setmPaywaveFloorLimit(String v) { put("mPaywaveFloorLimit", v); }
    public void setmTermQuali_byte2(String v) { put("mTermQuali_byte2", v); }
    public void setmCLNotAllowFlag(String v) { put("mCLNotAllowFlag", v); }
}
