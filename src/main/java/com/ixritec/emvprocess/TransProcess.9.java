package com.ixritec.emvprocess;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.ixritec.emvprocess.bean.CVMItem;
import com.ixritec.emvprocess.bean.OffPINSetting;
import com.ixritec.emvprocess.bean.OfflinePINParam;
import com.ixritec.emvprocess.tlv.TlvUtil;
import com.ixritec.emvprocess.utils.ByteUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import wangpos.sdk4.libbasebinder.HEX;

public class TransProcess {

    static Class WangPosManagerClass;

    static Object WangPosManager;
    private String tag5F2A_str = "";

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
            ucCVMType = TAG8E[iIndex];
            TAG9F34[0] = TAG8E[iIndex];
            TAG9F34[1] = TAG8E[iIndex + 1];
            Log.d(TAG, "ucCVMType: " + ucCVMType);
            // The CVMMethodCodes values here (3-8, 10-12) must match the setCVMMethod values
            // assigned in ContactEmvVerify. The 8E byte is compared unmasked, so a rule with bit
            // 0x40 set does not match these types.
            if ((ucCVMType == 0x01 || ucCVMType == 0x03) && (CVMMethodCodes == 0x04 || CVMMethodCodes == 0x06)) {
                if (isSuccess) {
                    // The third byte of 9F34 is the result: 02 successful, 01 failed, 00 unknown.
                    TAG9F34[2] = 0x02;

                } else {
                    TAG9F34[2] = 0x01;

                }
                break;
            } else if (ucCVMType == 0x02 && 0x05 == CVMMethodCodes) {
                if (isSuccess) {
                    TAG9F34[2] = 0x02;

                } else {
                    TAG9F34[2] = 0x01;
                }
                break;

            } else if ((ucCVMType == 0x05 || ucCVMType == 0x04) && (0x08 == CVMMethodCodes || 0x07 == CVMMethodCodes)) {
                if (isSuccess) {
                    TAG9F34[2] = 0x02;

                } else {
                    TAG9F34[2] = 0x01;
                }
                break;

            } else if (ucCVMType == 0x1E && 0x0A == CVMMethodCodes) {
                TAG9F34[2] = 0x00;
                break;

            } else if (ucCVMType == 0x1F && 0x0B == CVMMethodCodes) {
                TAG9F34[2] = 0x02;
                break;

            } else if (ucCVMType == 0x00 && 0x03 == CVMMethodCodes) {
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
            if (!(TextUtils.isEmpty(outTLV.get("DF70")))) {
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
                        cvm.setCVMMethod(4);   //脱机明文 4
                        if (ucCVMType == 3) {
                            cvm.setCVMMethod(6);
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
                    cvm.setCVMMethod(7); //脱机密文 7
                    if (ucCVMType == 5) {
                        cvm.setCVMMethod(8); //脱机密文+纸质签名 8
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
                        cvm.setCVMMethod(5); //联机加密 5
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
                    cvm.setCVMMethod(10); //签名纸张录入 10
                } else if (ucCVMType == 0x1F) {
                    Log.d(TAG, " NOCVM");
                    if ((TermCapab[1] & 0x08) == 0) {
                        TAG9F34[0] = 0x3F;
                        TAG9F34[1] = 0x00;
                        iIndex += 2;
                        continue;
                    }
                    TAG9F34[2] = 0x02;
                    cvm.setCVMMethod(11);  //无需CVM  11
                } else if (ucCVMType == 0x20) {
                    Log.d(TAG, "cEmvLib_VerifyCert()");
                    cvm.setCVMMethod(12);

                } else if (ucCVMType == 0x00) {   //CVM失败处理
                    Log.d(TAG, "[ucCVMType == 0x00] FAIL");
                    cvm.setCVMMethod(3);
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
        int[] tag5F2ALengh = new int[1];
        try {
            SDKInstance.mEmvCore.getTLV(0x5F2A, tag5F2A, tag5F2ALengh); // 交易货币代码
            // Trimming to the returned length keeps padding out of the hex text. A 2-byte code
            // gives 4 characters.
            tag5F2A = Arrays.copyOf(tag5F2A, tag5F2ALengh[0]);
            tag5F2A_str = ByteUtil.bytes2HexString(tag5F2A);
            Log.d("TransProcess", "getAppData| tag5F2A =" + tag5F2A_str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }


    }

    /**
     * 敏感数据标签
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

}
