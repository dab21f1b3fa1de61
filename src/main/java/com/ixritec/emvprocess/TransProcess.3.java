package com.ixritec.emvprocess;

import android.app.Activity;
import android.os.RemoteException;
import android.text.TextUtils;
import com.ixritec.emvprocess.bean.CardInfoData;
import com.ixritec.emvprocess.bean.OnlineResult;
import com.ixritec.emvprocess.bean.PINSetting;
import com.ixritec.emvprocess.bean.PinPadConfig;
import com.ixritec.emvprocess.bean.TransAmount;
import com.ixritec.emvprocess.bean.TransInfoBean;
import com.ixritec.emvprocess.common.CommonException;
import com.ixritec.emvprocess.interfaces.ProcessInterface;
import com.ixritec.emvprocess.utils.ByteUtil;
import java.util.Arrays;

import sdk4.wangpos.libemvbinder.EmvCore;
import sdk4.wangpos.libemvbinder.EmvParam;

import wangpos.sdk4.emv.ICallbackListener;
import wangpos.sdk4.libbasebinder.HEX;

public class TransProcess {
    private int kernalPath = -1;

    public int contactTrans(final Activity context, final TransInfoBean infoBean, final ProcessInterface processInterface) {
        Logger.log("TransProcess", "contactTrans|" + "start");

        final ICallbackListener iCallbackListener = new ICallbackListener.Stub() {
            @Override
            public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                String[] AIDList;
                int ret = 0;
                byte[] returnBytes = null;
                Logger.log("TransProcess", "contactTrans|emvCoreCallback inData:" + HEX.bytesToHex(inData));
                Logger.log("TransProcess", "contactTrans|" + " start command:0x" + ByteUtil.intToHexString(command));

                Logger.log("TransProcess", "contactTrans|emvCoreCallback command:" + command);
                switch (command) {
                    case 2819:
                        Logger.log("TransProcess", "contactTrans|CALLBACK_AMOUNT:");
                        if(infoBean.isEnableSetAmountAfter()) {
                            TransAmount transAmount = new TransAmount();
                            returnBytes = transAmount.getBytes();
                        }else if (infoBean.transAmount != null) {
                            returnBytes = infoBean.transAmount.getBytes();
                        } else {
                            TransAmount transAmount = processInterface.setTransAmount();
                            returnBytes = transAmount.getBytes();
                        }
                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outDataLen[0] = returnBytes.length;
                        Logger.log("TransProcess", "contactTrans|CALLBACK_AMOUNT outData " + ByteUtil.bytes2HexString(outData));
                        break;
                    case 2817:
                        Logger.log("TransProcess", "contactTrans|CALLBACK_NOTIFY:");
                        AIDList = getAidCandidateList(inData);
                        ret = processInterface.processMutilAID(AIDList);
                        outData[0] = (byte) (ret & 0xff);
                        outDataLen[0] = 1;
                        break;
                    case 2821:
                        Logger.log("TransProcess", "contactTrans|CALLBACK_ONLINE:");
                        OnlineResult onlineResult = processInterface.processOnline();
                        if(onlineResult!=null && onlineResult.isQuickChip()) {
                            onlineResult.setDE39("00");
                            onlineResult.setTransStatus(0);
                        }
                        returnBytes = onlineResult.getBytes();
                        Logger.log("TransProcess", "contactTrans|CALLBACK_ONLINE|returnBytes : " + ByteUtil.bytes2HexString(returnBytes));
                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outDataLen[0] = returnBytes.length;
                        break;
                    case 2822:
                        Logger.log("TransProcess", "contactTrans|CALLBACK_ADVICE:");
                        processInterface.processAdvice(inData);
                        outData[0] = (byte) (ret & 0xff);
                        outDataLen[0] = 1;
                        break;
                    case 2823:
                        Logger.log("TransProcess", "contactTrans|CALLBACK_PINRESULT:");
                        processInterface.displayOfflinePinVerifyResult();
                        processInterface.pinPadResult(inData[0], -1, 0, null);
                        outData[0] = (byte) (ret & 0xff);
                        outDataLen[0] = 1;
                        break;
                    case 2818:
                        Logger.log("TransProcess", "contactTrans|CALLBACK_PIN:");
                        if (inData[0] == 1) {
                            Logger.log("TransProcess", "contactTrans|PIN_CMD_PREPARE:" + HEX.bytesToHex(inData));
                            // display PIN PAD
                            processInterface.displayPINPAD();

                            PinPadConfig pinPadConfig = processInterface.getPINPADButton();
                            Logger.log("TransProcess", "ContactTrans|PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));
                            int pinType = inData[1];
                            int offlinePinTotalTryTime = inData[2];
                            int offlinePinRemainTryTime = inData[3];
                            byte[] numberListArrays = Arrays.copyOfRange(inData, 4, 14);
                            String numberList = new String(numberListArrays);
                            processInterface.refreshPINPADLayout(pinType, offlinePinTotalTryTime, offlinePinRemainTryTime, numberList);
                            // Get the coordinates from the button
                            returnBytes = getCoordinateFromButton(context, pinPadConfig);
                            System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                            outDataLen[0] = returnBytes.length;
                            Logger.log("TransProcess", "ContactTrans|PIN_CMD_PREPARE outData:" + HEX.bytesToHex(outData));

                        }
                        if (inData[0] == 2) {
                            Logger.log("TransProcess", "ContactTrans|PIN_CMD_UPDATE:" + HEX.bytesToHex(inData));
                            // Update the PIN PAD number
                            processInterface.updatePINPAD(inData[1]);
                            outData[0] = (byte) (ret & 0xff);
                            outDataLen[0] = 1;
                        }
                        if (inData[0] == 3) {
                            Logger.log("TransProcess", "contactTrans|PIN_CMD_QUIT:" + HEX.bytesToHex(inData));
                            // process pin input result
                            int pinBlockLen = 0;
                            byte[] pinBlock = null;
                            int pinInputResult = inData[1];
                            int isPinUpload = 0xFF;
                            if (inData[1] == 0x00) {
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

                            outData[0] = (byte) (ret & 0xff);
                            outDataLen[0] = 1;
                        }
                        break;
                    case 2830:
                        Logger.log("TransProcess", "contactTrans|CALLBACK_PINN:");
                        PINSetting pinSetting = processInterface.ConfigTransTPK();
                        if (pinSetting == null) {
                            if (infoBean.getPinSetting() != null) {
                                pinSetting = infoBean.getPinSetting();
                                outData[0] = (byte) (ret & 0xff);
                                outDataLen[0] = 1;
                            }
                            break;
                        }
                        Acquirer.getInstance().startPINInput(pinSetting, new wangpos.sdk4.base.ICallbackListener.Stub() {
                            @Override
                            public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                                byte[] returnBytes;
                                int ret = 0;
                                if (inData[0] == 1) {
                                    Logger.log("TransProcess", "contactTrans|CALLBACK_PINN|PIN_CMD_PREPARE:");
                                    // display PIN PAD
                                    processInterface.displayPINPAD();

                                    PinPadConfig pinPadConfig = processInterface.getPINPADButton();
                                    Logger.log("TransProcess", "contactTrans|CALLBACK_PINN|PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));
                                    int pinType = inData[1];
                                    int offlinePinTotalTryTime = inData[2];
                                    int offlinePinRemainTryTime = inData[3];
                                    byte[] numberOrderArrays = Arrays.copyOfRange(inData, 4, 14);
                                    String numberOrder = new String(numberOrderArrays);
                                    Logger.log("TransProcess", "contactTrans|CALLBACK_PINN|PIN_CMD_PREPARE pinType:" + (pinType == 0x01 ? "OnlinePIN" : "OfflinePIN"));
                                    processInterface.refreshPINPADLayout(pinType, offlinePinTotalTryTime, offlinePinRemainTryTime, numberOrder);
                                    // Get the coordinates from the button
                                    returnBytes = getCoordinateFromButton(context, pinPadConfig);
                                    System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                                    outDataLen[0] = returnBytes.length;
                                }
                                if (inData[0] == 2) {
                                    Logger.log("TransProcess", "contactTrans|CALLBACK_PINN|PIN_CMD_UPDATE:");
                                    // Update the PIN PAD number
                                    processInterface.updatePINPAD(inData[1]);
                                    outData[0] = (byte) (ret & 0xff);
                                    outDataLen[0] = 1;
                                }
                                if (inData[0] == 3) {
                                    Logger.log("TransProcess", "contactTrans|CALLBACK_PINN|PIN_CMD_QUIT:");
                                    // process pin input result
                                    int pinBlockLen = 0;
                                    byte[] pinBlock = null;
                                    int pinInputResult = inData[1];
                                    int isPinUpload = 0xFF;
                                    if (inData[1] == 0x00) {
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
                                    Logger.log("TransProcess", "contactTrans|CALLBACK_PINN|PIN_CMD_QUIT inData:" + HEX.bytesToHex(inData));
                                    // Report the PIN result
                                    processInterface.dismissPINPAD();
                                    processInterface.pinPadResult(pinInputResult, isPinUpload, pinBlockLen, pinBlock);
                                    outData[0] = (byte) (ret & 0xff);
                                    outDataLen[0] = 1;
                                }
                                return 0;
                            }
                        });
                        break;
                }
                Logger.log("TransProcess", "contactTrans|emvCoreCallback end:");
                return 0;
            }
        };

        try {
            int ret;
            SDKInstance.mEmvCore.transInit();
            Logger.log("TransProcess", "contactTrans|" + "transInit");
            Logger.log("TransProcess", "doContactTransAsyncOnline|" + "enableForceAAC: " + infoBean.isEnableAAC());
            SDKInstance.mEmvCore.enableForceAAC(infoBean.isEnableAAC());
            EmvParam emvParam = getEMVParamFromTerminalSetting(infoBean.getTerminalSetting(), infoBean.getTransType(), infoBean.getTransType9C(), context);
            Logger.log("TransProcess", "contactTrans|" + "getEMVParamFromTerminalSetting");
            if (emvParam == null) {
                return 67239954;
            }
            SDKInstance.mEmvCore.setParam(emvParam.toByteArray());
            Logger.log("TransProcess", "contactTrans|" + "setParam");
            ret = SDKInstance.mEmvCore.appSel(1, infoBean.getTransNumber(), iCallbackListener);
            Logger.log("TransProcess", "contactTrans|appSel result: " + ret);
            if (ret == -2) {
                return 67174417;
            } else if (ret == -3 || ret == -21) {
                return 67174419;
            } else if (ret == -1) {
                return 67174418;
            } else if (ret == -6) {
                return 67174422;
            } else if (ret == -8) {
                return 67174407;
            } else if (ret != 0) {
                return 67174401;
            }

            ret = SDKInstance.mEmvCore.readAppData(iCallbackListener);
            Logger.log("TransProcess", "contactTrans|readAppData result: " + ret);
            if (ret != 0) {
                return 67174402;
            }

            String pan = null;
            pan = getPanFromEMVCard(SDKInstance.mEmvCore);
            processInterface.displayPan(pan);
            if(infoBean.isEnableSetAmountAfter()) {
                TransAmount transAmount = processInterface.setTransAmount();
                updateAmount(transAmount.getAmount(), transAmount.getOtherAmount());
            }
            PINSetting pinSetting = processInterface.ConfigTransTPK();
            if(pinSetting == null){
                if(infoBean.getPinSetting()!=null){
                    Acquirer.getInstance().configEMVPINSetting(infoBean.getPinSetting());
                }
            }else {
                Acquirer.getInstance().configEMVPINSetting(pinSetting);
            }
            ret = SDKInstance.mEmvCore.cardAuth();
            Logger.log("TransProcess", "contactTrans|cardAuth result: " + ret);

            ret = SDKInstance.mEmvCore.procContactTrans(iCallbackListener);
            Logger.log("TransProcess", "contactTrans|procContactTrans result: " + ret);

            if (ret == 0) {
                return 0;
            } else {
                return 67174404;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        } catch (CommonException e) {
            e.printStackTrace();
            return e.code;
        }
    }


    private static String getPanFromEMVCard(EmvCore mCore) throws CommonException {
        byte[] outData = new byte[100];
        int[] outDataLen = new int[1];
        String pan = null;
        try {
            // tag 5A: application PAN
            mCore.getTLV(0x5A, outData, outDataLen);
            byte[] card_sn = Arrays.copyOf(outData, outDataLen[0]);
            pan = ByteUtil.bytes2HexString(card_sn);
            if (TextUtils.isEmpty(pan)) {
                int kernalPath = SDKInstance.mEmvCore.getPath();
                Logger.log("TransProcess", "kernalPath is getPan " + kernalPath);
                Logger.log("TransProcess", "getPanFromEMVCard" + " kernalPath:" + kernalPath);
                if (kernalPath == 0x05) {
                    int result = SDKInstance.mEmvCore.getMagTrackData_MC(2, outData, outDataLen);
                    Logger.log("TransProcess", "getMagTrackData_MC|result:" + result);
                    if (result != 0) {
                        throw new CommonException(67305473);
                    }
                    Logger.log("TransProcess", "GetDataRecord:\u00a0track\u00a02\u00a0:" + outDataLen[0]);
                    Logger.log("TransProcess", "GetDataRecord:\u00a0track\u00a02\u00a0:" + ByteUtil.bytes2HexString(outData));
                    String tagTLV57 = ByteUtil.fromBytes(Arrays.copyOf(outData, outDataLen[0]));
                    Logger.log("TransProcess", "getPanFromEMVCard track info: tagTLV57==" + tagTLV57 + "\n" + ByteUtil.bytes2HexString(Arrays.copyOf(outData, outDataLen[0])));
                    pan = tagTLV57.split("D")[0];
                    Logger.log("TransProcess", "getPanFromEMVCard pan:" + pan);
                } else {
                    byte[] tagTLV57Data = new byte[100];
                    int[] tagTLV57DataLen = new int[1];
                    try {
                        // tag 57: track 2 equivalent data
                        int result = SDKInstance.mEmvCore.getTLV(0x57, tagTLV57Data, tagTLV57DataLen);
                        Logger.log("TransProcess", "getTLV(57)|result:" + result + "");
                        if (result == 0) {
                            tagTLV57Data = Arrays.copyOf(tagTLV57Data, tagTLV57DataLen[0]);
                            String tagTLV57 = HEX.bytesToHex(tagTLV57Data);
                            Logger.log("TransProcess", "getEMVTransInfo tagTLV57==" + tagTLV57 + "\n");
                            pan = tagTLV57.split("D")[0];
                            Logger.log("TransProcess", "getEMVTransInfo pan:" + pan);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(pan)) {
                    if (pan.length() % 2 != 0) {
                        pan += "F";
                    }
                    Logger.log("TransProcess", "pan: " + pan);
                    int res = SDKInstance.mEmvCore.setTLV(0x5A, HEX.hexToBytes(pan));
                    Logger.log("TransProcess", "setTLV result: " + res + "");
                }
            }
            if (pan.endsWith("F")) {
                pan = pan.replace("F", "");
            }
            Logger.log("getPanFromEMVCard", "pan:" + pan);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return pan;
    }

    private static CardInfoData getCardInfo(EmvCore mCore, int kernalPath) throws CommonException {
        CardInfoData cardInfoData = new CardInfoData();

        byte[] outData = new byte[100];
        int[] outDataLen = new int[1];

        String pan = null;
        String cardSN = null;
        String expiration = null;
        String track2 = null;
        String track3 = null;

        try {
            Logger.log("TransProcess", "getCardInfo" + " kernalPath:" + kernalPath);
            if (kernalPath == 0x05) {
                int result = SDKInstance.mEmvCore.getMagTrackData_MC(2, outData, outDataLen);
                Logger.log("TransProcess", "getMagTrackData_MC|result:" + result);
                if (result != 0) {
                    throw new CommonException(67305473);
                }
                track2 = ByteUtil.fromBytes(Arrays.copyOf(outData, outDataLen[0]));
                Logger.log("TransProcess", "getCardInfo track info: track2==" + track2 + "\n" + ByteUtil.bytes2HexString(Arrays.copyOf(outData, outDataLen[0])));
                pan = track2.split("D")[0];

                int i = track2.toUpperCase().replace('=', 'D').indexOf('D');
                expiration = track2.substring(i + 1, i + 5);
                Logger.log("TransProcess", "getCardInfo pan:" + pan);
                Logger.log("TransProcess", "getCardInfo expDate:" + expiration);
                Logger.log("TransProcess", "getCardInfo track2:" + track2);
            } else {
                byte[] tagTLV57Data = new byte[100];
                int[] tagTLV57DataLen = new int[1];
                try {
                    int result = SDKInstance.mEmvCore.getTLV(0x57, tagTLV57Data, tagTLV57DataLen);
                    Logger.log("TransProcess", "getTLV(57)|result:" + result + "");
                    if (result == 0) {
                        tagTLV57Data = Arrays.copyOf(tagTLV57Data, tagTLV57DataLen[0]);
                        track2 = HEX.bytesToHex(tagTLV57Data);
                        Logger.log("TransProcess", "getCardInfo tagTLV57==" + track2 + "\n");
                        pan = track2.split("D")[0];

                        int i = track2.toUpperCase().replace('=', 'D').indexOf('D');
                        expiration = track2.substring(i + 1, i + 5);
                        Logger.log("TransProcess", "getCardInfo pan:" + pan);
                        Logger.log("TransProcess", "getCardInfo expDate:" + expiration);
                        Logger.log("TransProcess", "getCardInfo track2:" + track2);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            outData = new byte[100];
            outDataLen = new int[1];
            // tag 5F34: PAN sequence number
            mCore.getTLV(0x5F34, outData, outDataLen);
            byte[] card_sn = Arrays.copyOf(outData, outDataLen[0]);
            cardSN = ByteUtil.bytes2HexString(card_sn);
            Logger.log("TransProcess", "getCardInfo card_sn:" + cardSN);
            Logger.log("TransProcess", "getCardInfo card_sn len:" + outDataLen[0]);

            cardInfoData.setPan(pan);
            cardInfoData.setCardSN(cardSN);
            cardInfoData.setExpiration(expiration);
            cardInfoData.setTrack2(track2);
            cardInfoData.setTrack3(track3);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return cardInfoData;
    }

    public static byte[] getCoordinateFromButton(Activity context, final PinPadConfig pinPadConfig) {
        byte[] returnData = new byte[113];

        if (pinPadConfig.btndelete != null) {
            returnData[0] = 0x71;
        } else {
            returnData[0] = 0x69;
        }
        SDKInstance.mCore.generatePINPrepareData(returnData, pinPadConfig.btn1, pinPadConfig.btn2,
                pinPadConfig.btn3, pinPadConfig.btn4, pinPadConfig.btn5, pinPadConfig.btn6,
                pinPadConfig.btn7, pinPadConfig.btn8, pinPadConfig.btn9, pinPadConfig.btn0,
                pinPadConfig.btncancel, pinPadConfig.btnconfirm, pinPadConfig.btnclean, pinPadConfig.btndelete, context);
        Logger.log("TransProcess|getCoordinateFromButton|returnData = " + ByteUtil.bytes2HexString(returnData));
        return returnData;
    }

}
