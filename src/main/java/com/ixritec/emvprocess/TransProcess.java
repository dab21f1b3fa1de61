package com.ixritec.emvprocess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import com.ixritec.emvprocess.bean.CVMItem;
import com.ixritec.emvprocess.bean.CVMResults;
import com.ixritec.emvprocess.bean.CardInfoData;
import com.ixritec.emvprocess.bean.OffPINSetting;
import com.ixritec.emvprocess.bean.OfflinePINParam;
import com.ixritec.emvprocess.bean.OnlineResult;
import com.ixritec.emvprocess.bean.PINSetting;
import com.ixritec.emvprocess.bean.PinPadConfig;
import com.ixritec.emvprocess.bean.TerminalSetting;
import com.ixritec.emvprocess.bean.TrackData;
import com.ixritec.emvprocess.bean.TransAmount;
import com.ixritec.emvprocess.bean.TransInfoBean;
import com.ixritec.emvprocess.common.CVMMethodCode;
import com.ixritec.emvprocess.common.CommonException;
import com.ixritec.emvprocess.common.RspEMVCode;
import com.ixritec.emvprocess.interfaces.ProcessInterface;
import com.ixritec.emvprocess.tlv.TlvUtil;
import com.ixritec.emvprocess.utils.ByteUtil;
import com.ixritec.emvprocess.utils.FormatHelper;
import com.ixritec.emvprocess.utils.FormatUtils;
import com.ixritec.emvprocess.utils.ReturnCodeUtil;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import sdk4.wangpos.libemvbinder.EmvCore;
import sdk4.wangpos.libemvbinder.EmvParam;
import sdk4.wangpos.libemvbinder.OnlineResults;

import wangpos.sdk4.emv.ICallbackListener;
import wangpos.sdk4.libbasebinder.BankCard;
import wangpos.sdk4.libbasebinder.HEX;

/**
 * Drives contact and contactless EMV transactions through the SDK kernel on SDKInstance.mEmvCore.
 * The kernel reports back through a binder callback, which forwards each step (card, PIN pad,
 * amount and host) to a ProcessInterface. kernalPath decides both the kernel-specific flow and how
 * the online callback edits tags; it starts at -1, which matches no specific branch and so takes
 * the general path.
 * <p>
 * Runs cardholder verification over a CVM item list, then writes the outcome into EMV tags 95
 * (TVR), 9F34 (CVM Results) and 9B (TSI), and builds the security data string from kernel tags.
 * <p>
 * The state fields are per instance and are overwritten by each run, so one instance should not
 * drive two transactions at once.
 * <p>
 * @description 交易流程类
 */
public class TransProcess {
    static final String TAG = "TransProcess";

    static Class WangPosManagerClass;
    static Object WangPosManager;
    private static TransProcess transProcess;
    private ICallbackListener contactlessCallBack;

    private TransProcess() {

    }

    /**
     * The instance is created lazily. The WangPosManager lookup is retried on every call until
     * both the class and the instance are set.
     */
    public static TransProcess getInstance() {
        if (transProcess == null) {
            transProcess = new TransProcess();

        }
        if (WangPosManagerClass == null || WangPosManager == null) {
            initWpos();
        }
        return transProcess;
    }

