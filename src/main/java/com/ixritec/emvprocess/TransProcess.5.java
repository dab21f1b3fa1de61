package com.ixritec.emvprocess;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import com.ixritec.emvprocess.bean.OnlineResult;
import com.ixritec.emvprocess.bean.PINSetting;
import com.ixritec.emvprocess.bean.PinPadConfig;
import com.ixritec.emvprocess.bean.TerminalSetting;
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
import sdk4.wangpos.libemvbinder.EmvParam;
import sdk4.wangpos.libemvbinder.OnlineResults;

import wangpos.sdk4.emv.ICallbackListener;
import wangpos.sdk4.libbasebinder.HEX;

/**
 * Runs one contactless transaction on the EMV core held by SDKInstance. The three state fields are
 * per instance and are overwritten by each run, so one instance should not drive two transactions
 * at once.
 */
public class TransProcess {
    /**
     * Written from inside the 0x0B05 callback with the host's decision. It stays -1 until a run
     * reaches that callback.
     */
    private int transStatus = -1;
    /**
     * Holds the kernel path read after application selection. The 0x0B05 callback reads this
     * field, so a callback arriving before getPath sees -1 on the first run, or the previous run's
     * path after that.
     */
    private int kernalPath = -1;
    private int transType;
    private ICallbackListener contactlessCallBack;

