package com.ixritec.emvprocess;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import com.ixritec.emvprocess.bean.CVMItem;
import com.ixritec.emvprocess.bean.CVMResults;
import com.ixritec.emvprocess.bean.OffPINSetting;
import com.ixritec.emvprocess.bean.OfflinePINParam;
import com.ixritec.emvprocess.bean.PINSetting;
import com.ixritec.emvprocess.bean.PinPadConfig;
import com.ixritec.emvprocess.bean.TransInfoBean;
import com.ixritec.emvprocess.interfaces.ProcessInterface;
import com.ixritec.emvprocess.utils.ByteUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import wangpos.sdk4.libbasebinder.HEX;

/**
 * Runs cardholder verification over a CVM item list, then writes the outcome into EMV tags 95
 * (TVR), 9F34 (CVM Results) and 9B (TSI).
 */
public class TransProcess {

    /**
     * Builds two identical items: method 0x05 with next-processing 0x02, so a failure moves on to
     * the next item. With plainORcipher 1, the exponent set here is never copied into the PIN
     * setting.
     */
    private ArrayList<CVMItem> setArrayList() {
        ArrayList<CVMItem> CVMItemList = new ArrayList<CVMItem>();

        CVMItem cvmItem = new CVMItem();
        cvmItem.setCVMMethod(0x05);
        cvmItem.setIsNextProcessing(0x02);

        OfflinePINParam offlinePINParam = new OfflinePINParam();
        offlinePINParam.setRetryCount(3);
        offlinePINParam.setPlainORcipher(1);

        OffPINSetting offPINSetting = new OffPINSetting();

        offPINSetting.setExponent(3);

        offlinePINParam.setOffPINSetting(offPINSetting);
        cvmItem.setOfflinePINPram(offlinePINParam);

        CVMItemList.add(cvmItem);


        CVMItem cvmItem2 = new CVMItem();
        cvmItem2.setCVMMethod(0x05);
        cvmItem2.setIsNextProcessing(0x02);

        OfflinePINParam offlinePINParam2 = new OfflinePINParam();
        offlinePINParam2.setRetryCount(3);
        offlinePINParam2.setPlainORcipher(1);

        OffPINSetting offPINSetting2 = new OffPINSetting();

        offPINSetting2.setExponent(3);

        offlinePINParam2.setOffPINSetting(offPINSetting2);
        cvmItem2.setOfflinePINPram(offlinePINParam2);

        CVMItemList.add(cvmItem2);
        return CVMItemList;
    }

    /**
     * One-element array so the anonymous callback in startOffPinPad can store the PIN result. It
     * is replaced on every startOffPinPad call and stays -1 if no 0x03 callback arrives.
     */
    private int[] results;

