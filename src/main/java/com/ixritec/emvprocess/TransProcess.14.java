package com.ixritec.emvprocess;

import android.app.Activity;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import com.ixritec.emvprocess.bean.OnlineResult;
import com.ixritec.emvprocess.bean.PINSetting;
import com.ixritec.emvprocess.bean.PinPadConfig;
import com.ixritec.emvprocess.bean.TransAmount;
import com.ixritec.emvprocess.bean.TransInfoBean;
import com.ixritec.emvprocess.common.CommonException;
import com.ixritec.emvprocess.interfaces.ProcessInterface;
import com.ixritec.emvprocess.tlv.TlvUtil;
import com.ixritec.emvprocess.utils.ByteUtil;
import com.ixritec.emvprocess.utils.ReturnCodeUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import sdk4.wangpos.libemvbinder.OnlineResults;

import wangpos.sdk4.emv.ICallbackListener;
import wangpos.sdk4.libbasebinder.HEX;

/**
 * Drives the contactless part of an EMV transaction through SDKInstance.mEmvCore. Kernel callbacks
 * are forwarded to a ProcessInterface. kernalPath starts at -1, which matches no specific branch
 * and so takes the general path.
 */
public class TransProcess {

    private int transStatus = -1;
    private int kernalPath = -1;
    CountDownLatch pinLatch = null;

    private boolean isComplete = false;
    private ICallbackListener contactlessCallBack;

    private int CLResult = 0;

