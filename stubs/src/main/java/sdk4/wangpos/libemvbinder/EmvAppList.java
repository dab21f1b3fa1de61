// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package sdk4.wangpos.libemvbinder;

import android.content.Context;
import android.os.RemoteException;

import wangpos.sdk4.stub.Record;

/**
 * One AID for the kernel, as bean.AIDData.toSDKAID builds it: the common record (toByteArray)
 * and the Mastercard part (toMCByteArray, the setMC* values). Contact and Contactless (1/0) say
 * which interfaces the common record is for.
 */
public class EmvAppList extends Record {
    private static final class Part extends Record {
        void set(String name, Object value) {
            put(name, value);
        }
    }

    private final Part mc = new Part();

    public EmvAppList(Context context) {
    }

    public void setAID(String v) throws RemoteException { put("AID", v); }
    public void setAppName(String v) throws RemoteException { put("AppName", v); }
    public void setSelFlag(String v) throws RemoteException { put("SelFlag", v); }
    public void setVersion(String v) throws RemoteException { put("Version", v); }
    public void setFloorLimitCheck(String v) throws RemoteException { put("FloorLimitCheck", v); }
    public void setFloorLimit(String v) throws RemoteException { put("FloorLimit", v); }
    public void setRandTransSel(String v) throws RemoteException { put("RandTransSel", v); }
    public void setThreshold(String v) throws RemoteException { put("Threshold", v); }
    public void setTargetPer(String v) throws RemoteException { put("TargetPer", v); }
    public void setMaxTargetPer(String v) throws RemoteException { put("MaxTargetPer", v); }
    public void setVelocityCheck(String v) throws RemoteException { put("VelocityCheck", v); }
    public void setTACDenial(String v) throws RemoteException { put("TACDenial", v); }
    public void setTACOnline(String v) throws RemoteException { put("TACOnline", v); }
    public void setTACDefault(String v) throws RemoteException { put("TACDefault", v); }
    public void setDDOL(String v) throws RemoteException { put("DDOL", v); }
    public void setTDOL(String v) throws RemoteException { put("TDOL", v); }
    public void setRiskManData(String v) throws RemoteException { put("RiskManData", v); }
    public void setAcquierId(String v) throws RemoteException { put("AcquierId", v); }
    public void setMerchId(String v) throws RemoteException { put("MerchId", v); }
    public void setTermId(String v) throws RemoteException { put("TermId", v); }
    public void setMerchName(String v) throws RemoteException { put("MerchName", v); }
    public void setMerchCateCode(String v) throws RemoteException { put("MerchCateCode", v); }
    public void setTransCurrCode(String v) throws RemoteException { put("TransCurrCode", v); }
    public void setTransCurrExp(String v) throws RemoteException { put("TransCurrExp", v); }
    public void setReferCurrCode(String v) throws RemoteException { put("ReferCurrCode", v); }
    public void setReferCurrExp(String v) throws RemoteException { put("ReferCurrExp", v); }
    public void setTerminalType(String v) throws RemoteException { put("TerminalType", v); }
    public void setTermCapab(String v) throws RemoteException { put("TermCapab", v); }
    public void setExTermCapab(String v) throws RemoteException { put("ExTermCapab", v); }
    public void setCountryCode(String v) throws RemoteException { put("CountryCode", v); }
    public void setClFloorLimit(String v) throws RemoteException { put("ClFloorLimit", v); }
    public void setClTransLimit(String v) throws RemoteException { put("ClTransLimit", v); }
    public void setClCVMLimit(String v) throws RemoteException { put("ClCVMLimit", v); }
    public void setClStatusCheck(String v) throws RemoteException { put("ClStatusCheck", v); }
    public void setClAmtZeroCheck(String v) throws RemoteException { put("ClAmtZeroCheck", v); }
    public void setClAmtZeroOption(String v) throws RemoteException { put("ClAmtZeroOption", v); }
    public void setClFloorLimitCheck(String v) throws RemoteException { put("ClFloorLimitCheck", v); }
    public void setClTransLimitCheck(String v) throws RemoteException { put("ClTransLimitCheck", v); }
    public void setClCVMLimitCheck(String v) throws RemoteException { put("ClCVMLimitCheck", v); }
    public void setTermTransQuali(String v) throws RemoteException { put("TermTransQuali", v); }
    public void setContact(int v) throws RemoteException { put("Contact", v); }
    public void setContactless(int v) throws RemoteException { put("Contactless", v); }

    public void setMCMSDAppVersion(String v) throws RemoteException { mc.set("MSDAppVersion", v); }
    public void setMCMSDCVMCap(String v) throws RemoteException { mc.set("MSDCVMCap", v); }
    public void setMCMSDCVMCapNoCVM(String v) throws RemoteException { mc.set("MSDCVMCapNoCVM", v); }
    public void setMCKernelConfig(String v) throws RemoteException { mc.set("KernelConfig", v); }
    public void setMCUDOL(String v) throws RemoteException { mc.set("UDOL", v); }
    public void setMCTransLimitCDCVM(String v) throws RemoteException { mc.set("TransLimitCDCVM", v); }
    public void setMCTransLimitNoCDCVM(String v) throws RemoteException { mc.set("TransLimitNoCDCVM", v); }
    public void setMCChipCVMCap(String v) throws RemoteException { mc.set("ChipCVMCap", v); }
    public void setMCChipCVMCapNoCVM(String v) throws RemoteException { mc.set("ChipCVMCapNoCVM", v); }
    public void setMCCardDataInputCap(String v) throws RemoteException { mc.set("CardDataInputCap", v); }
    public void setMCSecurityCap(String v) throws RemoteException { mc.set("SecurityCap", v); }
    public void setMCTransCategoryCode(String v) throws RemoteException { mc.set("TransCategoryCode", v); }
    public void setMCMerchantCustomData(String v) throws RemoteException { mc.set("MerchantCustomData", v); }
    public void setMCTACDenial(String v) throws RemoteException { mc.set("TACDenial", v); }
    public void setMCTACOnline(String v) throws RemoteException { mc.set("TACOnline", v); }
    public void setMCTACDefault(String v) throws RemoteException { mc.set("TACDefault", v); }
    public void setMCTransType(String v) throws RemoteException { mc.set("TransType", v); }
    public void setMCFloorLimitCheck(String v) throws RemoteException { mc.set("FloorLimitCheck", v); }
    public void setMCTransLimitCheck(String v) throws RemoteException { mc.set("TransLimitCheck", v); }
    public void setMCCVMLimitCheck(String v) throws RemoteException { mc.set("CVMLimitCheck", v); }
    public void setMCClFloorLimitCheck(String v) throws RemoteException { mc.set("ClFloorLimitCheck", v); }
    public void setMCTransLimitONdeviceCheck(String v) throws RemoteException { mc.set("TransLimitONdeviceCheck", v); }
    public void setMCTransLimitNoONdeviceCheck(String v) throws RemoteException { mc.set("TransLimitNoONdeviceCheck", v); }
    public void setMCClFloorLimit(String v) throws RemoteException { mc.set("ClFloorLimit", v); }
    public void setMCClCVMLimit(String v) throws RemoteException { mc.set("ClCVMLimit", v); }

    public byte[] toMCByteArray() {
        return mc.toByteArray();
    }

    @Override
    public String print() {
        return super.print() + "MC:\n" + mc.print();
    }
}
