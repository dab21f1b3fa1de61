package com.ixritec.emvprocess;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.RemoteException;
import android.util.Log;
import com.ixritec.emvprocess.bean.OnlineResult;
import com.ixritec.emvprocess.bean.TerminalSetting;
import com.ixritec.emvprocess.bean.TrackData;
import com.ixritec.emvprocess.bean.TransAmount;
import com.ixritec.emvprocess.bean.TransInfoBean;
import com.ixritec.emvprocess.common.CommonException;
import com.ixritec.emvprocess.interfaces.ProcessInterface;
import com.ixritec.emvprocess.utils.ByteUtil;
import com.ixritec.emvprocess.utils.ReturnCodeUtil;
import java.util.Arrays;
import sdk4.wangpos.libemvbinder.EmvParam;
import sdk4.wangpos.libemvbinder.OnlineResults;

import wangpos.sdk4.emv.ICallbackListener;
import wangpos.sdk4.libbasebinder.HEX;

public class TransProcess {
    private int transStatus = -1;
    private int kernalPath=-1;
    private ICallbackListener contactlessCallBack;

    public int doCLSimplify(final Activity context, TransInfoBean transInfo, final ProcessInterface processInterface){
        int result = 0;
        Logger.log("TransProcess", "doCLSimplify start  ");
        Log.d("TransProcess", "doCLSimplify|start");

        // Kept in a field because tranAsyncOnline hands this same listener to the online-result
        // calls, so doCLSimplify must run on this instance first; until then the field is null.
        contactlessCallBack = new ICallbackListener.Stub() {
            @Override
            public int emvCoreCallback(
                    int callbackType, /*IN: Callback type*/
                    byte[] inputData,  /*IN: Input data*/
                    byte[] outData, /*OUT: Output data*/
                    int[] outputLen /*OUT: Output data length*/
            ) throws RemoteException {

                int result = 0;

                String[] AIDList = null;

                Logger.log("TransProcess", "doCLSimplify start command " + callbackType);
                Logger.log("TransProcess", "doCLSimplify start command:0x" + ByteUtil.intToHexString(callbackType));
                Logger.log("TransProcess", "doCLSimplify inData = " + ByteUtil.bytes2HexString(inputData));
                byte[] returnBytes = null;
                // Any other callback type leaves outData and outputLen untouched and still returns
                // 0.
                switch (callbackType) {
                    // notify: choose one of the candidate AIDs
                    case 2817:
                        Logger.log("TransProcess", "doCLSimplify|CALLBACK_NOTIFY:");
                        AIDList = getAidCandidateList(inputData);

                        int which = processInterface.processMutilAID(AIDList);
                        // The chosen index is cast to one byte, so only 0..255 reach the kernel;
                        // 256 would arrive as 0.
                        outData[0] = (byte) which;
                        outputLen[0] = 1;
                        break;

                    // amount request
                    case 2819:
                        Logger.log("TransProcess", "doCLSimplify|CALLBACK_AMOUNT:");
                        // An amount already set on transInfo takes precedence; processInterface is
                        // asked only when none is set.
                        if (transInfo.transAmount != null) {
                            returnBytes = transInfo.transAmount.getBytes();
                        } else {
                            TransAmount transAmount = processInterface.setTransAmount();
                            returnBytes = transAmount.getBytes();
                        }
                        // outData must hold every amount byte, since the whole array is copied and
                        // its length reported.
                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outputLen[0] = returnBytes.length;

                        Logger.log("TransProcess", "doCLSimplify|CALLBACK_AMOUNT outData " + ByteUtil.bytes2HexString(outData));
                        break;
                }

                return result;
            }
        };

        try {

            // Order matters: init, load data, set parameters, pre-process, select the application,
            // then read the path. Each kernel call relies on the state left by the one before.
            SDKInstance.mEmvCore.transInit();
            Logger.log("TransProcess", "doCLSimplify  transInit ");

            SDKInstance.mEmvCore.loadData_MC(HEX.hexToBytes("5F2000"), 3);

            TerminalSetting terminalSetting = transInfo.getTerminalSetting();
            Logger.log("TransProcess", "doCLSimplify  getTerminalSetting ");
            if (terminalSetting == null) {
                 // Returns after transInit and loadData_MC but before setParam, so the kernel is
                 // left initialised but not configured.
                 return 67239953;
         }

          //set parameters
            EmvParam emvParam = getEMVParamFromTerminalSetting(transInfo.getTerminalSetting(), transInfo.getTransType(), transInfo.getTransType9C(), context);
            Logger.log("TransProcess", "doCLSimplify  getEMVParamFromTerminalSetting ");
            if (emvParam == null) {
                return 67239954;
            }
            emvParam.print();

            SDKInstance.mEmvCore.setParam(emvParam.toByteArray());
            Logger.log("TransProcess", "doCLSimplify  setParam ");

            result = SDKInstance.mEmvCore.preProcessForContactless(contactlessCallBack);
            //Proceed the pre-transaction processing of contactless transaction
            Logger.log("TransProcess", "doCLSimplify|preProcessForContactless result=" + result);
            if (result != 0) {
                return 67239937;
            }

            result = SDKInstance.mEmvCore.appSel(2, transInfo.getTransNumber(), contactlessCallBack);

            Logger.log("TransProcess", "doCLSimplify|appSel result = " + result);

            // Known appSel failures each map to their own return code. Any other nonzero value
            // falls through to the generic code below.
            if (result == -2) {
                return 67174417;
            }else if (result == -3 || result == -21) {
                return 67174419;
            }else if (result == -6) {
                return 67174422;
            }else if (result == -1) {
                return 67174418;
            } else if (result == -8){
                return 67174407;
            }
            if (result != 0) {
                return 67174401;
            }

            // Paths 7/10, 13 and 15 finish the transaction inside their branch and return without
            // readAppData. Every other path goes on to readAppData.
            kernalPath = SDKInstance.mEmvCore.getPath();
            Logger.log("TransProcess", "kernalPath is " + kernalPath);

            if (result != 0) {
                return ReturnCodeUtil.returnCode(kernalPath, result);
            }

            //根据底层返回的kernalPath做不同的处理
            if (kernalPath == 7 || kernalPath == 10) {
                Logger.log("TransProcess", "kernalPath Process.PATH_AMEX ");
                try {
                    // Network state sets the online status passed to the kernel.
                    // getActiveNetworkInfo needs ACCESS_NETWORK_STATE. On any exception no status
                    // is set and processing continues.
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm != null && cm.getActiveNetworkInfo() != null) {
                        SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(true);
                        Logger.log("TransProcess", "WIFI is connected");
                    } else {
                        SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(false);
                        Logger.log("TransProcess", "WIFI is disconnect");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("TransProcess", "please add the android.permission.ACCESS_NETWORK_STATE");
                }
                // This branch returns the kernel result unchanged, unlike paths 13 and 15, which
                // turn any nonzero result into 67239937. The PAN is read even when the result is
                // nonzero, and a CommonException replaces the result with its code.
                result = SDKInstance.mEmvCore.procContectlessTransNoCVMNoOnline_AMEX();
                Logger.log("TransProcess", "procContectlessTransNoCVMNoOnline_AMEX: " + result);
                String pan;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }
                Logger.log("doCLTransAsyncOnline","pan read");
                processInterface.displayPan(pan);
                return result;
            } else if (kernalPath == 13) {
                Logger.log("TransProcess", "procCLTrans_MIR start---");
                result = SDKInstance.mEmvCore.procContectlessTransNoCVMNoOnline_MIR();
                String pan;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }
                Logger.log("doCLTransAsyncOnline","pan read");

                processInterface.displayPan(pan);

                Log.d("TransProcess", "procCLTransNoCvmNoOnline_MIR: " + result);

                if (result != 0) {
                    return 67239937;
                }

                return 0;

            } else if (kernalPath == 15) {
                Logger.log("TransProcess", "PATH_RUPAY start---");
                result = SDKInstance.mEmvCore.procContectlessTransNoCVMNoOnline_RuPay();
                String pan;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }
                Logger.log("doCLTransAsyncOnline","pan read");
                processInterface.displayPan(pan);
                Log.d("TransProcess", "procContectlessTransNoCVMNoOnline_RuPay: " + result);

