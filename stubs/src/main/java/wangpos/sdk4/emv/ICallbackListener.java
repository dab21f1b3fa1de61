// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package wangpos.sdk4.emv;

import android.os.RemoteException;

public interface ICallbackListener {
    int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException;

    abstract class Stub implements ICallbackListener {
    }
}
