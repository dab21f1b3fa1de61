package com.ixritec.emvprocess;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.RemoteException;
import android.util.Log;
import com.ixritec.emvprocess.bean.OnlineResult;
import com.ixritec.emvprocess.bean.PINSetting;
import com.ixritec.emvprocess.bean.PinPadConfig;
import com.ixritec.emvprocess.bean.TerminalSetting;
import com.ixritec.emvprocess.bean.TransAmount;
import com.ixritec.emvprocess.bean.TransInfoBean;
import com.ixritec.emvprocess.interfaces.ProcessInterface;
import com.ixritec.emvprocess.tlv.TlvUtil;
import com.ixritec.emvprocess.utils.ByteUtil;
import com.ixritec.emvprocess.utils.ReturnCodeUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import sdk4.wangpos.libemvbinder.EmvParam;

import wangpos.sdk4.emv.ICallbackListener;
import wangpos.sdk4.libbasebinder.HEX;

/**
 * Drives one contactless EMV transaction through the SDK kernel. The kernel reports back through a
 * binder callback, which forwards each step to a ProcessInterface. Fields hold per-transaction
 * state, so the last call to start a transaction owns them.
 */
public class TransProcess {
    private int transStatus = -1;
    /**
     * Stays -1 until appSel returns. Callbacks fired during appSel therefore see -1 or the path
     * left by the previous transaction.
     */
    private int kernalPath = -1;
    private int transType;
    // latches synchronising the contactless Discover flow with the PIN callback
    CountDownLatch startLatch = null;
    CountDownLatch pinLatch = null;
    /**
     * Up to 5 threads with 10 queued tasks. Once both are full, execute throws
     * RejectedExecutionException. Idle threads above the core 3 end after 1 second.
     */
    final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 5, 1,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10));
    private ICallbackListener contactlessCallBack;
    private int CLResult = 0;


    /**
     * Starts a contactless transaction whose online step is handled through the callback.
     * @param context
     * @param transInfo
     * @param callback
     * @return
     */
    public int startCLTransAsyncOnline(final Activity context, TransInfoBean transInfo,
                                       final ProcessInterface callback){
        Logger.log("TransProcess","startCLTransAsyncOnline start  ");
        int ret = 0;
        // Rejected before any kernel call, so no kernel state changes on this return.
        if (context == null || transInfo == null || callback == null) {
            return 67239952;
        }
        final byte[] returnBytes = new byte[1024];
        final int[] returnDataLen = new int[1];



        // CallBack
        contactlessCallBack = new ICallbackListener.Stub(){
            // Returns 0 for every command except 2830, which may return one of the five PIN error
            // codes. outData and outDataLen are the reply buffers the kernel reads back.
            public int emvCoreCallback(int cmd, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException{
                int result = 0;
                int resultCallBack = 0;
                // A one-element array, so the inner PIN listener (an anonymous class) can write a
                // value the outer callback reads.
                int[] pinResult = new int[]{0};
                byte[] returndata = null;
                String[] AIDList = null;
                PINSetting pinSetting = null;
                Logger.log("TransProcess","startCLTransAsyncOnline start command "+cmd);
                Logger.log("TransProcess","startCLTransAsyncOnline start command:0x" + ByteUtil.intToHexString(cmd));
                Logger.log("TransProcess","startCLTransAsyncOnline inData = " + ByteUtil.bytes2HexString(inData));
                switch (cmd) {
                    case 2817:
                        //CALLBACK_SELECT_APP
                        AIDList = getAidCandidateList(inData);
                        int appIndex = callback.processMutilAID(AIDList);
                        // The chosen index is sent back as a single byte.
                        outData[0] = (byte)appIndex;
                        outDataLen[0] = 1;
                        break;
                    case 2818:
                        //CALLBACK_PINPAD
                        if (inData[0] == 1) {
                            callback.displayPINPAD();
                            PinPadConfig pinPadConfig = callback.getPINPADButton();
                            String numberOrder = "";
                            Logger.log("PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));
                            // Bytes are signed, so a value above 127 arrives here as a negative
                            // int.
                            int keypadEncryCtrl = inData[1];
                            int offlinePinTryMaxTimes = inData[2];
                            int offlinePinTryCounter = inData[3];
                            // Bytes 4 to 13 give the 10-character key order. copyOfRange pads with
                            // zeros if inData ends early, and throws if inData is shorter than 4
                            // bytes.
                            byte[] numberOrderArrays = Arrays.copyOfRange(inData, 4, 14);
                            // Decoded with the platform default charset.
                            numberOrder = new String(numberOrderArrays);
                            callback.refreshPINPADLayout(keypadEncryCtrl, offlinePinTryMaxTimes, offlinePinTryCounter, numberOrder);
                            returndata = getCoordinateFromButton(context, pinPadConfig);
                            // arraycopy throws if the coordinate data is longer than the kernel's
                            // outData buffer.
                            System.arraycopy(returndata, 0, outData, 0, returndata.length);
                            outDataLen[0] = returndata.length;
                        }
                        if (inData[0] == 2) {
                            int pinDigitNumber = inData[1];
                            callback.updatePINPAD(pinDigitNumber);
                            // result is never changed from 0, so the kernel always gets a one-byte
                            // 0 reply here.
                            outData[0] = (byte)(result & 0xFF);
                            outDataLen[0] = 1;
                        }

                        if (inData[0] == 3) {
                            byte[] pinBlock = null;
                            int pinBypassFlag = -1;
                            int pinBlockLen = 0;
                            int pinResponse = inData[1];//PINResponseType
                            if (pinResponse == 0) {
                                pinBypassFlag = inData[2];
                                // The PIN block is copied only when the bypass flag is non-zero. A
                                // zero flag leaves the block null and the length 0.
                                if (pinBypassFlag != 0) {
                                    pinBlockLen = inData[3];
                                    // The length is a signed byte, so a valid block is 0 to 127
                                    // bytes long, starting at offset 4.
                                    pinBlock = Arrays.copyOfRange(inData, 4, 4 + pinBlockLen);
                                }
                            } else {
                                pinBypassFlag = 0;
                                pinBlockLen = 0;
                                pinBlock = null;
                            }
                            callback.dismissPINPAD();
                            callback.pinPadResult(pinResponse, pinBypassFlag, pinBlockLen, pinBlock);
                            outData[0] = (byte)(result & 0xFF);
                            outDataLen[0] = 1;
                        }
                        break;
                    case 2819:
                        //CALLBACK_SET_TRANSAMOUNT
                        if (transInfo.transAmount != null) {
                            returndata = transInfo.transAmount.getBytes();
                        } else {
                            TransAmount transAmount = callback.setTransAmount();
                            returndata = transAmount.getBytes();
                        }
                        System.arraycopy(returndata, 0, outData, 0, returndata.length);
                        outDataLen[0] = returndata.length;
                        break;
                    case 2821:
                        //CALLBACK_ONLINE

                        byte[] orgTLV56Data = new byte[100];
                        int[] orgTLV56DataLen = new int[1];
                        byte[] orgTLV57Data = new byte[100];
                        int[] orgTLV57DataLen = new int[1];
                        byte[] orgTLV9F6BData = new byte[100];
                        int[] orgTLV9F6BDataLen = new int[1];
                        // Tags 56, 57 and 9F6B are read into 100-byte buffers and trimmed to the
                        // reported length. Here they are only logged.
                        SDKInstance.mEmvCore.getTLV(0x56, orgTLV56Data, orgTLV56DataLen);
                        orgTLV56Data = Arrays.copyOf(orgTLV56Data, orgTLV56DataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG56_0 length: " + orgTLV56Data.length);
                        SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                        orgTLV57Data = Arrays.copyOf(orgTLV57Data, orgTLV57DataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG57_0 length: " + orgTLV57Data.length);
                        SDKInstance.mEmvCore.getTLV(0x9F6B, orgTLV9F6BData, orgTLV9F6BDataLen);
                        orgTLV9F6BData = Arrays.copyOf(orgTLV9F6BData, orgTLV9F6BDataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG9F6B_0 length: " + orgTLV9F6BData.length);

                        // magstripe path: replace tags 56 and 57 with the track data
                        if(kernalPath == 5){
                            byte[] tagTLV56Data = new byte[100];
                            int[] tagTLV56DataLen = new int[1];
                            int resGetTag56 = SDKInstance.mEmvCore.getMagTrackData_MC(0x0001,tagTLV56Data,tagTLV56DataLen);
                            if(resGetTag56 == 0){
                                SDKInstance.mEmvCore.getTLV(0x56, orgTLV56Data, orgTLV56DataLen);
                                orgTLV56Data = Arrays.copyOf(orgTLV56Data, orgTLV56DataLen[0]);
                                Logger.log("TransProcess|getTLV|TAG56_1 length: " + orgTLV56Data.length);
                                tagTLV56Data = Arrays.copyOf(tagTLV56Data, tagTLV56DataLen[0]);
                                Logger.log("Process.PATH_MAG|tagTLV56Data length : "+tagTLV56Data.length);
                                int resSetTag56 = SDKInstance.mEmvCore.setTLV(0x56,tagTLV56Data);
                                Logger.log("TransProcess| resSetTag56 : "+resSetTag56);

                            }
                            byte[] tagTLV57Data = new byte[100];
                            int[] tagTLV57DataLen = new int[1];
                            int resGetTag57 = SDKInstance.mEmvCore.getMagTrackData_MC(0x0002,tagTLV57Data,tagTLV57DataLen);
                            if(resGetTag57 == 0){
                                SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                                orgTLV57Data = Arrays.copyOf(orgTLV57Data, orgTLV57DataLen[0]);
                                Logger.log("TransProcess|getTLV|TAG57_1 length: " + orgTLV57Data.length);
                                tagTLV57Data = Arrays.copyOf(tagTLV57Data, tagTLV57DataLen[0]);
                                // Track data for tag 57 comes back as hex text and is converted to
                                // raw bytes before setTLV. For example, text "4761" becomes two
                                // bytes, 0x47 0x61. Tag 56 is stored as returned.
                                String azTag57 = new String(tagTLV57Data);
                                Logger.log("Process.PATH_MAG|tagTLV57Data length : "+tagTLV57Data.length);
                                int resSetTag57 = SDKInstance.mEmvCore.setTLV(0x57,HEX.hexToBytes(azTag57));
                                Logger.log("TransProcess| resSetTag57 : "+resSetTag57);
                            }
                        }
                        // Re-read after any path-5 replacement, so the log shows the values the
                        // online step will see.
                        orgTLV56Data = new byte[100];
                        orgTLV56DataLen = new int[1];
                        SDKInstance.mEmvCore.getTLV(0x56, orgTLV56Data, orgTLV56DataLen);
                        orgTLV56Data = Arrays.copyOf(orgTLV56Data, orgTLV56DataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG56_2 length: " + orgTLV56Data.length);

                        orgTLV57Data = new byte[100];
                        orgTLV57DataLen = new int[1];
                        SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                        orgTLV57Data = Arrays.copyOf(orgTLV57Data, orgTLV57DataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG57_2 length: " + orgTLV57Data.length);

                        OnlineResult onlineResult = callback.processOnline();
                        returndata = onlineResult.getBytes();
                        // Kept on the instance so the outcome of the online step outlives this
                        // callback.
                        transStatus = onlineResult.getTransStatus();
                        Logger.log("Process.CALLBACK_ONLINE|returnBytes : "+ByteUtil.bytes2HexString(returndata));
                        System.arraycopy(returndata, 0, outData, 0, returndata.length);
                        outDataLen[0] = returndata.length;
                        break;
                    case 2822:
                        // advice
                        callback.processAdvice(inData);
                        outData[0] = (byte)(result & 0xFF);
                        outDataLen[0] = 1;
                        break;
                    case 2823:
                        // offline PIN verify result
                        callback.displayOfflinePinVerifyResult();
                        outData[0] = (byte)(result & 0xFF);
                        outDataLen[0] = 1;
                        break;
                    // Sets no reply length, so outData is left as the kernel supplied it.
                    case 2860:
                        callback.onUIDisplay(1);
                        break;
                    case 2830:
                        // PIN entry
                        if (kernalPath == 8) {  /* CL DISCOVER */
                            Logger.log("CountDownLatch 4");
                            // A fresh pinLatch is made for every PIN request on path 8. This
                            // callback thread stays blocked in await until that latch reaches
                            // zero. An interrupt is only printed, and PIN setup then goes ahead.
                            pinLatch = new CountDownLatch(1);
                            if (startLatch != null) {
                                Logger.log("CountDownLatch 5");
                                startLatch.countDown();
                                Logger.log("CountDownLatch 6");

                            }
                            try {
                                Logger.log("CountDownLatch 7");
                                pinLatch.await();
                                Logger.log("CountDownLatch 8");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        pinSetting = callback.ConfigTransTPK();

                        // The TPK setting from transInfo is used only when the callback returns
                        // none.
                        if (pinSetting == null && transInfo.getPinSetting() != null) {
                            pinSetting = transInfo.getPinSetting();
                        }
                        // A separate listener type from the outer one. It handles the same three
                        // PIN pad steps and reports the PIN error codes through pinResult.
                        Acquirer.getInstance().startPINInput(pinSetting, new wangpos.sdk4.base.ICallbackListener.Stub() {
                            public int emvCoreCallback(int cmd, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                                int result = 0;
                                byte[] returndata = null;

                                if (inData[0] == 1) {
                                    callback.displayPINPAD();
                                    PinPadConfig pinPadConfig = callback.getPINPADButton();
                                    String numberOrder = "";
                                    Logger.log("PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));
                                    int keypadEncryCtrl = inData[1];
                                    int offlinePinTryMaxTimes = inData[2];
                                    int offlinePinTryCounter = inData[3];
                                    byte[] numberOrderArrays = Arrays.copyOfRange(inData, 4, 14);
                                    numberOrder = new String(numberOrderArrays);
                                    callback.refreshPINPADLayout(keypadEncryCtrl, offlinePinTryMaxTimes, offlinePinTryCounter, numberOrder);
                                    returndata = getCoordinateFromButton(context, pinPadConfig);
                                    System.arraycopy(returndata, 0, outData, 0, returndata.length);
                                    outDataLen[0] = returndata.length;
                                }

                                if (inData[0] == 2) {
                                    int pinDigitNumber = inData[1];
                                    callback.updatePINPAD(pinDigitNumber);
                                    outData[0] = (byte)(result & 0xFF);
                                    outDataLen[0] = 1;
                                }

                                if (inData[0] == 3) {
                                    byte[] pinBlock = null;
                                    int pinBypassFlag = -1;
                                    int pinBlockLen = 0;
                                    int pinResponse = inData[1];//PINResponseType
                                    if (pinResponse == 0) {
                                        pinBypassFlag = inData[2];
                                        if (pinBypassFlag != 0) {
                                            pinBlockLen = inData[3];
                                            pinBlock = Arrays.copyOfRange(inData, 4, 4 + pinBlockLen);
                                        }
                                    } else {
                                        pinBypassFlag = 0;
                                        pinBlockLen = 0;
                                        pinBlock = null;
                                    }
                                    callback.dismissPINPAD();
                                    callback.pinPadResult(pinResponse, pinBypassFlag, pinBlockLen, pinBlock);
                                    // Only these five PIN responses are passed back to the kernel
                                    // as the callback's return value. Every other response,
                                    // including success, returns 0.
                                    if (pinResponse == -14 ||
                                            pinResponse == -4 ||
                                            pinResponse == -10 ||
                                            pinResponse == -7 ||
                                            pinResponse == -5) {
                                        pinResult[0] = pinResponse;
                                    }
                                    outData[0] = (byte)(result & 0xFF);
                                    outDataLen[0] = 1;
                                }

                                Logger.log("PIN_stop pinResult:" + pinResult[0]);
                                return pinResult[0];
                            }
                        });
                        break;
                    case 2840:
                        Logger.log("TransProcess" , "amex callback 0x0b18");
                        // The raw outcome is handed over before parsing, so a parse failure does
                        // not stop the notification. DF8116 and DF8129 are read only for logging.
                        callback.onAmexOutCome(inData);
                        try {
                            Map<String, String> tlvOutcome = TlvUtil.unPack(inData);
                            String df8116 = tlvOutcome.get("DF8116");
                            String df8129 = tlvOutcome.get("DF8129");
                            Logger.log("TransProcess" , "amex tlvOutcome DF8116" + df8116);
                            Logger.log("TransProcess" , "amex tlvOutcome DF8129" + df8129);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                // pinResult is read after startPINInput returns. It holds a PIN code only if the
                // inner callback's step 3 ran before then; otherwise 0 is returned to the kernel.
                if (cmd == 2830) {
                    if (pinResult[0] == -14 ||
                            pinResult[0] == -4 ||
                            pinResult[0] == -10 ||
                            pinResult[0] == -7 ||
                            pinResult[0] == -5) {
                        resultCallBack = pinResult[0];
                    }
                }
                Log.e("emvCoreCallback ", "end resultCallBack : " + resultCallBack);
                return resultCallBack;
            }
        };

        try {
            ret = 0;
            SDKInstance.mEmvCore.transInit();
            Logger.log("TransProcess","startCLTransAsyncOnline  transInit ");
            // The second argument is the byte count of the hex string: "5F2000" is 3 bytes and
            // "8A00" is 2.
            SDKInstance.mEmvCore.loadData_MC(HEX.hexToBytes("5F2000"), 3);
            SDKInstance.mEmvCore.loadData_MC(HEX.hexToBytes("8A00"), 2);
            TerminalSetting terminalSetting = transInfo.getTerminalSetting();
            Logger.log("TransProcess","startCLTransAsyncOnline  getTerminalSetting ");

            // This check runs after transInit and the data loads, so the kernel is already
            // initialised when this code is returned.
            if(terminalSetting == null){
                return 67239953;
            }
            EmvParam emvParam = getEMVParamFromTerminalSetting(transInfo.getTerminalSetting(),transInfo.getTransType(),transInfo.getTransType9C(), context);
            transType = transInfo.getTransType();
            Logger.log("TransProcess","startCLTransAsyncOnline  getEMVParamFromTerminalSetting ");

            if(emvParam == null){
                return 67239954;
            }
            /* set params to kernal */
            SDKInstance.mEmvCore.setParam(emvParam.toByteArray());
            Logger.log("TransProcess","startCLTransAsyncOnline  setParam ");

            int resultPrep = SDKInstance.mEmvCore.preProcessForContactless(contactlessCallBack);
            Logger.log("TransProcess","startCLTransAsyncOnline|preProcessForContactless result=" + resultPrep);

            if(resultPrep != 0){
                return 67239937;
            }
            int resultAppSel = SDKInstance.mEmvCore.appSel(2, transInfo.getTransNumber(), contactlessCallBack);
            Logger.log("TransProcess","startCLTransAsyncOnline|appSel result = "+resultAppSel);
            // Read even when appSel failed, because the path is needed to map the failure into a
            // return code.
            kernalPath = SDKInstance.mEmvCore.getPath();
            Logger.log("TransProcess","kernalPath is "+kernalPath);

            if (resultAppSel != 0) {
                return ReturnCodeUtil.returnCode(kernalPath, resultAppSel);
            }

            int resultTransaction = 0;
            // Paths 7, 10, 8, 12, 9 and 2 set the online status before processing. Any active
            // network counts as online, not only Wi-Fi. Paths 13 and 15 and the readAppData path
            // skip this.
            if (kernalPath == 7 || kernalPath == 10) {
                Logger.log("TransProcess", "kernalPath Process.PATH_AMEX ");
                // set the app online status from the network state
                try {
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
                resultTransaction = SDKInstance.mEmvCore.procContactlessTransNoBlock_AMEX(contactlessCallBack);
                Logger.log("TransProcess", "procContactlessTransNoBlock_AMEX: " + resultTransaction);

            } else if (kernalPath == 8) {

                try {
                    Logger.log("TransProcess", "kernalPath = Process.PATH_DISCVOER");
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm != null && cm.getActiveNetworkInfo() != null) {
                        SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(true);
                        Logger.log("TransProcess", "WIFI is connected");
                    } else {
                        SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(false);
                        Logger.log("TransProcess", "WIFI is disconnect");
                    }
                    Logger.log("TransProcess", "setAppOnlineStatus_AMEX end ---");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("TransProcess", "please add the android.permission.ACCESS_NETWORK_STATE");
                }
                // run the Discover flow on the pool and wait until the PIN callback releases the latch
                threadPoolExecutor.execute(discoverThread);
                Logger.log("CountDownLatch 1");
                // startLatch is assigned after the task is submitted. The 2830 callback counts it
                // down only if it is non-null when that callback runs.
                startLatch = new CountDownLatch(1);
                try {
                    Logger.log("CountDownLatch 2");
                    startLatch.await();
                    Logger.log("CountDownLatch 3");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (kernalPath == 12 || kernalPath == 9) {
                try {
                    Logger.log("TransProcess", "kernalPath = Process.PATH_PURE");
                    // set the app online status from the network state
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm != null && cm.getActiveNetworkInfo() != null) {
                        SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(true);
                        Logger.log("TransProcess", "WIFI is connected");
                    } else {
                        SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(false);
                        Logger.log("TransProcess", "WIFI is disconnect");
                    }
                    Logger.log("TransProcess", "setAppOnlineStatus_AMEX end ---");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("TransProcess", "please add the android.permission.ACCESS_NETWORK_STATE");
                }
                Logger.log("TransProcess", "procCLTrans_PURE start---");
                resultTransaction = SDKInstance.mEmvCore.procContactlessTransNoBlock_PURE(contactlessCallBack);
                Log.d("TransProcess", "procContactlessTransNoBlock_PURE: " + resultTransaction);

            }else if( kernalPath == 13) {
                Logger.log("TransProcess","procCLTrans_MIR start---");
                resultTransaction = SDKInstance.mEmvCore.procContactlessTransNoBlock_MIR(contactlessCallBack);
                Log.d("TransProcess", "procContactlessTransNoBlock_MIR: " + resultTransaction);
            }else if (kernalPath == 15) {
                Logger.log("TransProcess", "kernalPath = Process.PATH_RUPAY");
                Logger.log("TransProcess", "procContectlessTransNoBlock_RuPay start---");
                resultTransaction = SDKInstance.mEmvCore.procContectlessTransNoBlock_RuPay(contactlessCallBack);
                Log.d("TransProcess", "procContectlessTransNoBlock_RuPay: " + resultTransaction);
            } else if (kernalPath == 2) {
                Logger.log("TransProcess", "kernalPath = Process.PATH_JCB");
                Logger.log("TransProcess", "procContectlessTransNoBlock_JCB start---");
                // Unlike the other network checks, this one is not inside a try block. An
                // exception from the connectivity query therefore leaves the method, and only
                // RemoteException is caught below.
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null && cm.getActiveNetworkInfo() != null) {
                    SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(true);
                    Logger.log("TransProcess", "WIFI is connected");
                } else {
                    SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(false);
                    Logger.log("TransProcess", "WIFI is disconnect");
                }
                Logger.log("TransProcess", "setAppOnlineStatus_AMEX end ---");
                resultTransaction = SDKInstance.mEmvCore.procContectlessTransNoBlock_JCB(contactlessCallBack);
                Log.d("TransProcess", "procContectlessTransNoBlock_JCB: " + resultTransaction);
            } else {
                // Only this path turns a non-zero kernel result into an error return. The NoBlock
                // paths return 0 and leave their result in CLResult.
                resultTransaction = SDKInstance.mEmvCore.readAppData(contactlessCallBack);
                Logger.log("TransProcess","startCLTransAsyncOnline|readAppData result = "+resultTransaction);
                if(resultTransaction != 0){
                    return 67239939;
                }
            }
            // On path 8 resultTransaction is still 0 here, because that flow runs on the pool
            // thread.
            CLResult = resultTransaction;
            ret = 0;
        } catch (RemoteException e) {
            e.printStackTrace();
            // Any binder failure during setup or processing maps to this single code.
            ret = 67240191;
        }
        return ret;
    }

}
