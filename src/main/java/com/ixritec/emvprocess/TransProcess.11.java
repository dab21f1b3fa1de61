package com.ixritec.emvprocess;

import android.app.Activity;
import android.os.RemoteException;
import com.ixritec.emvprocess.bean.OnlineResult;
import com.ixritec.emvprocess.bean.PINSetting;
import com.ixritec.emvprocess.bean.PinPadConfig;
import com.ixritec.emvprocess.bean.TransAmount;
import com.ixritec.emvprocess.bean.TransInfoBean;
import com.ixritec.emvprocess.interfaces.ProcessInterface;
import com.ixritec.emvprocess.utils.ByteUtil;
import com.ixritec.emvprocess.utils.ReturnCodeUtil;
import java.util.Arrays;
import sdk4.wangpos.libemvbinder.OnlineResults;

import wangpos.sdk4.emv.ICallbackListener;
import wangpos.sdk4.libbasebinder.HEX;

/**
 * Drives a contact EMV transaction through the SDK kernel. Card, PIN pad, amount and host steps
 * are handed to a ProcessInterface.
 */
public class TransProcess {

    // 交易状态
    private int transStatus = -1;

    private String tag5F2A_str = "";

    private int CLResult = 0;

    /**
     * Reads the PAN and application data, lets the process interrupt, sets the PIN parameters,
     * then runs the kernel. When the kernel asks to go online, the host result is fed back. Any
     * exception is caught and turned into a return code.
     */
    public int completeContactTransAsyncOnline(Activity context, TransInfoBean transInfoBean, ProcessInterface process) {
        Logger.log("TransProcess", "completeContactTransAsyncOnline|" + "start");
        // 创建返回值
        int ret = 67174655;
        try {
            // Handles kernel commands during the contact flow. Each branch writes its reply into
            // ouData and sets outDataLen[0] to the number of bytes written. The method always
            // returns 0, whatever the branch did.
            ICallbackListener _IEmvCoreCB = new ICallbackListener.Stub() {
                @Override
                public int emvCoreCallback(int Cmd, byte[] inData, byte[] ouData, int[] outDataLen)
                        throws RemoteException {
                    int ret = 0;
                    byte[] returnBytes = null;
                    String AIDList[] = null;
                    PINSetting eMVPINSetting = null;
                    Logger.log("TransProcess", "completeContactTransAsyncOnline|emvCoreCallback inData:" + HEX.bytesToHex(inData));
                    Logger.log("TransProcess", "completeContactTransAsyncOnline| start command:0x" + ByteUtil.intToHexString(Cmd));
                    Logger.log("TransProcess", "completeContactTransAsyncOnline|emvCoreCallback command:" + Cmd);
                    switch (Cmd) {
                        case 2817:// 0xB01 选择应用
                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_NOTIFY:");
                            AIDList = getAidCandidateList(inData);
                            int which = process.processMutilAID(AIDList);
                            // The chosen index goes back as a single byte, so only its low 8 bits
                            // reach the kernel.
                            ouData[0] = (byte) which;
                            outDataLen[0] = 1;
                            break;
                        case 2818:// 0xB02 PIN输入
                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PIN:");
                            if (inData[0] == 1) {
                                Logger.log("TransProcess", "completeContactTransAsyncOnline|" + "PIN_CMD_PREPARE:" + HEX.bytesToHex(inData));
                                process.displayPINPAD();
                                PinPadConfig padcfg = process.getPINPADButton();
                                Logger.log("TransProcess", "completeContactTransAsyncOnline|" + "PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));
                                int pinFlag = inData[1];
                                int pinRetryCount = inData[2];
                                int remainderCount = inData[3];
                                // Bytes 4 to 13 hold ten bytes of key order. The layout is
                                // refreshed with them before the button coordinates are read and
                                // sent back to the kernel.
                                byte[] keyCodeB = Arrays.copyOfRange(inData, 4, 14);
                                String keyCode = new String(keyCodeB);
                                process.refreshPINPADLayout(pinFlag, pinRetryCount, remainderCount, keyCode);
                                returnBytes = getCoordinateFromButton(context, padcfg);
                                System.arraycopy(returnBytes, 0, ouData, 0, returnBytes.length);
                                outDataLen[0] = returnBytes.length;
                                Logger.log("TransProcess", "completeContactTransAsyncOnline|" + "PIN_CMD_PREPARE outData:" + HEX.bytesToHex(ouData));
                            }
                            if (inData[0] == 2) {
                                Logger.log("TransProcess", "completeContactTransAsyncOnline|" + "PIN_CMD_UPDATE:" + HEX.bytesToHex(inData));
                                process.updatePINPAD(inData[1]);
                                // ret stays 0 in this callback, so the acknowledgement byte is
                                // always 0.
                                ouData[0] = (byte) (ret & 0xff);
                                outDataLen[0] = 1;
                            }
                            if (inData[0] == 3) {
                                Logger.log("TransProcess", "completeContactTransAsyncOnline|" + "PIN_CMD_QUIT:" + HEX.bytesToHex(inData));
                                int pinResult = 255;
                                int pinBypassed = 255;
                                int cipherLen = 0;
                                byte[] cipherData = null;
                                // 获取到的pin数据
                                pinResult = inData[1];
                                // Any nonzero result clears the bypass flag and the cipher, so
                                // pinPadResult gets 0, 0 and null.
                                if (pinResult == 0) {
                                    pinBypassed = inData[2];
                                    if (pinBypassed != 0)// 不为 0 时带有PIN密文
                                    {
                                        cipherLen = inData[3];
                                        // The cipher runs from byte 4 for cipherLen bytes. For
                                        // example, a length of 8 copies bytes 4 to 11. inData[3]
                                        // is a signed Java byte, so only lengths 0 to 127 come
                                        // through as given.
                                        cipherData = Arrays.copyOfRange(inData, 4, cipherLen + 4);
                                    }
                                } else {
                                    pinBypassed = 0;
                                    cipherLen = 0;
                                    cipherData = null;
                                }
                                // The pad is closed before the result is handed on.
                                process.dismissPINPAD();
                                process.pinPadResult(pinResult, pinBypassed, cipherLen, cipherData);
                                // 返回值
                                ouData[0] = (byte) (ret & 0xff);
                                outDataLen[0] = 1;
                            }
                            break;
                        case 2819:// 0xB03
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
                            System.arraycopy(returnBytes, 0, ouData, 0, returnBytes.length);
                            outDataLen[0] = returnBytes.length;
                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_AMOUNT outData " + ByteUtil.bytes2HexString(ouData));
                            break;
                        case 2821:// 0xB05
                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_ONLINE:");
                            OnlineResult onlineResult = process.processOnline();
                            // Quick-chip results are forced to approval ("00", status 0) before
                            // packing, so the kernel sees an approval whatever the host answered.
                            if (onlineResult != null && onlineResult.isQuickChip()) {// 快速卡强制改为成功
                                onlineResult.setDE39("00");
                                onlineResult.setTransStatus(0);
                            }
                            returnBytes = onlineResult.getBytes();
                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_ONLINE|returnBytes : " + ByteUtil.bytes2HexString(returnBytes));
                            System.arraycopy(returnBytes, 0, ouData, 0, returnBytes.length);
                            outDataLen[0] = returnBytes.length;
                            break;
                        case 2822:// 0xB06
                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_ADVICE:");
                            // 通知处理上送结果
                            process.processAdvice(inData);
                            ouData[0] = (byte) (ret & 0xff);
                            outDataLen[0] = 1;
                            break;
                        case 2823:// 0xB07
                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PINRESULT:");
                            process.displayOfflinePinVerifyResult();
                            // An offline PIN result carries no bypass flag (-1) and no cipher.
                            process.pinPadResult(inData[0], -1, 0, null);
                            ouData[0] = (byte) (ret & 0xff);
                            outDataLen[0] = 1;
                            break;
                        case 2830:// 0xB0E
                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PINN:");
                            eMVPINSetting = process.ConfigTransTPK();

                            // With no setting from the process, the bean's setting is used. The
                            // reply byte is written only when the bean has one.
                            if (eMVPINSetting == null) {
                                if (transInfoBean.getPinSetting() != null) {
                                    eMVPINSetting = transInfoBean.getPinSetting();
                                    ouData[0] = (byte) (ret & 0xff);
                                    outDataLen[0] = 1;
                                }
                            } else {
                                // PIN entry goes through a separate listener with the same three
                                // subcommands: 1 prepares the pad, 2 updates it, 3 ends entry.
                                Acquirer.getInstance().startPINInput(eMVPINSetting, new wangpos.sdk4.base.ICallbackListener.Stub() {

                                    @Override
                                    public int emvCoreCallback(int Cmd, byte[] inData, byte[] ouData, int[] outDataLen)
                                            throws RemoteException {
                                        int ret = 0;
                                        byte[] returnBytes = null;
                                        if (inData[0] == 1) {
                                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PINN|" + "PIN_CMD_PREPARE:");
                                            process.displayPINPAD();
                                            PinPadConfig padcfg = process.getPINPADButton();
                                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PINN|" + "PIN_CMD_PREPARE inData:" + HEX.bytesToHex(inData));
                                            int pinType = inData[1];
                                            int offlinePinTotalTryTime = inData[2];
                                            int offlinePinRemainTryTime = inData[3];
                                            byte[] numberOrderArrays = Arrays.copyOfRange(inData, 4, 14);
                                            String numberOrder = new String(numberOrderArrays);
                                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PINN|" + "PIN_CMD_PREPARE pinType:" + (pinType == 1 ? "OnlinePIN" : "OfflinePIN"));
                                            process.refreshPINPADLayout(pinType, offlinePinTotalTryTime, offlinePinRemainTryTime, numberOrder);
                                            returnBytes = getCoordinateFromButton(context, padcfg);
                                            System.arraycopy(returnBytes, 0, ouData, 0, returnBytes.length);
                                            outDataLen[0] = returnBytes.length;
                                        }
                                        if (inData[0] == 2) {
                                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PINN|" + "PIN_CMD_UPDATE:");
                                            process.updatePINPAD(inData[1]);
                                            ouData[0] = (byte) (ret & 0xff);
                                            outDataLen[0] = 1;
                                        }
                                        if (inData[0] == 3) {
                                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PINN|" + "PIN_CMD_QUIT:");
                                            int pinResult = 255;
                                            int pinBypassed = 255;
                                            int cipherLen = 0;
                                            byte[] cipherData = null;
                                            // 获取到的pin数据
                                            pinResult = inData[1];
                                            if (pinResult == 0) {
                                                pinBypassed = inData[2];
                                                if (pinBypassed != 0)// 不为 0 时带有PIN密文
                                                {
                                                    cipherLen = inData[3];
                                                    cipherData = Arrays.copyOfRange(inData, 4, cipherLen + 4);
                                                }
                                            } else {
                                                pinBypassed = 0;
                                                cipherLen = 0;
                                                cipherData = null;
                                            }
                                            Logger.log("TransProcess", "completeContactTransAsyncOnline|CALLBACK_PINN|" + "PIN_CMD_QUIT inData:" + HEX.bytesToHex(inData));
                                            process.dismissPINPAD();
                                            process.pinPadResult(pinResult, pinBypassed, cipherLen, cipherData);
                                            // 返回值
                                            ouData[0] = (byte) (ret & 0xff);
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
            String pan = null;
            pan = getPanFromEMVCard(SDKInstance.mEmvCore);
            process.displayPan(pan);
            // 获取emv参数
            getAppData();
            // 判断交易是否中断
            int status = process.interruptibleEMV(pan + ',' + tag5F2A_str);
            if (status != 0) {
                // On a nonzero status the card command is broken off and the kernel flow is never
                // started.
                SDKInstance.mBankCard.breakOffCommand();
                return 67174655;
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
            ret = SDKInstance.mEmvCore.cardAuthListener(_IEmvCoreCB);
            Logger.log("TransProcess","completeContactTransAsyncOnline|cardAuthListener result: " + ret);
            ret = SDKInstance.mEmvCore.procContactTransNoBlock(_IEmvCoreCB);
            Logger.log("TransProcess","completeContactTransAsyncOnline|procContactTransNoBlock result: " + ret);

            // 117 表示需要联机
            if (ret == 117 || ret == 117) {
                OnlineResult onlineResult = process.processOnline();
                if (onlineResult != null && onlineResult.isQuickChip()) {// 快速卡强制改为成功
                    onlineResult.setDE39("00");
                    onlineResult.setTransStatus(0);
                }
                byte[] returnBytes = onlineResult.getBytes();
                Logger.log("Process.CALLBACK_ONLINE|processOnline : " + ByteUtil.bytes2HexString(returnBytes));
                // 需要传入的OnlineResults参数

                OnlineResults returnBytes2 = new OnlineResults();
                // The status is packed into one byte, so only its low 8 bits reach the kernel.
                int transStatus = onlineResult.getTransStatus();
                if (onlineResult != null) {
                    byte[] transStatusByte = { (byte) transStatus };
                    returnBytes2.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
                    returnBytes2.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
                    returnBytes2.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));
                    returnBytes2.setAuthorizationData(onlineResult.getTag91Data());
                    returnBytes2.setScript(onlineResult.packScriptData());
                    Logger.log("TransProcess", "completeContactTransAsyncOnline|returnBytes: \n" + returnBytes2.print());
                    // The same callback stays in use for the second phase, so kernel commands
                    // issued while results are processed are still served.
                    ret = SDKInstance.mEmvCore.procContactTransOnlineResults(returnBytes2, _IEmvCoreCB);
                    Logger.log("TransProcess","completeContactTransAsyncOnline|procContactTransOnlineResults result: " + ret);
                    // Any nonzero kernel result after online processing becomes one fixed code. 0
                    // is passed through.
                    if (ret != 0) {
                        return 67174405;
                    } else {
                        return 0;
                    }
                } else {
                    return 67174405;
                }
            }
            // Outcomes that did not go online are mapped by ReturnCodeUtil.
            return ReturnCodeUtil.contactReturn(ret);
        } catch (Exception e) {
            e.printStackTrace();
            return 67174655;
        }
    }

}