    /**
     * Returns 0 on success and a nonzero code otherwise. Null arguments return before any kernel
     * call. A RemoteException from the kernel returns 67240191, while other runtime exceptions
     * reach the caller.
     */
    public int doCLTransAsyncOnline(Activity context, TransInfoBean infoBean, ProcessInterface processInterface) {
        Logger.log("TransProcess", "doCLTransAsyncOnline start  ");

        int result = 0;
        if (context == null || infoBean == null || processInterface == null) {
            return 67239952;
        }

        byte[] outData = new byte[1024];
        int[] outDataLen = new int[1];
        // The kernel calls this listener by command code. Each handled command writes its reply
        // into the kernel's outData and sets the reply length in outDataLen[0]. The return value
        // goes back to the kernel and is nonzero only for the PIN errors of 0x0B0E.
        contactlessCallBack = new ICallbackListener.Stub() {
            @Override
            public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                int result = 0;
                int resultCallBack = 0;
                // One-element array so the nested PIN listener below can write a value that this
                // outer callback then reads.
                int[] pinResult = {0};
                byte[] returnBytes = null;
                String[] AIDList = null;
                PINSetting pinSetting = null;
                Logger.log("TransProcess", "doCLTransAsyncOnline start command " + command);

                Logger.log("TransProcess", "doCLTransAsyncOnline start command:0x" + ByteUtil.intToHexString(command));
                Logger.log("TransProcess", "doCLTransAsyncOnline inData = " + ByteUtil.bytes2HexString(inData));
                switch (command) {
                    case 0x0B03: // transaction amount
                        // An amount already set on infoBean wins. Otherwise the interface is asked
                        // again on every 0x0B03.
                        if (infoBean.transAmount != null) {
                            returnBytes = infoBean.transAmount.getBytes();
                        } else {
                            TransAmount transAmount = processInterface.setTransAmount();
                            returnBytes = transAmount.getBytes();
                        }

                        // The reply must fit in the kernel's outData, or arraycopy throws
                        // IndexOutOfBoundsException.
                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outDataLen[0] = returnBytes.length;
                        break;

                    case 0x0B0E: // PIN input through the acquirer
                        // The interface's setting takes precedence over infoBean's. If both are
                        // null, null is still passed to startPINInput.
                        pinSetting = processInterface.ConfigTransTPK();

                        if (pinSetting == null) {
                            if (infoBean.getPinSetting() != null) {
                                pinSetting = infoBean.getPinSetting();
                            } else {
                                pinSetting = null;
                            }
                        }

                        // The nested listener is told the sub-step in inData[0]: 1 prepares the
                        // pad, 2 reports the digit count, 3 ends input. The check after the switch
                        // only sees a PIN error if this listener has already run by the time
                        // startPINInput returns.
                        Acquirer.getInstance().startPINInput(pinSetting, new wangpos.sdk4.base.ICallbackListener.Stub() {
                            @Override
                            public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                                int result = 0;
                                byte[] returnBytes = null;
                                // 1: prepare pin pad
                                if (inData[0] == 1) {

                                    processInterface.displayPINPAD();
                                    PinPadConfig pinPadConfig = processInterface.getPINPADButton();
                                    Logger.log("PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));
                                    int pinType = inData[1];
                                    int offlinePinTotalTryTime = inData[2];
                                    int offlinePinRemainTryTime = inData[3];
                                    // Bytes 4 to 13 give the ten-key order as characters. If
                                    // inData is shorter than 14 bytes, copyOfRange pads the end
                                    // with zero bytes. The String uses the platform default
                                    // charset.
                                    byte[] numberOrderArrays = Arrays.copyOfRange(inData, 4, 14);
                                    String numberOrder = new String(numberOrderArrays);

                                    processInterface.refreshPINPADLayout(pinType, offlinePinTotalTryTime, offlinePinRemainTryTime, numberOrder);

                                    returnBytes = getCoordinateFromButton(context, pinPadConfig);      //mapping the coordinate

                                    System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                                    outDataLen[0] = returnBytes.length;

                                }
                                // 2: digit count changed
                                if (inData[0] == 2) {
                                    int pinDigitNumber = inData[1];
                                    processInterface.updatePINPAD(pinDigitNumber);
                                    // result is always 0 here, so the reply is a single zero byte.
                                    outData[0] = (byte) (result & 0xFF);
                                    outDataLen[0] = 1;
                                }


                                // 3: pin input finished
                                if (inData[0] == 3) {
                                    int pinBlockLen = 0;
                                    byte[] pinBlock = null;
                                    int pinInputResult = inData[1];
                                    // Overwritten in both branches below. 255 is never passed on.
                                    int isPinUpload = 255;
                                    if (pinInputResult == 0) {
                                        isPinUpload = inData[2];
                                        if (isPinUpload != 0) {
                                            // inData[3] is a signed byte, so only lengths 0 to 127
                                            // come out non-negative. For example, 8 copies bytes 4
                                            // to 11.
                                            pinBlockLen = inData[3];
                                            pinBlock = Arrays.copyOfRange(inData, 4, pinBlockLen + 4);
                                        }
                                    } else {
                                        // Any failed input reports no upload and no block,
                                        // whatever bytes follow in inData.
                                        isPinUpload = 0;
                                        pinBlockLen = 0;
                                        pinBlock = null;
                                    }

                                    processInterface.dismissPINPAD();

                                    processInterface.pinPadResult(pinInputResult, isPinUpload, pinBlockLen, pinBlock);

                                    // Only these five codes are kept for the kernel. Other nonzero
                                    // results reach pinPadResult but leave pinResult at 0.
                                    if (pinInputResult == -14 || pinInputResult == -4 || pinInputResult == -10
                                            || pinInputResult == -7 || pinInputResult == -5) {
                                        pinResult[0] = pinInputResult;
                                    }

                                    outData[0] = (byte) (result & 0xFF);
                                    outDataLen[0] = 1;
                                }
                                Logger.log("PIN_stop pinResult:" + pinResult[0]);

                                // The same code goes back to the PIN input, and also to the outer
                                // check after the switch.
                                return pinResult[0];
                            }
                        });
                        break;

                    case 0x0B01: // AID candidate list
                        AIDList = getAidCandidateList(inData);

                        int which = processInterface.processMutilAID(AIDList);

                        // Only the low 8 bits of the chosen index reach the kernel. For example, 1
                        // gives 0x01 and 256 gives 0x00.
                        outData[0] = (byte) which;
                        outDataLen[0] = 1;
                        break;

                    // Same sub-steps as the nested listener above, but this branch never touches
                    // pinResult. PIN errors arriving through 0x0B02 therefore always return 0 to
                    // the kernel.
                    case 0x0B02: // PIN pad events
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

                            returnBytes = getCoordinateFromButton(context, pinPadConfig);      //mapping the coordinate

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
                            byte[] pinBlock = null;
                            int pinInputResult = inData[1];
                            int isPinUpload = 255;
                            if (pinInputResult == 0) {
                                isPinUpload = inData[2];
                                if (isPinUpload != 0) {
                                    pinBlockLen = inData[3];
                                    pinBlock = Arrays.copyOfRange(inData, 4, pinBlockLen + 4);
                                }
                            } else {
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

                    case 0x0B07: // offline PIN verify result
                        processInterface.displayOfflinePinVerifyResult();
                        outData[0] = (byte) (result & 0xFF);
                        outDataLen[0] = 1;
                        break;

                    case 0x0B05: { // online authorization
                        // Each tag is read into a 100-byte buffer and then trimmed to the length
                        // the kernel reports.
                        byte[] orgTLV56Data = new byte[100];
                        int[] orgTLV56DataLen = new int[1];

                        byte[] orgTLV57Data = new byte[100];
                        int[] orgTLV57DataLen = new int[1];

                        byte[] orgTLV9F6BData = new byte[100];
                        int[] orgTLV9F6BDataLen = new int[1];

                        SDKInstance.mEmvCore.getTLV(0x56, orgTLV56Data, orgTLV56DataLen);
                        orgTLV56Data = Arrays.copyOf(orgTLV56Data, orgTLV56DataLen[0]);
                        Logger.log("TransProcess" + "|getTLV|TAG56_0: " + HEX.bytesToHex(orgTLV56Data));
                        Logger.log("TransProcess" + "|getTLV|TAG56_0: " + new String(orgTLV56Data));

                        SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                        orgTLV57Data = Arrays.copyOf(orgTLV57Data, orgTLV57DataLen[0]);
                        Logger.log("TransProcess" + "|getTLV|TAG57_0: " + HEX.bytesToHex(orgTLV57Data));

                        SDKInstance.mEmvCore.getTLV(0x9F6B, orgTLV9F6BData, orgTLV9F6BDataLen);
                        orgTLV9F6BData = Arrays.copyOf(orgTLV9F6BData, orgTLV9F6BDataLen[0]);
                        Logger.log("TransProcess" + "|getTLV|TAG9F6B_0: " + HEX.bytesToHex(orgTLV9F6BData));

                        // magstripe path: replace tags 56/57 with the kernel's track data
                        if (kernalPath == 5) {
                            byte[] tagTLV56Data = new byte[100];
                            int[] tagTLV56DataLen = new int[1];

                            // Track index 1 feeds tag 56 and index 2 feeds tag 57.
                            int resGetTag56 = SDKInstance.mEmvCore.getMagTrackData_MC(1, tagTLV56Data, tagTLV56DataLen);
                            if (resGetTag56 == 0) {
                                // Reads the current value again only to log it before the
                                // overwrite.
                                SDKInstance.mEmvCore.getTLV(0x56, orgTLV56Data, orgTLV56DataLen);
                                orgTLV56Data = Arrays.copyOf(orgTLV56Data, orgTLV56DataLen[0]);
                                Logger.log("TransProcess" + "|getTLV|TAG56_1: " + HEX.bytesToHex(orgTLV56Data));

                                tagTLV56Data = Arrays.copyOf(tagTLV56Data, tagTLV56DataLen[0]);
                                Logger.log("Process.PATH_MAG|tagTLV56Data : " + HEX.bytesToHex(tagTLV56Data));

                                // Tag 56 is written back as the raw bytes returned for track 1.
                                int resSetTag56 = SDKInstance.mEmvCore.setTLV(0x56, tagTLV56Data);
                                Logger.log("TransProcess" + "| resSetTag56 : " + resSetTag56);
                            }

                            byte[] tagTLV57Data = new byte[100];
                            int[] tagTLV57DataLen = new int[1];

                            int resGetTag57 = SDKInstance.mEmvCore.getMagTrackData_MC(2, tagTLV57Data, tagTLV57DataLen);
                            if (resGetTag57 == 0) {
                                SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                                orgTLV57Data = Arrays.copyOf(orgTLV57Data, orgTLV57DataLen[0]);
                                Logger.log("TransProcess" + "|getTLV|TAG57_1: " + HEX.bytesToHex(orgTLV57Data));

                                tagTLV57Data = Arrays.copyOf(tagTLV57Data, tagTLV57DataLen[0]);
                                String azTag57 = new String(tagTLV57Data);

                                Logger.log("Process.PATH_MAG|tagTLV57Data : " + HEX.bytesToHex(tagTLV57Data));

                                // Track 2 data arrives as hex text and is parsed back into bytes.
                                // For example, the text "4761" becomes 0x47 0x61.
                                int resSetTag57 = SDKInstance.mEmvCore.setTLV(0x57, HEX.hexToBytes(azTag57));
                                Logger.log("TransProcess" + "| resSetTag57 : " + resSetTag57);
                            }
                        }

                        // Fresh buffers, so the logged values are what the kernel holds after any
                        // replacement.
                        orgTLV56Data = new byte[100];
                        orgTLV56DataLen = new int[1];
                        SDKInstance.mEmvCore.getTLV(0x56, orgTLV56Data, orgTLV56DataLen);
                        orgTLV56Data = Arrays.copyOf(orgTLV56Data, orgTLV56DataLen[0]);
                        Logger.log("TransProcess" + "|getTLV|TAG56_2: " + HEX.bytesToHex(orgTLV56Data));

                        orgTLV57Data = new byte[100];
                        orgTLV57DataLen = new int[1];
                        SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                        orgTLV57Data = Arrays.copyOf(orgTLV57Data, orgTLV57DataLen[0]);
                        Logger.log("TransProcess" + "|getTLV|TAG57_2: " + HEX.bytesToHex(orgTLV57Data));

                        OnlineResult onlineResult = processInterface.processOnline();
                        returnBytes = onlineResult.getBytes();
                        // The host decision is both returned to the kernel and kept in
                        // transStatus.
                        transStatus = onlineResult.getTransStatus();

                        Logger.log("Process.CALLBACK_ONLINE|returnBytes : " + ByteUtil.bytes2HexString(returnBytes));
                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outDataLen[0] = returnBytes.length;
                    }
                    break;

                    case 0x0B06: // advice
                        processInterface.processAdvice(inData);
                        outData[0] = (byte) (result & 0xFF);
                        outDataLen[0] = 1;
                        break;

                    case 0x0B10: {
                        Logger.log("TransProcess", "doCLTransAsyncOnline| CALLBACK_OB10");
                        // Fixed reply in TLV form: tag 9C, length 1, value 0x20. It is the same
                        // whatever transaction type infoBean carries.
                        outData[0] = (byte) 0x9C;
                        outData[1] = (byte) 0x01;
                        outData[2] = (byte) 0x20;
                        outDataLen[0] = 3;
                        Logger.log("TransProcess", "doContactTransAsyncOnline| CALLBACK_OB10 outData " + ByteUtil.bytes2HexString(Arrays.copyOf(outData, outDataLen[0])));
                    }
                    break;
                    case 0x0B18: { // AMEX outcome
                        Logger.log("TransProcess", "amex callback 0x0b18");

                        // The interface receives the raw outcome before parsing, so a parse
                        // failure below does not stop it.
                        processInterface.onAmexOutCome(inData);

                        try {
                            // The DF8116 and DF8129 values are only logged.
                            Map<String, String> tlvOutcome = TlvUtil.unPack(inData);
                            String df8116 = tlvOutcome.get("DF8116");
                            String df8129 = tlvOutcome.get("DF8129");
                            Logger.log("TransProcess", "amex tlvOutcome DF8116" + df8116);
                            Logger.log("TransProcess", "amex tlvOutcome DF8129" + df8129);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 0x0B2C: { // UI request
                        // No reply is written for this command. outDataLen keeps whatever the
                        // kernel passed in.
                        processInterface.onUIDisplay(1);
                    }
                    break;
                    default:
                        break;
                }

                // pass PIN errors of the acquirer PIN input back to the kernel
                if (command == 0x0B0E && (pinResult[0] == -14 ||
                        pinResult[0] == -4 ||
                        pinResult[0] == -10 ||
                        pinResult[0] == -7 ||
                        pinResult[0] == -5)) {
                    resultCallBack = pinResult[0];
                }

                Log.e("emvCoreCallback ", "end resultCallBack : " + resultCallBack);
                return resultCallBack;
            }
        };

        try {
            // These three kernel calls come before the terminal-settings check, so they have
            // already run when that check returns early.
            SDKInstance.mEmvCore.transInit();


            Logger.log("TransProcess", "doCLTransAsyncOnline  transInit ");

            SDKInstance.mEmvCore.loadData_MC(HEX.hexToBytes("5F2000"), 3);

            SDKInstance.mEmvCore.loadData_MC(HEX.hexToBytes("8A00"), 2);

            TerminalSetting terminalSetting = infoBean.getTerminalSetting();

            Logger.log("TransProcess", "doCLTransAsyncOnline  getTerminalSetting ");

            if (terminalSetting == null) {
                return 67239953;
            }

            // The transaction type is stored only after the parameters are built, so an early
            // return keeps the previous run's value.
            EmvParam emvParam = getEMVParamFromTerminalSetting(infoBean.getTerminalSetting(), infoBean.getTransType(), infoBean.getTransType9C(), context);
            transType = infoBean.getTransType();

            Logger.log("TransProcess", "doCLTransAsyncOnline  getEMVParamFromTerminalSetting ");
            if (emvParam == null) {
                return 67239954;
            }

            SDKInstance.mEmvCore.setParam(emvParam.toByteArray());

            Logger.log("TransProcess", "doCLTransAsyncOnline  setParam ");

            // Pre-processing must succeed before application selection. Every nonzero result
            // collapses to 67239937.
            result = SDKInstance.mEmvCore.preProcessForContactless(contactlessCallBack);

            Logger.log("TransProcess", "doCLTransAsyncOnline|preProcessForContactless result=" + result);
            if (result != 0) {
                return 67239937;
            }

            result = SDKInstance.mEmvCore.appSel(2, infoBean.getTransNumber(), contactlessCallBack);
            Logger.log("TransProcess", "doCLTransAsyncOnline|appSel result = " + result);

            // Tag 9C is read here only for the log.
            byte[] tagTLV9CData = new byte[100];
            int[] tagTLV9CDataLen = new int[1];
            SDKInstance.mEmvCore.getTLV(0x9C, tagTLV9CData, tagTLV9CDataLen);
            Logger.log("TransProcess", "doContactTransAsyncOnline| CALLBACK_OB10 tagTLV9CData " + ByteUtil.bytes2HexString(Arrays.copyOf(tagTLV9CData, tagTLV9CDataLen[0])));


            // map application selection errors to return codes
            if (result == -2) {
                return 67174417;
            }
            if (result == -3 || result == -21) {
                return 67174419;
            }
            if (result == -6) {
                return 67174422;
            }
            if (result == -1) {
                return 67174418;
            }
            if (result == -8) {
                return 67174407;
            }
            if (result == -34) {
                return 67239969;
            }
            if (result != 0) {
                return 67174401;
            }
            // The path is read only after a successful selection. It picks one of the branches
            // below, and it is also what the 0x0B05 callback sees.
            kernalPath = SDKInstance.mEmvCore.getPath();
            Logger.log("TransProcess", "kernalPath is " + kernalPath);

            if (result != 0) {
                return ReturnCodeUtil.returnCode(kernalPath, result);
            }

            // Paths 7, 10, 8, 12, 9 and 2 tell the kernel whether the terminal is online. Any
            // active network counts, whatever its type.
            if (kernalPath == 7 || kernalPath == 10) {
                Logger.log("TransProcess", "kernalPath Process.PATH_AMEX ");

                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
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

                // The kernel result is handed to tranAsyncOnline unchanged. The PAN is read first,
                // even when this result is an error.
                result = SDKInstance.mEmvCore.procContactlessTransNoBlock_AMEX(contactlessCallBack);
                Logger.log("TransProcess", "procContactlessTransNoBlock_AMEX: " + result);

                String pan = null;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }

                Logger.log("doCLTransAsyncOnline", "pan" + pan);
                processInterface.displayPan(pan);

                return tranAsyncOnline(result, kernalPath, processInterface);
            }


            if (kernalPath == 8) {
                try {
                    Logger.log("TransProcess", "kernalPath = Process.PATH_DISCVOER");

                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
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
                result = SDKInstance.mEmvCore.procContactlessTransNoBlock_DPAS(contactlessCallBack);
                Logger.log("TransProcess", "procContactlessTransNoBlock_DPAS: " + result);

                String pan = null;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }

                processInterface.displayPan(pan);

                return tranAsyncOnline(result, kernalPath, processInterface);
            }


            if (kernalPath == 13) {
                Logger.log("TransProcess", "procCLTrans_MIR start---");

                result = SDKInstance.mEmvCore.procContactlessTransNoBlock_MIR(contactlessCallBack);
                Log.d("TransProcess", "procContactlessTransNoBlock_MIR: " + result);

                String pan = null;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }

                processInterface.displayPan(pan);

                return tranAsyncOnline(result, kernalPath, processInterface);
            }

            if (kernalPath == 12 || kernalPath == 9) {
                try {
                    Logger.log("TransProcess", "kernalPath = Process.PATH_PURE");
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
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

                result = SDKInstance.mEmvCore.procContactlessTransNoBlock_PURE(contactlessCallBack);
                Log.d("TransProcess", "procContactlessTransNoBlock_PURE: " + result);

                String pan = null;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }

                processInterface.displayPan(pan);

                return tranAsyncOnline(result, kernalPath, processInterface);
            }

            if (kernalPath == 2) {
                Logger.log("TransProcess", "kernalPath = Process.PATH_JCB");
                Logger.log("TransProcess", "procContectlessTransNoBlock_JCB start---");

                // Unlike the other paths, this lookup is outside a try block. A SecurityException
                // from getActiveNetworkInfo therefore reaches the caller.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
                    SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(true);
                    Logger.log("TransProcess", "WIFI is connected");
                } else {
                    SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(false);
                    Logger.log("TransProcess", "WIFI is disconnect");
                }
                Logger.log("TransProcess", "setAppOnlineStatus_AMEX end ---");

                result = SDKInstance.mEmvCore.procContectlessTransNoBlock_JCB(contactlessCallBack);
                Log.d("TransProcess", "procContectlessTransNoBlock_JCB: " + result);

                String pan = null;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }

                processInterface.displayPan(pan);

                return tranAsyncOnline(result, kernalPath, processInterface);
            }


