package com.ixritec.emvprocess;
import android.os.RemoteException;
import android.text.TextUtils;
import com.ixritec.emvprocess.bean.OnlineResult;
import com.ixritec.emvprocess.utils.ByteUtil;
import com.ixritec.emvprocess.utils.FormatHelper;
import sdk4.wangpos.libemvbinder.OnlineResults;

import wangpos.sdk4.emv.ICallbackListener;
import wangpos.sdk4.libbasebinder.BankCard;

public class TransProcess {
    private ICallbackListener contactlessCallBack;
    private ICallbackListener mICallbackListener;
    private int kernalPath = -1;

    /**
     * Reports a card present only when the reader returns exactly 1; a null reader or a
     * RemoteException also yields false.
     */
    protected boolean iccDetect() {
        BankCard mBankCard = SDKInstance.mBankCard;
        if (mBankCard != null) {
            try {
                int ret = mBankCard.iccDetect();
                if (ret == 1) {
                    return true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Writes tag 9F02 from amount and tag 9F03 from otherAmount; setTLV results are only logged,
     * and a RemoteException reaches the caller.
     */
    protected void updateAmount(long amount, long otherAmount) throws RemoteException {
        byte[] dataAmount = FormatHelper.getLimit(amount);
        byte[] dataAmountOther = FormatHelper.getLimit(otherAmount);
        int ret = -1;
        ret = SDKInstance.mEmvCore.setTLV(0x9F02, dataAmount);
        Logger.log("setTLV 0x9F02 ret: " + ret);
        ret = SDKInstance.mEmvCore.setTLV(0x9F03, dataAmountOther);
        Logger.log("setTLV 0x9F03 ret: " + ret);
    }

    /**
     * 联机交易回调
     * @param onlineResult 不为空，则表示联机交易执行结果，使用方请填充联机交易执行结果
     */
    public int doContactOnlineResults(OnlineResult onlineResult) {
        if (onlineResult == null) {
            return 67174405;
        }
        // Starting nonzero means a RemoteException from the kernel call still ends in the error
        // return below.
        int result = 67174655;
        Logger.log("TransProcess", "doContactOnlineResults|start");
        byte[] returnByte = onlineResult.getBytes();
        Logger.log("doContactOnlineResults|processOnline : " + ByteUtil.bytes2HexString(returnByte));
        OnlineResults returnBytes = new OnlineResults();
        int transStatus = onlineResult.getTransStatus();
        if (onlineResult != null) {
            byte[] transStatusByte = new byte[1];
            // The cast keeps only the low byte, so status 3 becomes "03" and 0x103 also becomes
            // "03".
            transStatusByte[0] = (byte) transStatus;
            returnBytes.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
            returnBytes.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
            returnBytes.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));
            // Tag 91 data is passed as given here, while the contactless path hex-encodes it
            // first.
            returnBytes.setAuthorizationData(onlineResult.getTag91Data());
            returnBytes.setScript(onlineResult.packScriptData());
            Logger.log("TransProcess", "doContactOnlineResults|returnBytes: " + "\n" + returnBytes.print());
            try {
                result = SDKInstance.mEmvCore.procContactTransOnlineResults(returnBytes, mICallbackListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return 67174405;
        }
        Logger.log("TransProcess", "doContactOnlineResults|procContactTransOnlineResults result: " + result);
        // Any nonzero kernel result collapses into the same single error code, so the specific
        // code is only in the log.
        if (result != 0) {
            return 67174405;
        }
        return result;
    }
    /**
     * 联机交易回调
     * @param onlineResult 不为空，则表示联机交易执行结果，使用方请填充联机交易执行结果
     */
    public int doCLOnlineResults(OnlineResult onlineResult) {
        if (onlineResult == null) {
            return 67239960;
        }
        // Starting nonzero means a RemoteException from the kernel call still ends in the error
        // return below.
        int result = 67174655;
        Logger.log("TransProcess", "doCLOnlineResults|start");
        byte[] returnByte = onlineResult.getBytes();
        Logger.log("doCLOnlineResults : " + ByteUtil.bytes2HexString(returnByte));
        OnlineResults returnBytes = new OnlineResults();
        int transStatus = onlineResult.getTransStatus();
        if (onlineResult != null) {
            // 对这些内核，先设置 8A（授权响应码）再提交联机结果
            if(kernalPath == 5 || kernalPath == 6|| kernalPath == 11){
                switch (onlineResult.getTransStatus()){
                    case 0 :
                    case 3:
                        // With an empty DE39, 8A is left untouched for statuses 0 and 3.
                        if (!TextUtils.isEmpty(onlineResult.getDE39())) {
                            int res = 0;
                            try {
                                res = SDKInstance.mEmvCore.setTLV(0x8A, ByteUtil.str2HexStr2Byte(onlineResult.getDE39()));
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            Logger.log("TransProcess", "setTLV 8A result: " + res);
                        }
                        break;
                    case 1:
                        // Status 1 always sets 8A to "Z3", whatever DE39 holds.
                        int res = 0;
                        try {
                            res = SDKInstance.mEmvCore.setTLV(0x8A, ByteUtil.str2HexStr2Byte("Z3"));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        Logger.log("TransProcess", "setTLV 8A result: " + res);
                        break;
                }
            }

            byte[] transStatusByte = new byte[1];
            transStatusByte[0] = (byte) transStatus;
            returnBytes.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
            returnBytes.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
            returnBytes.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));
            returnBytes.setAuthorizationData(ByteUtil.str2HexStr(onlineResult.getTag91Data()));
            returnBytes.setScript(onlineResult.packScriptData());
            try {
                result = SDKInstance.mEmvCore.procContactlessTransOnlineResults(returnBytes, contactlessCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return 67239960;
        }
        Logger.log("TransProcess", "TransProcess|procContactlessTransOnlineResults result: " + result);
        // Any nonzero kernel result collapses into the same single error code, so the specific
        // code is only in the log.
        if (result != 0) {
            return 67239960;
        }
        return result;
    }

}