    /**
     * Finishes a contactless transaction whose kernel path is already stored in kernalPath. On
     * most paths it reads the PAN, shows it, and hands off to tranAsyncOnline with the stored
     * CLResult. Otherwise it runs the kernel itself with contactlessCallBack and sends any online
     * result back. Non-null arguments are required after the path-8 wait, and any exception is
     * reported as 67240191.
     */
    public int completeCLTransAsyncOnline(Activity context, final TransInfoBean infoBean, final ProcessInterface processInterface) {
        Logger.log("TransProcess", "completeCLTransAsyncOnline start  " );
        if (kernalPath == 8){
            Logger.log( "CountDownLatch 9");
            Logger.log("CountDownLatch 10");
            if(pinLatch != null){
                pinLatch.countDown();
                Logger.log("CountDownLatch 11");
            }

            // The latch is released before this flag is raised because the loop below blocks this
            // thread. A thread waiting on pinLatch must be let go first, or it would wait behind
            // this call. An InterruptedException is only printed and polling goes on, so
            // interrupting does not end the wait.
            isComplete = true;

            // wait until another thread clears the completion flag
            while (isComplete){
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
        int result = 0;
        if (context == null || infoBean == null || processInterface == null){
            return 67239952;
        }


        //Regist callback
        final byte[] outData = new byte[1024];
        final int[] outDataLen = new int[1];


        contactlessCallBack = new ICallbackListener.Stub() {

            @Override
            public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                int result = 0;
                int resultCallBack = 0;
                // pinResult is a one-element array so the nested PIN callback can write into it.
                // The check at the end of this method reads it after startPINInput returns. It
                // holds a nonzero value only if the nested callback has already stored one by
                // then.
                int pinResult[] = {0};
                byte[] returnBytes = null;
                String[] AIDList = null;
                PINSetting pinSetting = null;

                Logger.log("TransProcess", "completeCLTransAsyncOnline start command " + command);
                Logger.log("TransProcess", "completeCLTransAsyncOnline start command:0x" + ByteUtil.intToHexString(command));
                Logger.log("TransProcess", "completeCLTransAsyncOnline inData = " + ByteUtil.bytes2HexString(inData));


                switch (command) {
                    case 2817:
                        AIDList = getAidCandidateList(inData);

                        int which = processInterface.processMutilAID(AIDList);
                        // The chosen index is sent back as one byte, so values above 255 wrap
                        // around.
                        outData[0] = (byte) which;
                        outDataLen[0] = 1;
                        break;
                    case 2818:

                        if (inData[0] == 1) {

                            processInterface.displayPINPAD();

                            PinPadConfig pinPadConfig = processInterface.getPINPADButton();
                            Logger.log("PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));

                            int pinType = inData[1];
                            int offlinePinTotalTryTime = inData[2];
                            int offlinePinRemainTryTime = inData[3];
                            // The prepare message is laid out as follows. Byte 0 is 1, bytes 1 to
                            // 3 hold the PIN type and the total and remaining tries, and bytes 4
                            // to 13 give a ten-byte key order. This needs inData to be at least 14
                            // bytes long, or copyOfRange pads it with zeros.
                            byte[] numberOrderArrays = Arrays.copyOfRange(inData, 4, 14);
                            String numberOrder = new String(numberOrderArrays);
                            processInterface.refreshPINPADLayout(pinType, offlinePinTotalTryTime, offlinePinRemainTryTime, numberOrder);

                            returnBytes = getCoordinateFromButton(context, pinPadConfig);
                            System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                            outDataLen[0] = returnBytes.length;
                        }

                        if (inData[0] == 2) {
                            int pinDigitNumber = inData[1];
                            processInterface.updatePINPAD(pinDigitNumber);
                            // The reply is a single byte, and result is always 0 at this point.
                            outData[0] = (byte) (result & 0xFF);
                            outDataLen[0] = 1;
                        }

                        if (inData[0] == 3) {
                            int pinBlockLen = 0;
                            int isPinUpload = 0xFF;
                            byte[] pinBlock = null;
                            int pinInputResult = inData[1];
                            if (pinInputResult == 0) {
                                isPinUpload = inData[2];
                                if (isPinUpload != 0) {
                                    pinBlockLen = inData[3];
                                    // The PIN block starts at byte 4 and its length is in byte 3.
                                    // For example, a length of 8 copies bytes 4 to 11. A block is
                                    // reported only when the input succeeded and the upload flag
                                    // is nonzero.
                                    pinBlock = Arrays.copyOfRange(inData, 4, 4 + pinBlockLen);
                                }
                            } else {
                                // Any nonzero input result reports no upload, zero length and no
                                // block, whatever else inData carries.
                                isPinUpload = 0;
                                pinBlockLen = 0;
                                pinBlock = null;
                            }
                            processInterface.dismissPINPAD();
                            processInterface.pinPadResult(pinInputResult, isPinUpload, pinBlockLen, pinBlock);
                            outData[0] = (byte) (result & 0xFF);
                            outDataLen[0] = 1;

                        }
                        break;
                    case 2819:
                        // An amount already in infoBean is used as is. The interface is asked for
                        // one only when it is absent.
                        if (infoBean.transAmount != null) {
                            returnBytes = infoBean.transAmount.getBytes();
                        } else {
                            TransAmount transAmount = processInterface.setTransAmount();
                            returnBytes = transAmount.getBytes();
                        }

                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outDataLen[0] = returnBytes.length;

                        break;
                    case 2821:
                        //getTLV0
                        byte[] orgTLV56Data = new byte[100];
                        int[] orgTLV56DataLen = new int[1];

                        byte[] orgTLV57Data = new byte[100];
                        int[] orgTLV57DataLen = new int[1];

                        byte[] orgTLV9F6BData = new byte[100];
                        int[] orgTLV9F6BDataLen = new int[1];

                        // Each tag is read into a 100-byte buffer and then trimmed to the length
                        // the kernel reports.
                        SDKInstance.mEmvCore.getTLV(0x56, orgTLV56Data, orgTLV56DataLen);
                        orgTLV56Data = Arrays.copyOf(orgTLV56Data,orgTLV56DataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG56_0: " + HEX.bytesToHex(orgTLV56Data));
                        Logger.log("TransProcess|getTLV|TAG56_0: " + new String(orgTLV56Data));

                        SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                        orgTLV57Data = Arrays.copyOf(orgTLV57Data,orgTLV57DataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG57_0: " + HEX.bytesToHex(orgTLV57Data));


                        SDKInstance.mEmvCore.getTLV(0x9F6B, orgTLV9F6BData, orgTLV9F6BDataLen);
                        orgTLV9F6BData = Arrays.copyOf(orgTLV9F6BData, orgTLV9F6BDataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG9F6B_0: " + HEX.bytesToHex(orgTLV9F6BData));
                        // on this kernel path, replace tags 56 and 57 with the kernel's magstripe track data
                        if(kernalPath == 5) {
                            byte[] tagTLV56Data = new byte[100];
                            int[] tagTLV56DataLen = new int[1];
                            // Track data replaces a tag only when getMagTrackData_MC returns 0.
                            // Otherwise the tag keeps its original value.
                            int resGetTag56 = SDKInstance.mEmvCore.getMagTrackData_MC(1, tagTLV56Data, tagTLV56DataLen);
                            if (resGetTag56 == 0) {
                                SDKInstance.mEmvCore.getTLV(0x56, orgTLV56Data, orgTLV56DataLen);
                                orgTLV56Data = Arrays.copyOf(orgTLV56Data, orgTLV56DataLen[0]);
                                Logger.log("TransProcess|getTLV|TAG56_1: " + HEX.bytesToHex(orgTLV56Data));

                                tagTLV56Data = Arrays.copyOf(tagTLV56Data, tagTLV56DataLen[0]);
                                Logger.log("Process.PATH_MAG|tagTLV56Data : " + HEX.bytesToHex(tagTLV56Data));

                                int resSetTag56 = SDKInstance.mEmvCore.setTLV(0x56, tagTLV56Data);
                                Logger.log("TransProcess| resSetTag56 : " + resSetTag56);
                            }

                            byte[] tagTLV57Data = new byte[100];
                            int[] tagTLV57DataLen = new int[1];
                            int resGetTag57 = SDKInstance.mEmvCore.getMagTrackData_MC(2, tagTLV57Data, tagTLV57DataLen);
                            if (resGetTag57 == 0) {
                                SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                                orgTLV57Data = Arrays.copyOf(orgTLV57Data, orgTLV57DataLen[0]);
                                Logger.log("TransProcess|getTLV|TAG57_1: " + HEX.bytesToHex(orgTLV57Data));

                                tagTLV57Data = Arrays.copyOf(tagTLV57Data, tagTLV57DataLen[0]);
                                String tagTLV57Text = new String(tagTLV57Data);
                                Logger.log("Process.PATH_MAG|tagTLV57Data : " + HEX.bytesToHex(tagTLV57Data));

                                // Track 2 comes back from the kernel as hex text, so it is turned
                                // into bytes before storing. For example, the text "5413" becomes
                                // the bytes 0x54 0x13. Track 1, above, is stored as raw bytes.
                                int resSetTag57 = SDKInstance.mEmvCore.setTLV(0x57,HEX.hexToBytes(tagTLV57Text));
                                Logger.log("TransProcess| resSetTag57 : " + resSetTag57);
                            }

                        }
                        //getTLV2
                        orgTLV56Data = new byte[100];
                        orgTLV56DataLen = new int[1];
                        SDKInstance.mEmvCore.getTLV(0x56, orgTLV56Data, orgTLV56DataLen);
                        orgTLV56Data = Arrays.copyOf(orgTLV56Data,orgTLV56DataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG56_2: " + HEX.bytesToHex(orgTLV56Data));

                        orgTLV57Data = new byte[100];
                        orgTLV57DataLen = new int[1];
                        SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                        orgTLV57Data = Arrays.copyOf(orgTLV57Data,orgTLV57DataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG57_2: " + HEX.bytesToHex(orgTLV57Data));

                        OnlineResult onlineResult = processInterface.processOnline();
                        returnBytes = onlineResult.getBytes();

                        // The status is kept in the field so that it outlives this callback.
                        transStatus = onlineResult.getTransStatus();

                        Logger.log("Process.CALLBACK_ONLINE|returnBytes : " +  ByteUtil.bytes2HexString(returnBytes));

                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outDataLen[0] = returnBytes.length;

                        break;
                    case 2822:
                        processInterface.processAdvice(inData);
                        outData[0] = (byte) (result & 0xFF);
                        outDataLen[0] = 1;
                        break;
                    case 2823:
                        processInterface.displayOfflinePinVerifyResult();
                        outData[0] = (byte) (result & 0xFF);
                        outDataLen[0] = 1;
                        break;
                    case 2830:

                        // The setting from ConfigTransTPK is preferred and infoBean's is the
                        // fallback. If both are null, startPINInput receives null.
                        pinSetting = processInterface.ConfigTransTPK();
                        if (pinSetting == null) {
                            if (infoBean.getPinSetting() != null) {

                                pinSetting = infoBean.getPinSetting();
                            }
                        }

                        // PIN entry is handed to the acquirer, and its nested callback handles the
                        // same three sub-commands as 2818. Its only extra step is recording a
                        // failure outcome in pinResult.
                        Acquirer.getInstance().startPINInput(pinSetting, new wangpos.sdk4.base.ICallbackListener.Stub() {

                            @Override
                            public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                                int result = 0;
                                byte[] returnBytes = null;

                                if (inData[0] == 1) {

                                    processInterface.displayPINPAD();

                                    PinPadConfig pinPadConfig = processInterface.getPINPADButton();
                                    Logger.log("PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));

                                    int pinType = inData[1];
                                    int offlinePinTotalTryTime = inData[2];
                                    int offlinePinRemainTryTime = inData[3];
                                    byte[] numberOrderArrays = Arrays.copyOfRange(inData, 4, 14);
                                    String numberOrder = new String(numberOrderArrays);

                                    processInterface.refreshPINPADLayout(pinType, offlinePinTotalTryTime, offlinePinRemainTryTime, numberOrder);

                                    returnBytes = getCoordinateFromButton(context, pinPadConfig);
                                    System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                                    outDataLen[0] = returnBytes.length;
                                }
                                if (inData[0] == 2) {
                                    int pinDigitNumber = inData[1];
                                    processInterface.updatePINPAD(pinDigitNumber);
                                    outData[0] = (byte) (result & 0xFF);
                                    outDataLen[0] = 1;
                                }

                                if (inData[0] == 3) {
                                    int pinBlockLen = 0;
                                    int isPinUpload = 0xFF;
                                    byte[] pinBlock = null;
                                    int pinInputResult = inData[1];
                                    if (pinInputResult == 0) {
                                        isPinUpload = inData[2];
                                        if (isPinUpload != 0) {
                                            pinBlockLen = inData[3];
                                            pinBlock = Arrays.copyOfRange(inData, 4, 4 + pinBlockLen);
                                        }
                                    } else {
                                        isPinUpload = 0;
                                        pinBlockLen = 0;
                                        pinBlock = null;
                                    }
                                    processInterface.dismissPINPAD();
                                    processInterface.pinPadResult(pinInputResult, isPinUpload, pinBlockLen, pinBlock);

                                    // Only these five PIN outcomes are passed back as the
                                    // callback's return value. Any other outcome, including 0,
                                    // returns 0.
                                    if(pinInputResult == -14 || pinInputResult == -4
                                            || pinInputResult == -10 || pinInputResult == -7
                                            || pinInputResult == -5){
                                        pinResult[0] = pinInputResult;
                                    }

                                    outData[0] = (byte) (result & 0xFF);
                                    outDataLen[0] = 1;

                                }
                                Logger.log( "PIN_stop pinResult:" + pinResult[0]);
                                return pinResult[0];
                            }
                        });

                        break;
                    case 2840:
                        Logger.log("TransProcess", "amex callback 0x0b18");
                        processInterface.onAmexOutCome(inData);
                        try {
                            // The outcome is parsed only for logging. A parse failure is printed
                            // and the command still ends normally.
                            Map<String, String> tlvOutcome = TlvUtil.unPack(inData);
                            String df8116 = tlvOutcome.get("DF8116");
                            String df8129 = tlvOutcome.get("DF8129");
                            Logger.log("TransProcess", "amex tlvOutcome DF8116" + df8116);
                            Logger.log("TransProcess", "amex tlvOutcome DF8129" + df8129);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2860:
                        // No reply bytes are written for this command.
                        processInterface.onUIDisplay(1);
                        break;
                    default:
                        break;
                }
                // only the PIN input command (2830) returns the PIN result
                if (command == 2830 && (pinResult[0] == -14 || pinResult[0] == -4
                            || pinResult[0] == -10 || pinResult[0] == -7 || pinResult[0] == -5)){
                    resultCallBack = pinResult[0];
                }
                Log.e("emvCoreCallback ","end resultCallBack : " + resultCallBack);
                return resultCallBack;
            }
        };

        try {

            // These kernel paths do not call cardAuth or procContactlessTransNoBlock here. They
            // only show the PAN and pass the stored CLResult to tranAsyncOnline. A failure to read
            // the PAN returns the CommonException's code.
            if (kernalPath == 7 || kernalPath == 10) {

                Logger.log("TransProcess", "procContactlessTransNoBlock_AMEX: " + result);
                String pan = null;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }
                Logger.log("completeCLTransAsyncOnline", "pan" + pan);
                processInterface.displayPan(pan);
                return tranAsyncOnline(CLResult, kernalPath, processInterface);
            }

            else if (kernalPath == 8) {
                Logger.log("TransProcess", "procContactlessTransNoBlock_DPAS: " + result);
                String pan = null;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }
                processInterface.displayPan(pan);
                return tranAsyncOnline(CLResult, kernalPath, processInterface);

            }
            else if (kernalPath == 13) {
                Log.d("TransProcess", "procContactlessTransNoBlock_MIR: " + result);
                String pan = null;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }
                processInterface.displayPan(pan);
                return tranAsyncOnline(CLResult, kernalPath, processInterface);

            }
            else if (kernalPath == 12 || kernalPath == 9) {
                Log.d("TransProcess", "procContactlessTransNoBlock_PURE: " + result);
                String pan = null;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }
                processInterface.displayPan(pan);
                return tranAsyncOnline(CLResult, kernalPath, processInterface);
            }

            else if (kernalPath == 2) {
                Log.d("TransProcess", "procContectlessTransNoBlock_JCB: " + result);
                String pan = null;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }
                processInterface.displayPan(pan);
                return tranAsyncOnline(CLResult, kernalPath, processInterface);
            }

            else if (kernalPath == 15) {
                Log.d("TransProcess", "procContectlessTransNoBlock_RuPay: " + result);
                String pan = null;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }
                processInterface.displayPan(pan);
                return tranAsyncOnline(CLResult, kernalPath, processInterface);
            }

            else {

                String pan = null;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }
                processInterface.displayPan(pan);

                //configurate PIN setting
                PINSetting pinSetting = processInterface.ConfigTransTPK();
                if (pinSetting == null) {
                    if (infoBean.getPinSetting() != null) {

                        Acquirer.getInstance().configEMVPINSetting(infoBean.getPinSetting());
                    }
                } else {
                    Acquirer.getInstance().configEMVPINSetting(pinSetting);
                }
                Logger.log("TransProcess", "kernalPath: " + kernalPath);
                result = SDKInstance.mEmvCore.cardAuth();
                // A cardAuth result of -24 stops the flow only on path 1. Every other result,
                // including other failures, still goes on to procContactlessTransNoBlock.
                if (result == -24 && kernalPath == 1){
                    return 67239940;
                }

                result = SDKInstance.mEmvCore.procContactlessTransNoBlock(contactlessCallBack);
                Logger.log("TransProcess", "TransProcess|procContactlessTransNoBlock:" + result);


                // A kernel result of 0x75 (117) is the only one that triggers the online exchange
                // here. Other results skip to the refund check or to contactReturn.
                if (result == 0x75) {

                    OnlineResult onlineResult = processInterface.processOnline();
                    byte[] returnByte = onlineResult.getBytes();
                    Logger.log("Process.CALLBACK_ONLINE|processOnline : " +  ByteUtil.bytes2HexString(returnByte));
                    OnlineResults returnBytes = new OnlineResults();
                    int transStatus =  onlineResult.getTransStatus();
                    if (onlineResult != null) {
                        // Tag 8A is written only on these kernel paths. Statuses 0 and 3 copy DE39
                        // when it is present, and status 1 writes "Z3". Any other status leaves 8A
                        // as the kernel holds it.
                        if (kernalPath == 5 || kernalPath == 6 || kernalPath == 11) {
                            switch (onlineResult.getTransStatus()) {
                                case 0:
                                case 3:
                                    if (!TextUtils.isEmpty(onlineResult.getDE39())) {
                                        int res = SDKInstance.mEmvCore.setTLV(0x8A, ByteUtil.str2HexStr2Byte(onlineResult.getDE39()));
                                        Logger.log("TransProcess", "setTLV 8A result: " + res);
                                    }
                                    break;
                                case 1:
                                    int res = SDKInstance.mEmvCore.setTLV(0x8A, ByteUtil.str2HexStr2Byte("Z3"));
                                    Logger.log("TransProcess", "setTLV 8A result: " + res);
                                    break;
                            }
                        }


                        // The status is narrowed to a single byte before hex encoding, so values
                        // above 255 lose their high bits.
                        byte[] transStatusByte = new byte[1];
                        transStatusByte[0] = (byte) transStatus;
                        returnBytes.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
                        returnBytes.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
                        returnBytes.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));

                        returnBytes.setAuthorizationData(ByteUtil.str2HexStr(onlineResult.getTag91Data()));

                        returnBytes.setScript(onlineResult.packScriptData());

                        result = SDKInstance.mEmvCore.procContactlessTransOnlineResults(returnBytes, contactlessCallBack);
                        Logger.log("TransProcess", "TransProcess|procContactTransOnlineResults result: " + result);

                        // Any nonzero reply from the kernel's online-results step collapses into
                        // the single code 67239960.
                        if (result != 0) {
                            return 67239960;
                        }
                        return 0;

                    }else{
                        return 67239960;
                    }
                }

                else if (kernalPath == 1 && infoBean.getTransType() == 9) {
                    Logger.log("TransProcess", "Marlo TransProcess|procContactlessTransNoBlock:paywave refund ");

                    byte[] tag9F27 = new byte[100];
                    int[] tag9F27Lengh = new int[1];
                    int rsl = SDKInstance.mEmvCore.getTLV(0x9F27, tag9F27, tag9F27Lengh);
                    tag9F27 = Arrays.copyOf(tag9F27, tag9F27Lengh[0]);

                    byte[] tag9F6C = new byte[100];
                    int[] tag9F6CLengh = new int[1];
                    rsl = SDKInstance.mEmvCore.getTLV(0x9F6C, tag9F6C, tag9F6CLengh);
                    tag9F6C = Arrays.copyOf(tag9F6C, tag9F6CLengh[0]);

                    // Only a first 9F27 byte of 0x00 goes to the host; any other value ends with 0
                    // and no online step. If the kernel returns 9F27 with zero length, this index
                    // throws and the outer catch returns 67240191.
                    if (tag9F27[0] == 0x00) {
                        OnlineResult onlineResult = processInterface.processOnline();
                        byte[] returnByte = onlineResult.getBytes();
                        Logger.log("Process.CALLBACK_ONLINE|processOnline : " + ByteUtil.bytes2HexString(returnByte));
                        OnlineResults returnBytes = new OnlineResults();
                        int transStatus = onlineResult.getTransStatus();
                        if (onlineResult != null) {

                            byte[] transStatusByte = new byte[1];
                            transStatusByte[0] = (byte) transStatus;
                            returnBytes.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
                            returnBytes.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
                            returnBytes.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));

                            returnBytes.setAuthorizationData(ByteUtil.str2HexStr(onlineResult.getTag91Data()));

                            returnBytes.setScript(onlineResult.packScriptData());

                            result = SDKInstance.mEmvCore.procContactlessTransOnlineResults(returnBytes, contactlessCallBack);
                            Logger.log("TransProcess", "TransProcess|procContactTransOnlineResults result: " + result);

                            if (result != 0) {
                                return 67239960;
                            }
                            return 0;
                        } else {
                            return 67239960;
                        }

                    } else {
                        return 0;
                    }

                }
                // Any result not handled above is mapped through contactReturn.
                return ReturnCodeUtil.contactReturn(result);

            }


        } catch (Exception e) {
            e.printStackTrace();
            return 67240191;
        }
    }
}