            if (kernalPath == 15) {
                Logger.log("TransProcess", "kernalPath = Process.PATH_RUPAY");
                Logger.log("TransProcess", "procContectlessTransNoBlock_RuPay start---");

                result = SDKInstance.mEmvCore.procContectlessTransNoBlock_RuPay(contactlessCallBack);
                Log.d("TransProcess", "procContectlessTransNoBlock_RuPay: " + result);

                String pan = null;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }

                /* do not display pan when the kernel returns 0x34 */
                if (result != 0x34) {
                    processInterface.displayPan(pan);
                }
                return tranAsyncOnline(result, kernalPath, processInterface);
            }


            // Every path not handled above runs read-data, card authentication and processing in
            // that order, with the PIN setting configured between the first two.
            result = SDKInstance.mEmvCore.readAppData(contactlessCallBack);
            Logger.log("TransProcess", "doCLTransAsyncOnline|readAppData result = " + result);

            if (result != 0) {
                return 67239939;
            }


            String pan = null;
            try {
                pan = getPanFromEMVCard(SDKInstance.mEmvCore);
            } catch (CommonException e) {
                e.printStackTrace();
                return e.code;
            }

            processInterface.displayPan(pan);
            // Same precedence as in 0x0B0E: the interface first, then infoBean. If both are null,
            // nothing is configured.
            PINSetting pinSetting = processInterface.ConfigTransTPK();
            if (pinSetting == null) {
                if (infoBean.getPinSetting() != null) {
                    Acquirer.getInstance().configEMVPINSetting(infoBean.getPinSetting());
                }
            } else {
                Acquirer.getInstance().configEMVPINSetting(pinSetting);
            }

            Logger.log("TransProcess", "kernalPath: " + kernalPath);
            // Only -24 on path 1 stops here. Any other result is overwritten by the next call.
            result = SDKInstance.mEmvCore.cardAuth();

            if (result == -24 && kernalPath == 1) {
                return 67239940;
            }

            result = SDKInstance.mEmvCore.procContactlessTransNoBlock(contactlessCallBack);

            Logger.log("TransProcess", "TransProcess|procContactlessTransNoBlock:" + result);

            // kernel requests online authorization
            if (result == 117) {
                OnlineResult onlineResult = processInterface.processOnline();
                byte[] returnByte = onlineResult.getBytes();

                Logger.log("Process.CALLBACK_ONLINE|processOnline : " + ByteUtil.bytes2HexString(returnByte));

                OnlineResults returnBytes = new OnlineResults();
                int transStatus = onlineResult.getTransStatus();
                if (onlineResult != null) {
                    // set tag 8A from the host response
                    if (kernalPath == 5 || kernalPath == 6 || kernalPath == 11) {
                        switch (onlineResult.getTransStatus()) {
                            // Statuses 0 and 3 copy a non-empty DE39 into tag 8A. Status 1 always
                            // writes the literal "Z3". Other statuses leave 8A untouched.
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
                            default:
                                break;
                        }
                    }

                    // The status is truncated to one byte. For example, status 1 becomes {0x01}
                    // before hex encoding.
                    byte[] transStatusByte = new byte[1];
                    transStatusByte[0] = (byte) transStatus;
                    returnBytes.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
                    // DE39, DE38 and tag 91 pass through str2HexStr before reaching the kernel.
                    returnBytes.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
                    returnBytes.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));
                    returnBytes.setAuthorizationData(ByteUtil.str2HexStr(onlineResult.getTag91Data()));
                    returnBytes.setScript(onlineResult.packScriptData());
                    result = SDKInstance.mEmvCore.procContactlessTransOnlineResults(returnBytes, contactlessCallBack);
                    Logger.log("TransProcess", "TransProcess|procContactTransOnlineResults result: " + result);

                    // Any nonzero result from the online-results step collapses to 67239960.
                    if (result != 0) {
                        return 67239960;
                    } else {
                        return 0;
                    }
                } else {
                    return 67239960;
                }
            } else if (kernalPath == 1 && infoBean.getTransType() == 9) {

                Logger.log("TransProcess", "Marlo TransProcess|procContactlessTransNoBlock:paywave refund ");

                byte[] tag9F27 = new byte[100];
                int[] tag9F27Lengh = new int[1];
                int rsl = SDKInstance.mEmvCore.getTLV(0x9F27, tag9F27, tag9F27Lengh);
                tag9F27 = Arrays.copyOf(tag9F27, tag9F27Lengh[0]);

                byte[] tag9F6C = new byte[100];
                int[] tag9F6CLengh = new int[1];
                rsl = SDKInstance.mEmvCore.getTLV(0x9F6C, tag9F6C, tag9F6CLengh);
                tag9F6C = Arrays.copyOf(tag9F6C, tag9F6CLengh[0]);

                // tag9F27 must hold at least one byte here.
                if (tag9F27[0] == 0) {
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
                        } else {
                            return 0;
                        }
                    } else {
                        return 67239960;
                    }
                } else {
                    // A nonzero first byte of 9F27 ends the refund as success without contacting
                    // the host.
                    return 0;
                }
            } else {

                // All remaining processing results are mapped by ReturnCodeUtil.contactReturn.
                return ReturnCodeUtil.contactReturn(result);

            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return 67240191;
        }
    }

}
