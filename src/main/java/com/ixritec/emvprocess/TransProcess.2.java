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
import sdk4.wangpos.libemvbinder.EmvParam;
import sdk4.wangpos.libemvbinder.OnlineResults;

import wangpos.sdk4.emv.ICallbackListener;
import wangpos.sdk4.libbasebinder.HEX;

/**
 * @description 交易流程类
 */

public class TransProcess {
    private int transStatus = -1;
    private String tag5F2A_str = "";


    /**
     * 接触式交易-异步回调链接
     */
    public int doContactTransAsyncOnline(final Activity context, final TransInfoBean transInfoBean, final ProcessInterface processInterface) {
    	Logger.log("TransProcess", "doContactTransAsyncOnline|start");
        int ret = 67174655;
        // One callback instance serves appSel, readAppData, cardAuthListener,
        // procContactTransNoBlock and procContactTransOnlineResults. Each handled command writes
        // its reply into outdata and sets outdatalen[0]. The method always returns 0 whatever
        // happens inside; unknown commands leave outdata untouched.
        ICallbackListener toastQPCallback = new ICallbackListener.Stub() {
            @Override
            public int emvCoreCallback(int cmd, byte[] indata, byte[] outdata, int[] outdatalen) throws RemoteException {
                int ret = 0;
                byte[] DATA = null;
                String[] AIDList = null;
                PINSetting settings = null;
                Logger.log("TransProcess", "doContactTransAsyncOnline|emvCoreCallback inData:" + HEX.bytesToHex(indata));
                Logger.log("TransProcess", "doContactTransAsyncOnline| start command:0x" + ByteUtil.intToHexString(cmd));
                Logger.log("TransProcess", "doContactTransAsyncOnline|emvCoreCallback command:" + cmd);
                switch (cmd) {
                    case 2817:
                        Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_NOTIFY:");
                        AIDList = getAidCandidateList(indata);
                        int which = processInterface.processMutilAID(AIDList);
                        // The index chosen by the interface is sent back as a single byte, so only
                        // its low 8 bits reach the core; for example, 258 arrives as 2.
                        outdata[0] = (byte) which;
                        outdatalen[0] = 1;
                        break;

                    case 2818: {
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

                            byte[] numberOlink1 = Arrays.copyOfRange(indata, 4, 4 + 10);
                            String numberOlink = new String(numberOlink1);
                            processInterface
                                    .refreshPINPADLayout(pinType, offlinePinTotalTryTimes, offlinePinOtherTryTimes, numberOlink);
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
                            Logger.log("TransProcess", "doContactTransAsyncOnline|PIN_CMD_QUIT:" + HEX.bytesToHex(indata));
                            byte[] pinBlock = null;
                            int pinBlockLen = 0, sucessOrNot = 0xFF, result = 0;
                            result = indata[1];
                            // A non-zero result means the pad ended without input. In that case
                            // the interface receives "not successful", length 0 and no PIN block.
                            if (result == 0) {
                                sucessOrNot = indata[2];
                                if (sucessOrNot != 0) {
                                    pinBlockLen = indata[3];
                                    pinBlock = Arrays.copyOfRange(indata, 4, 4 + pinBlockLen);
                                }
                            } else {
                                sucessOrNot = 0;
                                pinBlockLen = 0;
                                pinBlock = null;
                            }
                            // dismiss PINPAD
                            processInterface.dismissPINPAD();
                            // process PIN Result
                            processInterface.pinPadResult(result, sucessOrNot, pinBlockLen, pinBlock);
                            // outdata
                            ret = ret & 0xFF;
                            outdata[0] = (byte) ret;
                            outdatalen[0] = 1;
                        }
                    }

                    break;
                    case 2819:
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

                    case 2823: {
                    	Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_PINRESULT:");
                        processInterface.displayOfflinePinVerifyResult();
                        processInterface.pinPadResult(indata[0], -1, 0, null);
                        // outdata
                        ret = ret & 0xFF;
                        outdata[0] = (byte) ret;
                        outdatalen[0] = 1;
                    }
                    break;

                    case 2821: {
                    	Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_ONLINE:");
                        OnlineResult onlineresult = processInterface.processOnline();
                        if (onlineresult != null) {
                            // For quick chip the host reply is overridden with DE39 "00" and
                            // status 0 before it is packed.
                            if (onlineresult.isQuickChip()) {
                                onlineresult.setDE39("00");
                                onlineresult.setTransStatus(0);
                            }
                        }
                        DATA = onlineresult.getBytes();
                        Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_ONLINE|returnBytes : " + ByteUtil.bytes2HexString(DATA));

                        System.arraycopy(DATA, 0, outdata, 0, DATA.length);
                        outdatalen[0] = DATA.length;
                    }
                    break;

                    case 2822: {
                    	Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_ADVICE:");
                        processInterface.processAdvice(indata);

                        // outdata
                        ret = ret & 0xFF;
                        outdata[0] = (byte) ret;
                        outdatalen[0] = 1;

                    }
                    break;
                    case 2830:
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

                                        byte[] numberOlink1 = Arrays.copyOfRange(indata, 4, 4 + 10);
                                        String numberOlink = new String(numberOlink1);
                                        Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_PREPARE pinType:" + (pinType == 1 ? "OnlinePIN" : "OfflinePIN"));
                                        processInterface
                                                .refreshPINPADLayout(pinType, offlinePinTotalTryTimes, offlinePinOtherTryTimes, numberOlink);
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
                                        int pinBlockLen = 0, sucessOrNot = 0xFF, result = 0;
                                        result = indata[1];
                                        if (result == 0) {
                                            sucessOrNot = indata[2];
                                            if (sucessOrNot != 0) {
                                                pinBlockLen = indata[3];
                                                pinBlock = Arrays.copyOfRange(indata, 4, 4 + pinBlockLen);
                                            }
                                        } else {
                                            sucessOrNot = 0;
                                            pinBlockLen = 0;
                                            pinBlock = null;
                                        }

                                        Logger.log("TransProcess", "doContactTransAsyncOnline|CALLBACK_PINN|PIN_CMD_QUIT inData:" + HEX.bytesToHex(indata));
                                        // dismiss PINPAD
                                        processInterface.dismissPINPAD();

                                        // process PIN Result
                                        processInterface.pinPadResult(result, sucessOrNot, pinBlockLen, pinBlock);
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

                    case 2832: {
                        Logger.log("TransProcess", "doContactTransAsyncOnline| CALLBACK_OB10");

                        // Fixed three-byte TLV reply: tag 0x9C, length 1, value 0x20. The 9C value
                        // read back after appSel is logged so it can be compared with this reply.
                        outdata[0] = (byte) 0x9C;
                        outdata[1] = (byte) 0x01;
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
        		return 67239954;
        	}
        	// 第三步:设置EMV参数
        	SDKInstance.mEmvCore.setParam(emvParam.toByteArray());
        	Logger.log("TransProcess", "doContactTransAsyncOnline|setParam");
        	// 第四步:应用选择
        	ret = SDKInstance.mEmvCore.appSel(1, transInfoBean.getTransNumber(), toastQPCallback);
        	Logger.log("TransProcess", "doContactTransAsyncOnline|appSel result: " + ret);


        	// The 9C value is fetched only for logging. The result of getTLV is not checked.
        	byte [] tagTLV9CData = new byte[100];
        	int [] tagTLV9CDataLen = new int [1];

			SDKInstance.mEmvCore.getTLV(0x009c, tagTLV9CData, tagTLV9CDataLen);

			Logger.log("TransProcess", "doContactTransAsyncOnline| CALLBACK_OB10 tagTLV9CData "
					+ ByteUtil.bytes2HexString(Arrays.copyOf(tagTLV9CData, tagTLV9CDataLen[0])));


        	// Maps appSel results: -3 and -21 share one code, and any other non-zero value not
        	// listed falls to 67174401.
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
        	} else if (ret != 0) {
        		return 67174401;
        	}

        	// 第五步:读取卡片记录
        	ret = SDKInstance.mEmvCore.readAppData(toastQPCallback);
        	Logger.log("TransProcess", "doContactTransAsyncOnline|readAppData result: " + ret);
        	// Any non-zero result from readAppData ends the transaction with a single code.
        	if (ret != 0) {
        		return 67174402;
        	}

        	// 获取卡号并显示
        	String pan = null;
        	pan = getPanFromEMVCard(SDKInstance.mEmvCore);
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
            int inputPinResult = 0;
            // Passes the PAN, a comma, then the current tag5F2A_str. A null PAN appears as the
            // text "null" before the comma.
            inputPinResult = processInterface.interruptibleEMV(pan + "," + tag5F2A_str);
            if (inputPinResult != 0) {
                // A non-zero answer stops the card command and returns 67174655, the same code as
                // the exception path.
                SDKInstance.mBankCard.breakOffCommand();
                return 67174655;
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
            ret = SDKInstance.mEmvCore.cardAuthListener(toastQPCallback);
            Logger.log("TransProcess", "doContactTransAsyncOnline|cardAuthListener result: " + ret);
            // 第七步:流程处理
			ret = SDKInstance.mEmvCore.procContactTransNoBlock(toastQPCallback);
			Logger.log("TransProcess", "doContactTransAsyncOnline|procContactTransNoBlock result: " + ret);

			// A result of 117 takes this online branch, asking the interface for the host reply
			// here rather than through the callback.
			if (ret == 117) {
				OnlineResult onlineresult = processInterface.processOnline();
				if (onlineresult != null) {
					if (onlineresult.isQuickChip()) {
						onlineresult.setDE39("00");
						onlineresult.setTransStatus(0);
					}
				}

				byte[] DATA = onlineresult.getBytes();

				Logger.log("Process.CALLBACK_ONLINE|processOnline : " + ByteUtil.bytes2HexString(DATA));
				OnlineResults onlineResults = new OnlineResults();
				// 交易结果
				int transStatus = onlineresult.getTransStatus();
				if (onlineresult != null) {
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
						return 67174408;
					}
				} else {
					return 67174405;
				}
				Logger.log("TransProcess", "doContactTransAsyncOnline|returnBytes: \n" + onlineResults.print());
				ret = SDKInstance.mEmvCore.procContactTransOnlineResults(onlineResults, toastQPCallback);
				Logger.log("TransProcess", "doContactTransAsyncOnline|procContactTransOnlineResults result: " + ret);
				// -8 is mapped to 67174407 at every stage. Any other non-zero result from the
				// online results step becomes 67174405.
				if (ret == -8) {
					return 67174407;
				} else if (ret == 0) {
					ret = 0;
				} else {
					ret = 67174405;
				}
			} else if (ret == -8) {
				ret = 67174407;
			} else {
				// All other results from procContactTransNoBlock are translated by
				// ReturnCodeUtil.contactReturn.
				ret = ReturnCodeUtil.contactReturn(ret);
			}

		} catch (Exception e) {
			e.printStackTrace();
			ret = 67174655;
		}
		return ret;
	}

}
