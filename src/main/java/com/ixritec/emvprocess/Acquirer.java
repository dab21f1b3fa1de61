/*
 * Wraps the terminal SDK's core, EMV and key services, reached through SDKInstance, to set
 * acquirer options, import host keys and start PIN entry. getInstance lazily creates one instance
 * and hands it out. Each method unpacks a bean (AcquirerKey or PINSetting) into the flat arguments
 * the SDK call expects. It maps RemoteException to -1 or an error code and otherwise returns the
 * SDK result. The PIN methods build a bitmask of pad options from the setting's flags. They then
 * either pass the caller's ICallbackListener through or build their own, which answers commands
 * from the PIN service.
 */
package com.ixritec.emvprocess;

import android.app.Activity;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.ixritec.emvprocess.bean.AcquirerKey;
import com.ixritec.emvprocess.bean.PINSetting;
import com.ixritec.emvprocess.bean.PinPadConfig;
import com.ixritec.emvprocess.common.RspEMVCode;
import com.ixritec.emvprocess.interfaces.PinPadInterface;
import com.ixritec.emvprocess.utils.ByteUtil;

import java.util.Arrays;

import wangpos.sdk4.base.ICallbackListener;
import wangpos.sdk4.libbasebinder.HEX;

public class Acquirer {
    final static String TAG = "Acquirer";
    /**
     * Set by the first getInstance call and returned unchanged by every later call.
     */
    private static Acquirer acquirer;

    /**
     * Private, so instances come only from getInstance.
     */
    private Acquirer() {
    }

    public static Acquirer getInstance() {
        if (acquirer == null) {
            acquirer = new Acquirer();
        }
        return acquirer;
    }

    /**
     * 是否支持国密
     * @param isSupportSM：true：支持 false：不支持
     */
    public int isSupportSM(boolean isSupportSM) {
        // Stays -1 when the remote call throws; otherwise holds whatever setSupportSM returned.
        int result = -1;
        try {
            result = SDKInstance.mCore.setSupportSM(isSupportSM);
        } catch (RemoteException e) {
            Log.d(TAG, "isSupportSM: RemoteException");
            e.printStackTrace();
        }
        Logger.log(TAG, "isSupportSM result:" + result);
        return result;
    }

    /**
     * 控制查询指令是否进行floorlimit的检查
     * @param enable true：需要进行floorlimit的检查。  false：不需要进行floorlimit的检查
     */
    public int setFloorlimitCheckFlagInQueryTrans(boolean enable) {
        // The flag goes unchanged to SetInquiry; the result defaults to -1 on RemoteException as
        // in isSupportSM.
        int result = -1;
        try {
            result = SDKInstance.mEmvCore.SetInquiry(enable);
        } catch (RemoteException e) {
            Log.d(TAG, "SetFloorlimitCheckFlagInQueryTrans: RemoteException");
            e.printStackTrace();
        }
        Logger.log(TAG, "SetFloorlimitCheckFlagInQueryTrans result:" + result);
        return result;
    }

