package com.ixritec.emvprocess;

import android.app.Activity;
import android.os.Build;
import android.os.RemoteException;
import com.ixritec.emvprocess.bean.OnlineResult;
import com.ixritec.emvprocess.bean.PINSetting;
import com.ixritec.emvprocess.bean.PinPadConfig;
import com.ixritec.emvprocess.bean.TransAmount;
import com.ixritec.emvprocess.bean.TransInfoBean;
import com.ixritec.emvprocess.interfaces.ProcessInterface;
import com.ixritec.emvprocess.utils.ByteUtil;
import java.util.Arrays;
import sdk4.wangpos.libemvbinder.EmvParam;

import wangpos.sdk4.emv.ICallbackListener;
import wangpos.sdk4.libbasebinder.HEX;

/**
 * Builds the security data string from EMV kernel tags, and drives a contact transaction by
 * answering kernel callbacks through ProcessInterface.
 */
public class TransProcess {

    /**
     * Each tag is read one at a time and written as tag, one length byte and value, in hex, in
     * this order. The whole run is then encrypted as a single C2 block, so reordering changes the
     * plaintext layout.
     */
    private int[] sensitiveList = new int[]{
            0x5F2A, 0x0082, 0x0084, 0x0095, 0x009A, 0x005A, 0x009C, 0x0057, 0x9F1F, 0x9F02,
            0x9F03, 0x9F09, 0x9F10, 0x9F1A, 0x9F1E, 0x9F26, 0x9F27, 0x9F33, 0x9F34, 0x9F35,
            0x9F36, 0x9F37, 0x9F41, 0x9F53, 0x5F34, 0x9F6E, 0x9F7C, 0x008A,
    };
    /**
     * These tags are appended in plain after the encrypted blocks. %04x is only a minimum width,
     * so 0xDF8129 prints as six hex digits.
     */
    private int[] notSensitiveList = new int[]{
            0x9F39, 0x0050, 0x5F20, 0x008e, 0xDF8129, 0xDF8115, 0xDF8116,
    };

