package com.ixritec.emvprocess;

import android.os.RemoteException;

import wangpos.sdk4.emv.ICallbackListener;

public class TransProcess {

    private boolean isComplete = false;
    private ICallbackListener contactlessCallBack;

    private int CLResult = 0;

    /** Runs the DPAS contactless transaction in the background without blocking. */
    private Thread discoverThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                // The callback is read when the thread runs, so set contactlessCallBack before
                // starting it.
                CLResult = SDKInstance.mEmvCore.procContactlessTransNoBlock_DPAS(contactlessCallBack);
                isComplete = false;
            } catch (RemoteException e) {
                // If the remote call fails, CLResult keeps its previous value, 0 at first.
                e.printStackTrace();
            }
        }
    });
    private ICallbackListener mICallbackListener;
}
