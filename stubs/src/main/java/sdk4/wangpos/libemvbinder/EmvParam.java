// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package sdk4.wangpos.libemvbinder;

import android.content.Context;
import android.os.RemoteException;

import wangpos.sdk4.stub.Record;

/**
 * Collects EMV terminal parameters: each setter stores its value in the inherited Record under the
 * setter's own name, and getTransType9C reads that one entry back; the constructor ignores its
 * Context.
 */
public class EmvParam extends Record {
    public EmvParam(Context context) {
    }

    public void setTransType(int v) throws RemoteException { put("TransType", v); }
    public void setTransType9C(String v) throws RemoteException { put("TransType9C", v); }
    public void setTermId(String v) throws RemoteException { put("TermId", v); }
    public void setMerchId(String v) throws RemoteException { put("MerchId", v); }
    public void setMerchName(String v) throws RemoteException { put("MerchName", v); }
    public void setTermCapab(int v) throws RemoteException { put("TermCapab", v); }
    public void setExTermCapab(String v) throws RemoteException { put("ExTermCapab", v); }
    public void setCountryCode(String v) throws RemoteException { put("CountryCode", v); }
    public void setTransCurrCode(String v) throws RemoteException { put("TransCurrCode", v); }
    public void setTerminalType(int v) throws RemoteException { put("TerminalType", v); }
    public void setTransCurrExp(String v) throws RemoteException { put("TransCurrExp", v); }
    public void setReferCurrCode(String v) throws RemoteException { put("ReferCurrCode", v); }
    public void setReferCurrExp(String v) throws RemoteException { put("ReferCurrExp", v); }
    public void setGetDataPIN(int v) throws RemoteException { put("GetDataPIN", v); }
    public void setForceOnline(int v) throws RemoteException { put("ForceOnline", v); }
    public void setSupportDefaultDDOL(int v) throws RemoteException { put("SupportDefaultDDOL", v); }
    public void setSupportDefaultTDOL(int v) throws RemoteException { put("SupportDefaultTDOL", v); }
    public void setTermTransQuali(String v) throws RemoteException { put("TermTransQuali", v); }
    public void setSupportPSESel(int v) throws RemoteException { put("SupportPSESel", v); }
    public void setDRLSupportFlag(String v) throws RemoteException { put("DRLSupportFlag", v); }
    public void setUcDataCaptureFlag(int v) throws RemoteException { put("UcDataCaptureFlag", v); }
    public void setMerchCateCode(String v) throws RemoteException { put("MerchCateCode", v); }

    public String getTransType9C() {
        return get("TransType9C");
    }
}