    /**
     * 把主机的KEY导入到内核
     */
    public int addAcquireKey(AcquirerKey acquirerKey) {
        // A null key returns its own error code before any logging or SDK call.
        if(acquirerKey == null) return RspEMVCode.ACQUIRER_ADDACQUIREKEY_PARAMETER_NULL;
        Logger.log(TAG, "keyType:" + acquirerKey.getKeyType());
        Logger.log(TAG, "algorithmType:" + acquirerKey.getAlgorithmType());
        // The key value is never logged: an empty value logs as empty and any other as a fixed
        // mask. The KCV, KSN and plain-text flag are logged as they are.
        Logger.log(TAG, "azKeyValue:" + (TextUtils.isEmpty(acquirerKey.getAzKeyValue()) ? "" : "******"));
        Logger.log(TAG, "azKCVValue:" + acquirerKey.getAzKCVValue());
        Logger.log(TAG, "azKSN:" + acquirerKey.getAzKSN());
        Logger.log(TAG, "isPlainText:"+acquirerKey.getIsPlainText());
        // These defaults apply when no KCV is given: checking off, a one-byte zero check value and
        // a check length of 1.
        boolean isCheck = true;
        // Zero-filled eight-byte buffer that goes unchanged into each updateKeyWithAlgorithm call
        // below.
        byte[] certData = new byte[8];
        byte[] checkValue = new byte[1];
        int checkValueLength = 1;
        try {
            // A null or empty KCV turns checking off. Otherwise the hex string is decoded and its
            // byte count becomes the check length, so "A1B2C3" gives 3 bytes.
            if ((acquirerKey.getAzKCVValue() == null) ||(acquirerKey.getAzKCVValue().equals(""))) {
                //判断KCV是否为空
                isCheck = false;
            } else {
                checkValue = ByteUtil.hexString2Bytes(acquirerKey.getAzKCVValue());
                checkValueLength = checkValue.length;
            }
            // TLK and KBPK map to 0, TMK and IPEK to 1, and PEK, DEK, MAK, DDEK and DMAK to 3. Any
            // other type keeps the initial 0.
            int encryptKeyType = 0;
            switch (acquirerKey.getKeyType()) {
                case Process.KEY_IMPORT_TLK:
                case Process.KEY_IMPORT_KBPK:
                    encryptKeyType = 0;
                    break;
                case Process.KEY_IMPORT_TMK:
                case Process.KEY_IMPORT_IPEK:
                    encryptKeyType = 1;
                    break;
                case Process.KEY_IMPORT_PEK:
                case Process.KEY_IMPORT_DEK:
                case Process.KEY_IMPORT_MAK:
                case Process.KEY_IMPORT_DDEK:
                case Process.KEY_IMPORT_DMAK:
                    encryptKeyType = 3;
                    break;
                default:
                    break;
            }
            // A plain-text key overrides the mapping with 0, so a plain TMK is sent with 0 instead
            // of 1.
            if (acquirerKey.getIsPlainText()
            ) {
                //明文
                encryptKeyType=0;
            }
            // IPEK loads the key and then injects the KSN. Any failed step returns at once, so no
            // KSN is injected after a failed key load.
            if (acquirerKey.getKeyType() == Process.KEY_IMPORT_IPEK) {
                //DUKPT
                int result;
                // Only 3DES is accepted for IPEK; any other algorithm returns before the key
                // service is touched.
                if (acquirerKey.getAlgorithmType() != Process.ALGORITHM_TYPE_3DES) {
                    //非3des
                    Logger.log(TAG,"DUKPT AlgorithmType is not 3DES");
                    return RspEMVCode.ACQUIRER_ADDACQUIREKEY_DUKPT_ALGORITHMTYPE_ISNOT3DES;
                } else {
                    // A plain IPEK goes through updateKeyWithAlgorithm like the other types. An
                    // encrypted IPEK goes through InjectIPEKByKEK, which takes the decoded key
                    // bytes and their length instead of the key-type and encryption arguments.
                    if (acquirerKey.getIsPlainText()
                    ) {
                        //明文
                        result = SDKInstance.mKey.updateKeyWithAlgorithm(
                                acquirerKey.getKeyType(),
                                acquirerKey.getAlgorithmType(),
                                encryptKeyType, certData,
                                ByteUtil.hexString2Bytes(acquirerKey.getAzKeyValue()),
                                isCheck,
                                checkValueLength,
                                checkValue,
                                acquirerKey.getPackageName(), 0);
                        if (result != 0) {//0 success
                            Logger.log(TAG,"updateKeyWithAlgorithm is failed result = " + result);
                            return RspEMVCode.ACQUIRER_ADDACQUIREKEY_UPDATEKEY_FAILED;
                        }

                    } else {
                        //密文
                        result = SDKInstance.mKey.InjectIPEKByKEK(acquirerKey.getAlgorithmType(), ByteUtil.hexString2Bytes(acquirerKey.getAzKeyValue()).length, ByteUtil.hexString2Bytes(acquirerKey.getAzKeyValue()), checkValueLength, checkValue, acquirerKey.getPackageName());
                        if (result != 0) {//0 success
                            Logger.log(TAG,"InjectIPEKByKEK is failed result = " + result);
                            return RspEMVCode.ACQUIRER_ADDACQUIREKEY_INJECTIPEYBYKEY_FAILED;
                        }
                    }
                    // The KSN hex is decoded and injected under the same package name as the key,
                    // with its length taken from the decoded array.
                    byte[] ksn = ByteUtil.hexString2Bytes(acquirerKey.getAzKSN());
                    result = SDKInstance.mKey.InjectIKSN(acquirerKey.getPackageName(), ksn.length, ksn);
                    if (result != 0) {//0 success
                        Logger.log(TAG,"InjectIKSN is failed result = " + result);
                        return RspEMVCode.ACQUIRER_ADDACQUIREKEY_INJECTIKSN_FAILED;
                    }
                }
            } else if (acquirerKey.getKeyType() == Process.KEY_IMPORT_TMK) {
                // TMK loads through updateKeyWithAlgorithm whether plain or encrypted, with
                // encryptKeyType 1, or 0 when plain.
                int result = SDKInstance.mKey.updateKeyWithAlgorithm(
                        acquirerKey.getKeyType(),
                        acquirerKey.getAlgorithmType(),
                        encryptKeyType, certData,
                        ByteUtil.hexString2Bytes(acquirerKey.getAzKeyValue()),
                        isCheck,
                        checkValueLength,
                        checkValue,
                        acquirerKey.getPackageName(), 0);
                if (result != 0) {//0 success
                    Logger.log(TAG,"updateKeyWithAlgorithm is failed result = " + result);
                    return RspEMVCode.ACQUIRER_ADDACQUIREKEY_UPDATEKEY_FAILED;
                }
            } else {
                // All remaining key types refuse a plain-text value with the update-failed code,
                // so they load only in encrypted form.
                if (acquirerKey.getIsPlainText()
                ) {
                    //明文
                    Logger.log(TAG,"updateKeyWithAlgorithm is failed");
                    return RspEMVCode.ACQUIRER_ADDACQUIREKEY_UPDATEKEY_FAILED;
                }
                // Encrypted remaining keys load with encryptKeyType 0 or 3, depending on their
                // type.
                int result = SDKInstance.mKey.updateKeyWithAlgorithm(
                        acquirerKey.getKeyType(),
                        acquirerKey.getAlgorithmType(),
                        encryptKeyType, certData,
                        ByteUtil.hexString2Bytes(acquirerKey.getAzKeyValue()),
                        isCheck,
                        checkValueLength,
                        checkValue,
                        acquirerKey.getPackageName(), 0);
                if (result != 0) {//0 success
                    Logger.log(TAG,"updateKeyWithAlgorithm is failed result = " + result);
                    return RspEMVCode.ACQUIRER_ADDACQUIREKEY_UPDATEKEY_FAILED;
                }
            }

            Logger.log(TAG, "acquirer|addacquirekey success");
        } catch (RemoteException e) {
            // A RemoteException from any key-service step maps to the update-failed code,
            // whichever step threw.
            e.printStackTrace();
            return RspEMVCode.ACQUIRER_ADDACQUIREKEY_UPDATEKEY_FAILED;
        }
        // 0 is returned only when every SDK call on the chosen path returned 0.
        return 0;
    }