    /**
     * Output order is C0 (encrypted KSN), C2 (encrypted tag block), C4 (PAN), C5 (encrypted 9F1F
     * and 57), then the plain tags. If KSN encryption fails, an empty string is returned. On
     * RemoteException, whatever was built so far is returned.
     */
    public String getSecurityDataList(String packageName) {
        Logger.log("getSecurityDataList in");
        int[] ptrLen = new int[1];
        StringBuffer strSecurity = new StringBuffer();
        StringBuffer strSensitive = new StringBuffer();
        String strEn;
        try {
            byte[] ptrData = new byte[1024];
            SDKInstance.mKey.GetKSN(packageName, ptrData, ptrLen);
            String strKSN = ByteUtil.bytes2HexString(ptrData);
            // Only when the first byte is zero is the hex cut to the reported length. For example,
            // ptrLen 10 keeps 20 hex characters; otherwise all 1024 bytes stay in the hex string.
            if (ptrData[0] == 0) {
                strKSN = strKSN.substring(0, ptrLen[0] * 2);
            }
            strEn = encryptedSourceData(packageName, ByteUtil.hexString2Bytes(strKSN), ptrLen[0]);
            if (strEn == null) {
                return strSecurity.toString();
            }
            // C0 : KSN
            Logger.log("getSecurityDataList C0 KSN: " + strEn);
            // The length byte counts bytes, so it is half the hex length. For example, 16 bytes of
            // ciphertext give "C010" followed by 32 hex characters. %02x assumes fewer than 256
            // bytes.
            strSecurity.append(String.format("C0%02x%s", strEn.length() / 2, strEn));
            // C2 : encrypted sensitive tags
            byte[] ptrTLV = new byte[255];
            int[] ptrTLVLen = new int[1];
            for (int i = 0; i < sensitiveList.length; i++) {
                SDKInstance.mEmvCore.getTLV(sensitiveList[i], ptrTLV, ptrTLVLen);
                // An absent tag is still written with length 00, so every listed tag appears in
                // the block in fixed order.
                if (ptrTLVLen[0] != 0) {
                    if (sensitiveList[i] > 0xFF) {
                        strSensitive.append(String.format("%04x%02x%s", sensitiveList[i], ptrTLVLen[0], ByteUtil.bytes2HexString(ptrTLV).substring(0, ptrTLVLen[0] * 2)));
                    } else {
                        strSensitive.append(String.format("%02x%02x%s", sensitiveList[i], ptrTLVLen[0], ByteUtil.bytes2HexString(ptrTLV).substring(0, ptrTLVLen[0] * 2)));
                    }
                } else {
                    if (sensitiveList[i] > 0xFF) {
                        strSensitive.append(String.format("%04x00", sensitiveList[i]));
                    } else {
                        strSensitive.append(String.format("%02x00", sensitiveList[i]));
                    }
                }
                Logger.log("getSecurityDataList strSecurity length:  " + strSensitive.length());
            }

            strEn = encryptedSourceData(packageName, ByteUtil.hexString2Bytes(strSensitive.toString()), strSensitive.toString().length() / 2);
            Logger.log("getSecurityDataList C2 strEn Len:  " + strEn.length() / 2);
            // Long lengths take a prefix: 0x81 means one length byte follows, 0x82 means two. For
            // example, 200 bytes give "C281c8" and 300 bytes give "C282012c". Lengths up to 0x80
            // use the single byte.
            if (strEn.length() / 2 > 0xFF) {
                strSecurity.append(String.format("C282%04x%s", strEn.length() / 2, strEn));
            } else if (strEn.length() / 2 > 0x80) {
                strSecurity.append(String.format("C281%02x%s", strEn.length() / 2, strEn));
            } else {
                strSecurity.append(String.format("C2%02x%s", strEn.length() / 2, strEn));
            }

            // C4 :  Pan
            SDKInstance.mEmvCore.getTLV(0x5A, ptrTLV, ptrTLVLen);
            String strPan = "";
            // The PAN is only included when the kernel returns more than 6 bytes; otherwise C4
            // goes out with length 00.
            if (ptrTLVLen[0] > 6) {
                strPan = ByteUtil.bytes2HexString(ptrTLV).substring(0, ptrTLVLen[0] * 2);
                // On this model the PAN keeps its first 6 and last 4 hex digits around "****". The
                // length byte is half the masked string: a 16-digit PAN gives 14 characters, so
                // 07.
                if (Build.MODEL.equalsIgnoreCase("MITEC"))
                    strPan = String.format("%s****%s", strPan.substring(0, 6), strPan.substring(strPan.length() - 4));
            }
            strSecurity.append(String.format("C4%02x%s", strPan.length() / 2, strPan));
            // Clears the buffer so the C5 plaintext holds only 9F1F and 57.
            strSensitive.delete(0, strSensitive.length());
            // C5 : encrypted 9F1F and track 2 equivalent data
            SDKInstance.mEmvCore.getTLV(0x9F1F, ptrTLV, ptrTLVLen);
            if (ptrTLVLen[0] > 0) {
                strSensitive.append(String.format("%04x%02x%s", 0x9F1F, ptrTLVLen[0], ByteUtil.bytes2HexString(ptrTLV).substring(0, ptrTLVLen[0] * 2)));
            } else {
                strSensitive.append(String.format("%04x00", 0x9F1F));
            }
            // Tag 0x0057 is one byte, so it is written as "57".
            SDKInstance.mEmvCore.getTLV(0x0057, ptrTLV, ptrTLVLen);
            if (ptrTLVLen[0] > 0) {
                strSensitive.append(String.format("%02x%02x%s", 0x0057, ptrTLVLen[0],
                        ByteUtil.bytes2HexString(ptrTLV).substring(0, ptrTLVLen[0] * 2)));
            } else {
                strSensitive.append(String.format("%02x00", 0x0057));
            }

            strEn = encryptedSourceData(packageName, ByteUtil.hexString2Bytes(strSensitive.toString()), strSensitive.toString().length() / 2);
            if (strEn.length() / 2 > 0xFF) {
                strSecurity.append(String.format("C582%04x%s", strEn.length() / 2, strEn));
            } else if (strEn.length() / 2 > 0x80) {
                strSecurity.append(String.format("C581%02x%s", strEn.length() / 2, strEn));
            } else {
                strSecurity.append(String.format("C5%02x%s", strEn.length() / 2, strEn));
            }
            // unencrypted
            for (int i = 0; i < notSensitiveList.length; i++) {
                SDKInstance.mEmvCore.getTLV(notSensitiveList[i], ptrTLV, ptrTLVLen);
                if (ptrTLVLen[0] != 0) {
                    if (sensitiveList[i] > 0xFF) {
                        strSecurity.append(String.format("%04x%02x%s", notSensitiveList[i], ptrTLVLen[0], ByteUtil.bytes2HexString(ptrTLV).substring(0, ptrTLVLen[0] * 2)));
                    } else {
                        strSecurity.append(String.format("%02x%02x%s", notSensitiveList[i], ptrTLVLen[0], ByteUtil.bytes2HexString(ptrTLV).substring(0, ptrTLVLen[0] * 2)));
                    }
                } else {
                    if (sensitiveList[i] > 0xFF) {
                        strSecurity.append(String.format("%04x00", notSensitiveList[i]));
                    } else {
                        strSecurity.append(String.format("%02x00", notSensitiveList[i]));
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }


        return strSecurity.toString();
    }

    /**
     * Encrypts sourceDataLen bytes through dataEnDecryptForIPEK with the 8-byte vector left as
     * allocated. Returns the result as hex, or null when the call fails or throws, since ret stays
     * -1 on exception. Output is limited by the 512-byte buffer.
     */
    public String encryptedSourceData(String packageName, byte[] sourceData, int sourceDataLen) {
        Logger.log("TransProcess", "before sourceDataLen:" + sourceDataLen);

        int ret = -1;
        int encryptmode = 2;
        byte[] vectordata = new byte[8];
        int vectorLen = 8;
        byte[] pbOutdata = new byte[512];
        int[] pbOutdataLen = new int[1];
        try {
            ret = SDKInstance.mCore.dataEnDecryptForIPEK(2, 0, packageName,
                    encryptmode, vectorLen, vectordata, sourceDataLen, sourceData,
                    1, pbOutdata, pbOutdataLen);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (pbOutdataLen[0] != 0) {
            Logger.log("TransProcess", "before encryption len:" + pbOutdataLen[0]);
        }

        Logger.log("TransProcess", "before encryption ret:" + ret);
        if (ret == 0) {
            // Copies only the reported length, so the unused tail of the 512-byte buffer is not
            // returned.
            byte[] tempArray = new byte[pbOutdataLen[0]];
            System.arraycopy(pbOutdata, 0, tempArray, 0, pbOutdataLen[0]);
            return sdk4.wangpos.libemvbinder.utils.ByteUtil.bytes2HexString(tempArray);
        }
        return null;
    }

    /**
     * Runs transInit, setParam, appSel and readAppData in order, using one listener for every
     * kernel callback. Returns 0 only when readAppData returns 0. Every other outcome, including
     * any exception, maps to a fixed non-zero code.
     */
    public int startContactTransAsyncOnline(final Activity context, final TransInfoBean infoBean, final ProcessInterface processInterface) {
        int result = 67174655;
        Logger.log("TransProcess", "startContactTransAsyncOnline|start");
        // The callback always returns 0; the actual reply to the kernel goes through outData and
        // outDataLen.
        ICallbackListener iCallbackListener = new ICallbackListener.Stub() {
            @Override
            public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                Logger.log("TransProcess", "startContactTransAsyncOnline|emvCoreCallback inData len:" + (inData == null ? 0 : inData.length));
                Logger.log("TransProcess", "startContactTransAsyncOnline| start command:" + "0x" + ByteUtil.intToHexString(command));
                Logger.log("TransProcess", "startContactTransAsyncOnline|emvCoreCallback command:" + command);
                byte[] returnBytes = null;
                int result = 0;
                String[] AIDList = null;
                PINSetting pinSetting = null;
                switch (command) {
                    case 0x0B01:
                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_NOTIFY:");
                        AIDList = getAidCandidateList(inData);
                        int which = processInterface.processMutilAID(AIDList);
                        // The app's chosen index goes back as one byte, so only its low 8 bits
                        // survive.
                        outData[0] = (byte) which;
                        outDataLen[0] = 1;
                        break;
                    case 0x0B02:
                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_PIN:");
                        // inData[0] is the PIN sub-command, named in the logs: 1 prepare, 2
                        // update, 3 quit. In prepare, bytes 1 to 3 are PIN type, total tries and
                        // remaining tries. Bytes 4 to 13 are a 10-character digit order. The reply
                        // holds the button coordinates.
                        if (inData[0] == 1) {
                            Logger.log("TransProcess", "startContactTransAsyncOnline|PIN_CMD_PREPARE:");
                            processInterface.displayPINPAD();
                            PinPadConfig pinPadConfig = processInterface.getPINPADButton();
                            Logger.log("TransProcess", "startContactTransAsyncOnline|PIN_CMD_PREPARE inData len:" + inData.length);
                            int pinType = inData[1];
                            int offlinePinTotalTryTime = inData[2];
                            int offlinePinRemainTryTime = inData[3];
                            // copyOfRange pads with zero bytes if inData is shorter than 14.
                            byte[] numberListArrays = Arrays.copyOfRange(inData, 4, 14);
                            String numberList = new String(numberListArrays);
                            processInterface.refreshPINPADLayout(pinType, offlinePinTotalTryTime,
                                    offlinePinRemainTryTime, numberList);
                            returnBytes = getCoordinateFromButton(context, pinPadConfig);
                            System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                            outDataLen[0] = returnBytes.length;
                            Logger.log("TransProcess", "startContactTransAsyncOnline|PIN_CMD_PREPARE outDataLen:" + outDataLen[0]);
                        }
                        if (inData[0] == 2) {
                            Logger.log("TransProcess", "startContactTransAsyncOnline|PIN_CMD_UPDATE:");
                            processInterface.updatePINPAD(inData[1]);
                            // result is never changed in this callback, so the reply byte is
                            // always 0.
                            outData[0] = (byte) (result & 0xFF);
                            outDataLen[0] = 1;
                        }
                        if (inData[0] == 3) {
                            Logger.log("TransProcess", "startContactTransAsyncOnline|PIN_CMD_QUIT:");
                            byte[] pinBlock = null;
                            int pinStatus = inData[1];
                            int isPinUpload = 0xFF;
                            int pinBlockLen = 0;
                            // The PIN block is read only when status is 0 and the upload flag is
                            // non-zero. Its length is byte 3 and the block starts at byte 4. Any
                            // non-zero status forces the flag to 0 with no block.
                            if (pinStatus == 0) {
                                isPinUpload = (int) inData[2];
                                if (isPinUpload != 0) {
                                    pinBlockLen = (int) inData[3];
                                    pinBlock = Arrays.copyOfRange(inData, 4, 4 + pinBlockLen);
                                }
                            } else {
                                isPinUpload = 0;
                            }
                            processInterface.dismissPINPAD();
                            processInterface.pinPadResult(pinStatus, isPinUpload, pinBlockLen, pinBlock);
                            outData[0] = (byte) (result & 0xFF);
                            outDataLen[0] = 1;
                        }
                        break;
                    case 0x0B03:
                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_AMOUNT:");
                        // A preset amount in the bean takes priority; the app is asked only when
                        // none is set.
                        if (infoBean.transAmount != null) {
                            returnBytes = infoBean.transAmount.getBytes();
                        } else {
                            TransAmount transAmount = processInterface.setTransAmount();
                            returnBytes = transAmount.getBytes();
                        }
                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outDataLen[0] = returnBytes.length;
                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_AMOUNT outDataLen " + outDataLen[0]);
                        break;
                    case 0x0B05:
                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_ONLINE:");
                        OnlineResult onlineResult = processInterface.processOnline();
                        if (onlineResult != null) {
                            // For quick chip, the reply is forced to response code "00" and status
                            // 0 whatever the host returned.
                            if (onlineResult.isQuickChip()) {
                                onlineResult.setDE39("00");
                                onlineResult.setTransStatus(0);
                            }
                        }
                        returnBytes = onlineResult.getBytes();
                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_ONLINE|returnBytes len : " + returnBytes.length);
                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outDataLen[0] = returnBytes.length;
                        break;
                    case 0x0B06:
                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_ADVICE:");
                        processInterface.processAdvice(inData);
                        outData[0] = (byte) (result & 0xFF);
                        outDataLen[0] = 1;
                        break;
                    case 0x0B0E:
                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_PINN:");
                        // When the app supplies a PIN setting, PIN entry is started through
                        // Acquirer with a listener that repeats the 0x0B02 handling. In that
                        // branch the outer outData is not written. Otherwise, a bean PIN setting
                        // only leads to a single 0 reply byte.
                        pinSetting = processInterface.ConfigTransTPK();
                        if (pinSetting != null) {
                            Acquirer.getInstance().startPINInput(pinSetting, new wangpos.sdk4.base.ICallbackListener.Stub() {
                                @Override
                                public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                                    byte[] returnBytes = null;
                                    int result = 0;
                                    if (inData[0] == 1) {
                                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_PREPARE:");
                                        processInterface.displayPINPAD();
                                        PinPadConfig pinPadConfig = processInterface.getPINPADButton();
                                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_PREPARE inData len:" + inData.length);
                                        int pinType = inData[1];
                                        int offlinePinTotalTryTime = inData[2];
                                        int offlinePinRemainTryTime = inData[3];
                                        byte[] numberOrderArrays = Arrays.copyOfRange(inData, 4, 14);
                                        String numberOrder = new String(numberOrderArrays);
                                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_PREPARE pinType:" + (pinType == 0x01 ? "OnlinePIN" : "OfflinePIN"));

                                        processInterface.refreshPINPADLayout(pinType, offlinePinTotalTryTime,
                                                offlinePinRemainTryTime, numberOrder);
                                        returnBytes = getCoordinateFromButton(context, pinPadConfig);
                                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                                        outDataLen[0] = returnBytes.length;
                                    }
                                    if (inData[0] == 2) {
                                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_UPDATE:");
                                        processInterface.updatePINPAD(inData[1]);
                                        outData[0] = (byte) (result & 0xFF);
                                        outDataLen[0] = 1;
                                    }
                                    if (inData[0] == 3) {
                                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_QUIT:");
                                        byte[] pinBlock = null;
                                        int pinStatus = inData[1];
                                        int isPinUpload = 0xFF;
                                        int pinBlockLen = 0;
                                        if (pinStatus == 0) {
                                            isPinUpload = (int) inData[2];
                                            if (isPinUpload != 0) {
                                                pinBlockLen = (int) inData[3];
                                                pinBlock = Arrays.copyOfRange(inData, 4, 4 + pinBlockLen);
                                            }
                                        } else {
                                            isPinUpload = 0;
                                        }
                                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_QUIT pinStatus:" + pinStatus);
                                        processInterface.dismissPINPAD();
                                        processInterface.pinPadResult(pinStatus, isPinUpload, pinBlockLen, pinBlock);
                                        outData[0] = (byte) (result & 0xFF);
                                        outDataLen[0] = 1;
                                    }

                                    return 0;
                                }
                            });
                        } else if (infoBean.getPinSetting() != null) {
                            pinSetting = infoBean.getPinSetting();
                            outData[0] = (byte) (result & 0xFF);
                            outDataLen[0] = 1;
                        }
                        break;
                    case 0x0B07:
                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_PINRESULT:");
                        processInterface.displayOfflinePinVerifyResult();
                        // inData[0] is passed as the status, with upload flag -1, length 0 and no
                        // block.
                        processInterface.pinPadResult(inData[0], -1, 0, null);
                        outData[0] = (byte) (result & 0xFF);
                        outDataLen[0] = 1;
                        break;
                }
                Logger.log("TransProcess", "startContactTransAsyncOnline|emvCoreCallback end:");
                return 0;
            }
        };
        try {
            SDKInstance.mEmvCore.transInit();
            Logger.log("TransProcess", "startContactTransAsyncOnline|transInit");
            // TransType and TransType9C are both taken from the bean to build the parameters. A
            // null result ends the transaction before the card is touched.
            EmvParam emvParam = getEMVParamFromTerminalSetting(infoBean.getTerminalSetting(), infoBean.getTransType(), infoBean.getTransType9C(), context);
            Logger.log("TransProcess", "startContactTransAsyncOnline|setUcDataCaptureFlag is ture");
            Logger.log("TransProcess", "startContactTransAsyncOnline|getEMVParamFromTerminalSetting");

            if (null == emvParam) {
                return 67239954;
            }
            // setParam runs after transInit and before appSel, so selection uses these parameters.
            SDKInstance.mEmvCore.setParam(emvParam.toByteArray()); //set Param
            Logger.log("TransProcess", "startContactTransAsyncOnline|setParam");
            result = SDKInstance.mEmvCore.appSel((byte) 0x01,
                    infoBean.getTransNumber(), iCallbackListener);
            Logger.log("TransProcess", "completeContactTransAsyncOnline|appSel result: " + result);

            if (result == -2) { //take no card
                return 67174417;
            } else if (result != 0) { //AppSel result
                return 67174401;
            }

            // readAppData reuses the same listener, so PIN, amount, online and advice callbacks
            // during this stage are handled by the same switch.
            result = SDKInstance.mEmvCore.readAppData(iCallbackListener);
            Logger.log("TransProcess", "completeContactTransAsyncOnline|readAppData result: " + result);
            if (result == 0) {
                return 0; //contact trans success
            } else {
                return 67174402; //contact trans error
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 67174655;
        }
    }

}