                if (result != 0) {
                    return 67239937;
                }
                return 0;
            }

            //read application data of the ctls card selected
            result = SDKInstance.mEmvCore.readAppData(contactlessCallBack);

            Logger.log("TransProcess", "doCLSimplify|readAppData result = " + result);

           if (result == 0) {
            //success
            return result;
           }

           return 67239939;

        } catch (RemoteException e) {
            e.printStackTrace();
            return 67240191;
        }
    }
    /**
     * Layout: byte 0 is not read, bytes 1..3 hold the three track lengths, and the tracks follow
     * back to back. Returns null on input shorter than 4 bytes, on all lengths zero, or on lengths
     * that overrun the data.
     */
    public TrackData unpackTrackData(byte[] inData) {
        Logger.log("TransProcess", "processMSC: length=" + inData.length);

        int postion = 0;
        if (inData.length < 4) {
            return null;
        }
        // Each length is an unsigned byte, 0..255.
        int track1Len = inData[1] & 0xff;
        int track2Len = inData[2] & 0xff;
        int track3Len = inData[3] & 0xff;

        if (track1Len == 0 & track2Len == 0 & track3Len == 0) {
            return null;
        }
        // Example: lengths 10, 20 and 0 need 4 + 30 = 34 bytes, so a 30-byte input is rejected
        // before any copy.
        if (4 + track1Len + track2Len + track3Len > inData.length) {
            Logger.log("TransProcess", "processMSC|track lengths exceed data length");
            return null;
        }
        TrackData trackData = new TrackData();
        postion += 4;
        if (track1Len != 0) {
            byte[] track1 = Arrays.copyOfRange(inData, postion, postion + track1Len);
            postion += track1Len;
            trackData.setTrack1(ByteUtil.fromBytes(track1));
            Logger.log("TransProcess", "processMSC|track1 length=" + track1.length);
        }

        if (track2Len != 0) {
            byte[] track2 = Arrays.copyOfRange(inData, postion, postion + track2Len);
            postion += track2Len;
            trackData.setTrack2(ByteUtil.fromBytes(track2));
            Logger.log("TransProcess", "processMSC|track2 length=" + track2.length);
        }

        if (track3Len != 0) {
            byte[] track3 = Arrays.copyOfRange(inData, postion, postion + track3Len);
            trackData.setTrack3(ByteUtil.fromBytes(track3));
            Logger.log("TransProcess", "processMSC|track3 length=" + track3.length);
        }
        return trackData;
    }
    /**
     * Returns the kernel's code, or -1 if the remote call throws; in that case outData is left
     * untouched.
     */
    public int getScriptResults(byte[] outData){
        Logger.log("TransProcess", "getScriptResults:");
        int scriptResult = -1;
        byte[] tmpScript = new byte[15];
        int[] tmplenScript = new int[1];
        try {
            scriptResult = SDKInstance.mEmvCore.getScriptResult(tmpScript, tmplenScript);
            Logger.log("TransProcess", "scriptResult : " + scriptResult);
            // Byte 1 gives the length of the data starting at byte 2. It is clamped to the 13
            // bytes left in the buffer and to outData's size. Example: length 0x20 with a 10-byte
            // outData copies min(32, min(13, 10)) = 10 bytes.
            int scriptLen = Math.min(tmpScript[1] & 0xff, Math.min(tmpScript.length - 2, outData.length));
            System.arraycopy(tmpScript, 2, outData, 0, scriptLen);

            Logger.log("TransProcess", "getScriptResult result= : " + ByteUtil.bytes2HexString(outData));

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return scriptResult;
    }

    /**
     * Only result 117 enters online processing; any other result is mapped through
     * ReturnCodeUtil.contactReturn.
     */
    private int tranAsyncOnline(int transResult,int currentKernal,ProcessInterface processInterface) throws RemoteException {
        // 117: the kernel asks for online authorisation
        if (transResult == 117) {
            OnlineResult onlineResult = processInterface.processOnline();
            byte[] returnByte = onlineResult.getBytes();
            Logger.log("Process.CALLBACK_ONLINE|processOnline : " + ByteUtil.bytes2HexString(returnByte));
            OnlineResults returnBytes = new OnlineResults();
            int transStatus=onlineResult.getTransStatus();
            if (onlineResult != null) {
                byte[] transStatusByte = new byte[1];
                // The status is cast to one byte and sent as a two-digit hex string.
                transStatusByte[0] = (byte) transStatus;
                returnBytes.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
                returnBytes.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
                returnBytes.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));
                returnBytes.setAuthorizationData(ByteUtil.str2HexStr(onlineResult.getTag91Data()));
                returnBytes.setScript(onlineResult.packScriptData());
                switch (currentKernal){
                    case 0:
                        transResult = SDKInstance.mEmvCore.procContactTransOnlineResults(returnBytes, contactlessCallBack);

                        Logger.log("TransProcess", "TransProcess|procContactTransOnlineResults result: " + transResult);
                        break;
                    case 2:
                        transResult = SDKInstance.mEmvCore.processingCLOnlineResults_JCB(returnBytes, contactlessCallBack);
                        Logger.log("TransProcess", "TransProcess|processingCLOnlineResults_JCB result: " + transResult);
                        break;
                    case 15:
                        if(onlineResult.getTag71Data() != null || onlineResult.getTag72Data() != null  || onlineResult.getTag91Data() != null)
                        {
                            Logger.log("TransProcess", "TransProcess|procContactlessTransOnlineResults_DPAS onUIDisplay: ");
                            String tag91Data =  onlineResult.getTag91Data();
                            if (tag91Data != null) {
                                byte[] bytes = ByteUtil.hexString2Bytes(tag91Data);
                                // Only tag 91 data of at least 7 bytes is inspected. If byte 6 is
                                // nonzero the UI is notified; if it is zero the authorisation data
                                // is cleared before the _RuPay call.
                                if(bytes.length > 6) {
                                    byte aByte = bytes[6];
                                    Logger.log("TransProcess", "TransProcess|procContactlessTransOnlineResults_DPAS onUIDisplay : aByte" + (aByte & 0xff));
                                    if (((aByte & 0xff) > 0)) {
                                        processInterface.onUIDisplay(1);
                                    }else{
                                        returnBytes.setAuthorizationData("");
                                    }
                                    System.out.println(aByte);
                                }
                            }
                        }
                        transResult = SDKInstance.mEmvCore.processingCLOnlineResults_RuPay(returnBytes, contactlessCallBack);
                        Logger.log("TransProcess", "TransProcess|processingCLOnlineResults_RuPay result: " + transResult);
                        break;
                    case 9:
                    case 12:
                    case 8:
                        // Cases 9 and 12 share the _PURE call; only 8 uses _DPAS.
                        if( currentKernal ==  8){
                            transResult = SDKInstance.mEmvCore.procContactlessTransOnlineResults_DPAS(returnBytes,contactlessCallBack);
                            Logger.log("TransProcess", "TransProcess|procContactlessTransOnlineResults_DPAS result: " + transResult);
                        }else{
                            transResult = SDKInstance.mEmvCore.procContactlessTransOnlineResults_PURE(returnBytes,contactlessCallBack);
                            Logger.log("TransProcess", "TransProcess|procContactlessTransOnlineResults_PURE result: " + transResult);
                        }
                        break;
                    case 7:
                    case 10:
                        Logger.log("TransProcess", "TransProcess|procContactlessTransOnlineResults_0_AMEX start ");
                        transResult = SDKInstance.mEmvCore.procContactlessTransOnlineResults_AMEX(returnBytes,contactlessCallBack);
                        Logger.log("TransProcess", "TransProcess|procContactlessTransOnlineResults__AMEX result: " + transResult);
                        break;
                    case 13:
                        transResult = SDKInstance.mEmvCore.procContactlessTransOnlineResults_MIR(returnBytes, contactlessCallBack);
                        Logger.log("TransProcess", "TransProcess|procContactlessTransOnlineResults_MIR result: " + transResult);
                        break;
                }


                // Any nonzero kernel result after online processing collapses to the same code.
                if (transResult != 0) {
                    return 67239960;
                }
                return 0;
            }

            return 67239960;
        }
        return ReturnCodeUtil.contactReturn(transResult);
    }
}
