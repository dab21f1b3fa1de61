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

import wangpos.sdk4.emv.ICallbackListener;
import wangpos.sdk4.libbasebinder.HEX;

/**
 * Runs one contactless EMV transaction on SDKInstance.mEmvCore, passing kernel callbacks on to a
 * ProcessInterface. kernalPath decides both the kernel-specific flow and how the online callback
 * edits tags.
 */
public class TransProcess {
    private int transStatus = -1;
    private int kernalPath = -1;
    private ICallbackListener contactlessCallBack;

    /**
     * Returns 0 on success and a fixed code otherwise. Null arguments return 67239952 before the
     * kernel is touched; a RemoteException returns 67240191, and other exceptions propagate.
     */
    public int contactTransLess(Activity context, TransInfoBean transInfoBean, ProcessInterface mInterface) {
        Logger.log("TransProcess", ("contactTransLess start  "));
        int ret = 0;

        if (context == null || transInfoBean == null || mInterface == null) {
            return 67239952;
        }

        // A new callback is built for each transaction and captures context, transInfoBean and
        // mInterface. Every handled command writes its reply into outData and, except 0x0B2C, sets
        // outDataLen[0].
        contactlessCallBack = new ICallbackListener.Stub() {

            public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen)
                    throws RemoteException {
                int result = 0;
                // A one-element array so the nested PIN callback at 248 can store a stop code that
                // this outer callback reads after its switch; an anonymous class cannot assign a
                // captured local directly.
                int[] pinCallbackReuslt = {0};
                byte[] onlineRetData = null;
                byte[] coordinatesData = null;
                String[] AIDList = null;
                byte[] amountBytes;
                PINSetting setting = null;
                Logger.log("TransProcess", ("contactTransLess start command " + command));

                Logger.log("TransProcess", ("contactTransLess start command:0x" + ByteUtil.intToHexString(command)));
                Logger.log("TransProcess", ("contactTransLess inData = " + ByteUtil.bytes2HexString(inData)));
                switch (command) {
                    case 0x0B01: { // application selection
                        AIDList = getAidCandidateList(inData);
                        int selectAIDIndex = mInterface.processMutilAID(AIDList);

                        // The index returned by processMutilAID is sent back as a single byte.
                        outData[0] = (byte) selectAIDIndex;
                        outDataLen[0] = 1;
                        break;
                    }
                    case 0x0B02: // PIN pad events
                        if (inData[0] == 1) { // Dialog box pop-up display

                            mInterface.displayPINPAD();
                            PinPadConfig config = mInterface.getPINPADButton();

                            Logger.log("PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));

                            int pinType = inData[1];
                            int totalCount = inData[2];
                            int remainCount = inData[3];

                            // Bytes 4 to 13 hold the ten digit-order characters. If inData has
                            // between 4 and 13 bytes, copyOfRange pads the missing positions with
                            // zero bytes.
                            byte[] numberOrderArrays = Arrays.copyOfRange(inData, 4, 14);

                            // Decoded with the platform default charset.
                            String numberOrder = new String(numberOrderArrays);

                            mInterface.refreshPINPADLayout(pinType, totalCount, remainCount, numberOrder);

                            coordinatesData = getCoordinateFromButton(context, config);

                            // Throws if the coordinate data is longer than outData.
                            System.arraycopy(coordinatesData, 0, outData, 0, coordinatesData.length);
                            outDataLen[0] = coordinatesData.length;
                        }
                        if (inData[0] == 2) { // Refresh PIN stars while the PIN pad is displayed
                            int pinDigitNumber = inData[1];
                            mInterface.updatePINPAD(pinDigitNumber);
                            // result is still 0 at this point, so the reply is a single zero byte.
                            outData[0] = ((byte) (result & 0xff));
                            outDataLen[0] = 1;
                        }
                        if (inData[0] == 3) { // PIN input finished
                            int len = 0;
                            byte[] pinBlock = null;
                            int userInput = inData[1];
                            int pinUpload = 255;
                            // A non-zero userInput means no PIN was entered, so pinUpload is
                            // reported as 0 with no block. With userInput 0 and pinUpload 0, len
                            // stays 0 and the block stays null.
                            if (userInput == 0) {
                                pinUpload = inData[2];
                                if (pinUpload != 0) { // PIN block follows
                                    len = inData[3];
                                    // inData[3] is a signed byte. A length of 0x08 copies bytes 4
                                    // to 11, but a length above 127 becomes negative and
                                    // copyOfRange throws.
                                    pinBlock = Arrays.copyOfRange(inData, 4, len + 4);
                                }
                            } else {
                                pinUpload = 0;
                                len = 0;
                                pinBlock = null;
                            }

                            mInterface.dismissPINPAD();
                            mInterface.pinPadResult(userInput, pinUpload, len, pinBlock);

                            outData[0] = ((byte) (result & 0xff));
                            outDataLen[0] = 1;
                        }
                        break;
                    case 0x0B03: // transaction amount

                        if (transInfoBean.transAmount != null) {
                            amountBytes = transInfoBean.transAmount.getBytes();
                        } else {
                            // setTransAmount must not return null when the bean has no amount.
                            TransAmount bean = mInterface.setTransAmount();
                            amountBytes = bean.getBytes();
                        }

                        System.arraycopy(amountBytes, 0, outData, 0, amountBytes.length);
                        outDataLen[0] = amountBytes.length;
                        break;

                    case 0x0B05: { // online processing
                        // Each tag buffer is 100 bytes, trimmed afterwards to the length the
                        // kernel reports; a zero length gives an empty array.
                        byte[] orgTLV56Data = new byte[100];
                        int[] orgTLV56DataLen = {0};
                        byte[] orgTLV57Data = new byte[100];
                        int[] orgTLV57DataLen = {0};
                        byte[] orgTLV9F6BData = new byte[100];
                        int[] orgTLV9F6BDataLen = {0};

                        //获取56,57,9F6B域
                        SDKInstance.mEmvCore.getTLV(0x56, orgTLV56Data, orgTLV56DataLen);
                        orgTLV56Data = java.util.Arrays.copyOf(orgTLV56Data, orgTLV56DataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG56_0 length: " + orgTLV56Data.length);
                        SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                        orgTLV57Data = java.util.Arrays.copyOf(orgTLV57Data, orgTLV57DataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG57_0 length: " + orgTLV57Data.length);
                        SDKInstance.mEmvCore.getTLV(0x9F6B, orgTLV9F6BData, orgTLV9F6BDataLen);
                        orgTLV9F6BData = java.util.Arrays.copyOf(orgTLV9F6BData, orgTLV9F6BDataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG9F6B_0 length: " + orgTLV9F6BData.length);

                        // Paths 5, 6 and 11 are also the only ones that write tag 8A below; path 5
                        // alone rewrites tags 56 and 57 from the magnetic-stripe track data before
                        // going online.
                        if (kernalPath == 5) { // magnetic stripe mode
                            byte[] tagTLV56Data = new byte[100];
                            int[] tagTLV56DataLen = {0};
                            int src = 1;
                            int resGetTag56 = SDKInstance.mEmvCore.getMagTrackData_MC(src, tagTLV56Data, tagTLV56DataLen);
                            if (resGetTag56 == 0) {
                                SDKInstance.mEmvCore.getTLV(0x56, orgTLV56Data, orgTLV56DataLen);
                                orgTLV56Data = java.util.Arrays.copyOf(orgTLV56Data, orgTLV56DataLen[0]);
                                Logger.log("TransProcess|getTLV|TAG56_1 length: " + orgTLV56Data.length);
                                tagTLV56Data = java.util.Arrays.copyOf(tagTLV56Data, tagTLV56DataLen[0]);
                                Logger.log("Process.PATH_MAG|tagTLV56Data length: " + tagTLV56Data.length);

                                int resSetTag56 = SDKInstance.mEmvCore.setTLV(0x56, tagTLV56Data);
                                Logger.log("TransProcess| resSetTag56 : " + resSetTag56);
                            }

                            byte[] tagTLV57Data = new byte[100];
                            int[] tagTLV57DataLen = {0};
                            src = 2;
                            int resGetTag57 = SDKInstance.mEmvCore.getMagTrackData_MC(src, tagTLV57Data, tagTLV57DataLen);
                            if (resGetTag57 == 0) {
                                SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                                orgTLV57Data = java.util.Arrays.copyOf(orgTLV57Data, orgTLV57DataLen[0]);
                                Logger.log("TransProcess|getTLV|TAG57_1 length: " + orgTLV57Data.length);
                                tagTLV57Data = java.util.Arrays.copyOf(tagTLV57Data, tagTLV57DataLen[0]);
                                String azTag57 = new String(tagTLV57Data);
                                Logger.log("Process.PATH_MAG|tagTLV57Data length: " + tagTLV57Data.length);

                                // Track 2 data (src 2) comes back as hex text and is decoded
                                // before being stored, while the track 1 data for tag 56 is stored
                                // as the raw bytes returned.
                                int resSetTag57 = SDKInstance.mEmvCore.setTLV(0x57, HEX.hexToBytes(azTag57));
                                Logger.log("TransProcess| resSetTag57 : " + resSetTag57);
                            }
                        }

                        // Fresh 100-byte buffers are needed here because the earlier arrays were
                        // trimmed to their first reported length and may be too short, or empty,
                        // for the rewritten tags. The 56, 57 and 9F6B copies are only logged.
                        orgTLV56Data = new byte[100];
                        orgTLV56DataLen = new int[]{0};
                        SDKInstance.mEmvCore.getTLV(0x56, orgTLV56Data, orgTLV56DataLen);
                        orgTLV56Data = java.util.Arrays.copyOf(orgTLV56Data, orgTLV56DataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG56_2 length: " + orgTLV56Data.length);

                        orgTLV57Data = new byte[100];
                        orgTLV57DataLen = new int[]{0};
                        SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                        orgTLV57Data = java.util.Arrays.copyOf(orgTLV57Data, orgTLV57DataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG57_2 length: " + orgTLV57Data.length);

                        OnlineResult onlineResult = mInterface.processOnline();
                        onlineRetData = onlineResult.getBytes();
                        // Keeps the status of the last online result on this instance.
                        transStatus = onlineResult.getTransStatus();

                        Logger.log("Process.CALLBACK_ONLINE|returnBytes : " + ByteUtil.bytes2HexString(onlineRetData));

                        // Status 0 or 3 stores DE39 as tag 8A only if it is non-empty. Status 1
                        // stores the fixed code "Z3". Any other status leaves 8A as the kernel has
                        // it.
                        if (kernalPath == 5
                                || kernalPath == 6
                                || kernalPath == 11
                        ) {
                            // write the authorisation response code into tag 8A
                            switch (onlineResult.getTransStatus()) {
                                case 0:
                                case 3:
                                    if (!TextUtils.isEmpty(onlineResult.getDE39())) {
                                        int res = SDKInstance.mEmvCore.setTLV(0x8A, ByteUtil.str2HexStr2Byte(onlineResult.getDE39()));
                                        Logger.log("TransProcess", "setTLV 8A result: " + res);
                                    }
                                    break;
                                case 1: {
                                    int res = SDKInstance.mEmvCore.setTLV(0x8A, ByteUtil.str2HexStr2Byte("Z3"));
                                    Logger.log("TransProcess", "setTLV 8A result: " + res);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }

                        System.arraycopy(onlineRetData, 0, outData, 0, onlineRetData.length);
                        outDataLen[0] = onlineRetData.length;

                        break;
                    }
                    case 0x0B06: // advice
                        mInterface.processAdvice(inData);

                        outData[0] = (byte) (result & 0xff);
                        outDataLen[0] = 1;
                        break;
                    case 0x0B07: // offline PIN verified
                        mInterface.displayOfflinePinVerifyResult();

                        outData[0] = (byte) (result & 0xff);
                        outDataLen[0] = 1;
                        break;
                    // Online PIN entry runs through Acquirer with its own callback. Its inData
                    // events use the same layout as 0x0B02.
                    case 0x0B0E: // online PIN input
                        setting = mInterface.ConfigTransTPK();
                        // The bean's PIN setting is used only when the interface returns null;
                        // both may be null.
                        if (setting == null && transInfoBean.getPinSetting() != null) {
                            setting = transInfoBean.getPinSetting();
                        }
                        Acquirer.getInstance().startPINInput(setting, new wangpos.sdk4.base.ICallbackListener.Stub() {
                            @Override
                            public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {

                                int result = 0;
                                byte[] coordinatesData = null;

                                if (inData[0] == 1) { // Dialog box pop-up display

                                    mInterface.displayPINPAD();
                                    PinPadConfig config = mInterface.getPINPADButton();

                                    Logger.log("PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));

                                    int pinType = inData[1];
                                    int totalCount = inData[2];
                                    int remainCount = inData[3];

                                    byte[] numberOrderArrays = Arrays.copyOfRange(inData, 4, 14);

                                    String numberOrder = new String(numberOrderArrays);

                                    mInterface.refreshPINPADLayout(pinType, totalCount, remainCount, numberOrder);

                                    coordinatesData = getCoordinateFromButton(context, config);

                                    System.arraycopy(coordinatesData, 0, outData, 0, coordinatesData.length);
                                    outDataLen[0] = coordinatesData.length;
                                }
                                if (inData[0] == 2) { // Refresh PIN stars while the PIN pad is displayed
                                    mInterface.updatePINPAD(inData[1]);
                                    outData[0] = ((byte) (result & 0xff));
                                    outDataLen[0] = 1;
                                }
                                if (inData[0] == 3) { // PIN input finished
                                    int len = 0;
                                    byte[] pinBlock = null;
                                    int userInput = inData[1];
                                    int pinUpload = 255;
                                    if (userInput == 0) {
                                        pinUpload = inData[2];
                                        if (pinUpload != 0) { // PIN block follows
                                            len = inData[3];
                                            pinBlock = Arrays.copyOfRange(inData, 4, len + 4);
                                        }
                                    } else {
                                        pinUpload = 0;
                                        len = 0;
                                        pinBlock = null;
                                    }

                                    mInterface.dismissPINPAD();
                                    mInterface.pinPadResult(userInput, pinUpload, len, pinBlock);

                                    // these results stop the kernel's PIN process
                                    if (userInput == -14
                                            || userInput == -4
                                            || userInput == -10
                                            || userInput == -7
                                            || userInput == -5) {
                                        pinCallbackReuslt[0] = userInput;
                                    }

                                    outData[0] = ((byte) (result & 0xff));
                                    outDataLen[0] = 1;
                                }
                                Logger.log("PIN_stop pinResult:" + pinCallbackReuslt[0]);
                                return pinCallbackReuslt[0];
                            }
                        });
                        break;

                    case 0x0B10:
                        Logger.log("TransProcess", "contactTransLess| CALLBACK_OB10");
                        // Answers with one TLV, tag 9C, length 1, value 0x20, whatever inData or
                        // the bean's transaction type say.
                        outData[0] = (byte) 0x9c;
                        outData[1] = (byte) 0x01;
                        outData[2] = (byte) 0x20;
                        outDataLen[0] = 3;
                        Logger.log("TransProcess", "doContactTransAsyncOnline| CALLBACK_OB10 outData "
                                + ByteUtil.bytes2HexString(Arrays.copyOf(outData, outDataLen[0])));
                        break;

                    case 0x0B18: // AMEX outcome
                        Logger.log("TransProcess", "amex callback 0x0b18");
                        mInterface.onAmexOutCome(inData);
                        try {
                            // onAmexOutCome has already received the raw bytes, so a parse failure
                            // only loses these two log lines.
                            Map<String, String> tlvOutcome = TlvUtil.unPack(inData);
                            String df8116 = tlvOutcome.get("DF8116");
                            String df8129 = tlvOutcome.get("DF8129");
                            Logger.log("TransProcess", "amex tlvOutcome DF8116" + df8116);
                            Logger.log("TransProcess", "amex tlvOutcome DF8129" + df8129);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;

                    // Sets no output length; outData and outDataLen are left as the kernel passed
                    // them.
                    case 0x0B2C:
                        mInterface.onUIDisplay(1);
                        break;
                    // Unknown commands leave the output untouched and return 0.
                    default:
                        break;
                }
                //The pinResult = -14, -4, -10, -7, -5, the kernel PIN process stops.
                if (command == 0x0B0E && (pinCallbackReuslt[0] == -14
                        || pinCallbackReuslt[0] == -4
                        || pinCallbackReuslt[0] == -10
                        || pinCallbackReuslt[0] == -7
                        || pinCallbackReuslt[0] == -5)) {
                    // Hands the PIN stop code back to the kernel; every other path returns 0.
                    result = pinCallbackReuslt[0];
                }
                Log.e("emvCoreCallback ", ("end resultCallBack : " + result));
                return result;
            }
        };

        try {

            SDKInstance.mEmvCore.transInit();
            Logger.log("TransProcess", "contactTransLess  transInit ");
            // Done right after transInit. "5F2000" decodes to 3 bytes and "8A00" to 2, matching
            // the length argument passed with each.
            byte[] amexcvmdata = HEX.hexToBytes("5F2000");
            SDKInstance.mEmvCore.loadData_MC(amexcvmdata, 3);
            byte[] amexcvmdata2 = HEX.hexToBytes("8A00");
            SDKInstance.mEmvCore.loadData_MC(amexcvmdata2, 2);

            TerminalSetting terminalSetting = transInfoBean.getTerminalSetting();
            Logger.log("TransProcess", "contactTransLess  getTerminalSetting ");
            // transInit has already run by the time this returns.
            if (terminalSetting == null) {
                return 67239953;
            }

            EmvParam emvParam = getEMVParamFromTerminalSetting(transInfoBean.getTerminalSetting(), transInfoBean.getTransType(), transInfoBean.getTransType9C(), context);
            Logger.log("TransProcess", "contactTransLess  getEMVParamFromTerminalSetting ");
            if (emvParam == null) {
                return 67239954;
            }

            SDKInstance.mEmvCore.setParam(emvParam.toByteArray());
            Logger.log("TransProcess", "contactTransLess  setParam ");
            ret = SDKInstance.mEmvCore.preProcessForContactless(contactlessCallBack);
            Logger.log("TransProcess", ("contactTransLess|preProcessForContactless result=" + ret));
            if (ret != 0) {
                return 67239937;
            }

            // contactlessCallBack must be the same instance passed to preProcessForContactless
            // above.
            ret = SDKInstance.mEmvCore.appSel(2, transInfoBean.getTransNumber(), contactlessCallBack);

            Logger.log("TransProcess", ("contactTransLess|appSel result = " + ret));

            byte[] tagTLV9CData = new byte[100];
            int[] tagTLV9CDataLen = new int[1];
            SDKInstance.mEmvCore.getTLV(0x9C, tagTLV9CData, tagTLV9CDataLen);
            Logger.log("TransProcess", "doContactTransAsyncOnline| CALLBACK_OB10 tagTLV9CData "
                    + ByteUtil.bytes2HexString(Arrays.copyOf(tagTLV9CData, tagTLV9CDataLen[0])));

            // Maps appSel codes to the method's return codes; -3 and -21 share one code. Any other
            // non-zero code falls back to 67174401.
            if (ret == -2) {
                return 67174417;
            } else if (ret == -3 || ret == -21) {
                return 67174419;
            } else if (ret == -6) {
                return 67174422;
            } else if (ret == -1) {
                return 67174418;
            } else if (ret == -8) {
                return 67174407;
            } else if (ret == -34) {
                return 67239969;
            } else if (ret != 0) {
                return 67174401;
            }

            // Read only after appSel succeeded. Because this is an instance field, callbacks fired
            // during preProcessForContactless and appSel still see -1, or the path from an earlier
            // call on the same instance.
            kernalPath = SDKInstance.mEmvCore.getPath();
            Logger.log("TransProcess", ("kernalPath is " + kernalPath));
            if (ret != 0) {
                return ReturnCodeUtil.returnCode(kernalPath, ret);
            }

            // Any active network counts as online, whatever the log text says. Without the
            // network-state permission the exception is caught and the online status is left
            // unset.
            if (kernalPath == 7 || kernalPath == 10) {

                Logger.log("TransProcess", ("kernalPath Process.PATH_AMEX "));

                try {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                    if (manager != null && manager.getActiveNetworkInfo() != null) {
                        SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(true);
                        Logger.log("TransProcess", ("WIFI is connected"));
                    } else {
                        SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(false);
                        Logger.log("TransProcess", ("WIFI is disconnect"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("TransProcess", ("please add the android.permission.ACCESS_NETWORK_STATE"));
                }

                // The PAN is read and shown even when the kernel call failed. A CommonException
                // from getPanFromEMVCard returns its code before ret is checked, so it takes
                // precedence.
                ret = SDKInstance.mEmvCore.procCLTrans_AMEX(contactlessCallBack);
                Logger.log("TransProcess", ("procCLTrans_AMEX: " + ret));
                String pan;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }

                Logger.log("contactTransLess", "pan length：" + (pan == null ? 0 : pan.length()));
                mInterface.displayPan(pan);

                if (ret != 0) {
                    return 67239937;
                } else {
                    return 0;
                }
            } else if (kernalPath == 8) {
                try {
                    Logger.log("TransProcess", ("kernalPath = Process.PATH_DISCVOER"));
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    //Need android.permission.ACCESS_NETWORK_STATE
                    if (manager != null && manager.getActiveNetworkInfo() != null) {
                        SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(true);
                        Logger.log("TransProcess", ("WIFI is connected"));
                    } else {
                        SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(false);
                        Logger.log("TransProcess", ("WIFI is disconnect"));
                    }
                    Logger.log("TransProcess", ("setAppOnlineStatus_AMEX end ---"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("TransProcess", ("please add the android.permission.ACCESS_NETWORK_STATE"));
                }

                Logger.log("TransProcess", ("procCLTrans_DPAS start---"));
                ret = SDKInstance.mEmvCore.procCLTrans_DPAS(contactlessCallBack);
                Logger.log("TransProcess", ("procCLTrans_DPAS: " + ret));
                String pan;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }
                mInterface.displayPan(pan);
                if (ret != 0) {
                    return 67239937;
                } else {
                    return 0;
                }
            } else if (kernalPath == 13) {
                Logger.log("TransProcess", ("procCLTrans_MIR start---"));
                ret = SDKInstance.mEmvCore.procCLTrans_MIR(contactlessCallBack);
                Log.d("TransProcess", "procCLTrans_MIR: " + ret);
                String pan;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }
                mInterface.displayPan(pan);
                if (ret != 0) {
                    return 67239937;
                } else {
                    return 0;
                }

            } else if (kernalPath == 12 || kernalPath == 9) {
                try {
                    Logger.log("TransProcess", ("kernalPath = Process.PATH_PURE"));
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    //Need android.permission.ACCESS_NETWORK_STATE
                    if (manager != null && manager.getActiveNetworkInfo() != null) {
                        SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(true);
                        Logger.log("TransProcess", ("WIFI is connected"));
                    } else {
                        SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(false);
                        Logger.log("TransProcess", ("WIFI is disconnect"));
                    }
                    Logger.log("TransProcess", ("setAppOnlineStatus_AMEX end ---"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("TransProcess", ("please add the android.permission.ACCESS_NETWORK_STATE"));
                }

                Logger.log("TransProcess", ("procCLTrans_PURE start---"));
                ret = SDKInstance.mEmvCore.procCLTrans_PURE(contactlessCallBack);
                Log.d("TransProcess", "procCLTrans_PURE: " + ret);
                String pan;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }
                mInterface.displayPan(pan);
                if (ret != 0) {
                    return 67239937;
                } else {
                    return 0;
                }
            } else if (kernalPath == 2) {
                Logger.log("TransProcess", ("kernalPath = Process.PATH_JCB"));
                Logger.log("TransProcess", ("procCLTrans_JCB start---"));
                // Unlike the other paths, this network check has no try block, so a
                // SecurityException here leaves the method uncaught.
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                //Need android.permission.ACCESS_NETWORK_STATE
                if (manager != null && manager.getActiveNetworkInfo() != null) {
                    SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(true);
                    Logger.log("TransProcess", ("WIFI is connected"));
                } else {
                    SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(false);
                    Logger.log("TransProcess", ("WIFI is disconnect"));
                }
                Logger.log("TransProcess", ("setAppOnlineStatus_AMEX end ---"));
                ret = SDKInstance.mEmvCore.procCLTrans_JCB(contactlessCallBack);
                Log.d("TransProcess", "procCLTrans_JCB: " + ret);
                String pan;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }
                mInterface.displayPan(pan);
                if (ret != 0) {
                    return 67239937;
                } else {
                    return 0;
                }
            } else if (kernalPath == 15) {
                Logger.log("TransProcess", ("kernalPath = Process.PATH_RUPAY"));
                Logger.log("TransProcess", ("procCLTrans_RuPay start---"));
                ret = SDKInstance.mEmvCore.procCLTrans_RuPay(contactlessCallBack);
                Log.d("TransProcess", "procCLTrans_RuPay: " + ret);
                String pan;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }
                mInterface.displayPan(pan);
                if (ret != 0) {
                    // RuPay failures return 67239941 instead of the 67239937 that the other
                    // kernels use.
                    return 67239941;
                } else {
                    return 0;
                }
            }

            // Reached only for paths without their own kernel call above, such as 1, 5, 6 and 11.
            ret = SDKInstance.mEmvCore.readAppData(contactlessCallBack);
            Logger.log("TransProcess", ("contactTransLess|readAppData result = " + ret));
            if (ret != 0) {
                return 67239939;
            }

            String pan;
            try {
                pan = getPanFromEMVCard(SDKInstance.mEmvCore);
            } catch (CommonException e) {
                e.printStackTrace();
                return e.code;
            }
            mInterface.displayPan(pan);

            // The PIN setting from the interface wins over the bean's. If both are null, no EMV
            // PIN setting is configured before cardAuth.
            PINSetting setting = mInterface.ConfigTransTPK();
            if (setting == null) {
                if (transInfoBean.getPinSetting() != null) {
                    Acquirer.getInstance().configEMVPINSetting(transInfoBean.getPinSetting());
                }
            } else {
                Acquirer.getInstance().configEMVPINSetting(setting);
            }

            Logger.log("TransProcess", ("kernalPath: " + kernalPath));

            // Only -24 on path 1 ends the transaction. Any other cardAuth result still goes on to
            // procContactlessTrans.
            ret = SDKInstance.mEmvCore.cardAuth();
            if ((ret == -24) && kernalPath == 1) {
                Logger.log("TransProcess", ("contactTransLess: cardAuth is error"));
                return 67239940;
            }
            ret = SDKInstance.mEmvCore.procContactlessTrans(contactlessCallBack);
            Logger.log("TransProcess", ("TransProcess|procContactlessTrans:" + ret));
            if (ret != 0) {
                return 67239937;
            } else {
                return 0;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return 67240191;
        }
    }
}