    public static void initWpos() {
        try {
            // The class is loaded by name through reflection. On failure the exception is only
            // printed and the fields stay null, so later calls to getInstance try again.
            WangPosManagerClass = Class.forName("android.os.WangPosManager");
            WangPosManager = WangPosManagerClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static EmvParam getEMVParamFromTerminalSetting(TerminalSetting terminalSetting, int transType,
                                                          Context context) {
        EmvParam emvParam = null;
        Logger.log(TAG, "getEMVParamFromTerminalSetting|terminalSetting:" + terminalSetting.toString());
        Logger.log(TAG, "getEMVParamFromTerminalSetting|transType:" + transType);

        if (terminalSetting.checkTerminalSettingIsValid()) {
            Logger.loge(TAG, "getEMVParamFromTerminalSetting-checkTerminalSettingIsValid");
            return null;
        }

        emvParam = new EmvParam(context);
        try {
            emvParam.setTransType(transType);
            emvParam.setTermId(terminalSetting.getTerminalId_9F1C());
            emvParam.setMerchId(terminalSetting.getMerchantId_9F16());
            emvParam.setMerchName(terminalSetting.getMerchantName());
            emvParam.setTermCapab(FormatUtils.parseHexInts(terminalSetting.getTerminalCap_9F33()));
            emvParam.setExTermCapab(terminalSetting.getExTerminalCap_9F40());
            emvParam.setCountryCode(terminalSetting.getCountryCode_9F1A());
            emvParam.setTransCurrCode(terminalSetting.getTransCurrencyCode_5F2A());
            emvParam.setTerminalType(FormatUtils.parseHexInts(terminalSetting.getTerminalType_9F35()));
            Logger.log(TAG, "getEMVParamFromTerminalSetting|setTerminalType:"
                    + FormatUtils.parseHexInts(terminalSetting.getTerminalType_9F35()));
            emvParam.setTransCurrExp(terminalSetting.getTransCurrencyExp());
            // reference currency
            emvParam.setReferCurrCode(terminalSetting.getReferCurrencyCode_9F3C());
            emvParam.setReferCurrExp(terminalSetting.getReferCurrencyExp_9F3D());

            emvParam.setGetDataPIN(FormatUtils.parseInts(terminalSetting.getDisplayOfflinePINRetryTime()));

            emvParam.setForceOnline(FormatUtils.parseInts(terminalSetting.getForceOnline()));
            emvParam.setSupportDefaultDDOL(FormatUtils.parseInts(terminalSetting.getSupportDefaultDDOL()));
            emvParam.setSupportDefaultTDOL(FormatUtils.parseInts(terminalSetting.getSupportDefaultTDOL()));

            emvParam.setTermTransQuali(terminalSetting.getTTQ_9F66());
            emvParam.setSupportPSESel(1);
            emvParam.setDRLSupportFlag("1");
            emvParam.setMerchCateCode(terminalSetting.getMCC_9F15());
        } catch (RemoteException e) {
            e.printStackTrace();
            emvParam = null;
        }

        return emvParam;
    }

    /**
     * @param azTransType9C transaction type for tag 9C, applied only when not empty
     */
    public static EmvParam getEMVParamFromTerminalSetting(TerminalSetting terminalSetting, int transType, String azTransType9C,
                                                          Context context) {
        EmvParam emvParam = null;
        Logger.log(TAG, "getEMVParamFromTerminalSetting|terminalSetting:" + terminalSetting.toString());
        Logger.log(TAG, "getEMVParamFromTerminalSetting|transType:" + transType);

        if (terminalSetting.checkTerminalSettingIsValid()) {
            Logger.loge(TAG, "getEMVParamFromTerminalSetting-checkTerminalSettingIsValid");
            return null;
        }

        emvParam = new EmvParam(context);
        try {
            emvParam.setTransType(transType);
            if (!TextUtils.isEmpty(azTransType9C)) {
                Logger.log(TAG, "getEMVParamFromTerminalSetting|azTransType9C is not null:" + azTransType9C);
                emvParam.setTransType9C(azTransType9C);
            }
            emvParam.setTermId(terminalSetting.getTerminalId_9F1C());
            emvParam.setMerchId(terminalSetting.getMerchantId_9F16());
            emvParam.setMerchName(terminalSetting.getMerchantName());
            emvParam.setTermCapab(FormatUtils.parseHexInts(terminalSetting.getTerminalCap_9F33()));
            emvParam.setExTermCapab(terminalSetting.getExTerminalCap_9F40());
            emvParam.setCountryCode(terminalSetting.getCountryCode_9F1A());
            emvParam.setTransCurrCode(terminalSetting.getTransCurrencyCode_5F2A());
            emvParam.setTerminalType(FormatUtils.parseHexInts(terminalSetting.getTerminalType_9F35()));
            Logger.log(TAG, "getEMVParamFromTerminalSetting|setTerminalType:"
                    + FormatUtils.parseHexInts(terminalSetting.getTerminalType_9F35()));
            emvParam.setTransCurrExp(terminalSetting.getTransCurrencyExp());
            // reference currency
            emvParam.setReferCurrCode(terminalSetting.getReferCurrencyCode_9F3C());
            emvParam.setReferCurrExp(terminalSetting.getReferCurrencyExp_9F3D());

            emvParam.setGetDataPIN(FormatUtils.parseInts(terminalSetting.getDisplayOfflinePINRetryTime()));

            emvParam.setForceOnline(FormatUtils.parseInts(terminalSetting.getForceOnline()));
            emvParam.setSupportDefaultDDOL(FormatUtils.parseInts(terminalSetting.getSupportDefaultDDOL()));
            emvParam.setSupportDefaultTDOL(FormatUtils.parseInts(terminalSetting.getSupportDefaultTDOL()));

            emvParam.setTermTransQuali(terminalSetting.getTTQ_9F66());
            // An empty DRL flag leaves the EmvParam default in place, whereas the other overload
            // always sets "1".
            if (!TextUtils.isEmpty(terminalSetting.getDRLSupportFlag())) {
                emvParam.setDRLSupportFlag(terminalSetting.getDRLSupportFlag());
            }
            emvParam.setSupportPSESel(1);
            emvParam.setUcDataCaptureFlag(1);
            emvParam.setMerchCateCode(terminalSetting.getMCC_9F15());
            Logger.log(TAG, "getEMVParamFromTerminalSetting|setTransType9C2:" + emvParam.getTransType9C());
            Logger.log(TAG, "getEMVParamFromTerminalSetting:" + "\n" + "EMVParam" + emvParam.print());
        } catch (RemoteException e) {
            e.printStackTrace();
            emvParam = null;
        }

        return emvParam;
    }

    /**
     * Parses the candidate application names from the kernel callback data.
     *
     * @param callbackData raw callback data
     * @return the application names, or null if the data is not valid
     */
    public static String[] getAidCandidateList(byte[] callbackData) {
        // Null or empty data gives null rather than an empty array, so callers must check for null
        // before using the candidate list.
        if ((null == callbackData) || (0 == callbackData.length)) {
            Log.e(TAG, "callbackData not valid");
            return null;
        }

        final byte[] data = callbackData;
        int offset = 6;

        if (data.length < offset) {
            Log.e(TAG, "callbackData.length < offset");
            return null;
        }
        int aidCandidateNum = 0;
        // From here on the data is handled as uppercase-or-lowercase hex text, two characters per
        // byte, so character indexes are twice the byte indexes.
        String hexData = ByteUtil.bytes2HexString(data);

        String resultNum = hexData.substring(0, 2);
        // Characters 4..5 are the third byte. Its hex digits are read as a decimal number, so byte
        // 0x03 gives a count of 3.
        String appNum = hexData.substring(4, 6); // app num

        aidCandidateNum = Integer.parseInt(appNum);
        Logger.log(TAG, "getAidCandidateList|aidCandidateNum= " + aidCandidateNum);
        // The names start at byte 3, character 6. The earlier check of at least 6 bytes keeps
        // these substrings in range.
        String appList = hexData.substring(6); // app sum list

        // Names are separated by the bytes 00 0A, matched in the hex text. String.split drops
        // trailing empty pieces, so a closing separator does not add an extra entry.
        String[] appData = appList.split("000A"); // app data list

        // The number of pieces must match the declared count exactly, otherwise the whole list is
        // rejected with null.
        if (appData.length != aidCandidateNum) {
            Log.e(TAG, "appData.length != aidCandidateNum");
            return null;
        }

        String[] aidStrArray = new String[appData.length];

        for (int i = 0; i < appData.length; i++) {
            aidStrArray[i] = ByteUtil.fromUtf8(ByteUtil.hexString2Bytes(appData[i]));
            Logger.log(TAG, "aidStrArray[" + i + "]:" + aidStrArray[i]);
        }

        return aidStrArray;

    }

    /**
     * Up to 5 threads and 10 queued tasks are allowed. Once 15 tasks are pending, further
     * submissions are rejected by the default policy with RejectedExecutionException. Idle threads
     * above the core 3 end after 1 second.
     */
    final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(10));
    private volatile boolean isComplete = false;
    // 交易状态
    /**
     * Written from inside the 0x0B05 callback with the host's decision. It stays -1 until a run
     * reaches that callback.
     */
    private int transStatus = -1;
    private int transType;
    /**
     * Holds the kernel path read after application selection. The 0x0B05 callback reads this
     * field, so a callback arriving before getPath sees -1 on the first run, or the previous run's
     * path after that.
     */
    private int kernalPath = -1; //内核标记
    private ICallbackListener mICallbackListener;
    private String tag5F2A_str = "";
    /**
     * One-element array so the anonymous callback in startOffPinPad can store the PIN result. It
     * is replaced on every startOffPinPad call and stays -1 if no 0x03 callback arrives.
     */
    private int[] results;
    private int offlinePINTryCounter;
    private String cardNo;
    // latches synchronising the contactless Discover flow with the PIN callback
    CountDownLatch startLatch = null;
    CountDownLatch pinLatch = null;
    CountDownLatch completeLatch = null;

    /**
     * The steps run in a fixed order: transInit, build and set the terminal parameters,
     * application selection, then read application data. Later steps depend on kernel state left
     * by earlier ones. The method returns 0 on success, or a mapped error code.
     */
    public int doContactSimplify(final Activity context, final TransInfoBean transInfoBean, final ProcessInterface processInterface) {
        // This initial value is always overwritten by appSel before it is returned.
        int result = RspEMVCode.TRANSPROCESS_CONTACTTRANS_FAILED;
        Logger.log(TAG, "doContactSimplify|start");
        ICallbackListener iCallbackListener = new ICallbackListener.Stub() {

            @Override
            public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen)
                    throws RemoteException {
                int result = 0;
                String[] AIDList = null;
                Logger.log(TAG, "doContactSimplify start command " + command);
                Logger.log(TAG, "doContactSimplify start command:0x" + ByteUtil.intToHexString(command));
                Logger.log(TAG, "doContactSimplify inData len:" + (inData == null ? 0 : inData.length));
                byte[] returnBytes = null;
                switch (command) {
                    // application selection among several candidates
                    case Process.CALLBACK_NOTIFY:
                        Logger.log(TAG, "doContactSimplify|CALLBACK_NOTIFY:");
                        AIDList = TransProcess.getAidCandidateList(inData);
                        int which = processInterface.processMutilAID(AIDList);
                        // The kernel expects a single byte holding the index the user picked among
                        // the candidates, so the chosen index must fit in one byte.
                        outData[0] = (byte) which;
                        outDataLen[0] = 1;

                        break;

                    // transaction amount request
                    case Process.CALLBACK_AMOUNT:
                        Logger.log(TAG, "doContactSimplify|CALLBACK_AMOUNT:");
                        // An amount already set on the bean takes priority, and processInterface
                        // is asked only when none was supplied.
                        if (transInfoBean.transAmount != null) {
                            returnBytes = transInfoBean.transAmount.getBytes();
                        } else {
                            TransAmount newTransAmount = processInterface.setTransAmount();
                            returnBytes = newTransAmount.getBytes();
                        }
                        // The amount bytes must fit in outData, otherwise System.arraycopy throws.
                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outDataLen[0] = returnBytes.length;
                        Logger.log(TAG, "doContactSimplify|CALLBACK_AMOUNT outData " + ByteUtil.bytes2HexString(outData));
                        break;
                    default:
                        break;
                }

                // The callback always returns 0, including for commands it does not handle.
                return result;
            }
        };
        // The listener is kept in a field so it stays referenced after this method returns.
        mICallbackListener = iCallbackListener;
        try {

            SDKInstance.mEmvCore.transInit();
            Logger.log(TAG, "doContactSimplify|transInit");
            EmvParam emvParam = TransProcess.getEMVParamFromTerminalSetting(transInfoBean.getTerminalSetting(),
                    transInfoBean.getTransType(), transInfoBean.getTransType9C(), context);
            Logger.log(TAG, "doContactSimplify|getEMVParamFromTerminalSetting");
            if (emvParam == null) {
                // This code means the terminal parameters could not be built.
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_TERMINALSETTING_ERROR;
            }
            // Terminal parameter settings
            SDKInstance.mEmvCore.setParam(emvParam.toByteArray());
            Logger.log(TAG, "doContactSimplify|setParam");
            // Application selection
            result = SDKInstance.mEmvCore.appSel(Process.CARDTYPE_CONTACT, transInfoBean.getTransNumber(), iCallbackListener);
            Logger.log(TAG, "doContactSimplify|appSel result: " + result);
            if (result == -2) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_APPLICATION_BLOCK;
            } else if (result == -3 || result == -21) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_CARD_BLOCK;
            } else if (result == -6) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_CARD_DATA_ERROR;
            } else if (result == -1) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_NO_APPLICATION;
            } else if (result == Process.TRANS_DENIAL) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_DECLINED;
            } else if (result != 0) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_FAILED;
            }

            result = SDKInstance.mEmvCore.readAppData(iCallbackListener);
            Logger.log(TAG, "doContactSimplify|readAppData result: " + result);
            if (result != 0) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_READAPPDATA_FAILED;
            }
            return 0;
        } catch (RemoteException e) {
            e.printStackTrace();
            return RspEMVCode.TRANSPROCESS_CONTACTTRANS_FAILED;
        }

    }


    /**
     * 接触式交易-异步回调链接
     */
    public int doContactTransAsyncOnline(final Activity context, final TransInfoBean transInfoBean, final ProcessInterface processInterface) {
    	Logger.log("TransProcess", "doContactTransAsyncOnline|start");
        int ret = RspEMVCode.TRANSPROCESS_CONTACTTRANS_FAILED;
        // One callback instance serves appSel, readAppData, cardAuthListener,
        // procContactTransNoBlock and procContactTransOnlineResults. Each handled command writes
        // its reply into outdata and sets outdatalen[0]. The method always returns 0 whatever
        // happens inside; unknown commands leave outdata untouched.
        ICallbackListener iCallbackListener = new ICallbackListener.Stub() {
            @Override
            public int emvCoreCallback(int cmd, byte[] indata, byte[] outdata, int[] outdatalen) throws RemoteException {
                int ret = 0;
                byte[] DATA = null;
                String[] AIDList = null;
                PINSetting settings = null;
                Logger.log("TransProcess", "doContactTransAsyncOnline|emvCoreCallback inData len:" + (indata == null ? 0 : indata.length));
                Logger.log("TransProcess", "doContactTransAsyncOnline| start command:0x" + ByteUtil.intToHexString(cmd));
                Logger.log("TransProcess", "doContactTransAsyncOnline|emvCoreCallback command:" + cmd);
                switch (cmd) {
                    case Process.CALLBACK_NOTIFY:
                        Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_NOTIFY:");
                        AIDList = getAidCandidateList(indata);
                        int which = processInterface.processMutilAID(AIDList);
                        // The index chosen by the interface is sent back as a single byte, so only
                        // its low 8 bits reach the core; for example, 258 arrives as 2.
                        outdata[0] = (byte) which;
                        outdatalen[0] = 1;
                        break;

                    case Process.CALLBACK_PIN: {
                    	Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_PIN:");
                        // PIN
                        if (indata[0] == 1) {
                        	Logger.log("TransProcess", "doContactTransAsyncOnline|PIN_CMD_PREPARE:" + HEX.bytesToHex(indata));
                            // 显示PINPAD
                            processInterface.displayPINPAD();
                            // 获取PINPAD按钮
                            PinPadConfig padConfig = processInterface.getPINPADButton();

                            Logger.log("TransProcess", "doContactTransAsyncOnline|PIN_CMD_PREPARE inData:" + HEX.bytesToHex(indata));
                            // Java bytes are signed, so a raw value of 0x80 or above arrives here
                            // negative; for example, 0xFF becomes -1.
                            int pinType = indata[1];

                            int offlinePinTotalTryTimes = indata[2];

                            int offlinePinOtherTryTimes = indata[3];

                            byte[] numberOrderArrays = Arrays.copyOfRange(indata, 4, 4 + 10);
                            String numberOrder = new String(numberOrderArrays);
                            processInterface
                                    .refreshPINPADLayout(pinType, offlinePinTotalTryTimes, offlinePinOtherTryTimes, numberOrder);
                            // outdata
                            byte[] data = getCoordinateFromButton(context, padConfig);
                            // outdata must be at least as long as the coordinate array returned
                            // for the pad layout.
                            System.arraycopy(data, 0, outdata, 0, data.length);
                            outdatalen[0] = data.length;
                            Logger.log("TransProcess", "doContactTransAsyncOnline|PIN_CMD_PREPARE outData:" + HEX.bytesToHex(outdata));
                        }
                        if (indata[0] == 2) {
                            Logger.log("TransProcess", "doContactTransAsyncOnline|PIN_CMD_UPDATE:" + HEX.bytesToHex(indata));
                            processInterface.updatePINPAD(indata[1]);
                            // outdata
                            ret = ret & 0xFF;
                            outdata[0] = (byte) ret;
                            outdatalen[0] = 1;
                        }
                        if (indata[0] == 3) {
                            Logger.log("TransProcess", "doContactTransAsyncOnline|PIN_CMD_QUIT len:" + indata.length);
                            byte[] pinBlock = null;
                            int pinBlockLen = 0, isPinUpload = 0xFF, result = 0;
                            result = indata[1];
                            // A non-zero result means the pad ended without input. In that case
                            // the interface receives "not successful", length 0 and no PIN block.
                            if (result == 0) {
                                isPinUpload = indata[2];
                                if (isPinUpload != 0) {
                                    pinBlockLen = indata[3];
                                    pinBlock = Arrays.copyOfRange(indata, 4, 4 + pinBlockLen);
                                }
                            } else {
                                isPinUpload = 0;
                                pinBlockLen = 0;
                                pinBlock = null;
                            }
                            // dismiss PINPAD
                            processInterface.dismissPINPAD();
                            // process PIN Result
                            processInterface.pinPadResult(result, isPinUpload, pinBlockLen, pinBlock);
                            // outdata
                            ret = ret & 0xFF;
                            outdata[0] = (byte) ret;
                            outdatalen[0] = 1;
                        }
                    }

                    break;
                    case Process.CALLBACK_AMOUNT:
                    	Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_AMOUNT:");
                        TransAmount transAmount;
                    	// When the amount is set later, a freshly constructed TransAmount is sent
                    	// now. The real amount is pushed with updateAmount after the card records
                    	// are read.
                    	if (transInfoBean.isEnableSetAmountAfter()) {
                            transAmount = new TransAmount();
                            DATA = transAmount.getBytes();
                        } else {
                            // A preset amount takes precedence. The interface is asked only when
                            // the bean has none.
                            if (transInfoBean.transAmount != null) {
                                transAmount = transInfoBean.transAmount;
                                DATA = transInfoBean.transAmount.getBytes();
                            } else {
                                transAmount = processInterface.setTransAmount();
                                DATA = transAmount.getBytes();
                            }
                        }
                        System.arraycopy(DATA, 0, outdata, 0, DATA.length);
                        outdatalen[0] = DATA.length;
                        Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_AMOUNT outData " + ByteUtil.bytes2HexString(outdata));
                        break;

                    case Process.CALLBACK_PINRESULT: {
                    	Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_PINRESULT:");
                        processInterface.displayOfflinePinVerifyResult();
                        processInterface.pinPadResult(indata[0], -1, 0, null);
                        // outdata
                        ret = ret & 0xFF;
                        outdata[0] = (byte) ret;
                        outdatalen[0] = 1;
                    }
                    break;

                    case Process.CALLBACK_ONLINE: {
                    	Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_ONLINE:");
                        OnlineResult onlineresult = processInterface.processOnline();
                        if (onlineresult != null) {
                            // For quick chip the host reply is overridden with DE39 "00" and
                            // status 0 before it is packed.
                            if (onlineresult.isQuickChip()) {
                                onlineresult.setDE39(Process.ARC_APPROVAL_00);
                                onlineresult.setTransStatus(Process.ONLINE_APPROVAL);
                            }
                        }
                        // No answer (host unreachable) goes to the kernel as status 1.
                        DATA = (onlineresult != null ? onlineresult : new OnlineResult()).getBytes();
                        Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_ONLINE|returnBytes : " + ByteUtil.bytes2HexString(DATA));

                        System.arraycopy(DATA, 0, outdata, 0, DATA.length);
                        outdatalen[0] = DATA.length;
                    }
                    break;

                    case Process.CALLBACK_ADVICE: {
                    	Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_ADVICE:");
                        processInterface.processAdvice(indata);

                        // outdata
                        ret = ret & 0xFF;
                        outdata[0] = (byte) ret;
                        outdatalen[0] = 1;

                    }
                    break;
                    case Process.CALLBACK_PINN:
                        Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_PINN:");
                        // When the interface supplies a PIN setting, a separate PIN input is
                        // started with its own callback, and this command writes no reply here.
                        // Otherwise, one zero byte is written only if the bean has a setting; if
                        // neither exists, nothing is written.
                        settings = processInterface.ConfigTransTPK();
                        if (settings != null) {
                        	Acquirer.getInstance().startPINInput(settings, new wangpos.sdk4.base.ICallbackListener.Stub() {

                                @Override
                                public int emvCoreCallback(int cmd, byte[] indata, byte[] outdata, int[] outdatalen) throws RemoteException {
                                    int ret = 0;
                                    byte[] DATA = null;
                                    if (indata[0] == 1) {
                                    	Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_PREPARE:");
                                        // 显示PINPAD
                                        processInterface.displayPINPAD();
                                        // 获取PINPAD按钮
                                        PinPadConfig padConfig = processInterface.getPINPADButton();

                                        Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_PREPARE inData:" + HEX.bytesToHex(indata));
                                        int pinType = indata[1];

                                        int offlinePinTotalTryTimes = indata[2];

                                        int offlinePinOtherTryTimes = indata[3];

                                        byte[] numberOrderArrays = Arrays.copyOfRange(indata, 4, 4 + 10);
                                        String numberOrder = new String(numberOrderArrays);
                                        Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_PREPARE pinType:" + (pinType == Process.PINTYPE_ONLINE ? "OnlinePIN" : "OfflinePIN"));
                                        processInterface
                                                .refreshPINPADLayout(pinType, offlinePinTotalTryTimes, offlinePinOtherTryTimes, numberOrder);
                                        // outdata
                                        byte[] data = getCoordinateFromButton(context, padConfig);
                                        System.arraycopy(data, 0, outdata, 0, data.length);
                                        outdatalen[0] = data.length;
                                    }
                                    if (indata[0] == 2) {
                                    	Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_UPDATE:");
                                        processInterface.updatePINPAD(indata[1]);
                                        // outdata
                                        ret = ret & 0xFF;
                                        outdata[0] = (byte) ret;
                                        outdatalen[0] = 1;
                                    }
                                    if (indata[0] == 3) {
                                    	Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_QUIT:");
                                        byte[] pinBlock = null;
                                        int pinBlockLen = 0, isPinUpload = 0xFF, result = 0;
                                        result = indata[1];
                                        if (result == 0) {
                                            isPinUpload = indata[2];
                                            if (isPinUpload != 0) {
                                                pinBlockLen = indata[3];
                                                pinBlock = Arrays.copyOfRange(indata, 4, 4 + pinBlockLen);
                                            }
                                        } else {
                                            isPinUpload = 0;
                                            pinBlockLen = 0;
                                            pinBlock = null;
                                        }

                                        Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_QUIT inData len:" + indata.length);
                                        // dismiss PINPAD
                                        processInterface.dismissPINPAD();

                                        // process PIN Result
                                        processInterface.pinPadResult(result, isPinUpload, pinBlockLen, pinBlock);
                                        // outdata
                                        ret = ret & 0xFF;
                                        outdata[0] = (byte) ret;
                                        outdatalen[0] = 1;
                                    }

                                    return 0;
                                }
                            });
                        } else {
                            if (transInfoBean.getPinSetting() != null) {
                                settings = transInfoBean.getPinSetting();
                                ret = ret & 0xFF;
                                outdata[0] = (byte) ret;
                                outdatalen[0] = 1;
                            }
                        }
                        break;

                    case Process.CALLBACK_OB10: {
                        Logger.log("TransProcess", "doContactTransAsyncOnline| CALLBACK_OB10");

                        // Fixed three-byte TLV reply: tag 0x9C, length 1, value 0x20. The 9C value
                        // read back after appSel is logged so it can be compared with this reply.
                        outdata[0] = (byte) 0x9C;
                        outdata[1] = 0x01;
                        outdata[2] = 0x20;
                        outdatalen[0] = 3;
                        Logger.log("TransProcess", "doContactTransAsyncOnline| CALLBACK_OB10 outData " + ByteUtil.bytes2HexString(Arrays.copyOf(outdata, outdatalen[0])));
                        break;
                    }

                    default:
                        break;
                }
                Logger.log("TransProcess", "doContactTransAsyncOnline|emvCoreCallback end:");
                return 0;
            }

        };
        try {
        	// 第一步:交易初始化
        	SDKInstance.mEmvCore.transInit();
        	Logger.log("TransProcess", "doContactTransAsyncOnline|transInit");
        	// 第二步:设置是否强制使用AAC
        	Logger.log("TransProcess", "doContactTransAsyncOnline|enableForceAAC: " + transInfoBean.isEnableAAC());
        	SDKInstance.mEmvCore.enableForceAAC(transInfoBean.isEnableAAC());
        	// 这里是读取配置表
        	EmvParam emvParam = getEMVParamFromTerminalSetting(transInfoBean.getTerminalSetting(), transInfoBean.getTransType(), transInfoBean.getTransType9C(), context);

        	Logger.log("TransProcess", "doContactTransAsyncOnline|setUcDataCaptureFlag is ture");
        	Logger.log("TransProcess", "doContactTransAsyncOnline|getEMVParamFromTerminalSetting");
        	// Returns before setParam, so no selection runs without parameters.
        	if (emvParam == null) {
        		return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_TERMINALSETTING_ERROR;
        	}
        	// 第三步:设置EMV参数
        	SDKInstance.mEmvCore.setParam(emvParam.toByteArray());
        	Logger.log("TransProcess", "doContactTransAsyncOnline|setParam");
        	// 第四步:应用选择
        	ret = SDKInstance.mEmvCore.appSel(Process.CARDTYPE_CONTACT, transInfoBean.getTransNumber(), iCallbackListener);
        	Logger.log("TransProcess", "doContactTransAsyncOnline|appSel result: " + ret);


        	// The 9C value is fetched only for logging. The result of getTLV is not checked.
        	byte [] tagTLV9CData = new byte[100];
        	int [] tagTLV9CDataLen = new int [1];

			SDKInstance.mEmvCore.getTLV(0x009c, tagTLV9CData, tagTLV9CDataLen);

			Logger.log("TransProcess", "doContactTransAsyncOnline| CALLBACK_OB10 tagTLV9CData "
					+ ByteUtil.bytes2HexString(Arrays.copyOf(tagTLV9CData, tagTLV9CDataLen[0])));


        	// Maps appSel results: -3 and -21 share one code, and any other non-zero value not
        	// listed falls to TRANSPROCESS_CONTACTTRANS_APPSEL_FAILED.
        	if (ret == -2) {
        		return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_APPLICATION_BLOCK;
        	} else if (ret == -3 || ret == -21) {
        		return RspEMVCode.TRANSPROCESS_CONTACTTRANS_CARD_BLOCK;
        	} else if (ret == -6) {
        		return RspEMVCode.TRANSPROCESS_CONTACTTRANS_CARD_DATA_ERROR;
        	} else if (ret == -1) {
        		return RspEMVCode.TRANSPROCESS_CONTACTTRANS_NO_APPLICATION;
        	} else if (ret == Process.TRANS_DENIAL) {
        		return RspEMVCode.TRANSPROCESS_CONTACTTRANS_DECLINED;
        	} else if (ret != 0) {
        		return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_FAILED;
        	}

        	// 第五步:读取卡片记录
        	ret = SDKInstance.mEmvCore.readAppData(iCallbackListener);
        	Logger.log("TransProcess", "doContactTransAsyncOnline|readAppData result: " + ret);
        	// Any non-zero result from readAppData ends the transaction with a single code.
        	if (ret != 0) {
        		return RspEMVCode.TRANSPROCESS_CONTACTTRANS_READAPPDATA_FAILED;
        	}

        	// 获取卡号并显示
        	String pan = getPanFromEMVCard(SDKInstance.mEmvCore);
        	processInterface.displayPan(pan);
        	// In amount-after mode, the amount is asked for only after the PAN is known and is
        	// updated before getAppData.
        	if (transInfoBean.isEnableSetAmountAfter()) {
        		// 输入金额
        		TransAmount transAmount = processInterface.setTransAmount();
	            updateAmount(transAmount.getAmount(), transAmount.getOtherAmount());
	        }
        	getAppData();
            // 由上层决定是否中断交易
            int interruptResult = 0;
            // Passes the PAN, a comma, then the current tag5F2A_str. A null PAN appears as the
            // text "null" before the comma.
            interruptResult = processInterface.interruptibleEMV(pan + "," + tag5F2A_str);
            if (interruptResult != 0) {
                // A non-zero answer stops the card command and returns
                // TRANSPROCESS_CONTACTTRANS_FAILED, the same code as the exception path.
                SDKInstance.mBankCard.breakOffCommand();
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_FAILED;
            }
            // The interface's PIN setting wins over the bean's. If neither exists, no setting is
            // configured.
            PINSetting settings = processInterface.ConfigTransTPK();
            if (settings != null) {
            	Acquirer.getInstance().configEMVPINSetting(settings);
            } else {
                if (transInfoBean.getPinSetting() != null) {
                	Acquirer.getInstance().configEMVPINSetting(transInfoBean.getPinSetting());
                }
            }
            // 卡片认证
            ret = SDKInstance.mEmvCore.cardAuthListener(iCallbackListener);
            Logger.log("TransProcess", "doContactTransAsyncOnline|cardAuthListener result: " + ret);
            // 第七步:流程处理
			ret = SDKInstance.mEmvCore.procContactTransNoBlock(iCallbackListener);
			Logger.log("TransProcess", "doContactTransAsyncOnline|procContactTransNoBlock result: " + ret);

			// A result of 117 takes this online branch, asking the interface for the host reply
			// here rather than through the callback.
			if (ret == Process.TO_ONLINE) {
				OnlineResult onlineresult = processInterface.processOnline();
				if (onlineresult != null) {
					if (onlineresult.isQuickChip()) {
						onlineresult.setDE39(Process.ARC_APPROVAL_00);
						onlineresult.setTransStatus(Process.ONLINE_APPROVAL);
					}
				}

				OnlineResults onlineResults = new OnlineResults();
				if (onlineresult != null) {
					byte[] DATA = onlineresult.getBytes();

					Logger.log("Process.CALLBACK_ONLINE|processOnline : " + ByteUtil.bytes2HexString(DATA));
					// 交易结果
					int transStatus = onlineresult.getTransStatus();
					// If the contact card is no longer detected, the method returns without
					// passing any online result to the core.
					if (iccDetect()) {// 接触卡
						byte[] statusByte = new byte[1];
						// The status is cut to one byte before hex encoding, so only values 0 to
						// 255 survive unchanged.
						statusByte[0] = (byte) transStatus;
						onlineResults.setExecuteResult(ByteUtil.bytes2HexString(statusByte));
						onlineResults.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineresult.getDE39()));
						onlineResults.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineresult.getDE38()));
						onlineResults.setAuthorizationData(onlineresult.getTag91Data());
						onlineResults.setScript(onlineresult.packScriptData());
					} else {
						return RspEMVCode.TRANSPROCESS_CONTACTTRANS_CARD_REMOVED;
					}
				} else {
					return RspEMVCode.TRANSPROCESS_CONTACTTRANS_ONLINE_FAILED;
				}
				Logger.log("TransProcess", "doContactTransAsyncOnline|returnBytes: \n" + onlineResults.print());
				ret = SDKInstance.mEmvCore.procContactTransOnlineResults(onlineResults, iCallbackListener);
				Logger.log("TransProcess", "doContactTransAsyncOnline|procContactTransOnlineResults result: " + ret);
				// -8 is mapped to TRANSPROCESS_CONTACTTRANS_DECLINED at every stage. Any other
				// non-zero result from the online results step becomes
				// TRANSPROCESS_CONTACTTRANS_ONLINE_FAILED.
				if (ret == Process.TRANS_DENIAL) {
					return RspEMVCode.TRANSPROCESS_CONTACTTRANS_DECLINED;
				} else if (ret == 0) {
					ret = 0;
				} else {
					ret = RspEMVCode.TRANSPROCESS_CONTACTTRANS_ONLINE_FAILED;
				}
			} else if (ret == Process.TRANS_DENIAL) {
				ret = RspEMVCode.TRANSPROCESS_CONTACTTRANS_DECLINED;
			} else {
				// All other results from procContactTransNoBlock are translated by
				// ReturnCodeUtil.contactReturn.
				ret = ReturnCodeUtil.contactReturn(ret);
			}

		} catch (Exception e) {
			e.printStackTrace();
			ret = RspEMVCode.TRANSPROCESS_CONTACTTRANS_FAILED;
		}
		return ret;
	}

    public int contactTrans(final Activity context, final TransInfoBean infoBean, final ProcessInterface processInterface) {
        Logger.log("TransProcess", "contactTrans|" + "start");

        final ICallbackListener iCallbackListener = new ICallbackListener.Stub() {
            @Override
            public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                String[] AIDList;
                int ret = 0;
                byte[] returnBytes = null;
                Logger.log("TransProcess", "contactTrans|emvCoreCallback inData len:" + (inData == null ? 0 : inData.length));
                Logger.log("TransProcess", "contactTrans|" + " start command:0x" + ByteUtil.intToHexString(command));

                Logger.log("TransProcess", "contactTrans|emvCoreCallback command:" + command);
                switch (command) {
                    case Process.CALLBACK_AMOUNT:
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
                    case Process.CALLBACK_NOTIFY:
                        Logger.log("TransProcess", "contactTrans|CALLBACK_NOTIFY:");
                        AIDList = getAidCandidateList(inData);
                        ret = processInterface.processMutilAID(AIDList);
                        outData[0] = (byte) (ret & 0xff);
                        outDataLen[0] = 1;
                        break;
                    case Process.CALLBACK_ONLINE:
                        Logger.log("TransProcess", "contactTrans|CALLBACK_ONLINE:");
                        OnlineResult onlineResult = processInterface.processOnline();
                        if(onlineResult!=null && onlineResult.isQuickChip()) {
                            onlineResult.setDE39(Process.ARC_APPROVAL_00);
                            onlineResult.setTransStatus(Process.ONLINE_APPROVAL);
                        }
                        // No answer (host unreachable) goes to the kernel as status 1.
                        returnBytes = (onlineResult != null ? onlineResult : new OnlineResult()).getBytes();
                        Logger.log("TransProcess", "contactTrans|CALLBACK_ONLINE|returnBytes : " + ByteUtil.bytes2HexString(returnBytes));
                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outDataLen[0] = returnBytes.length;
                        break;
                    case Process.CALLBACK_ADVICE:
                        Logger.log("TransProcess", "contactTrans|CALLBACK_ADVICE:");
                        processInterface.processAdvice(inData);
                        outData[0] = (byte) (ret & 0xff);
                        outDataLen[0] = 1;
                        break;
                    case Process.CALLBACK_PINRESULT:
                        Logger.log("TransProcess", "contactTrans|CALLBACK_PINRESULT:");
                        processInterface.displayOfflinePinVerifyResult();
                        processInterface.pinPadResult(inData[0], -1, 0, null);
                        outData[0] = (byte) (ret & 0xff);
                        outDataLen[0] = 1;
                        break;
                    case Process.CALLBACK_PIN:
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
                            Logger.log("TransProcess", "contactTrans|PIN_CMD_QUIT len:" + inData.length);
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
                    case Process.CALLBACK_PINN:
                        Logger.log("TransProcess", "contactTrans|CALLBACK_PINN:");
                        PINSetting pinSetting = processInterface.ConfigTransTPK();
                        if (pinSetting == null) {
                            if (infoBean.getPinSetting() != null) {
                                pinSetting = infoBean.getPinSetting();
                                outData[0] = (byte) (ret & 0xff);
                                outDataLen[0] = 1;
                            } else {
                                break;
                            }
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
                                    Logger.log("TransProcess", "contactTrans|CALLBACK_PINN|PIN_CMD_PREPARE pinType:" + (pinType == Process.PINTYPE_ONLINE ? "OnlinePIN" : "OfflinePIN"));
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
                                    Logger.log("TransProcess", "contactTrans|CALLBACK_PINN|PIN_CMD_QUIT inData len:" + inData.length);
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
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_TERMINALSETTING_ERROR;
            }
            SDKInstance.mEmvCore.setParam(emvParam.toByteArray());
            Logger.log("TransProcess", "contactTrans|" + "setParam");
            ret = SDKInstance.mEmvCore.appSel(Process.CARDTYPE_CONTACT, infoBean.getTransNumber(), iCallbackListener);
            Logger.log("TransProcess", "contactTrans|appSel result: " + ret);
            if (ret == -2) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_APPLICATION_BLOCK;
            } else if (ret == -3 || ret == -21) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_CARD_BLOCK;
            } else if (ret == -1) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_NO_APPLICATION;
            } else if (ret == -6) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_CARD_DATA_ERROR;
            } else if (ret == Process.TRANS_DENIAL) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_DECLINED;
            } else if (ret != 0) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_FAILED;
            }

            ret = SDKInstance.mEmvCore.readAppData(iCallbackListener);
            Logger.log("TransProcess", "contactTrans|readAppData result: " + ret);
            if (ret != 0) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_READAPPDATA_FAILED;
            }

            String pan = getPanFromEMVCard(SDKInstance.mEmvCore);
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
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_PROCCONTACTTRANS_FAILED;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return RspEMVCode.TRANSPROCESS_CONTACTTRANS_FAILED;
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
                if (kernalPath == Process.PATH_MAG) {
                    int result = SDKInstance.mEmvCore.getMagTrackData_MC(Process.TRACKINFO_2, outData, outDataLen);
                    Logger.log("TransProcess", "getMagTrackData_MC|result:" + result);
                    if (result != 0) {
                        throw new CommonException(RspEMVCode.TRANSPROCESS_GETPANFROMEMVCARD_GETPAN_FAILED);
                    }
                    Logger.log("TransProcess", "GetDataRecord:\u00a0track\u00a02\u00a0:" + outDataLen[0]);
                    String tagTLV57 = ByteUtil.fromBytes(Arrays.copyOf(outData, outDataLen[0]));
                    Logger.log("TransProcess", "getPanFromEMVCard track info length: " + tagTLV57.length());
                    pan = tagTLV57.split("[D=]")[0];
                    Logger.log("TransProcess", "getPanFromEMVCard pan length: " + pan.length());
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
                            Logger.log("TransProcess", "getEMVTransInfo tagTLV57 length: " + tagTLV57.length());
                            pan = tagTLV57.split("D")[0];
                            Logger.log("TransProcess", "getEMVTransInfo pan length: " + pan.length());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(pan)) {
                    if (pan.length() % 2 != 0) {
                        pan += "F";
                    }
                    Logger.log("TransProcess", "pan length: " + pan.length());
                    int res = SDKInstance.mEmvCore.setTLV(0x5A, HEX.hexToBytes(pan));
                    Logger.log("TransProcess", "setTLV result: " + res + "");
                }
            }
            if (pan.endsWith("F")) {
                pan = pan.replace("F", "");
            }
            Logger.log("getPanFromEMVCard", "pan length: " + pan.length());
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
            if (kernalPath == Process.PATH_MAG) {
                int result = SDKInstance.mEmvCore.getMagTrackData_MC(Process.TRACKINFO_2, outData, outDataLen);
                Logger.log("TransProcess", "getMagTrackData_MC|result:" + result);
                if (result != 0) {
                    throw new CommonException(RspEMVCode.TRANSPROCESS_GETPANFROMEMVCARD_GETPAN_FAILED);
                }
                track2 = ByteUtil.fromBytes(Arrays.copyOf(outData, outDataLen[0]));
                Logger.log("TransProcess", "getCardInfo track info: track2 length: " + track2.length());
                pan = track2.split("[D=]")[0];

                int i = track2.toUpperCase().replace('=', 'D').indexOf('D');
                expiration = track2.substring(i + 1, i + 5);
                Logger.log("TransProcess", "getCardInfo pan length: " + pan.length());
                Logger.log("TransProcess", "getCardInfo expDate:" + expiration);
                Logger.log("TransProcess", "getCardInfo track2 length: " + track2.length());
            } else {
                byte[] tagTLV57Data = new byte[100];
                int[] tagTLV57DataLen = new int[1];
                try {
                    int result = SDKInstance.mEmvCore.getTLV(0x57, tagTLV57Data, tagTLV57DataLen);
                    Logger.log("TransProcess", "getTLV(57)|result:" + result + "");
                    if (result == 0) {
                        tagTLV57Data = Arrays.copyOf(tagTLV57Data, tagTLV57DataLen[0]);
                        track2 = HEX.bytesToHex(tagTLV57Data);
                        Logger.log("TransProcess", "getCardInfo tagTLV57 length: " + track2.length());
                        pan = track2.split("D")[0];

                        int i = track2.toUpperCase().replace('=', 'D').indexOf('D');
                        expiration = track2.substring(i + 1, i + 5);
                        Logger.log("TransProcess", "getCardInfo pan length: " + pan.length());
                        Logger.log("TransProcess", "getCardInfo expDate:" + expiration);
                        Logger.log("TransProcess", "getCardInfo track2 length: " + track2.length());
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

    /**
     * Returns 0 on success and a fixed code otherwise. Null arguments return
     * TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_NULL before the kernel is touched; a RemoteException
     * returns TRANSPROCESS_CONTACTLESSTRANS_FAILED_EXCEPTION, and other exceptions propagate.
     */
    public int contactTransLess(Activity context, TransInfoBean transInfoBean, ProcessInterface mInterface) {
        Logger.log("TransProcess", "contactTransLess start  ");
        int ret = 0;

        if (context == null || transInfoBean == null || mInterface == null) {
            return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_NULL;
        }

        // A new callback is built for each transaction and captures context, transInfoBean and
        // mInterface. Every handled command writes its reply into outData and, except 0x0B2C, sets
        // outDataLen[0].
        contactlessCallBack = new ICallbackListener.Stub() {

            public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen)
                    throws RemoteException {
                int result = 0;
                // A one-element array so the nested PIN callback below can store a stop code that
                // this outer callback reads after its switch; an anonymous class cannot assign a
                // captured local directly.
                int[] pinCallbackResult = {0};
                byte[] onlineRetData = null;
                byte[] coordinatesData = null;
                String[] AIDList = null;
                byte[] amountBytes;
                PINSetting setting = null;
                Logger.log("TransProcess", "contactTransLess start command " + command);

                Logger.log("TransProcess", "contactTransLess start command:0x" + ByteUtil.intToHexString(command));
                Logger.log("TransProcess", "contactTransLess inData len:" + (inData == null ? 0 : inData.length));
                switch (command) {
                    case Process.CALLBACK_NOTIFY: { // application selection
                        AIDList = getAidCandidateList(inData);
                        int selectAIDIndex = mInterface.processMutilAID(AIDList);

                        // The index returned by processMutilAID is sent back as a single byte.
                        outData[0] = (byte) selectAIDIndex;
                        outDataLen[0] = 1;
                        break;
                    }
                    case Process.CALLBACK_PIN: // PIN pad events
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
                            outData[0] = (byte) (result & 0xff);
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

                            outData[0] = (byte) (result & 0xff);
                            outDataLen[0] = 1;
                        }
                        break;
                    case Process.CALLBACK_AMOUNT: // transaction amount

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

                    case Process.CALLBACK_ONLINE: { // online processing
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
                        if (kernalPath == Process.PATH_MAG) { // magnetic stripe mode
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
                                String tagTLV57Text = new String(tagTLV57Data);
                                Logger.log("Process.PATH_MAG|tagTLV57Data length: " + tagTLV57Data.length);

                                // Track 2 data (src 2) comes back as hex text and is decoded
                                // before being stored, while the track 1 data for tag 56 is stored
                                // as the raw bytes returned.
                                int resSetTag57 = SDKInstance.mEmvCore.setTLV(0x57, HEX.hexToBytes(tagTLV57Text));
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
                        // No answer (host unreachable) goes to the kernel as status 1.
                        if (onlineResult == null) onlineResult = new OnlineResult();
                        onlineRetData = onlineResult.getBytes();
                        // Keeps the status of the last online result on this instance.
                        transStatus = onlineResult.getTransStatus();

                        Logger.log("Process.CALLBACK_ONLINE|returnBytes : " + ByteUtil.bytes2HexString(onlineRetData));

                        // Status 0 or 3 stores DE39 as tag 8A only if it is non-empty. Status 1
                        // stores the fixed code "Z3". Any other status leaves 8A as the kernel has
                        // it.
                        if (kernalPath == Process.PATH_MAG
                                || kernalPath == Process.PATH_CHIP
                                || kernalPath == Process.PATH_MADA_PAYPASS
                        ) {
                            // write the authorisation response code into tag 8A
                            switch (onlineResult.getTransStatus()) {
                                case Process.ONLINE_APPROVAL:
                                case Process.ONLINE_DECLINE:
                                    if (!TextUtils.isEmpty(onlineResult.getDE39())) {
                                        int res = SDKInstance.mEmvCore.setTLV(0x8A, ByteUtil.str2HexStr2Byte(onlineResult.getDE39()));
                                        Logger.log("TransProcess", "setTLV 8A result: " + res);
                                    }
                                    break;
                                case Process.ONLINE_FAILED: {
                                    int res = SDKInstance.mEmvCore.setTLV(0x8A, ByteUtil.str2HexStr2Byte(Process.ARC_ONLINEFAILOFFLINEDECLINED));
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
                    case Process.CALLBACK_ADVICE: // advice
                        mInterface.processAdvice(inData);

                        outData[0] = (byte) (result & 0xff);
                        outDataLen[0] = 1;
                        break;
                    case Process.CALLBACK_PINRESULT: // offline PIN verified
                        mInterface.displayOfflinePinVerifyResult();

                        outData[0] = (byte) (result & 0xff);
                        outDataLen[0] = 1;
                        break;
                    // Online PIN entry runs through Acquirer with its own callback. Its inData
                    // events use the same layout as 0x0B02.
                    case Process.CALLBACK_PINN: // online PIN input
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
                                    outData[0] = (byte) (result & 0xff);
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
                                    if (userInput == Process.PIN_NODATA
                                            || userInput == Process.PIN_USERCANCEL
                                            || userInput == Process.PIN_NOPINPAD
                                            || userInput == Process.PIN_NOTACCEPT
                                            || userInput == Process.PIN_TIMEOUT) {
                                        pinCallbackResult[0] = userInput;
                                    }

                                    outData[0] = (byte) (result & 0xff);
                                    outDataLen[0] = 1;
                                }
                                Logger.log("PIN_stop pinResult:" + pinCallbackResult[0]);
                                return pinCallbackResult[0];
                            }
                        });
                        break;

                    case Process.CALLBACK_OB10:
                        Logger.log("TransProcess", "contactTransLess| CALLBACK_OB10");
                        // Answers with one TLV, tag 9C, length 1, value 0x20, whatever inData or
                        // the bean's transaction type say.
                        outData[0] = (byte) 0x9c;
                        outData[1] = 0x01;
                        outData[2] = 0x20;
                        outDataLen[0] = 3;
                        Logger.log("TransProcess", "doContactTransAsyncOnline| CALLBACK_OB10 outData "
                                + ByteUtil.bytes2HexString(Arrays.copyOf(outData, outDataLen[0])));
                        break;

                    case Process.CALLBACK_AMEX_OUTCOME: // AMEX outcome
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
                    case Process.CALLBACK_POLLING_CARD_TIPS:
                        mInterface.onUIDisplay(1);
                        break;
                    // Unknown commands leave the output untouched and return 0.
                    default:
                        break;
                }
                //The pinResult = -14, -4, -10, -7, -5, the kernel PIN process stops.
                if (command == Process.CALLBACK_PINN && (pinCallbackResult[0] == Process.PIN_NODATA
                        || pinCallbackResult[0] == Process.PIN_USERCANCEL
                        || pinCallbackResult[0] == Process.PIN_NOPINPAD
                        || pinCallbackResult[0] == Process.PIN_NOTACCEPT
                        || pinCallbackResult[0] == Process.PIN_TIMEOUT)) {
                    // Hands the PIN stop code back to the kernel; every other path returns 0.
                    result = pinCallbackResult[0];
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
            SDKInstance.mEmvCore.loadData_MC(HEX.hexToBytes("5F2000"), 3);
            SDKInstance.mEmvCore.loadData_MC(HEX.hexToBytes("8A00"), 2);

            TerminalSetting terminalSetting = transInfoBean.getTerminalSetting();
            Logger.log("TransProcess", "contactTransLess  getTerminalSetting ");
            // transInit has already run by the time this returns.
            if (terminalSetting == null) {
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_TERMINALSETTING_NULL;
            }

            EmvParam emvParam = getEMVParamFromTerminalSetting(transInfoBean.getTerminalSetting(), transInfoBean.getTransType(), transInfoBean.getTransType9C(), context);
            Logger.log("TransProcess", "contactTransLess  getEMVParamFromTerminalSetting ");
            if (emvParam == null) {
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_TERMINALSETTING_ERROR;
            }

            SDKInstance.mEmvCore.setParam(emvParam.toByteArray());
            Logger.log("TransProcess", "contactTransLess  setParam ");
            ret = SDKInstance.mEmvCore.preProcessForContactless(contactlessCallBack);
            Logger.log("TransProcess", "contactTransLess|preProcessForContactless result=" + ret);
            if (ret != 0) {
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PREPROCESS_FAILED;
            }

            // contactlessCallBack must be the same instance passed to preProcessForContactless
            // above.
            ret = SDKInstance.mEmvCore.appSel(Process.CARDTYPE_CONTACTLESS, transInfoBean.getTransNumber(), contactlessCallBack);

            Logger.log("TransProcess", "contactTransLess|appSel result = " + ret);

            byte[] tagTLV9CData = new byte[100];
            int[] tagTLV9CDataLen = new int[1];
            SDKInstance.mEmvCore.getTLV(0x9C, tagTLV9CData, tagTLV9CDataLen);
            Logger.log("TransProcess", "doContactTransAsyncOnline| CALLBACK_OB10 tagTLV9CData "
                    + ByteUtil.bytes2HexString(Arrays.copyOf(tagTLV9CData, tagTLV9CDataLen[0])));

            // Maps appSel codes to the method's return codes; -3 and -21 share one code. Any other
            // non-zero code falls back to TRANSPROCESS_CONTACTTRANS_APPSEL_FAILED.
            if (ret == -2) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_APPLICATION_BLOCK;
            } else if (ret == -3 || ret == -21) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_CARD_BLOCK;
            } else if (ret == -6) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_CARD_DATA_ERROR;
            } else if (ret == -1) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_NO_APPLICATION;
            } else if (ret == Process.TRANS_DENIAL) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_DECLINED;
            } else if (ret == Process.TRY_AGAIN) {
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_TRY_AGAIN;
            } else if (ret != 0) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_FAILED;
            }

            // Read only after appSel succeeded. Because this is an instance field, callbacks fired
            // during preProcessForContactless and appSel still see -1, or the path from an earlier
            // call on the same instance.
            kernalPath = SDKInstance.mEmvCore.getPath();
            Logger.log("TransProcess", "kernalPath is " + kernalPath);
            if (ret != 0) {
                return ReturnCodeUtil.returnCode(kernalPath, ret);
            }

            // Any active network counts as online, whatever the log text says. Without the
            // network-state permission the exception is caught and the online status is left
            // unset.
            if (kernalPath == Process.PATH_AMEX || kernalPath == Process.PATH_UNKNOWN) {

                Logger.log("TransProcess", "kernalPath Process.PATH_AMEX ");

                try {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                    if (manager != null && manager.getActiveNetworkInfo() != null) {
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

                // The PAN is read and shown even when the kernel call failed. A CommonException
                // from getPanFromEMVCard returns its code before ret is checked, so it takes
                // precedence.
                ret = SDKInstance.mEmvCore.procCLTrans_AMEX(contactlessCallBack);
                Logger.log("TransProcess", "procCLTrans_AMEX: " + ret);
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
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PREPROCESS_FAILED;
                } else {
                    return 0;
                }
            } else if (kernalPath == Process.PATH_DISCVOER) {
                try {
                    Logger.log("TransProcess", "kernalPath = Process.PATH_DISCVOER");
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    //Need android.permission.ACCESS_NETWORK_STATE
                    if (manager != null && manager.getActiveNetworkInfo() != null) {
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

                Logger.log("TransProcess", "procCLTrans_DPAS start---");
                ret = SDKInstance.mEmvCore.procCLTrans_DPAS(contactlessCallBack);
                Logger.log("TransProcess", "procCLTrans_DPAS: " + ret);
                String pan;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }
                mInterface.displayPan(pan);
                if (ret != 0) {
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PREPROCESS_FAILED;
                } else {
                    return 0;
                }
            } else if (kernalPath == Process.PATH_MIR) {
                Logger.log("TransProcess", "procCLTrans_MIR start---");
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
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PREPROCESS_FAILED;
                } else {
                    return 0;
                }

            } else if (kernalPath == Process.PATH_PURE || kernalPath == Process.PATH_PURE_9) {
                try {
                    Logger.log("TransProcess", "kernalPath = Process.PATH_PURE");
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    //Need android.permission.ACCESS_NETWORK_STATE
                    if (manager != null && manager.getActiveNetworkInfo() != null) {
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
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PREPROCESS_FAILED;
                } else {
                    return 0;
                }
            } else if (kernalPath == Process.PATH_JCB) {
                Logger.log("TransProcess", "kernalPath = Process.PATH_JCB");
                Logger.log("TransProcess", "procCLTrans_JCB start---");
                // Unlike the other paths, this network check has no try block, so a
                // SecurityException here leaves the method uncaught.
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                //Need android.permission.ACCESS_NETWORK_STATE
                if (manager != null && manager.getActiveNetworkInfo() != null) {
                    SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(true);
                    Logger.log("TransProcess", "WIFI is connected");
                } else {
                    SDKInstance.mEmvCore.setAppOnlineStatus_AMEX(false);
                    Logger.log("TransProcess", "WIFI is disconnect");
                }
                Logger.log("TransProcess", "setAppOnlineStatus_AMEX end ---");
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
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PREPROCESS_FAILED;
                } else {
                    return 0;
                }
            } else if (kernalPath == Process.PATH_RUPAY) {
                Logger.log("TransProcess", "kernalPath = Process.PATH_RUPAY");
                Logger.log("TransProcess", "procCLTrans_RuPay start---");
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
                    // RuPay failures return
                    // TRANSPROCESS_CONTACTLESSTRANS_PROCESSCONTACTLESSTRANSCATION_FAILED instead of
                    // the TRANSPROCESS_CONTACTLESSTRANS_PREPROCESS_FAILED that the other kernels
                    // use.
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PROCESSCONTACTLESSTRANSCATION_FAILED;
                } else {
                    return 0;
                }
            }

            // Reached only for paths without their own kernel call above, such as 1, 5, 6 and 11.
            ret = SDKInstance.mEmvCore.readAppData(contactlessCallBack);
            Logger.log("TransProcess", "contactTransLess|readAppData result = " + ret);
            if (ret != 0) {
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_READRECORD_FAILED;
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

            Logger.log("TransProcess", "kernalPath: " + kernalPath);

            // Only -24 on path 1 ends the transaction. Any other cardAuth result still goes on to
            // procContactlessTrans.
            ret = SDKInstance.mEmvCore.cardAuth();
            if ((ret == Process.ANOTHER_INTERFACE_PAYWAVE) && kernalPath == Process.PATH_QPBOC) {
                Logger.log("TransProcess", "contactTransLess: cardAuth is error");
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_CARDAUTHENTICATE_FAILED;
            }
            ret = SDKInstance.mEmvCore.procContactlessTrans(contactlessCallBack);
            Logger.log("TransProcess", "TransProcess|procContactlessTrans:" + ret);
            if (ret != 0) {
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PREPROCESS_FAILED;
            } else {
                return 0;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_FAILED_EXCEPTION;
        }
    }

    /**
     * Returns 0 on success and a nonzero code otherwise. Null arguments return before any kernel
     * call. A RemoteException from the kernel returns
     * TRANSPROCESS_CONTACTLESSTRANS_FAILED_EXCEPTION, while other runtime exceptions reach the
     * caller.
     */
    public int doCLTransAsyncOnline(Activity context, TransInfoBean infoBean, ProcessInterface processInterface) {
        Logger.log("TransProcess", "doCLTransAsyncOnline start  ");

        int result = 0;
        if (context == null || infoBean == null || processInterface == null) {
            return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_NULL;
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
                Logger.log("TransProcess", "doCLTransAsyncOnline inData len:" + (inData == null ? 0 : inData.length));
                switch (command) {
                    case Process.CALLBACK_AMOUNT: // transaction amount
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

                    case Process.CALLBACK_PINN: // PIN input through the acquirer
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
                                    if (pinInputResult == Process.PIN_NODATA || pinInputResult == Process.PIN_USERCANCEL
                                            || pinInputResult == Process.PIN_NOPINPAD
                                            || pinInputResult == Process.PIN_NOTACCEPT || pinInputResult == Process.PIN_TIMEOUT) {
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

                    case Process.CALLBACK_NOTIFY: // AID candidate list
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
                    case Process.CALLBACK_PIN: // PIN pad events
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

                    case Process.CALLBACK_PINRESULT: // offline PIN verify result
                        processInterface.displayOfflinePinVerifyResult();
                        outData[0] = (byte) (result & 0xFF);
                        outDataLen[0] = 1;
                        break;

                    case Process.CALLBACK_ONLINE: { // online authorization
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
                        Logger.log("TransProcess" + "|getTLV|TAG56_0 length: " + orgTLV56Data.length);

                        SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                        orgTLV57Data = Arrays.copyOf(orgTLV57Data, orgTLV57DataLen[0]);
                        Logger.log("TransProcess" + "|getTLV|TAG57_0 length: " + orgTLV57Data.length);

                        SDKInstance.mEmvCore.getTLV(0x9F6B, orgTLV9F6BData, orgTLV9F6BDataLen);
                        orgTLV9F6BData = Arrays.copyOf(orgTLV9F6BData, orgTLV9F6BDataLen[0]);
                        Logger.log("TransProcess" + "|getTLV|TAG9F6B_0 length: " + orgTLV9F6BData.length);

                        // magstripe path: replace tags 56/57 with the kernel's track data
                        if (kernalPath == Process.PATH_MAG) {
                            byte[] tagTLV56Data = new byte[100];
                            int[] tagTLV56DataLen = new int[1];

                            // Track index 1 feeds tag 56 and index 2 feeds tag 57.
                            int resGetTag56 = SDKInstance.mEmvCore.getMagTrackData_MC(Process.TRACKINFO_1, tagTLV56Data, tagTLV56DataLen);
                            if (resGetTag56 == 0) {
                                // Reads the current value again only to log it before the
                                // overwrite.
                                SDKInstance.mEmvCore.getTLV(0x56, orgTLV56Data, orgTLV56DataLen);
                                orgTLV56Data = Arrays.copyOf(orgTLV56Data, orgTLV56DataLen[0]);
                                Logger.log("TransProcess" + "|getTLV|TAG56_1 length: " + orgTLV56Data.length);

                                tagTLV56Data = Arrays.copyOf(tagTLV56Data, tagTLV56DataLen[0]);
                                Logger.log("Process.PATH_MAG|tagTLV56Data length: " + tagTLV56Data.length);

                                // Tag 56 is written back as the raw bytes returned for track 1.
                                int resSetTag56 = SDKInstance.mEmvCore.setTLV(0x56, tagTLV56Data);
                                Logger.log("TransProcess" + "| resSetTag56 : " + resSetTag56);
                            }

                            byte[] tagTLV57Data = new byte[100];
                            int[] tagTLV57DataLen = new int[1];

                            int resGetTag57 = SDKInstance.mEmvCore.getMagTrackData_MC(Process.TRACKINFO_2, tagTLV57Data, tagTLV57DataLen);
                            if (resGetTag57 == 0) {
                                SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                                orgTLV57Data = Arrays.copyOf(orgTLV57Data, orgTLV57DataLen[0]);
                                Logger.log("TransProcess" + "|getTLV|TAG57_1 length: " + orgTLV57Data.length);

                                tagTLV57Data = Arrays.copyOf(tagTLV57Data, tagTLV57DataLen[0]);
                                String tagTLV57Text = new String(tagTLV57Data);

                                Logger.log("Process.PATH_MAG|tagTLV57Data length: " + tagTLV57Data.length);

                                // Track 2 data arrives as hex text and is parsed back into bytes.
                                // For example, the text "4761" becomes 0x47 0x61.
                                int resSetTag57 = SDKInstance.mEmvCore.setTLV(0x57, HEX.hexToBytes(tagTLV57Text));
                                Logger.log("TransProcess" + "| resSetTag57 : " + resSetTag57);
                            }
                        }

                        // Fresh buffers, so the logged values are what the kernel holds after any
                        // replacement.
                        orgTLV56Data = new byte[100];
                        orgTLV56DataLen = new int[1];
                        SDKInstance.mEmvCore.getTLV(0x56, orgTLV56Data, orgTLV56DataLen);
                        orgTLV56Data = Arrays.copyOf(orgTLV56Data, orgTLV56DataLen[0]);
                        Logger.log("TransProcess" + "|getTLV|TAG56_2 length: " + orgTLV56Data.length);

                        orgTLV57Data = new byte[100];
                        orgTLV57DataLen = new int[1];
                        SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                        orgTLV57Data = Arrays.copyOf(orgTLV57Data, orgTLV57DataLen[0]);
                        Logger.log("TransProcess" + "|getTLV|TAG57_2 length: " + orgTLV57Data.length);

                        OnlineResult onlineResult = processInterface.processOnline();
                        // No answer (host unreachable) goes to the kernel as status 1.
                        if (onlineResult == null) onlineResult = new OnlineResult();
                        returnBytes = onlineResult.getBytes();
                        // The host decision is both returned to the kernel and kept in
                        // transStatus.
                        transStatus = onlineResult.getTransStatus();

                        Logger.log("Process.CALLBACK_ONLINE|returnBytes : " + ByteUtil.bytes2HexString(returnBytes));
                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outDataLen[0] = returnBytes.length;
                    }
                    break;

                    case Process.CALLBACK_ADVICE: // advice
                        processInterface.processAdvice(inData);
                        outData[0] = (byte) (result & 0xFF);
                        outDataLen[0] = 1;
                        break;

                    case Process.CALLBACK_OB10: {
                        Logger.log("TransProcess", "doCLTransAsyncOnline| CALLBACK_OB10");
                        // Fixed reply in TLV form: tag 9C, length 1, value 0x20. It is the same
                        // whatever transaction type infoBean carries.
                        outData[0] = (byte) 0x9C;
                        outData[1] = 0x01;
                        outData[2] = 0x20;
                        outDataLen[0] = 3;
                        Logger.log("TransProcess", "doContactTransAsyncOnline| CALLBACK_OB10 outData " + ByteUtil.bytes2HexString(Arrays.copyOf(outData, outDataLen[0])));
                    }
                    break;
                    case Process.CALLBACK_AMEX_OUTCOME: { // AMEX outcome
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
                    case Process.CALLBACK_POLLING_CARD_TIPS: { // UI request
                        // No reply is written for this command. outDataLen keeps whatever the
                        // kernel passed in.
                        processInterface.onUIDisplay(1);
                    }
                    break;
                    default:
                        break;
                }

                // pass PIN errors of the acquirer PIN input back to the kernel
                if (command == Process.CALLBACK_PINN && (pinResult[0] == Process.PIN_NODATA ||
                        pinResult[0] == Process.PIN_USERCANCEL ||
                        pinResult[0] == Process.PIN_NOPINPAD ||
                        pinResult[0] == Process.PIN_NOTACCEPT ||
                        pinResult[0] == Process.PIN_TIMEOUT)) {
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
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_TERMINALSETTING_NULL;
            }

            // The transaction type is stored only after the parameters are built, so an early
            // return keeps the previous run's value.
            EmvParam emvParam = getEMVParamFromTerminalSetting(infoBean.getTerminalSetting(), infoBean.getTransType(), infoBean.getTransType9C(), context);
            transType = infoBean.getTransType();

            Logger.log("TransProcess", "doCLTransAsyncOnline  getEMVParamFromTerminalSetting ");
            if (emvParam == null) {
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_TERMINALSETTING_ERROR;
            }

            SDKInstance.mEmvCore.setParam(emvParam.toByteArray());

            Logger.log("TransProcess", "doCLTransAsyncOnline  setParam ");

            // Pre-processing must succeed before application selection. Every nonzero result
            // collapses to TRANSPROCESS_CONTACTLESSTRANS_PREPROCESS_FAILED.
            result = SDKInstance.mEmvCore.preProcessForContactless(contactlessCallBack);

            Logger.log("TransProcess", "doCLTransAsyncOnline|preProcessForContactless result=" + result);
            if (result != 0) {
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PREPROCESS_FAILED;
            }

            result = SDKInstance.mEmvCore.appSel(Process.CARDTYPE_CONTACTLESS, infoBean.getTransNumber(), contactlessCallBack);
            Logger.log("TransProcess", "doCLTransAsyncOnline|appSel result = " + result);

            // Tag 9C is read here only for the log.
            byte[] tagTLV9CData = new byte[100];
            int[] tagTLV9CDataLen = new int[1];
            SDKInstance.mEmvCore.getTLV(0x9C, tagTLV9CData, tagTLV9CDataLen);
            Logger.log("TransProcess", "doContactTransAsyncOnline| CALLBACK_OB10 tagTLV9CData " + ByteUtil.bytes2HexString(Arrays.copyOf(tagTLV9CData, tagTLV9CDataLen[0])));


            // map application selection errors to return codes
            if (result == -2) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_APPLICATION_BLOCK;
            }
            if (result == -3 || result == -21) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_CARD_BLOCK;
            }
            if (result == -6) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_CARD_DATA_ERROR;
            }
            if (result == -1) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_NO_APPLICATION;
            }
            if (result == Process.TRANS_DENIAL) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_DECLINED;
            }
            if (result == Process.TRY_AGAIN) {
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_TRY_AGAIN;
            }
            if (result != 0) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_FAILED;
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
            if (kernalPath == Process.PATH_AMEX || kernalPath == Process.PATH_UNKNOWN) {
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

                Logger.log("doCLTransAsyncOnline", "pan length：" + (pan == null ? 0 : pan.length()));
                processInterface.displayPan(pan);

                return tranAsyncOnline(result, kernalPath, processInterface);
            }


            if (kernalPath == Process.PATH_DISCVOER) {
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


            if (kernalPath == Process.PATH_MIR) {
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

            if (kernalPath == Process.PATH_PURE || kernalPath == Process.PATH_PURE_9) {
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

            if (kernalPath == Process.PATH_JCB) {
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


            if (kernalPath == Process.PATH_RUPAY) {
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
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_READRECORD_FAILED;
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

            if (result == Process.ANOTHER_INTERFACE_PAYWAVE && kernalPath == Process.PATH_QPBOC) {
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_CARDAUTHENTICATE_FAILED;
            }

            result = SDKInstance.mEmvCore.procContactlessTransNoBlock(contactlessCallBack);

            Logger.log("TransProcess", "TransProcess|procContactlessTransNoBlock:" + result);

            // kernel requests online authorization
            if (result == Process.TO_ONLINE) {
                OnlineResult onlineResult = processInterface.processOnline();
                if (onlineResult != null) {
                    byte[] returnByte = onlineResult.getBytes();

                    Logger.log("Process.CALLBACK_ONLINE|processOnline : " + ByteUtil.bytes2HexString(returnByte));

                    OnlineResults onlineResults = new OnlineResults();
                    int transStatus = onlineResult.getTransStatus();
                    // set tag 8A from the host response
                    if (kernalPath == Process.PATH_MAG || kernalPath == Process.PATH_CHIP || kernalPath == Process.PATH_MADA_PAYPASS) {
                        switch (onlineResult.getTransStatus()) {
                            // Statuses 0 and 3 copy a non-empty DE39 into tag 8A. Status 1 always
                            // writes the literal "Z3". Other statuses leave 8A untouched.
                            case Process.ONLINE_APPROVAL:
                            case Process.ONLINE_DECLINE:
                                if (!TextUtils.isEmpty(onlineResult.getDE39())) {
                                    int res = SDKInstance.mEmvCore.setTLV(0x8A, ByteUtil.str2HexStr2Byte(onlineResult.getDE39()));
                                    Logger.log("TransProcess", "setTLV 8A result: " + res);
                                }
                                break;
                            case Process.ONLINE_FAILED:
                                int res = SDKInstance.mEmvCore.setTLV(0x8A, ByteUtil.str2HexStr2Byte(Process.ARC_ONLINEFAILOFFLINEDECLINED));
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
                    onlineResults.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
                    // DE39, DE38 and tag 91 pass through str2HexStr before reaching the kernel.
                    onlineResults.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
                    onlineResults.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));
                    onlineResults.setAuthorizationData(ByteUtil.str2HexStr(onlineResult.getTag91Data()));
                    onlineResults.setScript(onlineResult.packScriptData());
                    result = SDKInstance.mEmvCore.procContactlessTransOnlineResults(onlineResults, contactlessCallBack);
                    Logger.log("TransProcess", "TransProcess|procContactTransOnlineResults result: " + result);

                    // Any nonzero result from the online-results step collapses to
                    // TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED.
                    if (result != 0) {
                        return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED;
                    } else {
                        return 0;
                    }
                } else {
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED;
                }
            } else if (kernalPath == Process.PATH_QPBOC && infoBean.getTransType() == Process.TYPE_REFUND) {

                Logger.log("TransProcess", "Marlo TransProcess|procContactlessTransNoBlock:paywave refund ");

                byte[] tag9F27 = new byte[100];
                int[] tag9F27Len = new int[1];
                SDKInstance.mEmvCore.getTLV(0x9F27, tag9F27, tag9F27Len);
                tag9F27 = Arrays.copyOf(tag9F27, tag9F27Len[0]);

                byte[] tag9F6C = new byte[100];
                int[] tag9F6CLen = new int[1];
                SDKInstance.mEmvCore.getTLV(0x9F6C, tag9F6C, tag9F6CLen);
                tag9F6C = Arrays.copyOf(tag9F6C, tag9F6CLen[0]);

                // tag9F27 must hold at least one byte here.
                if (tag9F27[0] == 0) {
                    OnlineResult onlineResult = processInterface.processOnline();
                    if (onlineResult != null) {
                        byte[] returnByte = onlineResult.getBytes();

                        Logger.log("Process.CALLBACK_ONLINE|processOnline : " + ByteUtil.bytes2HexString(returnByte));

                        OnlineResults onlineResults = new OnlineResults();
                        int transStatus = onlineResult.getTransStatus();
                        byte[] transStatusByte = new byte[1];
                        transStatusByte[0] = (byte) transStatus;
                        onlineResults.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
                        onlineResults.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
                        onlineResults.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));
                        onlineResults.setAuthorizationData(ByteUtil.str2HexStr(onlineResult.getTag91Data()));
                        onlineResults.setScript(onlineResult.packScriptData());
                        result = SDKInstance.mEmvCore.procContactlessTransOnlineResults(onlineResults, contactlessCallBack);
                        Logger.log("TransProcess", "TransProcess|procContactTransOnlineResults result: " + result);

                        if (result != 0) {
                            return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED;
                        } else {
                            return 0;
                        }
                    } else {
                        return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED;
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
            return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_FAILED_EXCEPTION;
        }
    }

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
                Logger.log("TransProcess", "doCLSimplify inData len:" + (inputData == null ? 0 : inputData.length));
                byte[] returnBytes = null;
                // Any other callback type leaves outData and outputLen untouched and still returns
                // 0.
                switch (callbackType) {
                    // notify: choose one of the candidate AIDs
                    case Process.CALLBACK_NOTIFY:
                        Logger.log("TransProcess", "doCLSimplify|CALLBACK_NOTIFY:");
                        AIDList = getAidCandidateList(inputData);

                        int which = processInterface.processMutilAID(AIDList);
                        // The chosen index is cast to one byte, so only 0..255 reach the kernel;
                        // 256 would arrive as 0.
                        outData[0] = (byte) which;
                        outputLen[0] = 1;
                        break;

                    // amount request
                    case Process.CALLBACK_AMOUNT:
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
                 return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_TERMINALSETTING_NULL;
         }

          //set parameters
            EmvParam emvParam = getEMVParamFromTerminalSetting(transInfo.getTerminalSetting(), transInfo.getTransType(), transInfo.getTransType9C(), context);
            Logger.log("TransProcess", "doCLSimplify  getEMVParamFromTerminalSetting ");
            if (emvParam == null) {
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_TERMINALSETTING_ERROR;
            }
            emvParam.print();

            SDKInstance.mEmvCore.setParam(emvParam.toByteArray());
            Logger.log("TransProcess", "doCLSimplify  setParam ");

            result = SDKInstance.mEmvCore.preProcessForContactless(contactlessCallBack);
            //Proceed the pre-transaction processing of contactless transaction
            Logger.log("TransProcess", "doCLSimplify|preProcessForContactless result=" + result);
            if (result != 0) {
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PREPROCESS_FAILED;
            }

            result = SDKInstance.mEmvCore.appSel(Process.CARDTYPE_CONTACTLESS, transInfo.getTransNumber(), contactlessCallBack);

            Logger.log("TransProcess", "doCLSimplify|appSel result = " + result);

            // Known appSel failures each map to their own return code. Any other nonzero value
            // falls through to the generic code below.
            if (result == -2) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_APPLICATION_BLOCK;
            }else if (result == -3 || result == -21) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_CARD_BLOCK;
            }else if (result == -6) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_CARD_DATA_ERROR;
            }else if (result == -1) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_NO_APPLICATION;
            } else if (result == Process.TRANS_DENIAL){
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_DECLINED;
            }
            if (result != 0) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_FAILED;
            }

            // Paths 7/10, 13 and 15 finish the transaction inside their branch and return without
            // readAppData. Every other path goes on to readAppData.
            kernalPath = SDKInstance.mEmvCore.getPath();
            Logger.log("TransProcess", "kernalPath is " + kernalPath);

            if (result != 0) {
                return ReturnCodeUtil.returnCode(kernalPath, result);
            }

            //根据底层返回的kernalPath做不同的处理
            if (kernalPath == Process.PATH_AMEX || kernalPath == Process.PATH_UNKNOWN) {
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
                // turn any nonzero result into TRANSPROCESS_CONTACTLESSTRANS_PREPROCESS_FAILED. The
                // PAN is read even when the result is nonzero, and a CommonException replaces the
                // result with its code.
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
            } else if (kernalPath == Process.PATH_MIR) {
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
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PREPROCESS_FAILED;
                }

                return 0;

            } else if (kernalPath == Process.PATH_RUPAY) {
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
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PREPROCESS_FAILED;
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

           return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_READRECORD_FAILED;

        } catch (RemoteException e) {
            e.printStackTrace();
            return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_FAILED_EXCEPTION;
        }
    }
    /**
     * Layout: byte 0 is not read, bytes 1..3 hold the three track lengths, and the tracks follow
     * back to back. Returns null on input shorter than 4 bytes, on all lengths zero, or on lengths
     * that overrun the data.
     */
    public TrackData unpackTrackData(byte[] inData) {
        Logger.log("TransProcess", "processMSC: length=" + inData.length);

        int position = 0;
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
        position += 4;
        if (track1Len != 0) {
            byte[] track1 = Arrays.copyOfRange(inData, position, position + track1Len);
            position += track1Len;
            trackData.setTrack1(ByteUtil.fromBytes(track1));
            Logger.log("TransProcess", "processMSC|track1 length=" + track1.length);
        }

        if (track2Len != 0) {
            byte[] track2 = Arrays.copyOfRange(inData, position, position + track2Len);
            position += track2Len;
            trackData.setTrack2(ByteUtil.fromBytes(track2));
            Logger.log("TransProcess", "processMSC|track2 length=" + track2.length);
        }

        if (track3Len != 0) {
            byte[] track3 = Arrays.copyOfRange(inData, position, position + track3Len);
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
        if (transResult == Process.TO_ONLINE) {
            OnlineResult onlineResult = processInterface.processOnline();
            if (onlineResult != null) {
                byte[] returnByte = onlineResult.getBytes();
                Logger.log("Process.CALLBACK_ONLINE|processOnline : " + ByteUtil.bytes2HexString(returnByte));
                OnlineResults onlineResults = new OnlineResults();
                int transStatus=onlineResult.getTransStatus();
                byte[] transStatusByte = new byte[1];
                // The status is cast to one byte and sent as a two-digit hex string.
                transStatusByte[0] = (byte) transStatus;
                onlineResults.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
                onlineResults.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
                onlineResults.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));
                onlineResults.setAuthorizationData(ByteUtil.str2HexStr(onlineResult.getTag91Data()));
                onlineResults.setScript(onlineResult.packScriptData());
                switch (currentKernal){
                    case Process.PATH_PBOC:
                        transResult = SDKInstance.mEmvCore.procContactTransOnlineResults(onlineResults, contactlessCallBack);

                        Logger.log("TransProcess", "TransProcess|procContactTransOnlineResults result: " + transResult);
                        break;
                    case Process.PATH_JCB:
                        transResult = SDKInstance.mEmvCore.processingCLOnlineResults_JCB(onlineResults, contactlessCallBack);
                        Logger.log("TransProcess", "TransProcess|processingCLOnlineResults_JCB result: " + transResult);
                        break;
                    case Process.PATH_RUPAY:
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
                                    if ((aByte & 0xff) > 0) {
                                        processInterface.onUIDisplay(1);
                                    }else{
                                        onlineResults.setAuthorizationData("");
                                    }
                                    System.out.println(aByte);
                                }
                            }
                        }
                        transResult = SDKInstance.mEmvCore.processingCLOnlineResults_RuPay(onlineResults, contactlessCallBack);
                        Logger.log("TransProcess", "TransProcess|processingCLOnlineResults_RuPay result: " + transResult);
                        break;
                    case Process.PATH_PURE_9:
                    case Process.PATH_PURE:
                    case Process.PATH_DISCVOER:
                        // Cases 9 and 12 share the _PURE call; only 8 uses _DPAS.
                        if( currentKernal == Process.PATH_DISCVOER){
                            transResult = SDKInstance.mEmvCore.procContactlessTransOnlineResults_DPAS(onlineResults,contactlessCallBack);
                            Logger.log("TransProcess", "TransProcess|procContactlessTransOnlineResults_DPAS result: " + transResult);
                        }else{
                            transResult = SDKInstance.mEmvCore.procContactlessTransOnlineResults_PURE(onlineResults,contactlessCallBack);
                            Logger.log("TransProcess", "TransProcess|procContactlessTransOnlineResults_PURE result: " + transResult);
                        }
                        break;
                    case Process.PATH_AMEX:
                    case Process.PATH_UNKNOWN:
                        Logger.log("TransProcess", "TransProcess|procContactlessTransOnlineResults_0_AMEX start ");
                        transResult = SDKInstance.mEmvCore.procContactlessTransOnlineResults_AMEX(onlineResults,contactlessCallBack);
                        Logger.log("TransProcess", "TransProcess|procContactlessTransOnlineResults__AMEX result: " + transResult);
                        break;
                    case Process.PATH_MIR:
                        transResult = SDKInstance.mEmvCore.procContactlessTransOnlineResults_MIR(onlineResults, contactlessCallBack);
                        Logger.log("TransProcess", "TransProcess|procContactlessTransOnlineResults_MIR result: " + transResult);
                        break;
                }


                // Any nonzero kernel result after online processing collapses to the same code.
                if (transResult != 0) {
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED;
                }
                return 0;
            }

            return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED;
        }
        return ReturnCodeUtil.contactReturn(transResult);
    }

    /**
     * EMV接触式完全CVM交易
     *
     * @param context activity
     * @param infoBean 交易商户数据
     * @param processInterface 回调函数
     */
    public int doContactDefinitelyCVM(Activity context, TransInfoBean infoBean, ProcessInterface processInterface) {
        Log.d("TransProcess", "doContactDefinitelyCVM|start");
        //声明结果
        int result = RspEMVCode.TRANSPROCESS_CONTACTTRANS_FAILED;
        //创建一个回调
        ICallbackListener iCallbackListener = new ICallbackListener.Stub() {
            @Override
            public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                byte[] returnBytes = null;
                int result = 0;
                String[] AIDList = null;
                Logger.log("TransProcess", "doContactDefinitelyCVM|emvCoreCallback inData len:" + (inData == null ? 0 : inData.length));
                Logger.log("TransProcess", "doContactDefinitelyCVM| start command:0x" + ByteUtil.intToHexString(command));
                Logger.log("TransProcess", "doContactDefinitelyCVM|emvCoreCallback command:" + command);
                PINSetting pinSetting = null;
                switch (command) {
                    case Process.CALLBACK_NOTIFY:
                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_NOTIFY:");

                        AIDList = getAidCandidateList(inData);
                        int which = processInterface.processMutilAID(AIDList);

                        // Only the low 8 bits of the chosen index reach the kernel. For example,
                        // 300 would be sent as 44. The reply is always one byte long.
                        outData[0] = (byte) which;
                        outDataLen[0] = 1;
                        break;
                    case Process.CALLBACK_PIN:
                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_PIN:");
                        //商户判断密码键盘类型
                        //商户调用系统密码键盘显示，使用密码键盘布局
                        if (inData[0] == 1) { // PIN_CMD_PREPARE
                            Logger.log("TransProcess", "doContactDefinitelyCVM|PIN_CMD_PREPARE:" + HEX.bytesToHex(inData));
                            processInterface.displayPINPAD();
                            PinPadConfig pinPadConfig = processInterface.getPINPADButton();
                            Logger.log("TransProcess", "doContactDefinitelyCVM|PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));
                            // These are signed bytes widened to int, so a byte of 0xFF arrives as
                            // -1.
                            int pinType = inData[1];
                            int offlinePinTotalTryTime = inData[2];
                            int offlinePinRemainTryTime = inData[3];
                            // This takes ten bytes at offsets 4 to 13 as the key order.
                            // Arrays.copyOfRange pads with zero bytes if inData ends before offset
                            // 14, but it throws if inData is shorter than 4.
                            byte[] numberListArrays = Arrays.copyOfRange(inData, 4, 14);
                            String numberList = new String(numberListArrays);
                            processInterface.refreshPINPADLayout(pinType, offlinePinTotalTryTime, offlinePinRemainTryTime, numberList);
                            returnBytes=getCoordinateFromButton(context,pinPadConfig);
                            // arraycopy throws if returnBytes is longer than the kernel's outData
                            // buffer.
                            System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                            //Length
                            outDataLen[0] = returnBytes.length;
                            Logger.log("TransProcess", "doContactDefinitelyCVM|PIN_CMD_PREPARE outData:" + HEX.bytesToHex(outData));
                        }
                        if (inData[0] == 2) { // PIN_CMD_UPDATE
                            Logger.log("TransProcess", "doContactDefinitelyCVM|PIN_CMD_UPDATE:" + HEX.bytesToHex(inData));
                            processInterface.updatePINPAD(inData[1]);
                            // result is the local 0 in this callback, so every one-byte
                            // acknowledgement is 0.
                            outData[0] = (byte) (result & 0xFF);
                            outDataLen[0] = 1;
                        }
                        if (inData[0] == 3) { // PIN_CMD_QUIT
                            Logger.log("TransProcess", "doContactDefinitelyCVM|PIN_CMD_QUIT len:" + inData.length);
                            int pinBlockLen = 0;
                            byte[] pinBlock = null;

                            // The QUIT payload is [command, input result, upload flag, block
                            // length, block bytes]. Any non-zero input result forces the upload
                            // flag to 0 and sends no block, whatever the other bytes hold.
                            int pinInputResult = inData[1];
                            int isPinUpload = 0xFF;
                            if (pinInputResult == 0) {
                                isPinUpload = inData[2];
                                if (isPinUpload == 0) {
                                    pinBlockLen = 0;
                                    pinBlock = null;
                                } else {
                                    // The length byte is read as a signed byte, so only 0 to 127
                                    // gives a usable range. For example, 0x08 copies
                                    // inData[4..11].
                                    pinBlockLen = inData[3];
                                    pinBlock = Arrays.copyOfRange(inData, 4, pinBlockLen + 4);
                                }
                            } else {
                                isPinUpload = 0;
                                pinBlockLen = 0;
                                pinBlock = null;
                            }
                            // The pad is dismissed before the result is reported, so the receiver
                            // of pinPadResult no longer has the pad on screen.
                            processInterface.dismissPINPAD();
                            processInterface.pinPadResult(pinInputResult, isPinUpload, pinBlockLen, pinBlock);
                            outData[0] = (byte) (result & 0xFF);
                            outDataLen[0] = 1;
                        }
                        break;
                    case Process.CALLBACK_AMOUNT:
                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_AMOUNT:");
                        TransAmount transAmount;
                        // An amount preset in infoBean takes precedence. The interface is asked
                        // only when none is set.
                        if (infoBean.transAmount != null) {
                            returnBytes = infoBean.transAmount.getBytes();
                        } else {
                            transAmount = processInterface.setTransAmount();
                            returnBytes = transAmount.getBytes();
                        }
                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outDataLen[0] = returnBytes.length;
                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_AMOUNT outData " + ByteUtil.bytes2HexString(outData));
                        break;
                    case Process.CALLBACK_ONLINE:
                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_ONLINE:");
                        OnlineResult onlineResult = processInterface.processOnline();
                        // No answer (host unreachable) goes to the kernel as status 1.
                        returnBytes = (onlineResult != null ? onlineResult : new OnlineResult()).getBytes();
                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_ONLINE|returnBytes : " + ByteUtil.bytes2HexString(returnBytes));
                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outDataLen[0] = returnBytes.length;
                        break;
                    case Process.CALLBACK_ADVICE:
                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_ADVICE:");
                        processInterface.processAdvice(inData);
                        outData[0] = (byte) (result & 0xFF);
                        outDataLen[0] = 1;
                        break;
                    case Process.CALLBACK_PINRESULT:
                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_PINRESULT:");
                        processInterface.displayOfflinePinVerifyResult();
                        // Passing -1 as the upload flag with no block marks this as the offline
                        // verify report. That keeps it apart from the PIN_CMD_QUIT report, which
                        // passes 0 or the card's flag.
                        processInterface.pinPadResult(inData[0], -1, 0, null);
                        outData[0] = (byte) (result & 0xFF);
                        outDataLen[0] = 1;
                        break;
                    case Process.CALLBACK_PINN:
                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_PINN:");
                        //获取配置中的TPK（BDK）PIN号
                        pinSetting = processInterface.ConfigTransTPK();
                        // If the interface gives no setting, infoBean's setting is used and the
                        // one-byte acknowledgement is written before PIN input starts. If neither
                        // has one, the break leaves outData and outDataLen unwritten.
                        if (pinSetting == null) {
                            if (infoBean.getPinSetting() != null) {
                                pinSetting = infoBean.getPinSetting();
                            } else {
                                break;
                            }
                            //0
                            outData[0] = (byte) (result & 0xFF);
                            outDataLen[0] = 1;

                        }
                        if (pinSetting != null) {
                            // The nested listener repeats the PREPARE, UPDATE and QUIT handling of
                            // CALLBACK_PIN, but PIN entry runs through Acquirer with the
                            // interface's setting.
                            Acquirer.getInstance().startPINInput(pinSetting, new wangpos.sdk4.base.ICallbackListener.Stub() {
                                @Override
                                public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                                    byte[] returnBytes=null;
                                    int result = 0;

                                    //商户判断密码键盘类型
                                    //商户调用系统密码键盘显示，使用密码键盘布局
                                    if (inData[0] == 1) { // PIN_CMD_PREPARE
                                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_PINN|PIN_CMD_PREPARE:");
                                        processInterface.displayPINPAD();

                                        PinPadConfig pinPadConfig = processInterface.getPINPADButton();
                                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_PINN|PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));
                                        int pinType = inData[1];
                                        int offlinePinTotalTryTime = inData[2];
                                        int offlinePinRemainTryTime = inData[3];
                                        byte[] numberOrderArrays = Arrays.copyOfRange(inData, 4, 14);
                                        String numberOrder = new String(numberOrderArrays);
                                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_PINN|PIN_CMD_PREPARE pinType:" + (pinType == Process.PINTYPE_ONLINE ? "OnlinePIN" : "OfflinePIN"));
                                        processInterface.refreshPINPADLayout(pinType, offlinePinTotalTryTime, offlinePinRemainTryTime, numberOrder);
                                        returnBytes=getCoordinateFromButton(context,pinPadConfig);
                                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                                        //Length
                                        outDataLen[0] = returnBytes.length;

                                    }
                                    if (inData[0] == 2) { // PIN_CMD_UPDATE
                                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_PINN|PIN_CMD_UPDATE:");
                                        processInterface.updatePINPAD(inData[1]);
                                        outData[0] = (byte) (result & 0xFF);
                                        outDataLen[0] = 1;
                                    }
                                    if (inData[0] == 3) { // PIN_CMD_QUIT
                                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_PINN|PIN_CMD_QUIT:");
                                        int pinBlockLen = 0;
                                        byte[] pinBlock = null;

                                        int pinInputResult = inData[1];
                                        int isPinUpload = 0xFF;
                                        if (pinInputResult == 0) {
                                            isPinUpload = inData[2];
                                            if (isPinUpload == 0) {
                                                pinBlockLen = 0;
                                                pinBlock = null;
                                            } else {
                                                pinBlockLen = inData[3];
                                                pinBlock = Arrays.copyOfRange(inData, 4, pinBlockLen + 4);
                                            }
                                        } else {
                                            isPinUpload = 0;
                                            pinBlockLen = 0;
                                            pinBlock = null;
                                        }
                                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_PINN|PIN_CMD_QUIT inData len:" + inData.length);
                                        processInterface.dismissPINPAD();
                                        processInterface.pinPadResult(pinInputResult, isPinUpload, pinBlockLen, pinBlock);
                                        outData[0] = (byte) (result & 0xFF);
                                        outDataLen[0] = 1;
                                    }
                                    // Every PIN sub-command, known or not, returns 0 to the
                                    // caller.
                                    return 0;
                                }
                            });
                        }

                        break;
                    default:
                        break;
                }
                Logger.log("TransProcess", "doContactDefinitelyCVM|emvCoreCallback end:");
                return 0;
            }
        };

        try {
            //EMV初始化
            SDKInstance.mEmvCore.transInit();
            Logger.log("TransProcess", "doContactDefinitelyCVM|transInit");

            //EMV参数设置：根据当前终端参数、交易类型，确定EMV参数；
            EmvParam emvParam = getEMVParamFromTerminalSetting(infoBean.getTerminalSetting(), infoBean.getTransType(), infoBean.getTransType9C(), context);
            Logger.log("TransProcess", "doContactDefinitelyCVM|getEMVParamFromTerminalSetting");
            // A null parameter set ends the call before the card is touched.
            if (emvParam == null) {
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_TERMINALSETTING_ERROR;
            } else {
                // to set new param
                SDKInstance.mEmvCore.setParam(emvParam.toByteArray());
                Logger.log("TransProcess", "doContactDefinitelyCVM|setParam");
            }
            //以下为读卡流程
            //Step1-应用选择
            result = SDKInstance.mEmvCore.appSel(Process.CARDTYPE_CONTACT, infoBean.getTransNumber(), iCallbackListener);
            Logger.log("TransProcess", "doContactDefinitelyCVM|appSel result: " + result);
            if (result == -2) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_APPLICATION_BLOCK;
            } else if (result == -3 || result == -21) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_CARD_BLOCK;
            } else if (result == -6) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_NO_APPLICATION;
            } else if (result == Process.TRANS_DENIAL) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_DECLINED;
            } else if (result != 0) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_FAILED;
            }

            //Step2-读取EMV卡应用数据
            result = SDKInstance.mEmvCore.readAppData(iCallbackListener);
            Logger.log("TransProcess", "doContactDefinitelyCVM|readAppData result: " + result);
            if (result != 0) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_READAPPDATA_FAILED;
            }

            //获取PAN内容
            String pan = null;
            // The PAN is read only after readAppData has succeeded, since it comes from the loaded
            // card data.
            pan = getPanFromEMVCard(SDKInstance.mEmvCore);
            //商户界面显示pan
            processInterface.displayPan(pan);
            //Step3-配置TPK（BDK）PIN号
            // 如果ConfigTransTPK方法有返回则使用，没有则使用交易初始化设置类实例中的相关信息
            PINSetting pinSetting = processInterface.ConfigTransTPK();
            // A setting from the interface wins over the one in infoBean. When both are null, no
            // PIN setting is configured and the flow continues.
            if (pinSetting == null) {
                if (infoBean.getPinSetting() != null) {
                    //配置PIN信息
                    Acquirer.getInstance().configEMVPINSetting(infoBean.getPinSetting());
                }
            } else {
                //配置PIN信息
                Acquirer.getInstance().configEMVPINSetting(pinSetting);
            }


            //Step4-卡片认证
            result = SDKInstance.mEmvCore.cardAuth();
            Logger.log("TransProcess", "doContactTransAsyncOnline|cardAuth result: " + result);

            // This is a fixed 255-byte buffer. The kernel's reported length trims it before the
            // CVM data is parsed.
            byte[] outData = new byte[255];
            int[] outDatalen = new int[1];
            //Step5-不含CVM的接触式交易处理，outData返回CVM相关数据
            result = SDKInstance.mEmvCore.procContactTransNoCVM(outData, outDatalen, iCallbackListener);
            outData = Arrays.copyOf(outData, outDatalen[0]);
            Logger.log("TransProcess", "doContactTransAsyncOnline|procContactTransNoCVM result: " + result);
            Log.d("TransProcess", " procContactTransNoCVM outData=" + ByteUtil.bytes2HexString(outData));
            Log.d("TransProcess", " procContactTransNoCVM outDataLen=" + outDatalen[0]);

            if (result == Process.TRANS_DENIAL) {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_DECLINED;
            }
            // Apart from -8, non-zero results here are returned as raw kernel codes, not mapped
            // like the appSel results.
            if (result != 0) {
                return result;
            } else {
                //Step6-获取CVM集合：商户自定义CVM，或者使用卡片返回数据生成的默认CVM集合
                /***商户自定义CVM****************************************************************************************/
                ArrayList<CVMItem> cvmItems = processInterface.customCVM();
                CVMResults cvmResults;
                if (cvmItems == null){
                    Log.d("TransProcess", " procContactTransNoCVM cvmItems isnull ");
                    cvmResults = transDefaultCVM(context, infoBean, ContactEmvVerify(outData), processInterface);
                } else {
                    cvmResults = transDefaultCVM(context, infoBean, cvmItems, processInterface);
                    Log.d("TransProcess", " procContactTransNoCVM cvmItems is not null ");
                }
                /***CVM结果设置标签***************************************************************************************/
                SetCvmVerifyTvr(cvmResults);
                /***获取计算结果***************************************************************************************/
                HashMap<String, byte[]> TlvMap = new HashMap<>();
                // The buffer is 100 bytes, and the copy keeps only the length the kernel reports.
                // A tag the kernel does not return leaves an empty array in the map.
                byte[] tvrData = new byte[100];
                int[] tvrDataLen = new int[1];
                SDKInstance.mEmvCore.getTLV(0x95, tvrData, tvrDataLen);
                tvrData = Arrays.copyOf(tvrData, tvrDataLen[0]);
                Log.d("TransProcess", "95:" + ByteUtil.bytes2HexString(tvrData));
                Log.d("TransProcess", "95Len:" + tvrDataLen[0]);
                TlvMap.put("95", tvrData);

                byte[] tag9F34 = new byte[100];
                int[] tag9F34Len = new int[1];
                SDKInstance.mEmvCore.getTLV(0x9F34, tag9F34, tag9F34Len);
                tag9F34 = Arrays.copyOf(tag9F34, tag9F34Len[0]);
                Log.d("TransProcess", "9F34:" + ByteUtil.bytes2HexString(tag9F34));
                Log.d("TransProcess", "9F34Len:" + tag9F34Len[0]);
                TlvMap.put("9F34", tag9F34);

                byte[] tag9B = new byte[100];
                int[] tag9BLen = new int[1];
                SDKInstance.mEmvCore.getTLV(0x9B, tag9B, tag9BLen);
                tag9B = Arrays.copyOf(tag9B, tag9BLen[0]);
                Log.d("TransProcess", "tag9B:" + ByteUtil.bytes2HexString(tag9B));
                Log.d("TransProcess", "tag9BLen:" + tag9BLen[0]);
                TlvMap.put("9B", tag9B);

                byte[] bytes = TlvUtil.formtlvPackage(TlvMap);
                Log.d("TransProcess", "doContactDefinitelyCVM ---: " + ByteUtil.bytes2HexString(bytes));

                //Step7-将CVM结果（95、9F34、9B）送入内核
                result = SDKInstance.mEmvCore.procContactTransCVMResults(bytes.length, bytes, iCallbackListener);
                Logger.log("TransProcess", "doContactTransAsyncOnline|procContactTransCVMResults result: " + result);
                //内核要求联机
                if (result == Process.TO_ONLINE) {
                    OnlineResult onlineResult = processInterface.processOnline();

                    // 联机结果处理
                    if (onlineResult != null) {
                        byte[] returnByte = onlineResult.getBytes();
                        Logger.log("Process.CALLBACK_ONLINE|processOnline : " + ByteUtil.bytes2HexString(returnByte));
                        OnlineResults onlineResults = new OnlineResults();
                        int transStatus = onlineResult.getTransStatus();
                        // Card presence is checked after the host has answered but before results
                        // go to the kernel. A removed card returns
                        // TRANSPROCESS_CONTACTTRANS_CARD_REMOVED without calling
                        // procContactTransOnlineResults.
                        if (iccDetect() == false) {
                            return  RspEMVCode.TRANSPROCESS_CONTACTTRANS_CARD_REMOVED;
                        }

                        byte[] transStatusByte = new byte[1];
                        // The status is truncated to one byte and sent as two hex digits. For
                        // example, 1 becomes "01".
                        transStatusByte[0] = (byte)transStatus;
                        onlineResults.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
                        onlineResults.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
                        onlineResults.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));
                        onlineResults.setAuthorizationData(onlineResult.getTag91Data());
                        onlineResults.setScript(onlineResult.packScriptData());

                        Logger.log("TransProcess", "doContactTransAsyncOnline|returnBytes: \n" + onlineResults.print());
                        result = SDKInstance.mEmvCore.procContactTransOnlineResults(onlineResults, iCallbackListener);

                        Logger.log("TransProcess", "doContactTransAsyncOnline|procContactTransOnlineResults result: " + result);

                        // -8 gets its own code, the same one used for -8 after appSel and
                        // procContactTransNoCVM. Every other non-zero result maps to
                        // TRANSPROCESS_CONTACTTRANS_ONLINE_FAILED.
                        if (result == Process.TRANS_DENIAL) {
                            return  RspEMVCode.TRANSPROCESS_CONTACTTRANS_DECLINED;
                        }
                        if (result != 0)  {
                            return  RspEMVCode.TRANSPROCESS_CONTACTTRANS_ONLINE_FAILED;
                        }
                        return 0;
                    }
                    return  RspEMVCode.TRANSPROCESS_CONTACTTRANS_ONLINE_FAILED;
                }

                //按内核标记与交易类型，根据9F27判断是否需要联机
                if (kernalPath == Process.PATH_QPBOC && infoBean.getTransType() == Process.TYPE_REFUND){
                    byte[] tag9F27 = new byte[100];
                    int[] tag9F27Len = new int[1];
                    SDKInstance.mEmvCore.getTLV(0x9F27, tag9F27, tag9F27Len);
                    tag9F27 = Arrays.copyOf(tag9F27, tag9F27Len[0]);

                    byte[] tag9F6C = new byte[100];
                    int[] tag9F6CLen = new int[1];
                    SDKInstance.mEmvCore.getTLV(0x9F6C, tag9F6C, tag9F6CLen);
                    tag9F6C = Arrays.copyOf(tag9F6C, tag9F6CLen[0]);

                    if (tag9F27[0] == 0x00) {
                        OnlineResult onlineResult = processInterface.processOnline();

                        // 联机结果处理
                        if (onlineResult != null) {
                            byte[] returnByte = onlineResult.getBytes();
                            Logger.log("Process.CALLBACK_ONLINE|processOnline : " + ByteUtil.bytes2HexString(returnByte));
                            OnlineResults onlineResults = new OnlineResults();
                            int transStatus = onlineResult.getTransStatus();
                            if (iccDetect() == false) {
                                return  RspEMVCode.TRANSPROCESS_CONTACTTRANS_CARD_REMOVED;
                            }
                            byte[] transStatusByte = new byte[1];
                            transStatusByte[0] = (byte)transStatus;
                            onlineResults.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
                            onlineResults.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
                            onlineResults.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));
                            onlineResults.setAuthorizationData(ByteUtil.str2HexStr(onlineResult.getTag91Data()));
                            onlineResults.setScript(onlineResult.packScriptData());
                            result = SDKInstance.mEmvCore.procContactlessTransOnlineResults(onlineResults, contactlessCallBack);
                            Logger.log("TransProcess", "TransProcess|procContactTransOnlineResults result: " + result);
                            if (result == Process.TRANS_DENIAL) {
                                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_DECLINED;
                            }
                            if (result != 0) {
                                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED;
                            }
                            return 0;
                        }
                        return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED;
                    }else {
                        return 0;
                    }
                }
                // When no online step was taken, the kernel result is translated by
                // ReturnCodeUtil.contactReturn.
                return ReturnCodeUtil.contactReturn(result);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return RspEMVCode.TRANSPROCESS_CONTACTTRANS_FAILED;
        } catch (CommonException e) {
            e.printStackTrace();
            return e.code;
        }
    }

    /**
     * Builds two identical items: method 0x05 with next-processing 0x02, so a failure moves on to
     * the next item. With plainORcipher 1, the exponent set here is never copied into the PIN
     * setting.
     */
    private ArrayList<CVMItem> setArrayList() {
        ArrayList<CVMItem> CVMItemList = new ArrayList<CVMItem>();

        CVMItem cvmItem = new CVMItem();
        cvmItem.setCVMMethod(CVMMethodCode.ENCIPHERED_PIN_ONLINE);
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
        cvmItem2.setCVMMethod(CVMMethodCode.ENCIPHERED_PIN_ONLINE);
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
     * Items are handled in list order and cvmMethod is overwritten per item, so after the loop it
     * holds the last item's method. Offline PIN success returns at once, while online PIN (0x05)
     * success only sets the flag and the loop goes on. A null or empty list returns a default
     * CVMResults.
     */
    private CVMResults transDefaultCVM(Activity context, TransInfoBean transInfoBean, ArrayList<CVMItem> cvmList, ProcessInterface processInterface) {

        int result = -1;
        boolean isNext;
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
                case CVMMethodCode.FAIL:
                    Logger.log("TransProcess", "transDefaultCVM|CVMMethod FAIL: ");
                    break;
                // None of these cases has a break, so 0x04, 0x06 and 0x08 each log their name and
                // then run the same offline PIN path as 0x07.
                case CVMMethodCode.PLAINTEXT_PIN:
                    Logger.log("TransProcess", "transDefaultCVM|CVMMethod PLAINTEXT_PIN: ");
                case CVMMethodCode.PLAINTEXT_PIN_AND_SIGNATURE:
                    Logger.log("TransProcess", "transDefaultCVM|CVMMethod PLAINTEXT_PIN_AND_SIGNATURE: ");
                case CVMMethodCode.ENCIPHERED_PIN_AND_SIGNATURE:
                    Logger.log("TransProcess", "transDefaultCVM|CVMMethod ENCIPHERED_PIN_AND_SIGNATURE: ");
                case CVMMethodCode.ENCIPHERED_PIN:
                    //脱机PIN验证
                    Logger.log("TransProcess", "transDefaultCVM|CVMMethod ENCIPHERED_PIN: ");
                    OfflinePINParam offlinePINPram = item.getOfflinePINPram();
                    int retryCount = offlinePINPram.getRetryCount();
                    Log.d("TransProcess", "transDefaultCVM: retryCount" + retryCount);
                    int plainORcipher = offlinePINPram.getPlainORcipher();//明文 密文
                    OffPINSetting offPINSetting = offlinePINPram.getOffPINSetting(); //密钥module

                    // Only the enciphered methods (0x07, 0x08) stop when the key setting or module
                    // is missing or empty; plaintext 0x04 and 0x06 carry on without a key.
                    if (CVMMethod != CVMMethodCode.PLAINTEXT_PIN && CVMMethod != CVMMethodCode.PLAINTEXT_PIN_AND_SIGNATURE
                            && (offPINSetting == null
                                    || offPINSetting.getPublicKeyModule() == null || offPINSetting.getPublicKeyModule().length == 0)) {
                        Log.d("TransProcess", "transDefaultCVM PublicKeyModule isnull: ");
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
                        } else if (result == Process.PIN_USERCANCEL || result == Process.PIN_TIMEOUT) {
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
                case CVMMethodCode.ENCIPHERED_PIN_ONLINE:

                    //密码验证联机密文
                    Logger.log("TransProcess", "transDefaultCVM|CVMMethod ENCIPHERED_PIN_ONLINE: ");
                    // A failed online PIN leaves success unchanged and the loop continues.
                    result = startPinPad(context, transInfoBean, processInterface);
                    if (result == 0) {
                        cvmResults.setSuccess(true);
                        return cvmResults;
                    }
                    break;
                case CVMMethodCode.SIGNATURE_PAPER:
                    Logger.log("TransProcess", "transDefaultCVM|CVMMethod SIGNATURE_PAPER: ");
                    break;
                case CVMMethodCode.NO_CVM_REQUIRED:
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
        int sdkResult = Acquirer.getInstance().startPINInputOff(pinSetting, new wangpos.sdk4.base.ICallbackListener.Stub() {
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
        if (results[0] == Process.PIN_USERCANCEL || results[0] == Process.PIN_TIMEOUT) {

            Log.d("TransProcess", "startOffPinPad: PIN_QUIT_CANCEL");
            return results[0];
        }
        return sdkResult;
    }


    /**
     * Reads TVR and 9F34 into fixed 5- and 3-byte buffers, edits TVR byte 3 and the 9F34 result
     * byte, then writes both back. The else-if order sets at most one TVR bit: bypass, then
     * blocked or tries exhausted, then pin pad exception.
     */
    private void setCvmVerifyTags(CVMResults CVMResult) throws RemoteException {

        int CVMMethod;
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
            case CVMMethodCode.FAIL:
                // TVR byte 3 bit 0x80: cardholder verification was not successful.
                Tag95_TVR[2] |= 0x80;
                break;
            case CVMMethodCode.PLAINTEXT_PIN_AND_SIGNATURE:
            case CVMMethodCode.PLAINTEXT_PIN:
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
            case CVMMethodCode.ENCIPHERED_PIN_AND_SIGNATURE:
            case CVMMethodCode.ENCIPHERED_PIN:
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
            case CVMMethodCode.ENCIPHERED_PIN_ONLINE:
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
            case CVMMethodCode.NO_CVM_REQUIRED:
                Tag9F34_CVMList[2] = 0x02;
                break;
            case CVMMethodCode.SIGNATURE_PAPER:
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
        int CVMMethod;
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
            case CVMMethodCode.FAIL:
                Tag95_TVR[2] |= 0x80;
                break;
            case CVMMethodCode.PLAINTEXT_PIN_AND_SIGNATURE:
            case CVMMethodCode.PLAINTEXT_PIN:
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
            case CVMMethodCode.ENCIPHERED_PIN_AND_SIGNATURE:
            case CVMMethodCode.ENCIPHERED_PIN:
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
            case CVMMethodCode.ENCIPHERED_PIN_ONLINE:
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
            case CVMMethodCode.NO_CVM_REQUIRED:
                Tag9F34_CVMList[2] = 0x02;
                break;
            case CVMMethodCode.SIGNATURE_PAPER:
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

    /**
     * 持卡人验证结果处理 TAG 9F34
     *
     * @param CVMMethodCodes CVM方式（终端收到签名密码用本函数处理）
     * @param isSuccess      是否成功
     */
    private void SetCvmTag9F34(int CVMMethodCodes, boolean isSuccess) {
        // With 50 bytes, at most 21 rules fit after the 8 amount bytes.
        byte[] TAG8E = new byte[50];
        int[] TAG8ELEN = new int[1];
        byte[] TAG9F34 = new byte[3];
        String TAG = "SetCvmTag9F34";

        /* 获取持卡人验证TAG8E */
        try {
            SDKInstance.mEmvCore.getTLV(0x00008E, TAG8E, TAG8ELEN);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        String Tag8E = ByteUtil.bytes2HexString(TAG8E);
        Log.d(TAG, "8E:" + Tag8E);
        Log.d(TAG, "TAG8ELEN:" + TAG8ELEN[0]);
        /* 解析TAG8E */
        int iIndex = 8;
        int ucCVMType = 0;
        Log.d(TAG, "CVMMethodCodes: " + CVMMethodCodes);
        Log.d(TAG, "isSuccess: " + isSuccess);
        // Scanning starts at byte 8 to skip amounts X and Y. If 8E holds 8 bytes or fewer, the
        // loop never runs and 9F34 is written as all zeros.
        while (iIndex + 2 <= TAG8ELEN[0]) {
            ucCVMType = TAG8E[iIndex] & 0x3F;
            TAG9F34[0] = TAG8E[iIndex];
            TAG9F34[1] = TAG8E[iIndex + 1];
            Log.d(TAG, "ucCVMType: " + ucCVMType);
            // The CVMMethodCodes values here (3-8, 10-12) must match the setCVMMethod values
            // assigned in ContactEmvVerify. The method is masked with 0x3F, so bit 0x40 (apply the
            // next rule on failure) does not keep a rule from matching.
            if ((ucCVMType == 0x01 || ucCVMType == 0x03) && (CVMMethodCodes == CVMMethodCode.PLAINTEXT_PIN
                    || CVMMethodCodes == CVMMethodCode.PLAINTEXT_PIN_AND_SIGNATURE)) {
                if (isSuccess) {
                    // The third byte of 9F34 is the result: 02 successful, 01 failed, 00 unknown.
                    TAG9F34[2] = 0x02;

                } else {
                    TAG9F34[2] = 0x01;

                }
                break;
            } else if (ucCVMType == 0x02 && CVMMethodCode.ENCIPHERED_PIN_ONLINE == CVMMethodCodes) {
                if (isSuccess) {
                    TAG9F34[2] = 0x02;

                } else {
                    TAG9F34[2] = 0x01;
                }
                break;

            } else if ((ucCVMType == 0x05 || ucCVMType == 0x04) && (CVMMethodCode.ENCIPHERED_PIN_AND_SIGNATURE == CVMMethodCodes
                    || CVMMethodCode.ENCIPHERED_PIN == CVMMethodCodes)) {
                if (isSuccess) {
                    TAG9F34[2] = 0x02;

                } else {
                    TAG9F34[2] = 0x01;
                }
                break;

            } else if (ucCVMType == 0x1E && CVMMethodCode.SIGNATURE_PAPER == CVMMethodCodes) {
                TAG9F34[2] = 0x00;
                break;

            } else if (ucCVMType == 0x1F && CVMMethodCode.NO_CVM_REQUIRED == CVMMethodCodes) {
                TAG9F34[2] = 0x02;
                break;

            } else if (ucCVMType == 0x00 && CVMMethodCode.FAIL == CVMMethodCodes) {
                TAG9F34[2] = 0x01;
                break;

            } else if (ucCVMType == 0x20 && 0x0C == CVMMethodCodes) {
                TAG9F34[2] = 0x01;
                break;
            } else {
                // This is the fallback while scanning. If no rule matches the reported method, 40
                // 3F 00 is what gets written.
                TAG9F34[0] = 0x40;
                TAG9F34[1] = 0x3F;
                TAG9F34[2] = 0x00;
                iIndex += 2;
                continue;
            }
        }
        try {
            SDKInstance.mEmvCore.setTLV(0x00009F34, TAG9F34);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "9F34:" + ByteUtil.bytes2HexString(TAG9F34));
    }

    /**
     * 从TAG 8E中获取CVM和相应的验证方式
     *
     * @return CVM列表，卡不支持或CVM列表无效时返回null
     */
    private ArrayList<CVMItem> ContactEmvVerify(byte[] outData) throws RemoteException {
        String TAG = "EmvVerify";
        byte[] TAG8E = new byte[50];
        ArrayList<CVMItem> cvmItems = new ArrayList<>();
        /* 输出参数 */
        int[] TAG8ELEN = new int[1];

        /* 中间变量 */
        byte[] TermCapab = new byte[3];
        int[] TermCapabLen = new int[1];

        byte[] TransCurrCode = new byte[2];
        int[] TransCurrCodeLen = new int[1];

        byte[] TAG9F42 = new byte[2];
        byte[] TAG9F34 = new byte[3];
        byte[] TAG95 = new byte[5];
        int[] TAG95Len = new int[1];

        long CVM_X = 0;
        long CVM_Y = 0;
        long G_AuthAmt = 0;

        int ucCVMType = 0;
        int ucISSCondition = 0;

        int ucTerminalType = 0;
        int ucIssConditionValid = 0;

        byte[] TagDF70 = new byte[4096];
        byte[] Tag9F47 = new byte[3];
        int[] TagDF70Len = new int[1];
        int[] Tag9F47Len = new int[1];

        byte[] Tag9F2D = new byte[4096];
        byte[] Tag9F2E = new byte[3];
        int[] Tag9F2DLen = new int[1];
        int[] Tag9F2ELen = new int[1];

        /* 中间变量 */
        byte[] Amount = new byte[6];
        int[] AmountLen = new int[1];

        byte[] TAG82 = new byte[2];
        int[] TAG82Len = new int[1];

        byte[] TAG9B = new byte[2];
        int[] TAG9BLen = new int[1];

        int iIndex = 0;
        int TransType = 1;
        byte[] TerminalType = new byte[1];
        int[] TerminalTypeLen = new int[1];
        byte[] aucCVRBak = new byte[4];
        // 根据 aucCVM 不同带入不同Cvm，最终返回给上层CVM数组
        String df70TLV = "";
        try {
            Map<String, String> outTLV = TlvUtil.unPack(outData);   //解包
            if (!TextUtils.isEmpty(outTLV.get("DF70"))) {
                df70TLV = outTLV.get("DF70");
            }
            Log.d(TAG, "ContactEmvVerify df70TLV :" + df70TLV);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The starting value 3F 00 00 means no CVM performed, with result unknown.
        TAG9F34[0] = 0x3F;
        TAG9F34[1] = 0x00;
        TAG9F34[2] = 0x00;
        SDKInstance.mEmvCore.getTLV(0x000082, TAG82, TAG82Len);
        Log.d(TAG, "ContactEmvVerify:0x82 getTLV ");
        Log.d(TAG, "82AIP:" + ByteUtil.bytes2HexString(TAG82));
        // AIP byte 1 bit 0x10 means the card supports cardholder verification. Without it, no CVM
        // is processed.
        if ((TAG82[0] & 0x10) == 0x00) {
            // 卡不支持CVM取消CVM处理
            Log.e(TAG, "TAG82_I_AIP not contain AIP0_BIT5_CARDHOLDERVERIFY\n");
            return null;
        } else {
            Log.d(TAG, "EmvVerify is processing");
            SDKInstance.mEmvCore.getTLV(0x009F02, Amount, AmountLen);
            // 9F02 is BCD, so its hex text reads directly as a decimal value in minor units. For
            // example, 00 00 00 01 23 45 gives "000000012345", which is 12345.
            G_AuthAmt = Long.parseLong(ByteUtil.bytes2HexString(Amount));
            Log.d(TAG, "Amount 9F02:" + ByteUtil.bytes2HexString(Amount));
            Log.d(TAG, "Amount 9F02:" + G_AuthAmt);
            SDKInstance.mEmvCore.getTLV(0x009F35, TerminalType, TerminalTypeLen);
            Log.d(TAG, "9F35:" + ByteUtil.bytes2HexString(TerminalType));
            // The conditions below read cash (9C 01) as 1 and purchase with cashback (9C 09) as
            // 0x04.
            byte[] TAG9C = new byte[1];
            SDKInstance.mEmvCore.getTLV(0x009C, TAG9C, new int[1]);
            TransType = TAG9C[0] == 0x09 ? 0x04 : TAG9C[0];
            SDKInstance.mEmvCore.getTLV(0x00009B, TAG9B, TAG9BLen);
            Log.d(TAG, "9B:" + ByteUtil.bytes2HexString(TAG9B));
            SDKInstance.mEmvCore.getTLV(0x009F33, TermCapab, TermCapabLen);
            Log.d(TAG, "9F33:" + ByteUtil.bytes2HexString(TermCapab));

            SDKInstance.mEmvCore.getTLV(0x00008E, TAG8E, TAG8ELEN);

            String Tag8E = ByteUtil.bytes2HexString(TAG8E);
            Log.d(TAG, "8E:" + Tag8E);
            
            SDKInstance.mEmvCore.getTLV(0x009F42, TAG9F42, TermCapabLen);
            Log.d(TAG, "9F42:" + ByteUtil.bytes2HexString(TAG9F42));
            
            SDKInstance.mEmvCore.getTLV(0x005F2A, TransCurrCode, TransCurrCodeLen);
            Log.d(TAG, "TransCurrCode 5F2A:" + ByteUtil.bytes2HexString(TransCurrCode));
            SDKInstance.mEmvCore.getTLV(0x0095, TAG95, TAG95Len);
            Log.d(TAG, "95:" + ByteUtil.bytes2HexString(TAG95));
            // 8E列表解析处理
            if (TAG8ELEN[0] == 0x00) {
                // CVM周期已经结束,但持卡人验证方法列表错误
                TAG95[0] |= 0x20;
                Log.e(TAG, "TAG8E_I_CVM DataLen = 0");
                return null;					// CVM失败处理
            }
            if (TAG8ELEN[0] == 0x08) {
                // Len == 8,仅含金额X、Y,无实际CVM
                TAG95[0] |= 0x20;
                Log.e(TAG, "TAG8E_I_CVM DataLen = 8");
                return null;

            }
            if ((TAG8ELEN[0] % 2) != 0) {
                // CVM长度错误
                Log.e(TAG, "TAG8E_I_CVM DataLen is Odd, Error");
                return null;
            }
            // TSI byte 1 bit 0x40 means cardholder verification was performed.
            TAG9B[0] |= 0x40;
            // 验证8E有效性
            if (TAG8ELEN[0] < 10) {
                // CVM长度错误
                TAG95[2] |= 0x80;
                Log.e(TAG, "TAG8E_I_CVM DataLen < 10, Error");
                return null;
            }
            Log.d(TAG, "TAG8E:" + ByteUtil.bytes2HexString(TAG8E));
            //截取
            String s = Tag8E.substring(16);
            // The first 8 hex characters (4 bytes) are amount X and the next 8 are amount Y. Both
            // are binary, unlike the BCD amount they are compared with.
            String amtx = Tag8E.substring(0, 8);
            String amty = Tag8E.substring(8, 16);

            Log.d(TAG, "CVM_X Long = " + amtx);
            Log.d(TAG, "CVM_Y Long = " + amty);
            CVM_X = ByteUtil.bytes2Int(HEX.hexToBytes(amtx));
            CVM_Y = ByteUtil.bytes2Int(HEX.hexToBytes(amty));
            Log.d(TAG, "CvmList String = " + s);
            Log.d(TAG, "CVM_X Long = " + CVM_X);
            Log.d(TAG, "CVM_Y Long = " + CVM_Y);

            iIndex = 8;
            // Rules are 2-byte pairs (method, condition) after the 8 bytes of amounts X and Y. A
            // 12-byte list yields rules at offsets 8 and 10, and an odd trailing byte is never
            // read.
            while (iIndex + 2 <= TAG8ELEN[0]) {
                // decode CVMList
                CVMItem cvm = new CVMItem();
                OfflinePINParam offlinePINPram = new OfflinePINParam();
                OffPINSetting offPINSetting = new OffPINSetting();
                ucIssConditionValid = 0;
                ucISSCondition = TAG8E[iIndex + 1];
                // Only the low six bits select the CVM method. Bit 0x40 is the "apply next rule on
                // failure" flag read further down, so it must not take part in the type
                // comparisons.
                ucCVMType = TAG8E[iIndex] & 0x3F;

                Log.d(TAG, "iIndex :" + iIndex);
                Log.d(TAG, "ucCVMType: " + ucCVMType);
                Log.d(TAG, "ucISSCondition = " + ucISSCondition);
                if (ucISSCondition < 0x06) {
                    switch (ucISSCondition) {
                        case 0x00:
                            ucIssConditionValid = 1;
                            break;
                        case 0x01:
                            // The low nibble of 9F35 is the terminal type. Values 1-3 are attended
                            // and 4-6 are unattended.
                            ucTerminalType = TerminalType[0] & 0x0F;
                            Log.d(TAG, "ucTerminalType = " + ucTerminalType);
                            if (TransType == 1 &&
                                    ucTerminalType >= 4 && ucTerminalType <= 6) {
                                ucIssConditionValid = 1;
                            }
                            break;
                        case 0x02:
                            if (TransType != 1 && TransType != 0x04) {
                                ucIssConditionValid = 1;
                            }
                            break;
                        case 0x03:
                            // The high bit marks a rule chosen by condition 03. It still counts as
                            // valid (non-zero), and the "& 0x80" checks below use it to keep TVR
                            // byte 3 bit 0x10 clear for such rules.
                            ucIssConditionValid = 0x81;
                            break;
                        case 0x04:
                            ucTerminalType = TerminalType[0] & 0x0F;
                            Log.d(TAG, "ucTerminalType = " + ucTerminalType);
                            if ((TransType == 1) &&
                                    (ucTerminalType < 4)) {
                                ucIssConditionValid = 1;
                            }
                            break;
                        case 0x05:
                            if (TransType == 0x04) {
                                ucIssConditionValid = 1;
                            }
                            break;
                        default:
                            Log.d(TAG, "ucISSCondition = " + ucISSCondition);
                            ucIssConditionValid = 0;
                            break;
                    }
                } else {
                    // Amount conditions 06-09 are evaluated only when the application currency
                    // 9F42 equals the transaction currency 5F2A. Otherwise the rule stays invalid
                    // and is skipped.
                    if (null != TAG9F42 && Arrays.equals(TAG9F42, TransCurrCode)) {
                        switch (ucISSCondition) {
                            case 0x06:
                                // The comparisons are strict and require a positive amount. An
                                // amount equal to X or Y matches none of 06-09, and a zero amount
                                // never matches.
                                if ((G_AuthAmt < CVM_X) && (G_AuthAmt > 0)) {
                                    ucIssConditionValid = 1;
                                }
                                break;
                            case 0x07:
                                if ((G_AuthAmt > CVM_X) && (G_AuthAmt > 0)) {
                                    ucIssConditionValid = 1;
                                }
                                break;
                            case 0x08:
                                if ((G_AuthAmt < CVM_Y) && (G_AuthAmt > 0)) {
                                    ucIssConditionValid = 1;
                                }
                                break;
                            case 0x09:
                                if ((G_AuthAmt > CVM_Y) && (G_AuthAmt > 0)) {
                                    ucIssConditionValid = 1;
                                }
                                break;
                            default:
                                ucIssConditionValid = 0;
                                break;
                        }
                    }
                }
                // An unmatched rule resets 9F34 to 3F 00 01 (no CVM performed, failed). If no
                // later rule is accepted, this is the value written back.
                if (0 == ucIssConditionValid) {
                    //解析下一个CVM
                    iIndex += 2;
                    // 9f34初始化
                    // 目标条件不符合,默认CVM规则
                    TAG9F34[0] = 0x3F;
                    TAG9F34[1] = 0x00;
                    TAG9F34[2] = 0x01;
                    continue;
                }
                // 满足目标条件,保存CVM规则
                TAG9F34[0] = TAG8E[iIndex];
                TAG9F34[1] = TAG8E[iIndex + 1];
                TAG9F34[2] = 0x01;
                // Snapshot of the accepted rule's 9F34, taken before any capability check
                // overwrites it.
                aucCVRBak = Arrays.copyOf(TAG9F34, 3);
                if (ucCVMType == 0x01 || ucCVMType == 0x03) {
                    Log.d(TAG, "OffLinePlainPIN Verify ");
                    // 9F33 byte 2 bits: 0x80 plaintext offline PIN, 0x40 online PIN, 0x20
                    // signature, 0x10 enciphered offline PIN, 0x08 no CVM. Combined methods need
                    // both bits.
                    if ((ucCVMType == 0x01 &&
                            (TermCapab[1] & 0x80) == 0) // 终端支持脱机明文
                            || (ucCVMType == 0x03 &&
                            (TermCapab[1] & 0xA0) != 0xA0)) {
                        // 终端不支持脱机明文
                        Log.d(TAG, "TermCapab not contain TERMCAPAB1_BIT8_PLAINTEXTPIN");
                        TAG9F34[0] = 0x3F;
                        TAG9F34[1] = 0x00;

                        // 0x90 covers either offline PIN capability. TVR byte 3 bit 0x10 is set
                        // only when neither is present.
                        if ((TermCapab[1] & 0x90) == 0 &&
                                (ucIssConditionValid & 0x80) == 0) {
                            TAG95[2] |= 0x10;
                        }
                        // 标记下一条CVM
                        Log.d(TAG, "Go to next cvm");
                        iIndex += 2;
                        continue;
                    } else {

                        offlinePINPram.setPlainORcipher(1);
                        cvm.setOfflinePINPram(offlinePINPram);
                        cvm.setCVMMethod(CVMMethodCode.PLAINTEXT_PIN);   //脱机明文 4
                        if (ucCVMType == 3) {
                            cvm.setCVMMethod(CVMMethodCode.PLAINTEXT_PIN_AND_SIGNATURE);
                        }
                    }
                } else if ((ucCVMType == 4) || (ucCVMType == 5)) {
                    Log.d(TAG, "OffLineEncryptPIN INPUT");
                    //判断是否支持密文PIN
                    if ((ucCVMType == 4 &&
                            (TermCapab[1] & 0x10) == 0) // 终端支持脱机密文
                            || (ucCVMType == 5 &&
                            (TermCapab[1] & 0x30) != 0x30)) {
                        // 终端不支持脱机密文
                        Log.d(TAG, "TermCapab not contain TERMCAPAB1_BIT5_ENCIPHEREDOFFLINEPIN");
                        TAG9F34[0] = 0x3F;
                        TAG9F34[1] = 0x00;
                        if (((TermCapab[1] & 0x90) == 0) &&
                                ((ucIssConditionValid & 0x80) == 0)) {
                            TAG95[2] |= 0x10;
                        }
                        // 标记下一条CVM
                        Log.d(TAG, "Go to next cvm");
                        iIndex += 2;
                        continue;
                    }

                    // 获取9F47公钥证书指数
                    SDKInstance.mEmvCore.getTLV(0x009F47, Tag9F47, Tag9F47Len);
                    // The buffer is trimmed to the returned length, so the exponent is built from
                    // the real bytes only.
                    Tag9F47 = Arrays.copyOf(Tag9F47, Tag9F47Len[0]);
                    Log.d(TAG, "9F47:" + ByteUtil.bytes2HexString(Tag9F47));
                    int exponent = ByteUtil.bytes2Int(Tag9F47);
                    Log.d(TAG, "Tag9F47 Exponent :" + exponent);
                    offPINSetting.setExponent(exponent);
                    offPINSetting.setPublicKeyModule(HEX.hexToBytes(df70TLV));

                    byte[] outdata = new byte[3];
                    int[] outdatalen = new int[1];
                    int reserved = 0;
                    SDKInstance.mCore.getOfflinePINTryCounter(reserved, outdata, outdatalen);
                    Log.d(TAG, "RetryCount :" + outdata[2]);

                    // PIN尝试次数已用完
                    if (outdata[2] == 0) {
                        TAG95[2] |= 0x20;
                    }
                    offlinePINPram.setRetryCount(outdata[2]);
                    offlinePINPram.setPlainORcipher(0);
                    offlinePINPram.setOffPINSetting(offPINSetting);
                    cvm.setOfflinePINPram(offlinePINPram);
                    cvm.setCVMMethod(CVMMethodCode.ENCIPHERED_PIN); //脱机密文 7
                    if (ucCVMType == 5) {
                        cvm.setCVMMethod(CVMMethodCode.ENCIPHERED_PIN_AND_SIGNATURE); //脱机密文+纸质签名 8
                    }
                } else if (ucCVMType == 2) {
                    Log.d(TAG, "OnlinePIN INPUT");
                    if ((TermCapab[1] & 0x40) == 0) {
                        // 终端不支持联机
                        Log.d(TAG, "TermCapab not contain TERMCAPAB1_BIT7_ENCIPHEREDONLINEPIN");
                        TAG9F34[0] = 0x3F;
                        TAG9F34[1] = 0x00;

                        if ((ucIssConditionValid & 0x80) == 0) {
                            TAG95[2] |= 0x10;
                        }
                        // 标记下一条CVM
                        Log.d(TAG, "Go to next cvm");
                        iIndex += 2;
                        continue;
                    } else {
                        cvm.setCVMMethod(CVMMethodCode.ENCIPHERED_PIN_ONLINE); //联机加密 5
                    }
                } else if (ucCVMType == 0x1E) {
                    Log.d(TAG, "SIGNATURE on Paper");
                    if ((TermCapab[1] & 0x20) == 0)
                    {
                        // 终端不支持纸签
                        if (aucCVRBak[0] != 0x00 && aucCVRBak[0] != 0x3F) {
                            System.arraycopy(TAG9F34, 0, aucCVRBak, 0, 3);
                        } else {
                            TAG9F34[0] = 0x3F;
                            TAG9F34[1] = 0x00;
                        }
                        // 标识下一条CVM
                        Log.d(TAG, "Go to next cvm");
                        iIndex += 2;
                        continue;
                    }
                    // A signature result is unknown at this point (00), while no CVM counts as
                    // successful (02).
                    TAG9F34[2] = 0x00;
                    cvm.setCVMMethod(CVMMethodCode.SIGNATURE_PAPER); //签名纸张录入 10
                } else if (ucCVMType == 0x1F) {
                    Log.d(TAG, " NOCVM");
                    if ((TermCapab[1] & 0x08) == 0) {
                        TAG9F34[0] = 0x3F;
                        TAG9F34[1] = 0x00;
                        iIndex += 2;
                        continue;
                    }
                    TAG9F34[2] = 0x02;
                    cvm.setCVMMethod(CVMMethodCode.NO_CVM_REQUIRED);  //无需CVM  11
                } else if (ucCVMType == 0x20) {
                    Log.d(TAG, "cEmvLib_VerifyCert()");
                    cvm.setCVMMethod(12);

                } else if (ucCVMType == 0x00) {   //CVM失败处理
                    Log.d(TAG, "[ucCVMType == 0x00] FAIL");
                    cvm.setCVMMethod(CVMMethodCode.FAIL);
                } else {
                    // An unknown method sets TVR "unrecognised CVM", but the item is still added
                    // with its default method.
                    TAG95[2] |= 0x40;
                    TAG9F34[0] = 0x3F;
                    TAG9F34[1] = 0x00;
                }
                // A clear 0x40 bit means the cardholder verification fails if this rule fails (1).
                // A set bit means the next rule applies instead (2).
                if ((TAG8E[iIndex] & 0x40) == 0)   // 0x40: 本条CVM失败时是否继续下一条
                {

                    cvm.setIsNextProcessing(1);
                } else {
                    cvm.setIsNextProcessing(2);

                }
                Log.d(TAG, "Go to next cvm");
                iIndex += 2;
                cvmItems.add(cvm);

            }
            Log.d(TAG, "TAG95_TVR:" + ByteUtil.bytes2HexString(TAG95));
            Log.d(TAG, "TAG9F34:" + ByteUtil.bytes2HexString(TAG9F34));
            Log.d(TAG, "TAG9B_TSI" + ByteUtil.bytes2HexString(TAG9B));

            SDKInstance.mEmvCore.setTLV(0x0095, TAG95);
            SDKInstance.mEmvCore.setTLV(0x9F34, TAG9F34);
            SDKInstance.mEmvCore.setTLV(0x009B, TAG9B);
            return cvmItems;

        }

    }

    public void setPropForControlPowerKey(boolean type) {
        Logger.log("TransProcess", "setPropForControlPowerKey ?/ " + type);
        try {
            // Any failure, including an unset class or instance, is caught and only logged.
            Method method = WangPosManagerClass.getMethod("setPropForControlPowerKey", new Class[]{boolean.class});
            method.invoke(WangPosManager, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送广播关闭系统对话框
     */
    public void closeDialogs(Context context) {
        Logger.log("TransProcess", "closeDialogs ?/ ");
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);
    }

    /**
     * 读取交易数据
     */
    private void getAppData() {
        byte[] tag5F2A = new byte[100];
        int[] tag5F2ALen = new int[1];
        try {
            SDKInstance.mEmvCore.getTLV(0x5F2A, tag5F2A, tag5F2ALen); // 交易货币代码
            // Trimming to the returned length keeps padding out of the hex text. A 2-byte code
            // gives 4 characters.
            tag5F2A = Arrays.copyOf(tag5F2A, tag5F2ALen[0]);
            tag5F2A_str = ByteUtil.bytes2HexString(tag5F2A);
            Log.d("TransProcess", "getAppData| tag5F2A =" + tag5F2A_str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }


    }

    /**
     * 敏感数据标签
     *
     * Each tag is read one at a time and written as tag, one length byte and value, in hex, in
     * this order. The whole run is then encrypted as a single C2 block, so reordering changes the
     * plaintext layout.
     */
    private int[] sensitiveList = new int[]{
            0x5F2A,
            0x82,
            0x84,
            0x95,
            0x9A,
            0x5A,
            0x9C,
            0x57,
            0x9F1F,
            0x9F02,
            0x9F03,
            0x9F09,
            0x9F10,
            0x9F1A,
            0x9F1E,
            0x9F26,
            0x9F27,
            0x9F33,
            0x9F34,
            0x9F35,
            0x9F36,
            0x9F37,
            0x9F41,
            0x9F53,
            0x5F34,
            0x9F6E,
            0x9F7C,
            0x8A
    };
    /**
     * 非敏感数据标签
     *
     * These tags are appended in plain after the encrypted blocks. %04x is only a minimum width,
     * so 0xDF8129 prints as six hex digits.
     */
    private int[] notSensitiveList = new int[]{
            0x9F39,
            0x50,
            0x5F20,
            0x8E,
            0xDF8129,
            0xDF8115,
            0xDF8116
    };

    /**
     * Output order is C0 (encrypted KSN), C2 (encrypted tag block), C4 (PAN), C5 (encrypted 9F1F
     * and 57), then the plain tags. If an encryption fails, an empty string is returned. On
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
            if (strEn == null) {
                return "";
            }
            Logger.log("getSecurityDataList C2 strEn Len:  " + strEn.length() / 2);
            // Long lengths take a prefix: 0x81 means one length byte follows, 0x82 means two. For
            // example, 200 bytes give "C281c8" and 300 bytes give "C282012c". Lengths up to 0x7F
            // use the single byte.
            if (strEn.length() / 2 > 0xFF) {
                strSecurity.append(String.format("C282%04x%s", strEn.length() / 2, strEn));
            } else if (strEn.length() / 2 >= 0x80) {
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
            if (strEn == null) {
                return "";
            }
            if (strEn.length() / 2 > 0xFF) {
                strSecurity.append(String.format("C582%04x%s", strEn.length() / 2, strEn));
            } else if (strEn.length() / 2 >= 0x80) {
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
        int result = RspEMVCode.TRANSPROCESS_CONTACTTRANS_FAILED;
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
                    case Process.CALLBACK_NOTIFY:
                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_NOTIFY:");
                        AIDList = getAidCandidateList(inData);
                        int which = processInterface.processMutilAID(AIDList);
                        // The app's chosen index goes back as one byte, so only its low 8 bits
                        // survive.
                        outData[0] = (byte) which;
                        outDataLen[0] = 1;
                        break;
                    case Process.CALLBACK_PIN:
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
                                isPinUpload = inData[2];
                                if (isPinUpload != 0) {
                                    pinBlockLen = inData[3];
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
                    case Process.CALLBACK_AMOUNT:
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
                    case Process.CALLBACK_ONLINE:
                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_ONLINE:");
                        OnlineResult onlineResult = processInterface.processOnline();
                        if (onlineResult != null) {
                            // For quick chip, the reply is forced to response code "00" and status
                            // 0 whatever the host returned.
                            if (onlineResult.isQuickChip()) {
                                onlineResult.setDE39(Process.ARC_APPROVAL_00);
                                onlineResult.setTransStatus(Process.ONLINE_APPROVAL);
                            }
                        }
                        // No answer (host unreachable) goes to the kernel as status 1.
                        returnBytes = (onlineResult != null ? onlineResult : new OnlineResult()).getBytes();
                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_ONLINE|returnBytes len : " + returnBytes.length);
                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outDataLen[0] = returnBytes.length;
                        break;
                    case Process.CALLBACK_ADVICE:
                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_ADVICE:");
                        processInterface.processAdvice(inData);
                        outData[0] = (byte) (result & 0xFF);
                        outDataLen[0] = 1;
                        break;
                    case Process.CALLBACK_PINN:
                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_PINN:");
                        // PIN entry is started through Acquirer with the app's PIN setting, or
                        // else the bean's, with a listener that repeats the 0x0B02 handling. The
                        // outer outData gets a single 0 reply byte only with the bean's setting.
                        pinSetting = processInterface.ConfigTransTPK();
                        if (pinSetting == null && infoBean.getPinSetting() != null) {
                            pinSetting = infoBean.getPinSetting();
                            outData[0] = (byte) (result & 0xFF);
                            outDataLen[0] = 1;
                        }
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
                                        Logger.log("TransProcess", "startContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_PREPARE pinType:" + (pinType == Process.PINTYPE_ONLINE ? "OnlinePIN" : "OfflinePIN"));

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
                                            isPinUpload = inData[2];
                                            if (isPinUpload != 0) {
                                                pinBlockLen = inData[3];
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
                        }
                        break;
                    case Process.CALLBACK_PINRESULT:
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
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_TERMINALSETTING_ERROR;
            }
            // setParam runs after transInit and before appSel, so selection uses these parameters.
            SDKInstance.mEmvCore.setParam(emvParam.toByteArray()); //set Param
            Logger.log("TransProcess", "startContactTransAsyncOnline|setParam");
            result = SDKInstance.mEmvCore.appSel(Process.CARDTYPE_CONTACT,
                    infoBean.getTransNumber(), iCallbackListener);
            Logger.log("TransProcess", "completeContactTransAsyncOnline|appSel result: " + result);

            if (result == -2) { //take no card
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_APPLICATION_BLOCK;
            } else if (result != 0) { //AppSel result
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_FAILED;
            }

            // readAppData reuses the same listener, so PIN, amount, online and advice callbacks
            // during this stage are handled by the same switch.
            result = SDKInstance.mEmvCore.readAppData(iCallbackListener);
            Logger.log("TransProcess", "completeContactTransAsyncOnline|readAppData result: " + result);
            if (result == 0) {
                return 0; //contact trans success
            } else {
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_READAPPDATA_FAILED; //contact trans error
            }
        } catch (Exception e) {
            e.printStackTrace();
            return RspEMVCode.TRANSPROCESS_CONTACTTRANS_FAILED;
        }
    }

    private int CLResult = 0;

    /**
     * Reads the PAN and application data, lets the process interrupt, sets the PIN parameters,
     * then runs the kernel. When the kernel asks to go online, the host result is fed back. Any
     * exception is caught and turned into a return code.
     */
    public int completeContactTransAsyncOnline(Activity context, TransInfoBean transInfoBean, ProcessInterface process) {
        Logger.log("TransProcess", "completeContactTransAsyncOnline|" + "start");
        // 创建返回值
        int ret = RspEMVCode.TRANSPROCESS_CONTACTTRANS_FAILED;
        try {
            // Handles kernel commands during the contact flow. Each branch writes its reply into
            // outData and sets outDataLen[0] to the number of bytes written. The method always
            // returns 0, whatever the branch did.
            ICallbackListener iCallbackListener = new ICallbackListener.Stub() {
                @Override
                public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen)
                        throws RemoteException {
                    int ret = 0;
                    byte[] returnBytes = null;
                    String AIDList[] = null;
                    PINSetting pinSetting = null;
                    Logger.log("TransProcess", "completeContactTransAsyncOnline|emvCoreCallback inData len:" + (inData == null ? 0 : inData.length));
                    Logger.log("TransProcess", "completeContactTransAsyncOnline| start command:0x" + ByteUtil.intToHexString(command));
                    Logger.log("TransProcess", "completeContactTransAsyncOnline|emvCoreCallback command:" + command);
                    switch (command) {
                        case Process.CALLBACK_NOTIFY: // 选择应用
                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_NOTIFY:");
                            AIDList = getAidCandidateList(inData);
                            int which = process.processMutilAID(AIDList);
                            // The chosen index goes back as a single byte, so only its low 8 bits
                            // reach the kernel.
                            outData[0] = (byte) which;
                            outDataLen[0] = 1;
                            break;
                        case Process.CALLBACK_PIN: // PIN输入
                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PIN:");
                            if (inData[0] == 1) {
                                Logger.log("TransProcess", "completeContactTransAsyncOnline|" + "PIN_CMD_PREPARE:" + HEX.bytesToHex(inData));
                                process.displayPINPAD();
                                PinPadConfig pinPadConfig = process.getPINPADButton();
                                Logger.log("TransProcess", "completeContactTransAsyncOnline|" + "PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));
                                int pinFlag = inData[1];
                                int pinRetryCount = inData[2];
                                int remainderCount = inData[3];
                                // Bytes 4 to 13 hold ten bytes of key order. The layout is
                                // refreshed with them before the button coordinates are read and
                                // sent back to the kernel.
                                byte[] numberOrderArrays = Arrays.copyOfRange(inData, 4, 14);
                                String numberOrder = new String(numberOrderArrays);
                                process.refreshPINPADLayout(pinFlag, pinRetryCount, remainderCount, numberOrder);
                                returnBytes = getCoordinateFromButton(context, pinPadConfig);
                                System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                                outDataLen[0] = returnBytes.length;
                                Logger.log("TransProcess", "completeContactTransAsyncOnline|" + "PIN_CMD_PREPARE outData:" + HEX.bytesToHex(outData));
                            }
                            if (inData[0] == 2) {
                                Logger.log("TransProcess", "completeContactTransAsyncOnline|" + "PIN_CMD_UPDATE:" + HEX.bytesToHex(inData));
                                process.updatePINPAD(inData[1]);
                                // ret stays 0 in this callback, so the acknowledgement byte is
                                // always 0.
                                outData[0] = (byte) (ret & 0xff);
                                outDataLen[0] = 1;
                            }
                            if (inData[0] == 3) {
                                Logger.log("TransProcess", "completeContactTransAsyncOnline|" + "PIN_CMD_QUIT len:" + inData.length);
                                int pinResult = 255;
                                int isPinUpload = 255;
                                int cipherLen = 0;
                                byte[] cipherData = null;
                                // 获取到的pin数据
                                pinResult = inData[1];
                                // Any nonzero result clears the bypass flag and the cipher, so
                                // pinPadResult gets 0, 0 and null.
                                if (pinResult == 0) {
                                    isPinUpload = inData[2];
                                    if (isPinUpload != 0)// 不为 0 时带有PIN密文
                                    {
                                        cipherLen = inData[3];
                                        // The cipher runs from byte 4 for cipherLen bytes. For
                                        // example, a length of 8 copies bytes 4 to 11. inData[3]
                                        // is a signed Java byte, so only lengths 0 to 127 come
                                        // through as given.
                                        cipherData = Arrays.copyOfRange(inData, 4, cipherLen + 4);
                                    }
                                } else {
                                    isPinUpload = 0;
                                    cipherLen = 0;
                                    cipherData = null;
                                }
                                // The pad is closed before the result is handed on.
                                process.dismissPINPAD();
                                process.pinPadResult(pinResult, isPinUpload, cipherLen, cipherData);
                                // 返回值
                                outData[0] = (byte) (ret & 0xff);
                                outDataLen[0] = 1;
                            }
                            break;
                        case Process.CALLBACK_AMOUNT:
                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_AMOUNT:");
                            TransAmount amount;
                            // An amount in the bean takes precedence. The process is asked only
                            // when the bean has none.
                            if (transInfoBean.transAmount != null) {
                                amount = transInfoBean.transAmount;
                                returnBytes = amount.getBytes();
                            } else {
                                amount = process.setTransAmount();
                                returnBytes = amount.getBytes();
                            }
                            System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                            outDataLen[0] = returnBytes.length;
                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_AMOUNT outData " + ByteUtil.bytes2HexString(outData));
                            break;
                        case Process.CALLBACK_ONLINE:
                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_ONLINE:");
                            OnlineResult onlineResult = process.processOnline();
                            // Quick-chip results are forced to approval ("00", status 0) before
                            // packing, so the kernel sees an approval whatever the host answered.
                            if (onlineResult != null && onlineResult.isQuickChip()) {// 快速卡强制改为成功
                                onlineResult.setDE39(Process.ARC_APPROVAL_00);
                                onlineResult.setTransStatus(Process.ONLINE_APPROVAL);
                            }
                            // No answer (host unreachable) goes to the kernel as status 1.
                            returnBytes = (onlineResult != null ? onlineResult : new OnlineResult()).getBytes();
                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_ONLINE|returnBytes : " + ByteUtil.bytes2HexString(returnBytes));
                            System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                            outDataLen[0] = returnBytes.length;
                            break;
                        case Process.CALLBACK_ADVICE:
                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_ADVICE:");
                            // 通知处理上送结果
                            process.processAdvice(inData);
                            outData[0] = (byte) (ret & 0xff);
                            outDataLen[0] = 1;
                            break;
                        case Process.CALLBACK_PINRESULT:
                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PINRESULT:");
                            process.displayOfflinePinVerifyResult();
                            // An offline PIN result carries no bypass flag (-1) and no cipher.
                            process.pinPadResult(inData[0], -1, 0, null);
                            outData[0] = (byte) (ret & 0xff);
                            outDataLen[0] = 1;
                            break;
                        case Process.CALLBACK_PINN:
                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PINN:");
                            pinSetting = process.ConfigTransTPK();

                            // With no setting from the process, the bean's setting is used. The
                            // reply byte is written only when the bean has one.
                            if (pinSetting == null) {
                                if (transInfoBean.getPinSetting() != null) {
                                    pinSetting = transInfoBean.getPinSetting();
                                    outData[0] = (byte) (ret & 0xff);
                                    outDataLen[0] = 1;
                                }
                            }
                            if (pinSetting != null) {
                                // PIN entry goes through a separate listener with the same three
                                // subcommands: 1 prepares the pad, 2 updates it, 3 ends entry.
                                Acquirer.getInstance().startPINInput(pinSetting, new wangpos.sdk4.base.ICallbackListener.Stub() {

                                    @Override
                                    public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen)
                                            throws RemoteException {
                                        int ret = 0;
                                        byte[] returnBytes = null;
                                        if (inData[0] == 1) {
                                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PINN|" + "PIN_CMD_PREPARE:");
                                            process.displayPINPAD();
                                            PinPadConfig pinPadConfig = process.getPINPADButton();
                                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PINN|" + "PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));
                                            int pinType = inData[1];
                                            int offlinePinTotalTryTime = inData[2];
                                            int offlinePinRemainTryTime = inData[3];
                                            byte[] numberOrderArrays = Arrays.copyOfRange(inData, 4, 14);
                                            String numberOrder = new String(numberOrderArrays);
                                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PINN|" + "PIN_CMD_PREPARE pinType:" + (pinType == Process.PINTYPE_ONLINE ? "OnlinePIN" : "OfflinePIN"));
                                            process.refreshPINPADLayout(pinType, offlinePinTotalTryTime, offlinePinRemainTryTime, numberOrder);
                                            returnBytes = getCoordinateFromButton(context, pinPadConfig);
                                            System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                                            outDataLen[0] = returnBytes.length;
                                        }
                                        if (inData[0] == 2) {
                                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PINN|" + "PIN_CMD_UPDATE:");
                                            process.updatePINPAD(inData[1]);
                                            outData[0] = (byte) (ret & 0xff);
                                            outDataLen[0] = 1;
                                        }
                                        if (inData[0] == 3) {
                                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PINN|" + "PIN_CMD_QUIT:");
                                            int pinResult = 255;
                                            int isPinUpload = 255;
                                            int cipherLen = 0;
                                            byte[] cipherData = null;
                                            // 获取到的pin数据
                                            pinResult = inData[1];
                                            if (pinResult == 0) {
                                                isPinUpload = inData[2];
                                                if (isPinUpload != 0)// 不为 0 时带有PIN密文
                                                {
                                                    cipherLen = inData[3];
                                                    cipherData = Arrays.copyOfRange(inData, 4, cipherLen + 4);
                                                }
                                            } else {
                                                isPinUpload = 0;
                                                cipherLen = 0;
                                                cipherData = null;
                                            }
                                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PINN|" + "PIN_CMD_QUIT inData len:" + inData.length);
                                            process.dismissPINPAD();
                                            process.pinPadResult(pinResult, isPinUpload, cipherLen, cipherData);
                                            // 返回值
                                            outData[0] = (byte) (ret & 0xff);
                                            outDataLen[0] = 1;
                                        }
                                        // Always 0, whatever subcommand arrived.
                                        return 0;
                                    }
                                });
                            }
                            break;
                        default:
                            break;
                    }
                    Logger.log("TransProcess", "completeContactTransAsyncOnline|emvCoreCallback end:");
                    return 0;
                }
            };
            // 获取pan
            String pan = getPanFromEMVCard(SDKInstance.mEmvCore);
            process.displayPan(pan);
            // 获取emv参数
            getAppData();
            // 判断交易是否中断
            int status = process.interruptibleEMV(pan + ',' + tag5F2A_str);
            if (status != 0) {
                // On a nonzero status the card command is broken off and the kernel flow is never
                // started.
                SDKInstance.mBankCard.breakOffCommand();
                return RspEMVCode.TRANSPROCESS_CONTACTTRANS_FAILED;
            }
            // A setting from the process takes precedence over the bean. If both are null, no PIN
            // setting is configured.
            PINSetting pinSetting = process.ConfigTransTPK();

            if (pinSetting == null) {
                if (transInfoBean.getPinSetting() != null) {
                    // 设置输PIN参数
                    Acquirer.getInstance().configEMVPINSetting(transInfoBean.getPinSetting());
                }
            } else {
                Acquirer.getInstance().configEMVPINSetting(pinSetting);
            }
            // The listener is registered before the non-blocking run, and both use the same
            // callback.
            ret = SDKInstance.mEmvCore.cardAuthListener(iCallbackListener);
            Logger.log("TransProcess","completeContactTransAsyncOnline|cardAuthListener result: " + ret);
            ret = SDKInstance.mEmvCore.procContactTransNoBlock(iCallbackListener);
            Logger.log("TransProcess","completeContactTransAsyncOnline|procContactTransNoBlock result: " + ret);

            // 117 表示需要联机
            if (ret == Process.TO_ONLINE || ret == Process.TO_ASYNCONLINE) {
                OnlineResult onlineResult = process.processOnline();
                if (onlineResult != null && onlineResult.isQuickChip()) {// 快速卡强制改为成功
                    onlineResult.setDE39(Process.ARC_APPROVAL_00);
                    onlineResult.setTransStatus(Process.ONLINE_APPROVAL);
                }
                // 需要传入的OnlineResults参数

                OnlineResults onlineResults = new OnlineResults();
                if (onlineResult != null) {
                    byte[] returnBytes = onlineResult.getBytes();
                    Logger.log("Process.CALLBACK_ONLINE|processOnline : " + ByteUtil.bytes2HexString(returnBytes));
                    // The status is packed into one byte, so only its low 8 bits reach the kernel.
                    int transStatus = onlineResult.getTransStatus();
                    byte[] transStatusByte = { (byte) transStatus };
                    onlineResults.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
                    onlineResults.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
                    onlineResults.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));
                    onlineResults.setAuthorizationData(onlineResult.getTag91Data());
                    onlineResults.setScript(onlineResult.packScriptData());
                    Logger.log("TransProcess", "completeContactTransAsyncOnline|returnBytes: \n" + onlineResults.print());
                    // The same callback stays in use for the second phase, so kernel commands
                    // issued while results are processed are still served.
                    ret = SDKInstance.mEmvCore.procContactTransOnlineResults(onlineResults, iCallbackListener);
                    Logger.log("TransProcess","completeContactTransAsyncOnline|procContactTransOnlineResults result: " + ret);
                    // Any nonzero kernel result after online processing becomes one fixed code. 0
                    // is passed through.
                    if (ret != 0) {
                        return RspEMVCode.TRANSPROCESS_CONTACTTRANS_ONLINE_FAILED;
                    } else {
                        return 0;
                    }
                } else {
                    return RspEMVCode.TRANSPROCESS_CONTACTTRANS_ONLINE_FAILED;
                }
            }
            // Outcomes that did not go online are mapped by ReturnCodeUtil.
            return ReturnCodeUtil.contactReturn(ret);
        } catch (Exception e) {
            e.printStackTrace();
            return RspEMVCode.TRANSPROCESS_CONTACTTRANS_FAILED;
        }
    }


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
            return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_NULL;
        }
        final byte[] returnBytes = new byte[1024];
        final int[] returnDataLen = new int[1];



        // CallBack
        contactlessCallBack = new ICallbackListener.Stub(){
            // Returns 0 for every command except CALLBACK_PINN, which may return one of the five
            // PIN error codes. outData and outDataLen are the reply buffers the kernel reads back.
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
                Logger.log("TransProcess","startCLTransAsyncOnline inData len:" + (inData == null ? 0 : inData.length));
                switch (cmd) {
                    case Process.CALLBACK_NOTIFY:
                        //CALLBACK_SELECT_APP
                        AIDList = getAidCandidateList(inData);
                        int appIndex = callback.processMutilAID(AIDList);
                        // The chosen index is sent back as a single byte.
                        outData[0] = (byte)appIndex;
                        outDataLen[0] = 1;
                        break;
                    case Process.CALLBACK_PIN:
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
                            int isPinUpload = -1;
                            int pinBlockLen = 0;
                            int pinResponse = inData[1];//PINResponseType
                            if (pinResponse == 0) {
                                isPinUpload = inData[2];
                                // The PIN block is copied only when the bypass flag is non-zero. A
                                // zero flag leaves the block null and the length 0.
                                if (isPinUpload != 0) {
                                    pinBlockLen = inData[3];
                                    // The length is a signed byte, so a valid block is 0 to 127
                                    // bytes long, starting at offset 4.
                                    pinBlock = Arrays.copyOfRange(inData, 4, 4 + pinBlockLen);
                                }
                            } else {
                                isPinUpload = 0;
                                pinBlockLen = 0;
                                pinBlock = null;
                            }
                            callback.dismissPINPAD();
                            callback.pinPadResult(pinResponse, isPinUpload, pinBlockLen, pinBlock);
                            outData[0] = (byte)(result & 0xFF);
                            outDataLen[0] = 1;
                        }
                        break;
                    case Process.CALLBACK_AMOUNT:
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
                    case Process.CALLBACK_ONLINE:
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
                        if(kernalPath == Process.PATH_MAG){
                            byte[] tagTLV56Data = new byte[100];
                            int[] tagTLV56DataLen = new int[1];
                            int resGetTag56 = SDKInstance.mEmvCore.getMagTrackData_MC(Process.TRACKINFO_1,tagTLV56Data,tagTLV56DataLen);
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
                            int resGetTag57 = SDKInstance.mEmvCore.getMagTrackData_MC(Process.TRACKINFO_2,tagTLV57Data,tagTLV57DataLen);
                            if(resGetTag57 == 0){
                                SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                                orgTLV57Data = Arrays.copyOf(orgTLV57Data, orgTLV57DataLen[0]);
                                Logger.log("TransProcess|getTLV|TAG57_1 length: " + orgTLV57Data.length);
                                tagTLV57Data = Arrays.copyOf(tagTLV57Data, tagTLV57DataLen[0]);
                                // Track data for tag 57 comes back as hex text and is converted to
                                // raw bytes before setTLV. For example, text "4761" becomes two
                                // bytes, 0x47 0x61. Tag 56 is stored as returned.
                                String tagTLV57Text = new String(tagTLV57Data);
                                Logger.log("Process.PATH_MAG|tagTLV57Data length : "+tagTLV57Data.length);
                                int resSetTag57 = SDKInstance.mEmvCore.setTLV(0x57,HEX.hexToBytes(tagTLV57Text));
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
                        // No answer (host unreachable) goes to the kernel as status 1.
                        if (onlineResult == null) onlineResult = new OnlineResult();
                        returndata = onlineResult.getBytes();
                        // Kept on the instance so the outcome of the online step outlives this
                        // callback.
                        transStatus = onlineResult.getTransStatus();
                        Logger.log("Process.CALLBACK_ONLINE|returnBytes : "+ByteUtil.bytes2HexString(returndata));
                        System.arraycopy(returndata, 0, outData, 0, returndata.length);
                        outDataLen[0] = returndata.length;
                        break;
                    case Process.CALLBACK_ADVICE:
                        // advice
                        callback.processAdvice(inData);
                        outData[0] = (byte)(result & 0xFF);
                        outDataLen[0] = 1;
                        break;
                    case Process.CALLBACK_PINRESULT:
                        // offline PIN verify result
                        callback.displayOfflinePinVerifyResult();
                        outData[0] = (byte)(result & 0xFF);
                        outDataLen[0] = 1;
                        break;
                    // Sets no reply length, so outData is left as the kernel supplied it.
                    case Process.CALLBACK_POLLING_CARD_TIPS:
                        callback.onUIDisplay(1);
                        break;
                    case Process.CALLBACK_PINN:
                        // PIN entry
                        if (kernalPath == Process.PATH_DISCVOER) {  /* CL DISCOVER */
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
                                    int isPinUpload = -1;
                                    int pinBlockLen = 0;
                                    int pinResponse = inData[1];//PINResponseType
                                    if (pinResponse == 0) {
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
                                    callback.dismissPINPAD();
                                    callback.pinPadResult(pinResponse, isPinUpload, pinBlockLen, pinBlock);
                                    // Only these five PIN responses are passed back to the kernel
                                    // as the callback's return value. Every other response,
                                    // including success, returns 0.
                                    if (pinResponse == Process.PIN_NODATA ||
                                            pinResponse == Process.PIN_USERCANCEL ||
                                            pinResponse == Process.PIN_NOPINPAD ||
                                            pinResponse == Process.PIN_NOTACCEPT ||
                                            pinResponse == Process.PIN_TIMEOUT) {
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
                    case Process.CALLBACK_AMEX_OUTCOME:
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
                if (cmd == Process.CALLBACK_PINN) {
                    if (pinResult[0] == Process.PIN_NODATA ||
                            pinResult[0] == Process.PIN_USERCANCEL ||
                            pinResult[0] == Process.PIN_NOPINPAD ||
                            pinResult[0] == Process.PIN_NOTACCEPT ||
                            pinResult[0] == Process.PIN_TIMEOUT) {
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
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_TERMINALSETTING_NULL;
            }
            EmvParam emvParam = getEMVParamFromTerminalSetting(transInfo.getTerminalSetting(),transInfo.getTransType(),transInfo.getTransType9C(), context);
            transType = transInfo.getTransType();
            Logger.log("TransProcess","startCLTransAsyncOnline  getEMVParamFromTerminalSetting ");

            if(emvParam == null){
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_TERMINALSETTING_ERROR;
            }
            /* set params to kernal */
            SDKInstance.mEmvCore.setParam(emvParam.toByteArray());
            Logger.log("TransProcess","startCLTransAsyncOnline  setParam ");

            int resultPrep = SDKInstance.mEmvCore.preProcessForContactless(contactlessCallBack);
            Logger.log("TransProcess","startCLTransAsyncOnline|preProcessForContactless result=" + resultPrep);

            if(resultPrep != 0){
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PREPROCESS_FAILED;
            }
            int resultAppSel = SDKInstance.mEmvCore.appSel(Process.CARDTYPE_CONTACTLESS, transInfo.getTransNumber(), contactlessCallBack);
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
            if (kernalPath == Process.PATH_AMEX || kernalPath == Process.PATH_UNKNOWN) {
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

            } else if (kernalPath == Process.PATH_DISCVOER) {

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
                // run the Discover flow on the pool and wait until the PIN callback releases the
                // latch; the latch is made before the task is submitted, so that callback always
                // finds it
                startLatch = new CountDownLatch(1);
                threadPoolExecutor.execute(discoverThread);
                Logger.log("CountDownLatch 1");
                try {
                    Logger.log("CountDownLatch 2");
                    startLatch.await();
                    Logger.log("CountDownLatch 3");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (kernalPath == Process.PATH_PURE || kernalPath == Process.PATH_PURE_9) {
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

            }else if( kernalPath == Process.PATH_MIR) {
                Logger.log("TransProcess","procCLTrans_MIR start---");
                resultTransaction = SDKInstance.mEmvCore.procContactlessTransNoBlock_MIR(contactlessCallBack);
                Log.d("TransProcess", "procContactlessTransNoBlock_MIR: " + resultTransaction);
            }else if (kernalPath == Process.PATH_RUPAY) {
                Logger.log("TransProcess", "kernalPath = Process.PATH_RUPAY");
                Logger.log("TransProcess", "procContectlessTransNoBlock_RuPay start---");
                resultTransaction = SDKInstance.mEmvCore.procContectlessTransNoBlock_RuPay(contactlessCallBack);
                Log.d("TransProcess", "procContectlessTransNoBlock_RuPay: " + resultTransaction);
            } else if (kernalPath == Process.PATH_JCB) {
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
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_READRECORD_FAILED;
                }
            }
            // On path 8 resultTransaction is still 0 here, because that flow runs on the pool
            // thread.
            CLResult = resultTransaction;
            ret = 0;
        } catch (RemoteException e) {
            e.printStackTrace();
            // Any binder failure during setup or processing maps to this single code.
            ret = RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_FAILED_EXCEPTION;
        }
        return ret;
    }

    /** Runs the DPAS contactless transaction in the background without blocking. */
    private Thread discoverThread = new Thread(new Runnable() {
        @Override
        public void run() {
            int result = -1; // a run that throws ends as an error, not with an earlier result
            try {
                // The callback is read when the thread runs, so set contactlessCallBack before
                // starting it.
                result = SDKInstance.mEmvCore.procContactlessTransNoBlock_DPAS(contactlessCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                CLResult = result;
                isComplete = false;
            }
        }
    });

    /**
     * Finishes a contactless transaction whose kernel path is already stored in kernalPath. On
     * most paths it reads the PAN, shows it, and hands off to tranAsyncOnline with the stored
     * CLResult. Otherwise it runs the kernel itself with contactlessCallBack and sends any online
     * result back. Non-null arguments are required after the path-8 wait, and any exception is
     * reported as TRANSPROCESS_CONTACTLESSTRANS_FAILED_EXCEPTION.
     */
    public int completeCLTransAsyncOnline(Activity context, final TransInfoBean infoBean, final ProcessInterface processInterface) {
        Logger.log("TransProcess", "completeCLTransAsyncOnline start  " );
        if (kernalPath == Process.PATH_DISCVOER){
            Logger.log( "CountDownLatch 9");
            Logger.log("CountDownLatch 10");
            // The flag is raised before the Discover run waiting on pinLatch is let go, since that
            // run clears it when it ends. An InterruptedException is only printed and polling goes
            // on, so interrupting does not end the wait.
            isComplete = true;
            if(pinLatch != null){
                pinLatch.countDown();
                Logger.log("CountDownLatch 11");
            }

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
            return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_NULL;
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
                Logger.log("TransProcess", "completeCLTransAsyncOnline inData len:" + (inData == null ? 0 : inData.length));


                switch (command) {
                    case Process.CALLBACK_NOTIFY:
                        AIDList = getAidCandidateList(inData);

                        int which = processInterface.processMutilAID(AIDList);
                        // The chosen index is sent back as one byte, so values above 255 wrap
                        // around.
                        outData[0] = (byte) which;
                        outDataLen[0] = 1;
                        break;
                    case Process.CALLBACK_PIN:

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
                    case Process.CALLBACK_AMOUNT:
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
                    case Process.CALLBACK_ONLINE:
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
                        Logger.log("TransProcess|getTLV|TAG56_0 length: " + orgTLV56Data.length);

                        SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                        orgTLV57Data = Arrays.copyOf(orgTLV57Data,orgTLV57DataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG57_0 length: " + orgTLV57Data.length);


                        SDKInstance.mEmvCore.getTLV(0x9F6B, orgTLV9F6BData, orgTLV9F6BDataLen);
                        orgTLV9F6BData = Arrays.copyOf(orgTLV9F6BData, orgTLV9F6BDataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG9F6B_0 length: " + orgTLV9F6BData.length);
                        // on this kernel path, replace tags 56 and 57 with the kernel's magstripe
                        // track data
                        if(kernalPath == Process.PATH_MAG) {
                            byte[] tagTLV56Data = new byte[100];
                            int[] tagTLV56DataLen = new int[1];
                            // Track data replaces a tag only when getMagTrackData_MC returns 0.
                            // Otherwise the tag keeps its original value.
                            int resGetTag56 = SDKInstance.mEmvCore.getMagTrackData_MC(Process.TRACKINFO_1, tagTLV56Data, tagTLV56DataLen);
                            if (resGetTag56 == 0) {
                                SDKInstance.mEmvCore.getTLV(0x56, orgTLV56Data, orgTLV56DataLen);
                                orgTLV56Data = Arrays.copyOf(orgTLV56Data, orgTLV56DataLen[0]);
                                Logger.log("TransProcess|getTLV|TAG56_1 length: " + orgTLV56Data.length);

                                tagTLV56Data = Arrays.copyOf(tagTLV56Data, tagTLV56DataLen[0]);
                                Logger.log("Process.PATH_MAG|tagTLV56Data length: " + tagTLV56Data.length);

                                int resSetTag56 = SDKInstance.mEmvCore.setTLV(0x56, tagTLV56Data);
                                Logger.log("TransProcess| resSetTag56 : " + resSetTag56);
                            }

                            byte[] tagTLV57Data = new byte[100];
                            int[] tagTLV57DataLen = new int[1];
                            int resGetTag57 = SDKInstance.mEmvCore.getMagTrackData_MC(Process.TRACKINFO_2, tagTLV57Data, tagTLV57DataLen);
                            if (resGetTag57 == 0) {
                                SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                                orgTLV57Data = Arrays.copyOf(orgTLV57Data, orgTLV57DataLen[0]);
                                Logger.log("TransProcess|getTLV|TAG57_1 length: " + orgTLV57Data.length);

                                tagTLV57Data = Arrays.copyOf(tagTLV57Data, tagTLV57DataLen[0]);
                                String tagTLV57Text = new String(tagTLV57Data);
                                Logger.log("Process.PATH_MAG|tagTLV57Data length: " + tagTLV57Data.length);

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
                        Logger.log("TransProcess|getTLV|TAG56_2 length: " + orgTLV56Data.length);

                        orgTLV57Data = new byte[100];
                        orgTLV57DataLen = new int[1];
                        SDKInstance.mEmvCore.getTLV(0x57, orgTLV57Data, orgTLV57DataLen);
                        orgTLV57Data = Arrays.copyOf(orgTLV57Data,orgTLV57DataLen[0]);
                        Logger.log("TransProcess|getTLV|TAG57_2 length: " + orgTLV57Data.length);

                        OnlineResult onlineResult = processInterface.processOnline();
                        // No answer (host unreachable) goes to the kernel as status 1.
                        if (onlineResult == null) onlineResult = new OnlineResult();
                        returnBytes = onlineResult.getBytes();

                        // The status is kept in the field so that it outlives this callback.
                        transStatus = onlineResult.getTransStatus();

                        Logger.log("Process.CALLBACK_ONLINE|returnBytes : " +  ByteUtil.bytes2HexString(returnBytes));

                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outDataLen[0] = returnBytes.length;

                        break;
                    case Process.CALLBACK_ADVICE:
                        processInterface.processAdvice(inData);
                        outData[0] = (byte) (result & 0xFF);
                        outDataLen[0] = 1;
                        break;
                    case Process.CALLBACK_PINRESULT:
                        processInterface.displayOfflinePinVerifyResult();
                        outData[0] = (byte) (result & 0xFF);
                        outDataLen[0] = 1;
                        break;
                    case Process.CALLBACK_PINN:

                        // The setting from ConfigTransTPK is preferred and infoBean's is the
                        // fallback. If both are null, startPINInput receives null.
                        pinSetting = processInterface.ConfigTransTPK();
                        if (pinSetting == null) {
                            if (infoBean.getPinSetting() != null) {

                                pinSetting = infoBean.getPinSetting();
                            }
                        }

                        // PIN entry is handed to the acquirer, and its nested callback handles the
                        // same three sub-commands as CALLBACK_PIN. Its only extra step is recording
                        // a failure outcome in pinResult.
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
                                    if(pinInputResult == Process.PIN_NODATA || pinInputResult == Process.PIN_USERCANCEL
                                            || pinInputResult == Process.PIN_NOPINPAD || pinInputResult == Process.PIN_NOTACCEPT
                                            || pinInputResult == Process.PIN_TIMEOUT){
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
                    case Process.CALLBACK_AMEX_OUTCOME:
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
                    case Process.CALLBACK_POLLING_CARD_TIPS:
                        // No reply bytes are written for this command.
                        processInterface.onUIDisplay(1);
                        break;
                    default:
                        break;
                }
                // only the PIN input command (CALLBACK_PINN) returns the PIN result
                if (command == Process.CALLBACK_PINN && (pinResult[0] == Process.PIN_NODATA
                            || pinResult[0] == Process.PIN_USERCANCEL || pinResult[0] == Process.PIN_NOPINPAD
                            || pinResult[0] == Process.PIN_NOTACCEPT || pinResult[0] == Process.PIN_TIMEOUT)){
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
            if (kernalPath == Process.PATH_AMEX || kernalPath == Process.PATH_UNKNOWN) {

                Logger.log("TransProcess", "procContactlessTransNoBlock_AMEX: " + result);
                String pan = null;
                try {
                    pan = getPanFromEMVCard(SDKInstance.mEmvCore);
                } catch (CommonException e) {
                    e.printStackTrace();
                    return e.code;
                }
                Logger.log("completeCLTransAsyncOnline", "pan length：" + (pan == null ? 0 : pan.length()));
                processInterface.displayPan(pan);
                return tranAsyncOnline(CLResult, kernalPath, processInterface);
            }

            else if (kernalPath == Process.PATH_DISCVOER) {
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
            else if (kernalPath == Process.PATH_MIR) {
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
            else if (kernalPath == Process.PATH_PURE || kernalPath == Process.PATH_PURE_9) {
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

            else if (kernalPath == Process.PATH_JCB) {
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

            else if (kernalPath == Process.PATH_RUPAY) {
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
                if (result == Process.ANOTHER_INTERFACE_PAYWAVE && kernalPath == Process.PATH_QPBOC){
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_CARDAUTHENTICATE_FAILED;
                }

                result = SDKInstance.mEmvCore.procContactlessTransNoBlock(contactlessCallBack);
                Logger.log("TransProcess", "TransProcess|procContactlessTransNoBlock:" + result);


                // A kernel result of 0x75 (117) is the only one that triggers the online exchange
                // here. Other results skip to the refund check or to contactReturn.
                if (result == Process.TO_ONLINE) {

                    OnlineResult onlineResult = processInterface.processOnline();
                    if (onlineResult != null) {
                        byte[] returnByte = onlineResult.getBytes();
                        Logger.log("Process.CALLBACK_ONLINE|processOnline : " +  ByteUtil.bytes2HexString(returnByte));
                        OnlineResults onlineResults = new OnlineResults();
                        int transStatus =  onlineResult.getTransStatus();
                        // Tag 8A is written only on these kernel paths. Statuses 0 and 3 copy DE39
                        // when it is present, and status 1 writes "Z3". Any other status leaves 8A
                        // as the kernel holds it.
                        if (kernalPath == Process.PATH_MAG || kernalPath == Process.PATH_CHIP || kernalPath == Process.PATH_MADA_PAYPASS) {
                            switch (onlineResult.getTransStatus()) {
                                case Process.ONLINE_APPROVAL:
                                case Process.ONLINE_DECLINE:
                                    if (!TextUtils.isEmpty(onlineResult.getDE39())) {
                                        int res = SDKInstance.mEmvCore.setTLV(0x8A, ByteUtil.str2HexStr2Byte(onlineResult.getDE39()));
                                        Logger.log("TransProcess", "setTLV 8A result: " + res);
                                    }
                                    break;
                                case Process.ONLINE_FAILED:
                                    int res = SDKInstance.mEmvCore.setTLV(0x8A, ByteUtil.str2HexStr2Byte(Process.ARC_ONLINEFAILOFFLINEDECLINED));
                                    Logger.log("TransProcess", "setTLV 8A result: " + res);
                                    break;
                            }
                        }


                        // The status is narrowed to a single byte before hex encoding, so values
                        // above 255 lose their high bits.
                        byte[] transStatusByte = new byte[1];
                        transStatusByte[0] = (byte) transStatus;
                        onlineResults.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
                        onlineResults.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
                        onlineResults.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));

                        onlineResults.setAuthorizationData(ByteUtil.str2HexStr(onlineResult.getTag91Data()));

                        onlineResults.setScript(onlineResult.packScriptData());

                        result = SDKInstance.mEmvCore.procContactlessTransOnlineResults(onlineResults, contactlessCallBack);
                        Logger.log("TransProcess", "TransProcess|procContactTransOnlineResults result: " + result);

                        // Any nonzero reply from the kernel's online-results step collapses into
                        // the single code TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED.
                        if (result != 0) {
                            return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED;
                        }
                        return 0;

                    }else{
                        return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED;
                    }
                }

                else if (kernalPath == Process.PATH_QPBOC && infoBean.getTransType() == Process.TYPE_REFUND) {
                    Logger.log("TransProcess", "Marlo TransProcess|procContactlessTransNoBlock:paywave refund ");

                    byte[] tag9F27 = new byte[100];
                    int[] tag9F27Len = new int[1];
                    SDKInstance.mEmvCore.getTLV(0x9F27, tag9F27, tag9F27Len);
                    tag9F27 = Arrays.copyOf(tag9F27, tag9F27Len[0]);

                    byte[] tag9F6C = new byte[100];
                    int[] tag9F6CLen = new int[1];
                    SDKInstance.mEmvCore.getTLV(0x9F6C, tag9F6C, tag9F6CLen);
                    tag9F6C = Arrays.copyOf(tag9F6C, tag9F6CLen[0]);

                    // Only a first 9F27 byte of 0x00 goes to the host; any other value ends with 0
                    // and no online step. If the kernel returns 9F27 with zero length, this index
                    // throws and the outer catch returns
                    // TRANSPROCESS_CONTACTLESSTRANS_FAILED_EXCEPTION.
                    if (tag9F27[0] == 0x00) {
                        OnlineResult onlineResult = processInterface.processOnline();
                        if (onlineResult != null) {
                            byte[] returnByte = onlineResult.getBytes();
                            Logger.log("Process.CALLBACK_ONLINE|processOnline : " + ByteUtil.bytes2HexString(returnByte));
                            OnlineResults onlineResults = new OnlineResults();
                            int transStatus = onlineResult.getTransStatus();

                            byte[] transStatusByte = new byte[1];
                            transStatusByte[0] = (byte) transStatus;
                            onlineResults.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
                            onlineResults.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
                            onlineResults.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));

                            onlineResults.setAuthorizationData(ByteUtil.str2HexStr(onlineResult.getTag91Data()));

                            onlineResults.setScript(onlineResult.packScriptData());

                            result = SDKInstance.mEmvCore.procContactlessTransOnlineResults(onlineResults, contactlessCallBack);
                            Logger.log("TransProcess", "TransProcess|procContactTransOnlineResults result: " + result);

                            if (result != 0) {
                                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED;
                            }
                            return 0;
                        } else {
                            return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED;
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
            return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_FAILED_EXCEPTION;
        }
    }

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
        int ret = SDKInstance.mEmvCore.setTLV(0x9F02, dataAmount);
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
            return RspEMVCode.TRANSPROCESS_CONTACTTRANS_ONLINE_FAILED;
        }
        // Starting nonzero means a RemoteException from the kernel call still ends in the error
        // return below.
        int result = RspEMVCode.TRANSPROCESS_CONTACTTRANS_FAILED;
        Logger.log("TransProcess", "doContactOnlineResults|start");
        byte[] returnByte = onlineResult.getBytes();
        Logger.log("doContactOnlineResults|processOnline : " + ByteUtil.bytes2HexString(returnByte));
        OnlineResults onlineResults = new OnlineResults();
        int transStatus = onlineResult.getTransStatus();
        if (onlineResult != null) {
            byte[] transStatusByte = new byte[1];
            // The cast keeps only the low byte, so status 3 becomes "03" and 0x103 also becomes
            // "03".
            transStatusByte[0] = (byte) transStatus;
            onlineResults.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
            onlineResults.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
            onlineResults.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));
            // Tag 91 data is passed as given here, while the contactless path hex-encodes it
            // first.
            onlineResults.setAuthorizationData(onlineResult.getTag91Data());
            onlineResults.setScript(onlineResult.packScriptData());
            Logger.log("TransProcess", "doContactOnlineResults|returnBytes: " + "\n" + onlineResults.print());
            try {
                result = SDKInstance.mEmvCore.procContactTransOnlineResults(onlineResults, mICallbackListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return RspEMVCode.TRANSPROCESS_CONTACTTRANS_ONLINE_FAILED;
        }
        Logger.log("TransProcess", "doContactOnlineResults|procContactTransOnlineResults result: " + result);
        // Any nonzero kernel result collapses into the same single error code, so the specific
        // code is only in the log.
        if (result != 0) {
            return RspEMVCode.TRANSPROCESS_CONTACTTRANS_ONLINE_FAILED;
        }
        return result;
    }
    /**
     * 联机交易回调
     * @param onlineResult 不为空，则表示联机交易执行结果，使用方请填充联机交易执行结果
     */
    public int doCLOnlineResults(OnlineResult onlineResult) {
        if (onlineResult == null) {
            return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED;
        }
        // Starting nonzero means a RemoteException from the kernel call still ends in the error
        // return below.
        int result = RspEMVCode.TRANSPROCESS_CONTACTTRANS_FAILED;
        Logger.log("TransProcess", "doCLOnlineResults|start");
        byte[] returnByte = onlineResult.getBytes();
        Logger.log("doCLOnlineResults : " + ByteUtil.bytes2HexString(returnByte));
        OnlineResults onlineResults = new OnlineResults();
        int transStatus = onlineResult.getTransStatus();
        if (onlineResult != null) {
            // 对这些内核，先设置 8A（授权响应码）再提交联机结果
            if(kernalPath == Process.PATH_MAG || kernalPath == Process.PATH_CHIP|| kernalPath == Process.PATH_MADA_PAYPASS){
                switch (onlineResult.getTransStatus()){
                    case Process.ONLINE_APPROVAL:
                    case Process.ONLINE_DECLINE:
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
                    case Process.ONLINE_FAILED:
                        // Status 1 always sets 8A to "Z3", whatever DE39 holds.
                        int res = 0;
                        try {
                            res = SDKInstance.mEmvCore.setTLV(0x8A, ByteUtil.str2HexStr2Byte(Process.ARC_ONLINEFAILOFFLINEDECLINED));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        Logger.log("TransProcess", "setTLV 8A result: " + res);
                        break;
                }
            }

            byte[] transStatusByte = new byte[1];
            transStatusByte[0] = (byte) transStatus;
            onlineResults.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
            onlineResults.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
            onlineResults.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));
            onlineResults.setAuthorizationData(ByteUtil.str2HexStr(onlineResult.getTag91Data()));
            onlineResults.setScript(onlineResult.packScriptData());
            try {
                result = SDKInstance.mEmvCore.procContactlessTransOnlineResults(onlineResults, contactlessCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED;
        }
        Logger.log("TransProcess", "TransProcess|procContactlessTransOnlineResults result: " + result);
        // Any nonzero kernel result collapses into the same single error code, so the specific
        // code is only in the log.
        if (result != 0) {
            return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED;
        }
        return result;
    }
}
