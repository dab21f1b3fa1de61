package com.ixritec.emvprocess;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import com.ixritec.emvprocess.bean.CVMItem;
import com.ixritec.emvprocess.bean.CVMResults;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import sdk4.wangpos.libemvbinder.EmvParam;
import sdk4.wangpos.libemvbinder.OnlineResults;

import wangpos.sdk4.emv.ICallbackListener;
import wangpos.sdk4.libbasebinder.HEX;

/**
 * EMV交易流程类
 */
public class TransProcess {
    private int transStatus = -1;
    private int kernalPath = -1; //内核标记
    private ICallbackListener contactlessCallBack;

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
        int result = 67174655;
        //创建一个回调
        ICallbackListener iCallbackListener = new ICallbackListener.Stub() {
            @Override
            public int emvCoreCallback(int command, byte[] inData, byte[] outData, int[] outDataLen) throws RemoteException {
                byte[] returnBytes = null;
                int result = 0;
                String[] AIDList = null;
                Logger.log("TransProcess", "doContactDefinitelyCVM|emvCoreCallback inData:" + HEX.bytesToHex(inData));
                Logger.log("TransProcess", "doContactDefinitelyCVM| start command:0x" + ByteUtil.intToHexString(command));
                Logger.log("TransProcess", "doContactDefinitelyCVM|emvCoreCallback command:" + command);
                PINSetting pinSetting = null;
                switch (command) {
                    case 2817: // CALLBACK_NOTIFY
                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_NOTIFY:");

                        AIDList = getAidCandidateList(inData);
                        int which = processInterface.processMutilAID(AIDList);

                        // Only the low 8 bits of the chosen index reach the kernel. For example,
                        // 300 would be sent as 44. The reply is always one byte long.
                        outData[0] = (byte) which;
                        outDataLen[0] = 1;
                        break;
                    case 2818: // CALLBACK_PIN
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
                            Logger.log("TransProcess", "doContactDefinitelyCVM|PIN_CMD_QUIT:" + HEX.bytesToHex(inData));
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
                    case 2819: // CALLBACK_AMOUNT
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
                    case 2821: // CALLBACK_ONLINE
                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_ONLINE:");
                        OnlineResult onlineResult = processInterface.processOnline();

                        returnBytes = onlineResult.getBytes();
                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_ONLINE|returnBytes : " + ByteUtil.bytes2HexString(returnBytes));
                        System.arraycopy(returnBytes, 0, outData, 0, returnBytes.length);
                        outDataLen[0] = returnBytes.length;
                        break;
                    case 2822: // CALLBACK_ADVICE
                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_ADVICE:");
                        processInterface.processAdvice(inData);
                        outData[0] = (byte) (result & 0xFF);
                        outDataLen[0] = 1;
                        break;
                    case 2823: // CALLBACK_PINRESULT
                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_PINRESULT:");
                        processInterface.displayOfflinePinVerifyResult();
                        // Passing -1 as the upload flag with no block marks this as the offline
                        // verify report. That keeps it apart from the PIN_CMD_QUIT report, which
                        // passes 0 or the card's flag.
                        processInterface.pinPadResult(inData[0], -1, 0, null);
                        outData[0] = (byte) (result & 0xFF);
                        outDataLen[0] = 1;
                        break;
                    case 2830: // CALLBACK_PINN
                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_PINN:");
                        //获取配置中的TPK（BDK）PIN号
                        pinSetting = processInterface.ConfigTransTPK();
                        // If the interface gives no setting, only the one-byte acknowledgement is
                        // written here. No PIN input is started, even when infoBean holds a
                        // setting. If neither has one, the break leaves outData and outDataLen
                        // unwritten.
                        if (pinSetting == null) {
                            if (infoBean.getPinSetting() != null) {
                                pinSetting = infoBean.getPinSetting();
                            } else {
                                break;
                            }
                            //0
                            outData[0] = (byte) (result & 0xFF);
                            outDataLen[0] = 1;

                        } else {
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
                                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_PINN|PIN_CMD_PREPARE pinType:" + (pinType == 1 ? "OnlinePIN" : "OfflinePIN"));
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
                                        Logger.log("TransProcess", "doContactDefinitelyCVM|CALLBACK_PINN|PIN_CMD_QUIT inData:" + HEX.bytesToHex(inData));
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
                return 67239954;
            } else {
                // to set new param
                SDKInstance.mEmvCore.setParam(emvParam.toByteArray());
                Logger.log("TransProcess", "doContactDefinitelyCVM|setParam");
            }
            //以下为读卡流程
            //Step1-应用选择
            result = SDKInstance.mEmvCore.appSel(1, infoBean.getTransNumber(), iCallbackListener);
            Logger.log("TransProcess", "doContactDefinitelyCVM|appSel result: " + result);
            if (result == -2) {
                return 67174417;
            } else if (result == -3 || result == -21) {
                return 67174419;
            } else if (result == -6) {
                return 67174418;
            } else if (result == -8) {
                return 67174407;
            } else if (result != 0) {
                return 67174401;
            }

            //Step2-读取EMV卡应用数据
            result = SDKInstance.mEmvCore.readAppData(iCallbackListener);
            Logger.log("TransProcess", "doContactDefinitelyCVM|readAppData result: " + result);
            if (result != 0) {
                return 67174402;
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

            if (result == -8) {
                return 67174407;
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
                if (result == 117) {
                    OnlineResult onlineResult = processInterface.processOnline();

                    byte[] returnByte = onlineResult.getBytes();
                    Logger.log("Process.CALLBACK_ONLINE|processOnline : " + ByteUtil.bytes2HexString(returnByte));
                    OnlineResults returnBytes = new OnlineResults();
                    int transStatus = onlineResult.getTransStatus();

                    // 联机结果处理
                    if (onlineResult != null) {
                        // Card presence is checked after the host has answered but before results
                        // go to the kernel. A removed card returns 67174408 without calling
                        // procContactTransOnlineResults.
                        if (iccDetect() == false) {
                            return  67174408;
                        }

                        byte[] transStatusByte = new byte[1];
                        // The status is truncated to one byte and sent as two hex digits. For
                        // example, 1 becomes "01".
                        transStatusByte[0] = (byte)transStatus;
                        returnBytes.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
                        returnBytes.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
                        returnBytes.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));
                        returnBytes.setAuthorizationData(onlineResult.getTag91Data());
                        returnBytes.setScript(onlineResult.packScriptData());

                        Logger.log("TransProcess", "doContactTransAsyncOnline|returnBytes: \n" + returnBytes.print());
                        result = SDKInstance.mEmvCore.procContactTransOnlineResults(returnBytes, iCallbackListener);

                        Logger.log("TransProcess", "doContactTransAsyncOnline|procContactTransOnlineResults result: " + result);

                        // -8 gets its own code, the same one used for -8 after appSel and
                        // procContactTransNoCVM. Every other non-zero result maps to 67174405.
                        if (result == -8) {
                            return  67174407;
                        }
                        if (result != 0)  {
                            return  67174405;
                        }
                        return 0;
                    }
                    return  67174405;
                }

                //按内核标记与交易类型，根据9F27判断是否需要联机
                if (kernalPath == 1 && infoBean.getTransType() == 9){
                    byte[] tag9F27 = new byte[100];
                    int[] tag9F27Lengh = new int[1];
                    int rsl = SDKInstance.mEmvCore.getTLV(0x9F27, tag9F27, tag9F27Lengh);
                    tag9F27 = Arrays.copyOf(tag9F27, tag9F27Lengh[0]);

                    byte[] tag9F6C = new byte[100];
                    int[] tag9F6CLengh = new int[1];
                    rsl = SDKInstance.mEmvCore.getTLV(0x9F6C, tag9F6C, tag9F6CLengh);
                    tag9F6C = Arrays.copyOf(tag9F6C, tag9F6CLengh[0]);

                    if (tag9F27[0] == 0x00) {
                        OnlineResult onlineResult = processInterface.processOnline();
                        byte[] returnByte = onlineResult.getBytes();
                        Logger.log("Process.CALLBACK_ONLINE|processOnline : " + ByteUtil.bytes2HexString(returnByte));
                        OnlineResults returnBytes = new OnlineResults();
                        int transStatus = onlineResult.getTransStatus();

                        // 联机结果处理
                        if (onlineResult != null) {
                            if (iccDetect() == false) {
                                return  67174408;
                            }
                            byte[] transStatusByte = new byte[1];
                            transStatusByte[0] = (byte)transStatus;
                            returnBytes.setExecuteResult(ByteUtil.bytes2HexString(transStatusByte));
                            returnBytes.setAuthorizationResponseCode(ByteUtil.str2HexStr(onlineResult.getDE39()));
                            returnBytes.setAuthorizationIDResponse(ByteUtil.str2HexStr(onlineResult.getDE38()));
                            returnBytes.setAuthorizationData(ByteUtil.str2HexStr(onlineResult.getTag91Data()));
                            returnBytes.setScript(onlineResult.packScriptData());
                            result = SDKInstance.mEmvCore.procContactlessTransOnlineResults(returnBytes, contactlessCallBack);
                            Logger.log("TransProcess", "TransProcess|procContactTransOnlineResults result: " + result);
                            if (result == -8) {
                                return 67174407;
                            }
                            if (result != 0) {
                                return 67239960;
                            }
                            return 0;
                        }
                        return 67239960;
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
            return 67174655;
        } catch (CommonException e) {
            e.printStackTrace();
            return e.code;
        }
    }

}