    /**
     * Starts a PIN session with the same flag mapping as startPINInput. Where that method passes
     * the PAN, this one passes length 0 and an empty 16-byte buffer, and its listener answers 0 to
     * everything. A null pinSetting throws NullPointerException at the first getter.
     */
    public int configEMVPINSetting(PINSetting pinSetting) {
        int res = 0;
        String azPackageName = pinSetting.getPackageName();
        boolean isDukpt = pinSetting.isDUKPT();
        int timeOut = pinSetting.getTimeOut();
        int minPINLength = pinSetting.getMinPINLength();
        int maxPINLength = pinSetting.getMaxPINLength();
        int pinBlockFormat = pinSetting.getPinBlockFormat();
        boolean isBypass = pinSetting.isBypass();
        boolean isAutoConfirm = pinSetting.isAutoComfirm();
        boolean isFixLayout = pinSetting.isFixLayout();
        boolean isBuzzer = pinSetting.isBuzzer();
        boolean isClearButtonNotCancel = pinSetting.isClearButtonNotCannel();
        Logger.log(TAG, "configEMVPINSetting|pinSetting:" + pinSetting.toString());
        // Only exactly 0 is replaced; negative and other values pass through unchanged.
        if (pinSetting.getTimeOut() == 0) {
            timeOut = 60; // If timeOut is 0s then set it to 60s
        }
        // Unlike the other PIN methods, this one starts with bit 2 set. Each enabled flag then ORs
        // in its own bit, so bypass plus buzzer gives 0x04 | 0x01 | 0x40 = 0x45.
        int pinpadSetting = 1 << 2;
        if (isBypass) {
            pinpadSetting |= 1 << 0;
        }
        if (isAutoConfirm) {
            pinpadSetting |= 1 << 4;
        }
        if (isFixLayout) {
            pinpadSetting |= 1 << 5;
        }
        if (isBuzzer) {
            pinpadSetting |= 1 << 6;
        }
        if (isClearButtonNotCancel) {
            pinpadSetting |= 1 << 7;
        }
        // The DUKPT flag chooses startPinInputForIPEK; otherwise startPinInput runs with identical
        // arguments.
        if (isDukpt) {
            Logger.log(TAG + " -->configEMVPINSetting isDukpt ");
            try {
                // The inline listener returns 0 for every command and never writes outData or
                // outDataLen.
                res = SDKInstance.mCore.startPinInputForIPEK(timeOut, azPackageName, pinpadSetting, minPINLength, maxPINLength, pinBlockFormat, new byte[8], 0, new byte[16], new ICallbackListener.Stub() {
                    @Override
                    public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                        return 0;
                    }
                });
            } catch (RemoteException e) {
                // A RemoteException is reported to the caller as -1.
                res = -1;
            }
        } else {
            Logger.log(TAG + " -->configEMVPINSetting startPinInput ");
            try {
                res = SDKInstance.mCore.startPinInput(timeOut, azPackageName, pinpadSetting, minPINLength, maxPINLength, pinBlockFormat, new byte[8], 0, new byte[16], new ICallbackListener.Stub() {
                    @Override
                    public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                        return 0;
                    }
                });
            } catch (RemoteException e) {
                res = -1;
            }
        }
        return res;
    }

    /**
     * Uses the same flag mapping without the fixed bit 2 and sends the PAN. The caller's listener
     * goes straight to the PIN service, so every callback reaches the caller.
     */
    public int startPINInput(PINSetting pinSetting, ICallbackListener pinpadCallback) {
        int res = 0;
        String azPackageName = pinSetting.getPackageName();
        boolean isDukpt = pinSetting.isDUKPT();
        int timeOut = pinSetting.getTimeOut();
        int minPINLength = pinSetting.getMinPINLength();
        int maxPINLength = pinSetting.getMaxPINLength();
        int pinBlockFormat = pinSetting.getPinBlockFormat();
        boolean isBypass = pinSetting.isBypass();
        boolean isAutoConfirm = pinSetting.isAutoComfirm();
        boolean isFixLayout = pinSetting.isFixLayout();
        boolean isBuzzer = pinSetting.isBuzzer();
        boolean isClearButtonNotCancel = pinSetting.isClearButtonNotCannel();
        String pan = pinSetting.getPan();
        // A missing PAN becomes sixteen '0' characters; the service gets its length and its
        // default-charset bytes.
        if(pan == null){
            pan = "0000000000000000";
        }
        if (pinSetting.getTimeOut() == 0) {
            timeOut = 60; // If timeOut is 0s then set it to 60s
        }
        // Starts from 0, so all flags false sends no option bits; auto-confirm plus fixed layout
        // gives 0x10 | 0x20 = 0x30.
        int pinpadSetting = 0;
        if (isBypass) {
            pinpadSetting |= 1 << 0;
        }
        if (isAutoConfirm) {
            pinpadSetting |= 1 << 4;
        }
        if (isFixLayout) {
            pinpadSetting |= 1 << 5;
        }
        if (isBuzzer) {
            pinpadSetting |= 1 << 6;
        }
        if (isClearButtonNotCancel) {
            pinpadSetting |= 1 << 7;
        }
        if (isDukpt) {
            Logger.log(TAG + " -->configEMVPINSetting isDukpt ");
            try {
                res = SDKInstance.mCore.startPinInputForIPEK(timeOut, azPackageName, pinpadSetting, minPINLength, maxPINLength, pinBlockFormat, new byte[8], pan.length(), pan.getBytes(), pinpadCallback);
            } catch (RemoteException e) {
                res = -1;
            }
        } else {
            try {
                Logger.log(TAG + " -->configEMVPINSetting startPinInput ");
                res = SDKInstance.mCore.startPinInput(timeOut, azPackageName, pinpadSetting, minPINLength, maxPINLength, pinBlockFormat, new byte[8], pan.length(), pan.getBytes(), pinpadCallback);
            } catch (RemoteException e) {
                res = -1;
            }
        }
        return res;
    }

    /**
     * Offline PIN entry that sends the setting's exponent and public key. It ignores the package
     * name, PAN, DUKPT and layout flags, and the caller's listener receives the callbacks.
     */
    public int startPINInputOff(PINSetting pinSetting, ICallbackListener pinpadCallback) {
        int res = -1;
        int timeOut = pinSetting.getTimeOut();
        int minPINLength = pinSetting.getMinPINLength();
        int maxPINLength = pinSetting.getMaxPINLength();
        int pinBlockFormat = pinSetting.getPinBlockFormat();
        int exponent = pinSetting.getExponent();
        byte[] publickey = pinSetting.getPublicKey();
        boolean isBypass = pinSetting.isBypass();
        // 0/1 form of the bypass flag, which is what startPinInputOffLineForSingle takes.
        int is_bypass = 0;
        if (pinSetting.getTimeOut() == 0) {
            timeOut = 60; // If timeOut is 0s then set it to 60s
        }
        int pinpadSetting = 0;
        if (isBypass) {
            pinpadSetting |= 1 << 0;
            is_bypass = 1;
        }
        // Receives the service's output bytes; outDataLen[0] tells how many of the 255 are valid.
        byte[] outData = new byte[255];
        int[] outDataLen = new int[1];
        try {
            Logger.log(TAG + " -->configEMVPINSetting startPINInputOff ");
            res = SDKInstance.mCore.startPinInputOffLineForSingle(timeOut, is_bypass, minPINLength, maxPINLength, exponent, publickey,pinBlockFormat,outData,outDataLen, pinpadCallback);
        } catch (RemoteException e) {
            res = -1;
        }
        Log.d(TAG, "startPinInputOffLineForSingle res: " + res);
        // On a non-zero result, the valid output bytes read as one hex number replace the result,
        // so bytes 0x63 0xC2 give 0x63C2 = 25538. With no output bytes the original result stays,
        // including -1 after a RemoteException. A value beyond int range, such as four bytes with
        // the top bit set, makes parseInt throw NumberFormatException.
        if (res != 0) {
            outData = Arrays.copyOf(outData, outDataLen[0]);
            String hexOutData = ByteUtil.bytes2HexString(outData);
            if (!TextUtils.isEmpty(hexOutData)) {
                res = Integer.parseInt(hexOutData, 16);
            }
        }
        Log.d(TAG, "startPinInputOffLineForSingle: " + ByteUtil.bytes2HexString(outData));
        Log.d(TAG, "startPinInputOffLineForSingle Len: " + outDataLen[0]);
        Log.d(TAG, "startPinInputOffLineForSingle 16 res: " + res);
        return res;
    }


    /**
     * Same offline flow as the listener overload, but with a 128-byte output buffer. An inline
     * listener turns the service's commands into PinPadInterface calls, and context is used only
     * to map the pad's buttons to coordinates.
     */
    public int startPINInputOff(final Activity context, PINSetting pinSetting, final PinPadInterface pinPadInterface) {
        int res = -1;
        int timeOut = pinSetting.getTimeOut();
        int minPINLength = pinSetting.getMinPINLength();
        int maxPINLength = pinSetting.getMaxPINLength();
        int pinBlockFormat = pinSetting.getPinBlockFormat();
        int exponent = pinSetting.getExponent();
        byte[] publickey = pinSetting.getPublicKey();
        boolean isBypass = pinSetting.isBypass();
        int is_bypass = 0;
        if (pinSetting.getTimeOut() == 0) {
            timeOut = 60; // If timeOut is 0s then set it to 60s
        }
        int pinpadSetting = 0;
        if (isBypass) {
            pinpadSetting |= 1 << 0;
            is_bypass = 1;
        }
        byte[] outData = new byte[128];
        int[] outDataLen = new int[1];
        try {
            Logger.log(TAG + " -->configEMVPINSetting startPINInputOff ");
            res = SDKInstance.mCore.startPinInputOffLineForSingle(timeOut, is_bypass, minPINLength, maxPINLength, exponent, publickey,pinBlockFormat,outData,outDataLen, new ICallbackListener.Stub() {
                @Override
                public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                    Logger.log(TAG, "startPINInput|emvCoreCallback:");
                    int result = 0;
                    byte[] returnBytes = null;
                    // inData[0]: 1 = prepare, 2 = update, 3 = quit
                    if (inData[0] == 1) {
                        Logger.log(TAG, "startPINInput|CALLBACK_PINN|PIN_CMD_PREPARE:");
                        // On prepare the pad is displayed and its button configuration read before
                        // the payload is parsed.
                        pinPadInterface.displayPINPAD();
                        PinPadConfig pinPadConfig = pinPadInterface.getPINPADButton();
                        Logger.log(TAG, "startPINInput|CALLBACK_PINN|PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));
                        // Prepare payload: byte 1 is the PIN type and bytes 2 and 3 the total and
                        // remaining offline tries. Bytes 4 to 13 form a ten-character key-order
                        // string decoded with the default charset.
                        int pinType = inData[1];
                        int offlinePinTotalTryTime = inData[2];
                        int offlinePinRemainTryTime = inData[3];
                        byte[] numberOrderArrays = Arrays.copyOfRange(inData, 4, 14);
                        String numberOrder = new String(numberOrderArrays);
                        Logger.log(TAG, "startPINInput|CALLBACK_PINN|PIN_CMD_PREPARE pinType:" + ((pinType == Process.PINTYPE_ONLINE) ? "OnlinePIN" : "OfflinePIN"));
                        pinPadInterface.refreshPINPADLayout(pinType, offlinePinTotalTryTime, offlinePinRemainTryTime, numberOrder);
                        // The button coordinates are written into the service's outData with their
                        // count in outDataLen[0]; if outData is shorter than the coordinates,
                        // arraycopy throws.
                        returnBytes = TransProcess.getCoordinateFromButton(context, pinPadConfig);
                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outDataLen[0] = returnBytes.length;
                    }
                    // On update, byte 1 goes to the pad and the reply is the single byte 0.
                    if (inData[0] == 2) {
                        Logger.log(TAG, "startPINInput|CALLBACK_PINN|PIN_CMD_UPDATE:");
                        pinPadInterface.updatePINPAD(inData[1]);
                        outData[0] = (byte) (result & 0xFF);
                        outDataLen[0] = 1;
                    }
                    // On quit, byte 1 is the entry result. Only when it is 0 is byte 2 read as the
                    // upload flag, and only a non-zero flag reads byte 3 as the block length with
                    // the block from byte 4. So result 0, upload 1, length 8 copies bytes 4 to 11.
                    if (inData[0] == 3) {
                        Logger.log(TAG, "startPINInput|CALLBACK_PINN|PIN_CMD_QUIT:");
                        int pinBlockLen = 0;
                        byte[] pinBlock = null;
                        int pinInputResult = inData[1];
                        int upload = 0xFF;
                        //only on success are the upload flag and PIN block read
                        if (pinInputResult == 0) {
                            upload = inData[2];
                            if (upload != 0) {
                                pinBlockLen = inData[3];
                                pinBlock = Arrays.copyOfRange(inData, 4, 4 + pinBlockLen);
                            }
                        } else {
                            upload = 0;
                            pinBlockLen = 0;
                            pinBlock = null;
                        }
                        Logger.log(TAG, "startPINInput|CALLBACK_PINN|PIN_CMD_QUIT inData:" + HEX.bytesToHex(inData));
                        // The pad is dismissed before the result reaches pinPadResult, so the
                        // result handler runs with the pad already closed.
                        pinPadInterface.dismissPINPAD();
                        pinPadInterface.pinPadResult(pinInputResult, upload, pinBlockLen, pinBlock);
                        outData[0] = (byte) (result & 0xFF);
                        outDataLen[0] = 1;
                    }
                    // Always returns 0; replies to the service travel only through outData and
                    // outDataLen.
                    return 0;
                }
            });
        } catch (RemoteException e) {
            res = -1;
        }
        Log.d(TAG, "startPinInputOffLineForSingle res: " + res);
        // Decodes the result from the output bytes exactly as the listener overload does, but from
        // at most 128 bytes.
        if (res != 0) {
            outData = Arrays.copyOf(outData, outDataLen[0]);
            String hexOutData = ByteUtil.bytes2HexString(outData);
            if (!TextUtils.isEmpty(hexOutData)) {
                res = Integer.parseInt(hexOutData, 16);
            }
        }
        Log.d(TAG, "startPinInputOffLineForSingle: " + ByteUtil.bytes2HexString(outData));
        Log.d(TAG, "startPinInputOffLineForSingle Len: " + outDataLen[0]);
        Log.d(TAG, "startPinInputOffLineForSingle 16 res: " + res);
        return res;
    }

    /**
     * Online PIN entry that wraps the PinPadInterface in a listener built the same way as the
     * offline one's. It is the only overload that rejects an empty package name, returning -1
     * before any remote call.
     */
    public int startPINInput(final Activity context, PINSetting pinSetting, final PinPadInterface pinPadInterface) {
        int res = 0;
        String azPackageName = pinSetting.getPackageName();
        String pan = pinSetting.getPan();
        if(pan == null){
            pan = "0000000000000000";
        }
        boolean isDukpt = pinSetting.isDUKPT();
        int timeOut = pinSetting.getTimeOut();
        int minPINLength = pinSetting.getMinPINLength();
        int maxPINLength = pinSetting.getMaxPINLength();
        int pinBlockFormat = pinSetting.getPinBlockFormat();
        boolean isBypass = pinSetting.isBypass();
        boolean isAutoConfirm = pinSetting.isAutoComfirm();
        boolean isFixLayout = pinSetting.isFixLayout();
        boolean isBuzzer = pinSetting.isBuzzer();
        boolean isClearButtonNotCancel = pinSetting.isClearButtonNotCannel();
        if (pinSetting.getTimeOut() == 0) {
            timeOut = 60; // If timeOut is 0s then set it to 60s
        }
        int pinpadSetting = 0;
        if (isBypass) {
            pinpadSetting |= 1 << 0;
        }
        if (isAutoConfirm) {
            pinpadSetting |= 1 << 4;
        }
        if (isFixLayout) {
            pinpadSetting |= 1 << 5;
        }
        if (isBuzzer) {
            pinpadSetting |= 1 << 6;
        }
        if (isClearButtonNotCancel) {
            pinpadSetting |= 1 << 7;
        }
        // The check runs after the flag mapping but before the listener is built or any remote
        // call is made.
        if (TextUtils.isEmpty(azPackageName)) {
            return -1;
        }
        // Built per call, so each session's listener holds its own context and pad interface; its
        // command handling matches the offline overload's.
        final ICallbackListener pinpadCallback  = new ICallbackListener.Stub() {
            @Override
            public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                Logger.log(TAG, "startPINInput|emvCoreCallback:");
                int result = 0;
                byte[] returnBytes = null;
                // inData[0]: 1 = prepare, 2 = update, 3 = quit
                if (inData[0] == 1) {
                    Logger.log(TAG, "startPINInput|CALLBACK_PINN|PIN_CMD_PREPARE:");
                    pinPadInterface.displayPINPAD();
                    PinPadConfig pinPadConfig = pinPadInterface.getPINPADButton();
                    Logger.log(TAG, "startPINInput|CALLBACK_PINN|PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));
                    int pinType = inData[1];
                    int offlinePinTotalTryTime = inData[2];
                    int offlinePinRemainTryTime = inData[3];
                    byte[] numberOrderArrays = Arrays.copyOfRange(inData, 4, 14);
                    String numberOrder = new String(numberOrderArrays);
                    Logger.log(TAG, "startPINInput|CALLBACK_PINN|PIN_CMD_PREPARE pinType:" + ((pinType == Process.PINTYPE_ONLINE) ? "OnlinePIN" : "OfflinePIN"));
                    pinPadInterface.refreshPINPADLayout(pinType, offlinePinTotalTryTime, offlinePinRemainTryTime, numberOrder);
                    returnBytes = TransProcess.getCoordinateFromButton(context, pinPadConfig);
                    System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                    outDataLen[0] = returnBytes.length;
                }
                if (inData[0] == 2) {
                    Logger.log(TAG, "startPINInput|CALLBACK_PINN|PIN_CMD_UPDATE:");
                    pinPadInterface.updatePINPAD(inData[1]);
                    outData[0] = (byte) (result & 0xFF);
                    outDataLen[0] = 1;
                }
                if (inData[0] == 3) {
                    Logger.log(TAG, "startPINInput|CALLBACK_PINN|PIN_CMD_QUIT:");
                    int pinBlockLen = 0;
                    byte[] pinBlock = null;
                    int pinInputResult = inData[1];
                    int upload = 0xFF;
                    //only on success are the upload flag and PIN block read
                    if (pinInputResult == 0) {
                        upload = inData[2];
                        if (upload != 0) {
                            pinBlockLen = inData[3];
                            pinBlock = Arrays.copyOfRange(inData, 4, 4 + pinBlockLen);
                        }
                    } else {
                        upload = 0;
                        pinBlockLen = 0;
                        pinBlock = null;
                    }
                    Logger.log(TAG, "startPINInput|CALLBACK_PINN|PIN_CMD_QUIT inData:" + HEX.bytesToHex(inData));
                    pinPadInterface.dismissPINPAD();
                    pinPadInterface.pinPadResult(pinInputResult, upload, pinBlockLen, pinBlock);
                    outData[0] = (byte) (result & 0xFF);
                    outDataLen[0] = 1;
                }
                return 0;
            }
        };
        // The DUKPT flag chooses startPinInputForIPEK; both branches send the PAN and this
        // listener, and a RemoteException gives -1.
        if (isDukpt) {
            Logger.log(TAG + " -->startPininput isDukpt ");
            try {
                res = SDKInstance.mCore.startPinInputForIPEK(timeOut, azPackageName, pinpadSetting, minPINLength, maxPINLength, pinBlockFormat, new byte[8], pan.length(), pan.getBytes(), pinpadCallback);
            } catch (RemoteException e) {
                res = -1;
            }

        } else {
            try {
                Logger.log(TAG + " -->startPinInput");
                res = SDKInstance.mCore.startPinInput(timeOut, azPackageName, pinpadSetting, minPINLength, maxPINLength, pinBlockFormat, new byte[8], pan.length(), pan.getBytes(), pinpadCallback);
            } catch (RemoteException e) {
                res = -1;
            }
        }
        return res;
    }
}
