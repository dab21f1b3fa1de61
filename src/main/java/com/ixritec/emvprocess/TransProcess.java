package com.ixritec.emvprocess;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import com.ixritec.emvprocess.bean.TerminalSetting;
import com.ixritec.emvprocess.bean.TransAmount;
import com.ixritec.emvprocess.bean.TransInfoBean;
import com.ixritec.emvprocess.interfaces.ProcessInterface;
import com.ixritec.emvprocess.utils.ByteUtil;
import com.ixritec.emvprocess.utils.FormatUtils;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import sdk4.wangpos.libemvbinder.EmvParam;

import wangpos.sdk4.emv.ICallbackListener;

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
        String resultDate = ByteUtil.bytes2HexString(data);

        String resultNum = resultDate.substring(0, 2);
        // Characters 4..5 are the third byte. Its hex digits are read as a decimal number, so byte
        // 0x03 gives a count of 3.
        String appNum = resultDate.substring(4, 6); // app num

        aidCandidateNum = Integer.parseInt(appNum);
        Logger.log(TAG, "getAidCandidateList|aidCandidateNum= " + aidCandidateNum);
        // The names start at byte 3, character 6. The earlier check of at least 6 bytes keeps
        // these substrings in range.
        String appList = resultDate.substring(6); // app sum list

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
     * submissions are rejected by the default policy with RejectedExecutionException.
     */
    final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(10));
    private boolean isComplete = false;
    private int transStatus = -1;
    private int transType;
    private int kernalPath = -1;
    private ICallbackListener mICallbackListener;
    private String tag5F2A_str = "";
    private int[] results;
    private int offlinePINTryCounter;
    private String cardNo;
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
        int result = 67174655;
        Logger.log(TAG, "doContactSimplify|start");
        ICallbackListener iCallbackListener = new ICallbackListener.Stub() {

            @Override
            public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen)
                    throws RemoteException {
                int result = 0;
                String[] AIDList = null;
                Logger.log(TAG, "doContactSimplify start command " + command);
                Logger.log(TAG, "doContactSimplify start command:0x" + ByteUtil.intToHexString(command));
                Logger.log(TAG, "doContactSimplify inData = " + ByteUtil.bytes2HexString(inData));
                byte[] returnBytes = null;
                switch (command) {
                    // application selection among several candidates
                    case 2817:
                        Logger.log(TAG, "doContactSimplify|CALLBACK_NOTIFY:");
                        AIDList = TransProcess.getAidCandidateList(inData);
                        int which = processInterface.processMutilAID(AIDList);
                        // The kernel expects a single byte holding the index the user picked among
                        // the candidates, so the chosen index must fit in one byte.
                        outData[0] = (byte) which;
                        outDataLen[0] = 1;

                        break;

                    // transaction amount request
                    case 2819:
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
                return 67239954;
            }
            // Terminal parameter settings
            SDKInstance.mEmvCore.setParam(emvParam.toByteArray());
            Logger.log(TAG, "doContactSimplify|setParam");
            // Application selection
            result = SDKInstance.mEmvCore.appSel(1, transInfoBean.getTransNumber(), iCallbackListener);
            Logger.log(TAG, "doContactSimplify|appSel result: " + result);
            if (result == -2) {
                return 67174417;
            } else if (result == -3 || result == -21) {
                return 67174419;
            } else if (result == -6) {
                return 67174422;
            } else if (result == -1) {
                return 67174418;
            } else if (result == -8) {
                return 67174407;
            } else if (result != 0) {
                return 67174401;
            }

            result = SDKInstance.mEmvCore.readAppData(iCallbackListener);
            Logger.log(TAG, "doContactSimplify|readAppData result: " + result);
            if (result != 0) {
                return 67174402;
            }
            return 0;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }

    }

}
