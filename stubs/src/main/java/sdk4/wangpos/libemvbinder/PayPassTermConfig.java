// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package sdk4.wangpos.libemvbinder;

import android.content.Context;
import android.os.RemoteException;

import wangpos.sdk4.stub.Record;

/**
 * Collects settings as strings: each setter stores its value in the inherited Record under the
 * setter's own name, and every value setter has a matching Flg setter stored separately; the
 * constructor ignores its Context, and this class adds no getter.
 */
public class PayPassTermConfig extends Record {
    public PayPassTermConfig(Context context) {
    }

    public void setUcMaxLifeTimeTornFlg(String v) throws RemoteException { put("UcMaxLifeTimeTornFlg", v); }
    public void setAucMaxLifeTimeTorn(String v) throws RemoteException { put("AucMaxLifeTimeTorn", v); }
    public void setUcMaxNumberTornFlg(String v) throws RemoteException { put("UcMaxNumberTornFlg", v); }
    public void setUcMaxNumberTorn(String v) throws RemoteException { put("UcMaxNumberTorn", v); }
    public void setUcBalanceBeforeGACFlg(String v) throws RemoteException { put("UcBalanceBeforeGACFlg", v); }
    public void setAucBalanceBeforeGAC(String v) throws RemoteException { put("AucBalanceBeforeGAC", v); }
    public void setUcBalanceAfterGACFlg(String v) throws RemoteException { put("UcBalanceAfterGACFlg", v); }
    public void setAucBalanceAfterGAC(String v) throws RemoteException { put("AucBalanceAfterGAC", v); }
    public void setUcMobileSupFlg(String v) throws RemoteException { put("UcMobileSupFlg", v); }
    public void setUcMobileSup(String v) throws RemoteException { put("UcMobileSup", v); }
    public void setUcHoldTimeValueFlg(String v) throws RemoteException { put("UcHoldTimeValueFlg", v); }
    public void setUcHoldTimeValue(String v) throws RemoteException { put("UcHoldTimeValue", v); }
    public void setUcInterDevSerNumFlg(String v) throws RemoteException { put("UcInterDevSerNumFlg", v); }
    public void setAucInterDevSerNum(String v) throws RemoteException { put("AucInterDevSerNum", v); }
    public void setUcKernelIDFlg(String v) throws RemoteException { put("UcKernelIDFlg", v); }
    public void setUcKernelID(String v) throws RemoteException { put("UcKernelID", v); }
    public void setUcMsgHoldTimeFlg(String v) throws RemoteException { put("UcMsgHoldTimeFlg", v); }
    public void setAucMsgHoldTime(String v) throws RemoteException { put("AucMsgHoldTime", v); }
    public void setMinimumRRGP(String v) throws RemoteException { put("MinimumRRGP", v); }
    public void setMaximumRelayRGP(String v) throws RemoteException { put("MaximumRelayRGP", v); }
    public void setTerminalETTFRRCAPDU(String v) throws RemoteException { put("TerminalETTFRRCAPDU", v); }
    public void setTerminalETTFRRRAPDU(String v) throws RemoteException { put("TerminalETTFRRRAPDU", v); }
    public void setRelayRAT(String v) throws RemoteException { put("RelayRAT", v); }
    public void setRelayRTTMT(String v) throws RemoteException { put("RelayRTTMT", v); }
    public void setMinimumRRGPFlg(String v) throws RemoteException { put("MinimumRRGPFlg", v); }
    public void setMaximumRelayRGPFlg(String v) throws RemoteException { put("MaximumRelayRGPFlg", v); }
    public void setTerminalETTFRRCAPDUFlg(String v) throws RemoteException { put("TerminalETTFRRCAPDUFlg", v); }
    public void setTerminalETTFRRRAPDUFlg(String v) throws RemoteException { put("TerminalETTFRRRAPDUFlg", v); }
    public void setRelayRATFlg(String v) throws RemoteException { put("RelayRATFlg", v); }
    public void setRelayRTTMTFlg(String v) throws RemoteException { put("RelayRTTMTFlg", v); }
}