    /**
     * Items are handled in list order and cvmMethod is overwritten per item, so after the loop it
     * holds the last item's method. Offline PIN success returns at once, while online PIN (0x05)
     * success only sets the flag and the loop goes on. A null or empty list returns a default
     * CVMResults.
     */
    private CVMResults transDefaultCVM(Activity context, TransInfoBean transInfoBean, ArrayList<CVMItem> cvmList, ProcessInterface processInterface) {

        int result = -1;
        boolean isNext;
        int cvmResut = -1;
        CVMResults cvmResults = new CVMResults();
        if (cvmList == null || cvmList.size() == 0) {
            Log.d("TransProcess", "transDefaultCVM: --------------------------");
            return cvmResults;
        }

        //for循环加载密码验证方式列表
        for (int i = 0; i < cvmList.size(); i++) {

            CVMItem item = cvmList.get(i);
            int IsNextProcessing = item.getIsNextProcessing();
            // 0x02 means a failed or cancelled item falls through to the next one instead of
            // returning a failure.
            isNext = IsNextProcessing == 0x02;
            int CVMMethod = item.getCVMMethod();
            cvmResults.setCvmMethod(CVMMethod);
            Logger.log("TransProcess", "transDefaultCVM|CVMMethod result: " + CVMMethod);
            Logger.log("TransProcess", "transDefaultCVM|isNext: " + isNext);

            switch (CVMMethod) {
                case 0x03:
                    Logger.log("TransProcess", "transDefaultCVM|CVMMethod FAIL: ");
                    break;
                // None of these cases has a break, so 0x04, 0x06 and 0x08 each log their name and
                // then run the same offline PIN path as 0x07.
                case 0x04:
                    Logger.log("TransProcess", "transDefaultCVM|CVMMethod PLAINTEXT_PIN: ");
                case 0x06:
                    Logger.log("TransProcess", "transDefaultCVM|CVMMethod PLAINTEXT_PIN_AND_SIGNATURE: ");
                case 0x08:
                    Logger.log("TransProcess", "transDefaultCVM|CVMMethod ENCIPHERED_PIN_AND_SIGNATURE: ");
                case 0x07:
                    //脱机PIN验证
                    Logger.log("TransProcess", "transDefaultCVM|CVMMethod ENCIPHERED_PIN: ");
                    OfflinePINParam offlinePINPram = item.getOfflinePINPram();
                    int retryCount = offlinePINPram.getRetryCount();
                    Log.d("TransProcess", "transDefaultCVM: retryCount" + retryCount);
                    int plainORcipher = offlinePINPram.getPlainORcipher();//明文 密文
                    OffPINSetting offPINSetting = offlinePINPram.getOffPINSetting(); //密钥module

                    // Only the enciphered methods (0x07, 0x08) stop when the key module is empty;
                    // plaintext 0x04 and 0x06 carry on without a key.
                    if (offPINSetting.getPublicKeyModule().length == 0 && CVMMethod != 0x04 && CVMMethod != 0x06) {
                        Log.d("TransProcess", "transDefaultCVM PublicKeyModule isnull: ");
                        break;
                    }

                    if (offPINSetting == null) {
                        break;
                    }
                    //配置pinSetting

                    PINSetting pinSettingDefault = processInterface.ConfigTransTPK();
                    // The interface's PIN setting takes precedence; the bean's setting is used
                    // only when the interface returns null.
                    if (pinSettingDefault == null && transInfoBean.getPinSetting() != null) {
                        pinSettingDefault = transInfoBean.getPinSetting();
                    }

                    // A fresh setting gets only timeout, length limits and bypass; the exponent
                    // and public key are added only when plainORcipher is 0.
                    PINSetting pinSetting = new PINSetting();
                    pinSetting.setTimeOut(pinSettingDefault.getTimeOut());
                    pinSetting.setMinPINLength(pinSettingDefault.getMinPINLength());
                    pinSetting.setMaxPINLength(pinSettingDefault.getMaxPINLength());
                    pinSetting.setBypass(pinSettingDefault.isBypass());

                    if (plainORcipher == 0) {
                        pinSetting.setExponent(offPINSetting.getExponent());
                        pinSetting.setPublicKey(offPINSetting.getPublicKeyModule());
                    }

                    Log.d("TransProcess", "transDefaultCVM: pinSetting " + pinSetting.toString());
                    Log.d("TransProcess", "transDefaultCVM: start While");

                    // Repeats PIN entry until it succeeds, is cancelled, is blocked or tries run
                    // out. A break here leaves only the while loop, and the break after it sends
                    // control to the next CVM item.
                    while (true) {

                        Log.d("TransProcess", "transDefaultCVM startOffPinPad: -----------");

                        //根据pinsetting ，启动密码键盘
                        result = startOffPinPad(context, pinSetting, processInterface);

                        Log.d("TransProcess", "transDefaultCVM startOffPinPad result: " + result);

                        if (result == 0) {
                            cvmResults.setSuccess(true);
                            return cvmResults;
                        } else if (result == -4 || result == -5) {
                            // -4 and -5 are the cancel codes passed up from startOffPinPad.
                            if (isNext) {
                                Log.d("TransProcess", "transDefaultCVM: isNext");
                                break;
                            }
                            cvmResults.setSuccess(false);
                            return cvmResults;

                        } else if (result == 27012 || result == 27011) {
                            // When isNext is set, a blocked PIN moves to the next item without
                            // setting pinBlocked or bypass on the result.
                            if (isNext) {
                                break;
                            }
                            cvmResults.setSuccess(false);
                            cvmResults.setByPass(pinSettingDefault.isBypass());
                            cvmResults.setCvmMethod(CVMMethod);
                            cvmResults.setPinBlocked(true);
                            return cvmResults;
                        } else {
                            // outdata[2] is read as the remaining try count. If the remote call
                            // throws, outdata stays all zeros and the tries are treated as used
                            // up.
                            byte[] outdata = new byte[3];
                            int[] outdatalen = new int[1];
                            try {
                                SDKInstance.mCore.getOfflinePINTryCounter(0, outdata, outdatalen);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            Log.d("TransProcess", "RetryCount :" + outdata[2]);

                            if (outdata[2] == 0) { //重试次数为0
                                cvmResults.setFinshRetry(true);
                                if (isNext) {
                                    Log.d("TransProcess", "transDefaultCVM: isNext");
                                    break;
                                }
                                cvmResults.setSuccess(false);
                                return cvmResults;
                            }

                            // offLinePinOnFailure must count the latch down, or this thread waits
                            // here forever. An interrupt just ends the wait.
                            CountDownLatch countDownLatch = new CountDownLatch(1);
                            // This local shadows the results field, which is not touched here. The
                            // configured retryCount is passed, not the card counter read above.
                            int results = processInterface.offLinePinOnFailure(retryCount, countDownLatch);

                            Log.d("TransProcess", "transDefaultCVM offLinePinOnFailure results: " + results);

                            try {
                                countDownLatch.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // 0 from the failure handler starts another PIN entry; any other value
                            // leaves the loop and tries the next item.
                            if (results == 0) {
                                continue;
                            }
                            break;
                        }
                    }
                    break;
                case 0x05:

                    //密码验证联机密文
                    Logger.log("TransProcess", "transDefaultCVM|CVMMethod ENCIPHERED_PIN_ONLINE: ");
                    // A failed online PIN leaves success unchanged and the loop continues.
                    result = startPinPad(context, transInfoBean, processInterface);
                    if (result == 0) {
                        cvmResults.setSuccess(true);
                    }
                    break;
                case 0x0A:
                    Logger.log("TransProcess", "transDefaultCVM|CVMMethod SIGNATURE_PAPER: ");
                    break;
                case 0x0B:
                    Logger.log("TransProcess", "transDefaultCVM|CVMMethod NO_CVM_REQUIRED: ");
                    break;
            }
        }
        Log.d("TransProcess", "transDefaultCVM: --------------------------");
        return cvmResults;

    }


    /**
     * Returns the value from startPINInput; the callback's PIN result goes only to pinPadResult.
     */
    private int startPinPad(Activity context, TransInfoBean transInfoBean, ProcessInterface processInterface) {
        int result = -1;
        PINSetting pinSetting;
        pinSetting = processInterface.ConfigTransTPK();
        if (pinSetting == null && transInfoBean.getPinSetting() != null) {
            pinSetting = transInfoBean.getPinSetting();
        }
        result = Acquirer.getInstance().startPINInput(pinSetting, new wangpos.sdk4.base.ICallbackListener.Stub() {
            @Override
            public int emvCoreCallback(int Command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                // inData[0] is the command: 0x01 prepares the pad, 0x02 reports a key press, 0x03
                // ends entry. result stays 0, so every one-byte reply is 0.
                int result = 0;
                byte[] returnBytes = null;
                byte[] numberOrderArrays = null;
                if (inData[0] == 0x01) {
                    processInterface.displayPINPAD();

                    PinPadConfig pinPadConfig = processInterface.getPINPADButton();
                    Logger.log("PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));
                    // 0x01 layout: [1] PIN type, [2] total tries, [3] remaining tries, [4..13] ten
                    // bytes of digit order, read as a string in the default charset.
                    int pinType = inData[1];
                    int offlinePinTotalTryTime = inData[2];
                    int offlinePinRemainTryTime = inData[3];
                    numberOrderArrays = Arrays.copyOfRange(inData, 4, 14);
                    String numberOrder = new String(numberOrderArrays);

                    processInterface.refreshPINPADLayout(pinType, offlinePinTotalTryTime, offlinePinRemainTryTime, numberOrder);
                    returnBytes = getCoordinateFromButton(context, pinPadConfig);
                    // outData must be large enough to hold all the button coordinates returned.
                    System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                    outDataLen[0] = returnBytes.length;
                }

                if (inData[0] == 0x02) {
                    processInterface.updatePINPAD(inData[1]);
                    outData[0] = (byte) (result & 0xFF);
                    outDataLen[0] = 1;
                }

                if (inData[0] == 0x03) {
                    int pinBlockLen = 0;
                    byte[] pinBlock = null;
                    // 0x03 layout: [1] result, [2] upload flag, [3] block length, then the block.
                    // A non-zero result forces the flag to 0 with no block, so the 0xFF start
                    // value is always replaced.
                    int pinInputResult = inData[1];
                    int isPinUpload = 0xFF;//0:本轮未输入密码；1：本轮已输入密码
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

                    outData[0] = (byte) (result & 0xFF);
                    outDataLen[0] = 1;
                }
                return 0;
            }
        });

        return result;
    }

    /**
     * Cancel codes -4 and -5 from the callback take precedence. Any other outcome returns the SDK
     * call's own value, even when the callback reported a different failure.
     */
    private int startOffPinPad(Activity context, PINSetting pinSetting, ProcessInterface processInterface) {
        results = new int[]{-1};
        int results_ = Acquirer.getInstance().startPINInputOff(pinSetting, new wangpos.sdk4.base.ICallbackListener.Stub() {
            @Override
            public int emvCoreCallback(int Command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                int result = 0;
                byte[] returnBytes = null;
                byte[] numberOrderArrays = null;
                if (inData[0] == 0x01) {
                    processInterface.displayPINPAD();

                    PinPadConfig pinPadConfig = processInterface.getPINPADButton();
                    Logger.log("PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));
                    int pinType = inData[1];
                    int offlinePinTotalTryTime = inData[2];
                    int offlinePinRemainTryTime = inData[3];
                    numberOrderArrays = Arrays.copyOfRange(inData, 4, 14);
                    String numberOrder = new String(numberOrderArrays);
                    processInterface.refreshPINPADLayout(pinType, offlinePinTotalTryTime, offlinePinRemainTryTime, numberOrder);
                    returnBytes = getCoordinateFromButton(context, pinPadConfig);
                    System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                    outDataLen[0] = returnBytes.length;
                }

                if (inData[0] == 0x02) {
                    processInterface.updatePINPAD(inData[1]);
                    outData[0] = (byte) (result & 0xFF);
                    outDataLen[0] = 1;
                }

                if (inData[0] == 0x03) {
                    int pinBlockLen = 0;
                    byte[] pinBlock = null;
                    int pinInputResult = inData[1];
                    int isPinUpload = 0xFF;//0:本轮未输入密码；1：本轮已输入密码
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
                    results[0] = pinInputResult;
                    Log.d("TransProcess", "emvCoreCallback: pinInputResult" + pinInputResult);
                    outData[0] = (byte) (result & 0xFF);
                    outDataLen[0] = 1;
                }
                return 0;
            }
        });
        Log.d("TransProcess", "startOffPinPad: result" + results[0]);
        if (results[0] == -4 || results[0] == -5) {

            Log.d("TransProcess", "startOffPinPad: PIN_QUIT_CANCEL");
            return results[0];
        }
        return results_;
    }


    /**
     * Reads TVR and 9F34 into fixed 5- and 3-byte buffers, edits TVR byte 3 and the 9F34 result
     * byte, then writes both back. The else-if order sets at most one TVR bit: bypass, then
     * blocked or tries exhausted, then pin pad exception.
     */
    private void setCvmVerifyTags(CVMResults CVMResult) throws RemoteException {

        int CVMMethod = 0x0F;
        int Tag95_TVRlen[] = new int[1];
        byte[] Tag95_TVR = new byte[5];
        byte[] Tag9F34_CVMList = new byte[3];
        int[] Tag9F34Len = new int[1];


        // The 9F34 result byte is changed on success only when the current 9F34 equals exactly 3F
        // 00 01.
        byte[] CVMList = ByteUtil.hexString2Bytes("3F0001");

        SDKInstance.mEmvCore.getTLV(0x95, Tag95_TVR, Tag95_TVRlen);
        Log.d("TransProcess", "95:" + ByteUtil.bytes2HexString(Tag95_TVR));
        SDKInstance.mEmvCore.getTLV(0x9F34, Tag9F34_CVMList, Tag9F34Len);
        Log.d("TransProcess", "9F34:" + ByteUtil.bytes2HexString(Tag9F34_CVMList));

        CVMMethod = CVMResult.getCvmMethod();

        switch (CVMMethod) {
            case 0x03:
                // TVR byte 3 bit 0x80: cardholder verification was not successful.
                Tag95_TVR[2] |= 0x80;
                break;
            case 0x06:
            case 0x04:
                if (CVMResult.isSuccess()) {
                    if (Arrays.equals(Tag9F34_CVMList, CVMList)) {
                        Tag9F34_CVMList[2] = 0;
                    }
                } else {
                    if (CVMResult.isByPass()) {
                        // TVR byte 3 bits: 0x08 PIN required but not entered, 0x20 PIN try limit
                        // exceeded, 0x10 PIN pad not present or not working.
                        Tag95_TVR[2] |= 0x08;
                    } else if (CVMResult.isPinBlocked()) {
                        Tag95_TVR[2] |= 0x20;
                    } else if (CVMResult.isFinshRetry()) {
                        Tag95_TVR[2] |= 0x20;
                    } else if (CVMResult.isExceptionPinPad()) {
                        Tag95_TVR[2] |= 0x10;
                    }
                }
                break;
            case 0x08:
            case 0x07:
                if (CVMResult.isSuccess()) {
                    if (Arrays.equals(Tag9F34_CVMList, CVMList)) {
                        Tag9F34_CVMList[2] = 0x02;
                    }
                } else {
                    if (CVMResult.isByPass()) {
                        Tag95_TVR[2] |= 0x08;
                    } else if (CVMResult.isPinBlocked()) {
                        Tag95_TVR[2] |= 0x20;
                    } else if (CVMResult.isFinshRetry()) {
                        Tag95_TVR[2] |= 0x20;
                    } else if (CVMResult.isExceptionPinPad()) {
                        Tag95_TVR[2] |= 0x10;
                    }

                }
                break;
            case 0x05:
                // Here 0x04 (online PIN entered) is set whenever neither bypass nor exception
                // applies, whatever the success flag.
                if (CVMResult.isByPass()) {
                    Tag95_TVR[2] |= 0x08;
                } else if (CVMResult.isExceptionPinPad()) {
                    Tag95_TVR[2] |= 0x10;
                } else {
                    Tag95_TVR[2] |= 0x04;
                }
                break;
            case 0x0B:
                Tag9F34_CVMList[2] = 0x02;
                break;
            case 0x0A:
                Tag9F34_CVMList[2] = 0x02;
                break;
        }
        Log.d("TransProcess", "TAG95_TVR:" + ByteUtil.bytes2HexString(Tag95_TVR));
        Log.d("TransProcess", "TAG9F34:" + ByteUtil.bytes2HexString(Tag9F34_CVMList));
        SDKInstance.mEmvCore.setTLV(0x95, Tag95_TVR);
        Log.d("TransProcess", "95:" + ByteUtil.bytes2HexString(Tag95_TVR));
        SDKInstance.mEmvCore.setTLV(0x9F34, Tag9F34_CVMList);
        Log.d("TransProcess", "9F34:" + ByteUtil.bytes2HexString(Tag9F34_CVMList));
    }

    /**
     * 根据CVM结果更新TVR(95)和TSI(9B)
     */
    private void SetCvmVerifyTvr(CVMResults CVMResult) throws RemoteException {

        // SetCvmTag9F34 runs before the tags are read. Only 95 and 9B are written back at the end.
        int CVMMethod = 0x0F;
        int Tag95_TVRlen[] = new int[1];
        byte[] Tag95_TVR = new byte[5];
        byte[] Tag9F34_CVMList = new byte[3];
        int[] Tag9F34Len = new int[1];
        byte[] Tag9B = new byte[2];
        int[] Tag9BLen = new int[1];

        SetCvmTag9F34(CVMResult.getCvmMethod(), CVMResult.isSuccess());


        SDKInstance.mEmvCore.getTLV(0x95, Tag95_TVR, Tag95_TVRlen);
        Log.d("TransProcess", "95:" + ByteUtil.bytes2HexString(Tag95_TVR));
        SDKInstance.mEmvCore.getTLV(0x9F34, Tag9F34_CVMList, Tag9F34Len);
        Log.d("TransProcess", "9F34:" + ByteUtil.bytes2HexString(Tag9F34_CVMList));
        SDKInstance.mEmvCore.getTLV(0x9B, Tag9B, Tag9BLen);
        Log.d("TransProcess", "Tag9B:" + ByteUtil.bytes2HexString(Tag9B));

        CVMMethod = CVMResult.getCvmMethod();

        switch (CVMMethod) {
            case 0x03:
                Tag95_TVR[2] |= 0x80;
                break;
            case 0x06:
            case 0x04:
                if (CVMResult.isByPass()) {
                    Tag95_TVR[2] |= 0x08;
                } else if (CVMResult.isPinBlocked()) {
                    Tag95_TVR[2] |= 0x20;
                } else if (CVMResult.isFinshRetry()) {
                    Tag95_TVR[2] |= 0x20;
                } else if (CVMResult.isExceptionPinPad()) {
                    Tag95_TVR[2] |= 0x10;
                }
                break;
            case 0x08:
            case 0x07:
                if (CVMResult.isByPass()) {
                    Tag95_TVR[2] |= 0x08;
                } else if (CVMResult.isPinBlocked()) {
                    Tag95_TVR[2] |= 0x20;
                } else if (CVMResult.isFinshRetry()) {
                    Tag95_TVR[2] |= 0x20;
                } else if (CVMResult.isExceptionPinPad()) {
                    Tag95_TVR[2] |= 0x10;
                }

                break;
            case 0x05:
                // Unlike setCvmVerifyTags, success is checked first and 0x04 is set only on
                // success.
                if (CVMResult.isSuccess()) {
                    Tag95_TVR[2] |= 0x04;
                } else if (CVMResult.isByPass()) {
                    Tag95_TVR[2] |= 0x08;
                } else if (CVMResult.isExceptionPinPad()) {
                    Tag95_TVR[2] |= 0x10;
                }
                break;
            case 0x0B:
                Tag9F34_CVMList[2] = 0x02;
                break;
            case 0x0A:
                Tag9F34_CVMList[2] = 0x00;
                break;
        }

        Log.d("TransProcess", "TAG95_TVR:" + ByteUtil.bytes2HexString(Tag95_TVR));
        Log.d("TransProcess", "TAG9F34:" + ByteUtil.bytes2HexString(Tag9F34_CVMList));

        // Assigns the whole first TSI byte, so other bits read from 9B are dropped. 0x40 marks
        // cardholder verification as performed.
        if (CVMResult.isSuccess() == true) {
            Tag9B[0] = 0x40;
        }

        SDKInstance.mEmvCore.setTLV(0x95, Tag95_TVR);
        Log.d("TransProcess", "95:" + ByteUtil.bytes2HexString(Tag95_TVR));
        SDKInstance.mEmvCore.setTLV(0x9B, Tag9B);
        Log.d("TransProcess", "9B:" + ByteUtil.bytes2HexString(Tag9B));
    }


}
