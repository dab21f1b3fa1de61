// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package wangpos.sdk4.libbasebinder;

import android.content.Context;
import android.os.RemoteException;

import wangpos.sdk4.stub.Card;

public class BankCard {
    public BankCard(Context context) {
    }

    /** 1 when a card is in the reader (stub.card names a file), else 0. */
    public int iccDetect() throws RemoteException {
        return Card.inserted() != null ? 1 : 0;
    }

    public int breakOffCommand() throws RemoteException {
        return 0;
    }
}
