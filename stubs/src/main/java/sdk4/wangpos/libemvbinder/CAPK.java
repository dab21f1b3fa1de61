// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package sdk4.wangpos.libemvbinder;

import android.content.Context;
import android.os.RemoteException;

import wangpos.sdk4.stub.Record;

public class CAPK extends Record {
    public CAPK(Context context) {
    }

    public void setRID(String v) throws RemoteException { put("RID", v); }
    public void setKeyID(String v) throws RemoteException { put("KeyID", v); }
    public void setHashInd(String v) throws RemoteException { put("HashInd", v); }
    public void setArithInd(String v) throws RemoteException { put("ArithInd", v); }
    public void setModul(String v) throws RemoteException { put("Modul", v); }
    public void setExponent(String v) throws RemoteException { put("Exponent", v); }
    public void setExpDate(String v) throws RemoteException { put("ExpDate", v); }
    public void setCheckSum(String v) throws RemoteException { put("CheckSum", v); }
}
