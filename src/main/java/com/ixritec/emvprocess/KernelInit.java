/*
 * Loads payment-kernel configuration into the core object reached through SDKInstance.mEmvCore:
 * AID records, CAPKs, revoked keys, exception PAN entries, DRL entries and per-scheme terminal
 * parameters, and clears whole tables through the delete methods. Each public method turns one
 * project bean into an SDK object or byte array, calls the core once or a few times, and maps the
 * core's int result to 0 on success or to an RspEMVCode constant. addAID and addCAPK dispatch:
 * addAID picks scheme inserts by the runtime type of the contactless AID data, and addCAPK picks
 * them by the first ten RID characters through the VerifyValidity_ helpers, then, unless a scheme
 * insert failed, writes the generic CAPK table too. The class keeps no state of its own, so every
 * effect lives in the core and nothing written by an earlier step is rolled back when a later step
 * fails.
 */
package com.ixritec.emvprocess;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.ixritec.emvprocess.bean.AIDData;
import com.ixritec.emvprocess.bean.BaseAIDData;
import com.ixritec.emvprocess.bean.CAPKData;
import com.ixritec.emvprocess.bean.CAPKRevoke;
import com.ixritec.emvprocess.bean.CLAIDData;
import com.ixritec.emvprocess.bean.CLAMEXAIDData;
import com.ixritec.emvprocess.bean.CLDiscoverAIDData;
import com.ixritec.emvprocess.bean.CLJcbAIDData;
import com.ixritec.emvprocess.bean.CLMirAIDData;
import com.ixritec.emvprocess.bean.CLPayPassAIDData;
import com.ixritec.emvprocess.bean.CLPayWaveAIDData;
import com.ixritec.emvprocess.bean.CLPureAIDData;
import com.ixritec.emvprocess.bean.CLRupayAIDData;
import com.ixritec.emvprocess.bean.CLqPBOCAIDData;
import com.ixritec.emvprocess.bean.DRLAmexData;
import com.ixritec.emvprocess.bean.DRLData;
import com.ixritec.emvprocess.bean.ExceptionPan;
import com.ixritec.emvprocess.bean.PaypassTerminalConfig;
import com.ixritec.emvprocess.bean.PureTermParamData;
import com.ixritec.emvprocess.bean.TermParamData;
import com.ixritec.emvprocess.bean.TermParamDisCover;
import com.ixritec.emvprocess.common.RspEMVCode;
import com.ixritec.emvprocess.utils.ByteUtil;
import com.ixritec.emvprocess.utils.FormatHelper;
import com.ixritec.emvprocess.utils.StringUtil;

import sdk4.wangpos.libemvbinder.CAPK;
import sdk4.wangpos.libemvbinder.DPASCAPKRevoke;
import sdk4.wangpos.libemvbinder.DPASCapk;
import sdk4.wangpos.libemvbinder.DRL;
import sdk4.wangpos.libemvbinder.EmvAppList;
import sdk4.wangpos.libemvbinder.PayPassTermConfig;
import sdk4.wangpos.libemvbinder.PureCapk;

import wangpos.sdk4.emv.adp.AmexAID;
import wangpos.sdk4.emv.adp.AmexCAPK;
import wangpos.sdk4.emv.adp.AmexCAPKRevoke;
import wangpos.sdk4.emv.adp.AmexDRL;
import wangpos.sdk4.emv.adp.AmexExceptPAN;
import wangpos.sdk4.emv.adp.AmexTermParam;
import wangpos.sdk4.emv.adp.DPASAID;
import wangpos.sdk4.emv.adp.DPASTermParam;
import wangpos.sdk4.emv.adp.PureAID;
import wangpos.sdk4.emv.adp.PureTermParam;
import wangpos.sdk4.emv.jspeedy.JSpeedyAID;
import wangpos.sdk4.emv.jspeedy.JSpeedyCAPK;
import wangpos.sdk4.emv.jspeedy.JSpeedyException;
import wangpos.sdk4.emv.jspeedy.JSpeedyRevoke;
import wangpos.sdk4.emv.mir.MirAID;
import wangpos.sdk4.emv.mir.MirCAPK;
import wangpos.sdk4.emv.mir.MirCAPKRevoke;
import wangpos.sdk4.emv.rupay.RuPayAID;
import wangpos.sdk4.emv.rupay.RuPayCAPK;
import wangpos.sdk4.emv.rupay.RuPayException;
import wangpos.sdk4.emv.rupay.RuPayRevoke;

/**
 * All members are static and the only field is the TAG constant, so no instance is needed; every
 * core call goes through the static SDKInstance.mEmvCore, which must be non-null before any method
 * here runs.
 */
public class KernelInit {

    /**
     * Log tag shared by every Logger.log call and by the Log.i calls in addAIDRupay.
     */
    static final String TAG = "KernelInit";

    /**
     * Adds one AID configuration: the common record for contact use, then, when contactless data
     * is present, the scheme record chosen by its runtime type. Steps run in order and the first
     * checked failure returns at once; records written by earlier steps stay in the core, because
     * nothing here removes them.
     */
    public static int addAID(AIDData aidData) {
        Logger.log(TAG, "KernelInit|addAID start-- ");
        try {
            // A null argument and a null base record both return
            // KERNELINIT_ADDAID_ADDAID_MC_FAILED, the same code a failed common insert gives, so
            // the code alone does not tell these cases apart.
            if (aidData == null) {
                return RspEMVCode.KERNELINIT_ADDAID_ADDAID_MC_FAILED;
            }
            // The base record must be present because every scheme builder below reads the AID,
            // TACs, limits and other fields from it without a null check of its own.
            if(aidData.getBaseAIDData() == null){
                return RspEMVCode.KERNELINIT_ADDAID_ADDAID_MC_FAILED;
            }

            Logger.log(TAG, "BaseAIDData:" + aidData.getBaseAIDData().toString());

            // The contact record is registered unless disableContact is "1" (case-insensitive).
            // Its result is not part of the return value. Only the branches below, or a thrown
            // exception, can make this method return nonzero.
            if(aidData.getBaseAIDData() != null && !"1".equalsIgnoreCase(aidData.getBaseAIDData().getDisableContact())) {
                addAID_SP(aidData);
            }

            // Every instanceof test below is evaluated in order, so a type that matched one test
            // still meets all the later ones; the first nonzero result ends the method.
            if (aidData.getClAIDData() != null) {
                // The scheme builders return their own RspEMVCode values, but only the nonzero
                // test matters here: each failure is replaced by the code chosen in this method.
                boolean isAMEX = aidData.getClAIDData() instanceof CLAMEXAIDData;
                Logger.log(TAG, "CLAMEXAIDData is  isAMEX = " + isAMEX);
                if (isAMEX) {
                    int result = addAIDAmex(aidData);
                    Logger.log(TAG, "addAID_AMEX is  result = " + result);
                    if (result != 0) {
                        return RspEMVCode.KERNELINIT_ADDAID_ADDAID_AMEX_FAILED;
                    }
                }

                boolean isPURE = aidData.getClAIDData() instanceof CLPureAIDData;
                Logger.log(TAG, "CLPureAIDData is  isPURE = " + isPURE);
                if (isPURE) {
                    int result = addAID_Pure(aidData);
                    Logger.log(TAG, "addAID_Pure is  result = " + result);
                    if (result != 0) {
                        return RspEMVCode.KERNELINIT_ADDAID_ADDAID_PURE_FAILED;
                    }
                }

                boolean isMIR = aidData.getClAIDData() instanceof CLMirAIDData;
                Logger.log(TAG, "CLMirAIDData is  isMIR = " + isMIR);
                if (isMIR) {
                    int result = addAIDMir(aidData);
                    Logger.log(TAG, "addAIDMir is  result = " + result);
                    if (result != 0) {
                        return RspEMVCode.KERNELINIT_ADDAID_ADDAID_MIR_FAILED;
                    }
                }

                // A nonzero result from addAID_Discover is returned as
                // KERNELINIT_ADDAID_ADDAID_AMEX_FAILED, the code the addAIDAmex branch also uses.
                boolean isDiscover = aidData.getClAIDData() instanceof CLDiscoverAIDData;
                Logger.log(TAG, "CLDiscoverAIDData is  isDiscover = " + isDiscover);
                if (isDiscover) {
                    int result = addAID_Discover(aidData);
                    Logger.log(TAG, "addAID_Discover is  result = " + result);
                    if (result != 0) {
                        return RspEMVCode.KERNELINIT_ADDAID_ADDAID_AMEX_FAILED;
                    }
                }

                boolean isJCB = aidData.getClAIDData() instanceof CLJcbAIDData;
                Logger.log(TAG, "CLJcbAIDData is  isJCB = " + isJCB);
                if (isJCB) {
                    int result = addAIDJCB(aidData);
                    Logger.log(TAG, "addAIDJCB is  result = " + result);
                    if (result != 0) {
                        return RspEMVCode.KERNELINIT_ADDAID_ADDAID_JCB_FAILED;
                    }
                }
                boolean isRuPay = aidData.getClAIDData() instanceof CLRupayAIDData;
                Logger.log(TAG, "CLRupayAIDData is  isRuPay = " + isRuPay);
                if (isRuPay) {
                    int result = addAIDRupay(aidData);
                    Logger.log(TAG, "addAIDRupay is  result = " + result);
                    if (result != 0) {
                        return RspEMVCode.KERNELINIT_ADDAID_ADDAID_RUPAY_FAILED;
                    }
                }

                boolean isPayPass = aidData.getClAIDData() instanceof CLPayPassAIDData;
                Logger.log(TAG, "CLPayPassAIDData is  isPayPass = " + isPayPass);
                if (isPayPass) {
                    // The cast is used only for logging; the record sent to the core is built from
                    // the whole AIDData by toSDKAID.
                    CLPayPassAIDData clPayPassAIDData = (CLPayPassAIDData) aidData.getClAIDData();
                    Logger.log(TAG, "CLPayPassAIDData:" + clPayPassAIDData.toString());

                    // Two serialisations of the same EmvAppList go to addAID_MC: toByteArray for
                    // the common part and toMCByteArray for the scheme part, each with its own
                    // length, so the core receives both halves in a single call.
                    EmvAppList emvAppList = aidData.toSDKAID();
                    byte[] commonData = emvAppList.toByteArray();
                    byte[] paypassData = emvAppList.toMCByteArray();
                    Logger.log(TAG, "commonData = " + ByteUtil.bytes2HexString(commonData));
                    Logger.log(TAG, "commonData.length = " + commonData.length);
                    Logger.log(TAG, "paypassData = " + ByteUtil.bytes2HexString(paypassData));
                    Logger.log(TAG, "paypassData.length = " + paypassData.length);
                    // A nonzero result here returns KERNELINIT_ADDAID_ADDAID_PURE_FAILED, the same
                    // code addAID_Pure failures map to.
                    int result = SDKInstance.mEmvCore.addAID_MC(commonData, commonData.length, paypassData, paypassData.length);
                    Logger.log(TAG, "addAID_MC is  result = " + result);
                    if (result != 0) {
                        return RspEMVCode.KERNELINIT_ADDAID_ADDAID_PURE_FAILED;
                    }
                }

                boolean isPayWave = aidData.getClAIDData() instanceof CLPayWaveAIDData;
                Logger.log(TAG, "CLPayWaveAIDData is  isPayWave = " + isPayWave);
                if (isPayWave) {
                    CLPayWaveAIDData clPayWaveAIDData = (CLPayWaveAIDData) aidData.getClAIDData();
                    Logger.log(TAG, "CLPayWaveAIDData:" + clPayWaveAIDData.toString());
                    // When disableContact is not "1", addAID_SP already ran above, so for
                    // CLPayWaveAIDData the same common record bytes reach the core's addAID a
                    // second time; only this second result is checked.
                    if (addAID_SP(aidData) != 0) {
                        return RspEMVCode.KERNELINIT_ADDAID_ADDAID_MC_FAILED;
                    }
                }

                boolean isQPBOC = aidData.getClAIDData() instanceof CLqPBOCAIDData;
                Logger.log(TAG, "CLqPBOCAIDData is  isQPBOC = " + isQPBOC);
                if (isQPBOC) {
                    CLqPBOCAIDData cLqPBOCAIDData = (CLqPBOCAIDData) aidData.getClAIDData();
                    Logger.log(TAG, "CLqPBOCAIDData:" + cLqPBOCAIDData.toString());
                    // As in the PayWave branch, the common record is added again for
                    // CLqPBOCAIDData and only this second result decides the return code.
                    if (addAID_SP(aidData) != 0) {
                        return RspEMVCode.KERNELINIT_ADDAID_ADDAID_MC_FAILED;
                    }
                }

            } else {
                Logger.log(TAG, "other kernel--");
                // Without contactless data the common insert is tried here and its code returned;
                // if disableContact was not "1", addAID_SP has already run once above, so this is
                // a second insert of the same bytes.
                return addAID_SP(aidData);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return RspEMVCode.KERNELINIT_ADDAID_FAILED_EXCEPTION;
        }
        // Reached when no checked step failed. A contactless subtype matched by none of the
        // instanceof tests also ends here with 0, after only the contact insert, whose result is
        // not checked.
        return 0;
    }

    /**
     * Builds the generic EmvAppList from aidData and adds it to the common AID table. Any nonzero
     * core result becomes KERNELINIT_ADDAID_ADDAID_MC_FAILED.
     */
    private static int addAID_SP(AIDData aidData) throws RemoteException {
        EmvAppList emvAppList = aidData.toSDKAID();
        byte[] commonData = emvAppList.toByteArray();
        // Only the byte array is passed here, while the addAID_MC call in addAID passes explicit
        // lengths as well. RemoteException is declared rather than caught, so the caller picks its
        // code.
        int result = SDKInstance.mEmvCore.addAID(commonData);
        Logger.log(TAG, "addAID is  result = " + result);
        if (result != 0) {
            return RspEMVCode.KERNELINIT_ADDAID_ADDAID_MC_FAILED;
        }
        return 0;
    }

    /**
     * Stores one CAPK, first in the scheme kernel whose RID prefix matches and then in the generic
     * table. The seven prefixes compared by the VerifyValidity_ helpers are all different, so at
     * most one of the six scheme blocks below runs for a given RID.
     */
    public static int addCAPK(CAPKData capkData) {
        // The empty-RID check must stay ahead of the scheme blocks, because each VerifyValidity_
        // helper calls substring on the RID and would throw on null.
        if (capkData == null || TextUtils.isEmpty(capkData.getRID())) {
            return RspEMVCode.KERNELINIT_ADDCAPK_FAILED;
        }
        // The RID needs at least ten characters; a shorter one makes substring throw
        // StringIndexOutOfBoundsException, which this method does not catch.
        if (VerifyValidity_Amex(capkData.getRID())) {//Amex
            AmexCAPK amexCAPK = new AmexCAPK();
            amexCAPK.setCheckSum(capkData.getCheckValue());
            amexCAPK.setExponent(capkData.getPublicKeyExponent());
            amexCAPK.setKeyID(capkData.getPublicKeyIndex());
            amexCAPK.setModul(capkData.getPublicKeyModulus());
            // The length passed is the character count of the modulus string, not a decoded byte
            // count: a 256-character modulus string gives 256. A null modulus throws
            // NullPointerException here, outside any try.
            amexCAPK.setModulusLen(capkData.getPublicKeyModulus().length());
            amexCAPK.setRid(capkData.getRID());

            // addCAPKAmex, like the other scheme helpers, returns 0 after a RemoteException, so in
            // that case this method goes on to the generic insert as if the scheme insert had
            // succeeded.
            int result = addCAPKAmex(amexCAPK);
            Logger.log(TAG, "addCAPK_AMEX is result = " + result);
            if (result != 0) {
                return RspEMVCode.KERNELINIT_ADDCAPK_AMEX_FAILED;
            }
        }

        // Two RID prefixes are accepted by VerifyValidity_Discover, and both route the key to
        // addCAPKDiscover.
        if (VerifyValidity_Discover(capkData.getRID())) {
            DPASCapk dpasCAPK = new DPASCapk();
            dpasCAPK.setCheckSum(capkData.getCheckValue());
            dpasCAPK.setExponent(capkData.getPublicKeyExponent());
            dpasCAPK.setKeyID(capkData.getPublicKeyIndex());
            dpasCAPK.setModul(capkData.getPublicKeyModulus());
            dpasCAPK.setModulusLen(capkData.getPublicKeyModulus().length());
            dpasCAPK.setRid(capkData.getRID());

            int result = addCAPKDiscover(dpasCAPK);
            Logger.log(TAG, "addCAPKDiscover is result = " + result);
            if (result != 0) {
                return RspEMVCode.KERNELINIT_ADDCAPK_AMEX_FAILED;
            }
        }

        // The field mapping is the same in every scheme block: check value, exponent, key index,
        // modulus, modulus length and RID; only the SDK class and the helper called differ.
        if (VerifyValidity_Pure(capkData.getRID())) {
            PureCapk pureCapk = new PureCapk();
            pureCapk.setCheckSum(capkData.getCheckValue());
            pureCapk.setExponent(capkData.getPublicKeyExponent());
            pureCapk.setKeyID(capkData.getPublicKeyIndex());
            pureCapk.setModul(capkData.getPublicKeyModulus());
            pureCapk.setModulusLen(capkData.getPublicKeyModulus().length());
            pureCapk.setRid(capkData.getRID());

            int result = addCAPKPure(pureCapk);
            Logger.log(TAG, "addCAPK_PURE is result = " + result);
            if (result != 0) {
                return RspEMVCode.KERNELINIT_ADDCAPK_PURE_FAILED;
            }
        }


        if (VerifyValidity_Mir(capkData.getRID())) {
            MirCAPK mirCapk = new MirCAPK();
            mirCapk.setCheckSum(capkData.getCheckValue());
            mirCapk.setExponent(capkData.getPublicKeyExponent());
            mirCapk.setKeyID(capkData.getPublicKeyIndex());
            mirCapk.setModul(capkData.getPublicKeyModulus());
            mirCapk.setModulusLen(capkData.getPublicKeyModulus().length());
            mirCapk.setRid(capkData.getRID());

            // A nonzero result returns KERNELINIT_ADDCAPK_MIR_FAILED at once, so the generic
            // insert at the end is skipped; the same holds for every scheme block.
            int result = addCAPKMir(mirCapk);
            Logger.log(TAG, "addCAPKMir is result = " + result);
            if (result != 0) {
                return RspEMVCode.KERNELINIT_ADDCAPK_MIR_FAILED;
            }
        }


        if (VerifyValidity_JCB(capkData.getRID())) {
            JSpeedyCAPK jcbCapk = new JSpeedyCAPK();
            jcbCapk.setCheckSum(capkData.getCheckValue());
            jcbCapk.setExponent(capkData.getPublicKeyExponent());
            jcbCapk.setKeyID(capkData.getPublicKeyIndex());
            jcbCapk.setModul(capkData.getPublicKeyModulus());
            jcbCapk.setModulusLen(capkData.getPublicKeyModulus().length());
            jcbCapk.setRid(capkData.getRID());

            int result = addCAPKJcb(jcbCapk);
            Logger.log(TAG, "addCAPKJcb is result = " + result);
            if (result != 0) {
                return RspEMVCode.KERNELINIT_ADDCAPK_JCB_FAILED;
            }
        }


        if (VerifyValidity_RuPay(capkData.getRID())) {
            RuPayCAPK ruPayCapk = new RuPayCAPK();
            ruPayCapk.setCheckSum(capkData.getCheckValue());
            ruPayCapk.setExponent(capkData.getPublicKeyExponent());
            ruPayCapk.setKeyID(capkData.getPublicKeyIndex());
            ruPayCapk.setModul(capkData.getPublicKeyModulus());
            ruPayCapk.setModulusLen(capkData.getPublicKeyModulus().length());
            ruPayCapk.setRid(capkData.getRID());

            int result = addCAPKRuPay(ruPayCapk);
            Logger.log(TAG, "addCAPKRuPay is result = " + result);
            if (result != 0) {
                return RspEMVCode.KERNELINIT_ADDCAPK_RUPAY_FAILED;
            }
        }


        // A key always reaches the generic CAPK table, even after it was stored in a scheme kernel
        // above. Only this last call decides the 0 or KERNELINIT_ADDCAPK_FAILED result when every
        // scheme insert returned 0.
        CAPK capk = capkData.toSDKCAPK();
        try {
            byte[] capkByte = capk.toByteArray();
            int result = SDKInstance.mEmvCore.addCAPK(capkByte);
            Logger.log(TAG, "addCAPK is result = " + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDCAPK_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return RspEMVCode.KERNELINIT_ADDCAPK_FAILED_EXCEPTION;
        }
    }

    /**
     * Serialises the DRL and passes its byte length explicitly to the core. A nonzero core result
     * becomes KERNELINIT_ADDDRL_ADDDRL_FAILED.
     */
    public static int addDRLPayWave(DRLData drlData) {
        // toSDKDRL is called without a null check on drlData, and only a RemoteException from the
        // core is mapped, to KERNELINIT_ADDDRL_FAILED_EXCEPTION.
        DRL drl = drlData.toSDKDRL();
        try {
            byte[] drlBytes = drl.toByteArray();
            int result = SDKInstance.mEmvCore.addDRL(drlBytes, drlBytes.length);
            Logger.log(TAG, "addDRL is result = " + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDDRL_ADDDRL_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return RspEMVCode.KERNELINIT_ADDDRL_FAILED_EXCEPTION;
        }
    }

    /**
     * Converts the bean to the SDK's PayPassTermConfig, serialises it and hands the bytes to
     * setTermConfig. A nonzero result gives
     * KERNELINIT_ADDPAYPASSTERMINALCONFIG_SETTERMCONFIG_FAILED and a RemoteException the matching
     * FAILED_EXCEPTION code; a null argument throws before the try.
     */
    public static int addPaypassTerminalConfig(PaypassTerminalConfig paypassTerminalConfig) {
        PayPassTermConfig payPassTermConfig = paypassTerminalConfig.toSDKPayPassTermConfig();
        try {
            byte[] payPassTermConfigByte = payPassTermConfig.toByteArray();
            int result = SDKInstance.mEmvCore.setTermConfig(payPassTermConfigByte);
            Logger.log(TAG, "setTermConfig is result = " + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDPAYPASSTERMINALCONFIG_SETTERMCONFIG_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return RspEMVCode.KERNELINIT_ADDPAYPASSTERMINALCONFIG_FAILED_EXCEPTION;
        }
    }

    /**
     * Adds one entry to the generic exception PAN list, given as PAN text and card sequence number
     * text.
     */
    public static int addExceptionPan(ExceptionPan exceptionPan) {
        // The PAN is taken as the bytes of its text in the default charset, so each digit becomes
        // one byte and a 16-digit PAN gives 16 bytes. A null PAN throws here, before the card SN
        // check.
        byte[] panData = exceptionPan.getPAN().getBytes();
        if (StringUtil.stringIsEmpty(exceptionPan.getCardSN())) {
            return RspEMVCode.KERNELINIT_ADDEXCEPTIONPAN_PARAMETER_ERROR;
        }
        // The card SN is parsed as decimal: "01" gives 1. A non-numeric value such as "0A" throws
        // NumberFormatException, which is not caught here.
        int inPANSeq = Integer.parseInt(exceptionPan.getCardSN());
        try {
            int result = SDKInstance.mEmvCore.addExceptPAN(panData, panData.length, inPANSeq);
            Logger.log(TAG, "addExceptPAN is result = " + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDEXCEPTIONPAN_ADDEXCEPTPAN_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return RspEMVCode.KERNELINIT_ADDEXCEPTIONPAN_FAILED_EXCEPTION;
        }
    }
    /**
     * Passes a ready RuPayException object to the core without local checks; the result mapping
     * matches addExceptionPan, so both lists share the same failure codes.
     */
    public static int addExceptionPan_Rupay(RuPayException exceptionPan) {

        try {
            int result = SDKInstance.mEmvCore.addException_RuPay(exceptionPan);
            Logger.log(TAG, "addException_RuPay is result = " + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDEXCEPTIONPAN_ADDEXCEPTPAN_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return RspEMVCode.KERNELINIT_ADDEXCEPTIONPAN_FAILED_EXCEPTION;
        }
    }

    /**
     * Adds one revoked-key entry to the generic table from RID text, hex key index and certificate
     * serial text.
     */
    public static int addRemovedCAPK(CAPKRevoke capkRevoke) {
        // The RID and, further down, the certificate serial are converted with ByteUtil.ascii2Bcd,
        // and the resulting arrays are passed to the core as they come out.
        byte[] riddata = ByteUtil.ascii2Bcd(capkRevoke.getRID());
        if (StringUtil.stringIsEmpty(capkRevoke.getIndex())) {
            return RspEMVCode.KERNELINIT_ADDREMOVEDCAPK_PARAMETER_ERROR;
        }
        // The CAPK index is hex text. For example, "F8" gives 248. An empty index is rejected
        // above with KERNELINIT_ADDREMOVEDCAPK_PARAMETER_ERROR, before parsing.
        int index = Integer.parseInt(capkRevoke.getIndex(), 16);
        byte[] certificateSN = ByteUtil.ascii2Bcd(capkRevoke.getCertificateSN());
        try {
            // The core gets three separate values here, while the scheme revoke methods below each
            // pass a single SDK object.
            int result = SDKInstance.mEmvCore.addIPKRevoke(riddata, index, certificateSN);
            Logger.log(TAG, "addExceptPAN is result = " + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDREMOVEDCAPK_ADDIPEREVOKE_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return RspEMVCode.KERNELINIT_ADDREMOVEDCAPK_FAILED_EXCEPTION;
        }
    }

    /**
     * Revokes a key in the Mir table, with the same result codes as addRemovedCAPK.
     */
    public static int addRemovedCAPK_MIR(MirCAPKRevoke mirRevoke) {
        byte[] riddata = ByteUtil.ascii2Bcd(mirRevoke.getRid());
        // The revoke object is passed to the core as is. Only an empty certificate serial is
        // rejected locally, with KERNELINIT_ADDREMOVEDCAPK_PARAMETER_ERROR.
        if (StringUtil.stringIsEmpty(mirRevoke.getCertSerial())) {
            return RspEMVCode.KERNELINIT_ADDREMOVEDCAPK_PARAMETER_ERROR;
        }
        try {
            int result = SDKInstance.mEmvCore.addRemovedCAPK_MIR(mirRevoke);
            Logger.log(TAG, "addRemovedCAPK_MIR is result = " + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDREMOVEDCAPK_ADDIPEREVOKE_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return RspEMVCode.KERNELINIT_ADDREMOVEDCAPK_FAILED_EXCEPTION;
        }
    }
        /**
         * Same checks and codes as addRemovedCAPK_MIR: an empty certificate serial is rejected
         * locally, otherwise the RuPayRevoke object goes to addRevoke_RuPay unchanged.
         */
        public static int addRemovedCAPK_RuPay(RuPayRevoke ruPayRevoke) {
            byte[] riddata = ByteUtil.ascii2Bcd(ruPayRevoke.getRid());
            if (StringUtil.stringIsEmpty(ruPayRevoke.getCertSerial())) {
                return RspEMVCode.KERNELINIT_ADDREMOVEDCAPK_PARAMETER_ERROR;
            }
            try {
                int result = SDKInstance.mEmvCore.addRevoke_RuPay(ruPayRevoke);
                Logger.log(TAG, "addRevoke_RuPay is result = " + result);
                if (result == 0) {
                    return 0;
                }
                return RspEMVCode.KERNELINIT_ADDREMOVEDCAPK_ADDIPEREVOKE_FAILED;
            } catch (RemoteException e) {
                e.printStackTrace();
                return RspEMVCode.KERNELINIT_ADDREMOVEDCAPK_FAILED_EXCEPTION;
            }
    }


    /**
     * Clears the whole AID table in the core with one call. A nonzero result gives
     * KERNELINIT_DELETEAID_FAILED; a RemoteException is printed and 0 is returned, the same value
     * as a successful delete.
     */
    public static int deleteAID() {
        int result = -1;
        try {
            result = SDKInstance.mEmvCore.delAllAID();
            Logger.log(TAG, "deleteAID is result = " + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_DELETEAID_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Clears the CAPK table through delAllCAPK with the same mapping as deleteAID: nonzero gives
     * KERNELINIT_DELETECAPK_FAILED and a RemoteException gives 0.
     */
    public static int deleteCAPK() {
        int result = -1;
        try {
            result = SDKInstance.mEmvCore.delAllCAPK();
            Logger.log(TAG, "deleteCAPK is result = " + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_DELETECAPK_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Clears all DRL entries through delAllDRL; nonzero gives KERNELINIT_DELETEDRL_FAILED and a
     * RemoteException gives 0.
     */
    public static int deleteDRL() {
        int result = -1;
        try {
            result = SDKInstance.mEmvCore.delAllDRL();
            Logger.log(TAG, "deleteDRL is result = " + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_DELETEDRL_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Clears the table behind delAllPID, mapping its result like the other delete methods:
     * KERNELINIT_DELETEPID_FAILED on nonzero, 0 on RemoteException.
     */
    public static int deletePID() {
        int result = -1;
        try {
            result = SDKInstance.mEmvCore.delAllPID();
            Logger.log(TAG, "deletePID is result = " + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_DELETEPID_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Clears the exception PAN list through delExceptPANAll; KERNELINIT_DELETEEXCEPTPAN_FAILED on
     * a nonzero result, 0 on RemoteException.
     */
    public static int deleteExceptPan() {
        int result = -1;
        try {
            result = SDKInstance.mEmvCore.delExceptPANAll();
            Logger.log(TAG, "deleteExceptPan is result = " + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_DELETEEXCEPTPAN_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Clears all revoked-key entries through delIPKRevokeAll; KERNELINIT_DELETECAPKREVOKE_FAILED
     * on a nonzero result, 0 on RemoteException.
     */
    public static int deleteCAPKRemoved() {
        int result = -1;
        try {
            result = SDKInstance.mEmvCore.delIPKRevokeAll();
            Logger.log(TAG, "deleteCAPKRemoved is result = " + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_DELETECAPKREVOKE_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Builds an AmexAID from the base record and, only when the contactless data is CLAMEXAIDData,
     * from its limits, action codes and transaction fields; otherwise just the AID, MCC and
     * version reach the core.
     */
    public static int addAIDAmex(AIDData aidData) {
        AmexAID amexAid = new AmexAID();
        BaseAIDData baseAIDData = aidData.getBaseAIDData();
        amexAid.setAid(baseAIDData.getAID_9F06());
        amexAid.setMerCateCode(baseAIDData.getMCC_9F15());
        amexAid.setAppVersionNum(baseAIDData.getVersion_9F09());
        CLAIDData clAIDData = aidData.getClAIDData();
        // addAID calls this only for CLAMEXAIDData, but the test keeps a direct call with other
        // data from failing on the cast: the record then carries only the three base fields.
        if (clAIDData != null && clAIDData instanceof CLAMEXAIDData) {
            CLAMEXAIDData clamexaidData = (CLAMEXAIDData) clAIDData;
            Logger.log(TAG, "CLAMEXAIDData:" + clamexaidData.toString());
            if (!StringUtil.stringIsEmpty(clamexaidData.getCLCVMLimit())) {
                // Limits are parsed as decimal longs: "5000" gives 5000. Text like "50.00" throws
                // NumberFormatException; the parsing sits outside the try, so the exception
                // reaches the caller, where addAID maps it to KERNELINIT_ADDAID_FAILED_EXCEPTION.
                amexAid.setCvmReqLimit(Long.parseLong(clamexaidData.getCLCVMLimit()));
            }
            if (!StringUtil.stringIsEmpty(clamexaidData.getCLCVMLimit())) {
                amexAid.setCvmReqLimit(Long.parseLong(clamexaidData.getCLCVMLimit()));
            }
            if (!StringUtil.stringIsEmpty(clamexaidData.getCLFloorLimit())) {
                amexAid.setFloorLimit(Long.parseLong(clamexaidData.getCLFloorLimit()));
            }
            if (!StringUtil.stringIsEmpty(clamexaidData.getCLTransLimit())) {
                amexAid.setTransLimit(Long.parseLong(clamexaidData.getCLTransLimit()));
            }
            // Action codes, merchant name, TTQ and transaction type are copied as the bean returns
            // them, with no empty checks, so empty or null values reach the SDK object too.
            amexAid.setTACDefault(clamexaidData.getTACDefault_DF8120());
            amexAid.setTACDenial(clamexaidData.getTACDenial_DF8121());
            amexAid.setTACOnline(clamexaidData.getTACOnline_DF8122());
            amexAid.setIACDefault(clamexaidData.getIACDefault_9F0D());
            amexAid.setIACDenial(clamexaidData.getIACDenial_9F0E());
            amexAid.setIACOnline(clamexaidData.getIACOnline_9F0F());
            amexAid.setMerchName(clamexaidData.getMercNameORLocation_9F4E());
            amexAid.setTermTransQuali(clamexaidData.getTTQ_9F66());
            amexAid.setTransType(clamexaidData.getTransType_9C());
        }
        try {
            // The catch below covers only the core call and turns any exception from it into
            // KERNELINIT_ADDAID_ADDAID_AMEX_EXCEPTION.
            int result = SDKInstance.mEmvCore.addAID_AMEX(amexAid);
            Logger.log(TAG, "addAIDAmex  result = " + result);
            if (result == 0) {
                return 0;
            } else {
                Logger.log(TAG, "addAIDAmex is failed result = " + result);
            }
            return RspEMVCode.KERNELINIT_ADDAID_ADDAID_AMEX_FAILED;
        } catch (Exception e) {
            e.printStackTrace();
            return RspEMVCode.KERNELINIT_ADDAID_ADDAID_AMEX_EXCEPTION;
        }
    }

    /**
     * Builds a DPASAID with the AID and the three TACs from the base record; the contactless
     * record adds only the transaction type. Failures reuse the two codes of addAIDAmex.
     */
    public static int addAID_Discover(AIDData aidData) {
        DPASAID discoverAid = new DPASAID();
        BaseAIDData baseAIDData = aidData.getBaseAIDData();
        discoverAid.setAid(baseAIDData.getAID_9F06());
        discoverAid.setTACDefault(baseAIDData.getTACDefault());
        discoverAid.setTACDenial(baseAIDData.getTACDenial());
        discoverAid.setTACOnline(baseAIDData.getTACOnline());
        CLAIDData clAIDData = aidData.getClAIDData();
        if (clAIDData != null && clAIDData instanceof CLDiscoverAIDData) {
            CLDiscoverAIDData clDiscoverAIDData = (CLDiscoverAIDData) clAIDData;
            discoverAid.setTransType(clDiscoverAIDData.getTransType_9C());
        }
        try {
            int result = SDKInstance.mEmvCore.addAID_DPAS(discoverAid);
            Logger.log(TAG, "addAID_Discover  result = " + result);
            if (result == 0) {
                return 0;
            } else {
                Logger.log(TAG, "addAID_Discover is failed result = " + result);
            }
            return RspEMVCode.KERNELINIT_ADDAID_ADDAID_AMEX_FAILED;
        } catch (Exception e) {
            e.printStackTrace();
            return RspEMVCode.KERNELINIT_ADDAID_ADDAID_AMEX_EXCEPTION;
        }
    }

    /**
     * Builds a PureAID; the terminal floor limit comes from base tag 9F1B and the contactless
     * limits from CLPureAIDData, each parsed as a decimal long only when its text is not empty.
     */
    public static int addAID_Pure(AIDData aidData) {
        PureAID pureAid = new PureAID();
        BaseAIDData baseAIDData = aidData.getBaseAIDData();
        pureAid.setAid(baseAIDData.getAID_9F06());
        pureAid.setTACDefault(baseAIDData.getTACDefault());
        pureAid.setTACDenial(baseAIDData.getTACDenial());
        pureAid.setTACOnline(baseAIDData.getTACOnline());
        if (!StringUtil.stringIsEmpty(baseAIDData.getFloorLimit_9F1B())) {
            pureAid.setTerFloorLimit(Long.parseLong(baseAIDData.getFloorLimit_9F1B()));
        }

        CLAIDData clAIDData = aidData.getClAIDData();
        if (clAIDData != null && clAIDData instanceof CLPureAIDData) {
            CLPureAIDData clpureaidData = (CLPureAIDData) clAIDData;
            Logger.log(TAG, "CLPureAIDData:" + clpureaidData.toString());
            if (!StringUtil.stringIsEmpty(clpureaidData.getCLCVMLimit())) {
                pureAid.setCvmReqLimit(Long.parseLong(clpureaidData.getCLCVMLimit()));
            }
            if (!StringUtil.stringIsEmpty(clpureaidData.getCLFloorLimit())) {
                pureAid.setFloorLimit(Long.parseLong(clpureaidData.getCLFloorLimit()));
            }
            if (!StringUtil.stringIsEmpty(clpureaidData.getCLTransLimit())) {
                pureAid.setTransLimit(Long.parseLong(clpureaidData.getCLTransLimit()));
            }

            // These capability, option and TTQ values are copied without empty checks, unlike the
            // limits above.
            pureAid.setCTLSAppCapa(clpureaidData.getmCTLSAppCapa());
            pureAid.setMTOL(clpureaidData.getmMTOL());
            pureAid.setATOL(clpureaidData.getmATOL());
            pureAid.setZeroAmountAllowedFlg(clpureaidData.getZeroAmountAllowedFlg());
            pureAid.setStatusCheckSupportFlg(clpureaidData.getStatusCheckSupportFlg());
            pureAid.setTermTransQuali(clpureaidData.getTTQ_9F66());
            // An empty or null transaction type becomes "00"; any other value is passed as given.
            if(TextUtils.isEmpty(clpureaidData.getTransType_9C())){
                pureAid.setTransType("00");
            }else{
                pureAid.setTransType(clpureaidData.getTransType_9C());
            }
        }
        try {
            // Only the core call is inside the try; a NumberFormatException from the limits above
            // goes to the caller instead of becoming KERNELINIT_ADDAID_ADDAID_PURE_EXCEPTION.
            int result = SDKInstance.mEmvCore.addAID_PURE(pureAid);
            Logger.log(TAG, "addAID_PURE  result = " + result);
            if (result == 0) {
                return 0;
            } else {
                Logger.log(TAG, "addAID_PURE is failed result = " + result);
            }
            return RspEMVCode.KERNELINIT_ADDAID_ADDAID_PURE_FAILED;
        } catch (Exception e) {
            e.printStackTrace();
            return RspEMVCode.KERNELINIT_ADDAID_ADDAID_PURE_EXCEPTION;
        }
    }

    /**
     * Builds a MirAID from base fields (AID, MCC, country code, version, TACs, terminal type) and,
     * for CLMirAIDData, from its DF51 to DF56 limits and options; each optional contactless field
     * is set only when its text is not empty.
     */
    public static int addAIDMir(AIDData aidData) {
        MirAID mirAid = new MirAID();
        BaseAIDData baseAIDData = aidData.getBaseAIDData();
        mirAid.setAid(baseAIDData.getAID_9F06());
        mirAid.setMerCateCode(baseAIDData.getMCC_9F15());
        mirAid.setCountryCode(baseAIDData.getCountryCode_9F1A());
        mirAid.setAppVersion(baseAIDData.getVersion_9F09());
        mirAid.setTacDefault(baseAIDData.getTACDefault());
        mirAid.setTacDenial(baseAIDData.getTACDenial());
        mirAid.setTacOnline(baseAIDData.getTACOnline());
        if (!StringUtil.stringIsEmpty(baseAIDData.getTerminalType_9F35())) {
            // Only the first byte of the converted 9F35 text is kept; anything that converts to
            // further bytes is dropped.
            mirAid.setTerminalType(ByteUtil.hexString2Bytes(baseAIDData.getTerminalType_9F35())[0]);
        }

        CLAIDData clAIDData = aidData.getClAIDData();
        if (clAIDData != null && clAIDData instanceof CLMirAIDData) {
            CLMirAIDData clMiraidData = (CLMirAIDData) clAIDData;
            Logger.log(TAG, "CLMirAIDData:" + clMiraidData.toString());
            if (!StringUtil.stringIsEmpty(clMiraidData.getCLNOCVMLimit_DF52())) {
                mirAid.setNoCvmLimit(Long.parseLong(clMiraidData.getCLNOCVMLimit_DF52()));
            }
            if (!StringUtil.stringIsEmpty(clMiraidData.getCLFloorLimit_DF51())) {
                mirAid.setFloorLimit(Long.parseLong(clMiraidData.getCLFloorLimit_DF51()));
            }

            if (!StringUtil.stringIsEmpty(clMiraidData.getCLTransLimitNoCDCVM_DF53())) {
                // The limits with and without CDCVM are parsed separately as decimal longs, so
                // either one may be absent while the other is set.
                mirAid.setClLimitNonCdcvm(Long.parseLong(clMiraidData.getCLTransLimitNoCDCVM_DF53()));
            }
            if (!StringUtil.stringIsEmpty(clMiraidData.getCLTransLimitCDCVM_DF54())) {
                mirAid.setClLimitCdcvm(Long.parseLong(clMiraidData.getCLTransLimitCDCVM_DF54()));
            }

            if (!StringUtil.stringIsEmpty(clMiraidData.getTransRecoveryLimit_DF56())) {
                // String.getBytes()[0] keeps the character code of the first character: "5" gives
                // 0x35, that is 53, and "15" gives 0x31, 49, from the "1" alone.
                mirAid.setTransRecoveryLimit(clMiraidData.getTransRecoveryLimit_DF56().getBytes()[0]);
            }
            if (!StringUtil.stringIsEmpty(clMiraidData.getDataExchangeList())) {
                // The data exchange list follows the same first-character rule as the recovery
                // limit above.
                mirAid.setDataExchangeList(clMiraidData.getDataExchangeList().getBytes()[0]);
            }

            if(!StringUtil.stringIsEmpty(clMiraidData.getTerminalTPMCap_DF55())){
                // The TPM capability and the transaction type pass through as text when not empty;
                // otherwise the MirAID keeps whatever it held after construction.
                mirAid.setTerminalTpmCpb(clMiraidData.getTerminalTPMCap_DF55());
            }

            if(!StringUtil.stringIsEmpty(clMiraidData.getTransType_9C())){
                mirAid.setTransType(clMiraidData.getTransType_9C());
            }

        }
        try {
            // The catch covers only this call; failures give KERNELINIT_ADDAID_ADDAID_MIR_FAILED
            // or KERNELINIT_ADDAID_ADDAID_MIR_EXCEPTION.
            int result = SDKInstance.mEmvCore.addAID_MIR(mirAid);
            Logger.log(TAG, "addAID_MIR  result = " + result);
            if (result == 0) {
                return 0;
            } else {
                Logger.log(TAG, "addAID_MIR is failed result = " + result);
            }
            return RspEMVCode.KERNELINIT_ADDAID_ADDAID_MIR_FAILED;
        } catch (Exception e) {
            e.printStackTrace();
            return RspEMVCode.KERNELINIT_ADDAID_ADDAID_MIR_EXCEPTION;
        }
    }


    /**
     * Builds one AmexDRL entry; each field is set only when its text is not empty, the limits as
     * decimal longs and the set ID as the first byte of ByteUtil.ascii2Bcd output.
     */
    public static int addDRLAmex(DRLAmexData drlAmexData) {
        Logger.log(TAG, "addDRLAmex|DRLAmexData String value :" + drlAmexData.toString());
        AmexDRL amexDRL = new AmexDRL();
        if (!TextUtils.isEmpty(drlAmexData.getDynamicLimitSet())) {
            amexDRL.setId(ByteUtil.ascii2Bcd(drlAmexData.getDynamicLimitSet())[0]);
        }
        if (!TextUtils.isEmpty(drlAmexData.getFloorLimit())) {
            amexDRL.setFloorLimitDRL(Long.parseLong(drlAmexData.getFloorLimit()));
        }
        if (!TextUtils.isEmpty(drlAmexData.getCvmReqLimit())) {
            amexDRL.setCvmReqLimiDRL(Long.parseLong(drlAmexData.getCvmReqLimit()));
        }
        if (!TextUtils.isEmpty(drlAmexData.getTransLimit())) {
            amexDRL.setTransLimitDRL(Long.parseLong(drlAmexData.getTransLimit()));
        }

        try {
            // A nonzero result gives KERNELINIT_ADDDRL_AMEX_ERROR; a RemoteException is printed
            // and 0 is returned, as for a success. NumberFormatException from the limits above is
            // thrown before this try.
            int result = SDKInstance.mEmvCore.addDRL_AMEX(amexDRL);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDDRL_AMEX_ERROR;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }



    /**
     * Builds a JSpeedyAID from base fields (AID, version, the three TACs, threshold, acquirer ID,
     * MCC, merchant name, percentages, floor limit) and then, for CLJcbAIDData, from its
     * contactless limits, terminal fields and options.
     */
    public static int addAIDJCB(AIDData aidData) {
        JSpeedyAID jcbAid = new JSpeedyAID();
        BaseAIDData baseAIDData = aidData.getBaseAIDData();
        jcbAid.setAid(baseAIDData.getAID_9F06());
        jcbAid.setAppVersion(baseAIDData.getVersion_9F09());
        // The base TACDenial value is stored through setTacDecline; addAIDRupay uses the same
        // mapping.
        jcbAid.setTacDecline(baseAIDData.getTACDenial());
        jcbAid.setTacDefault(baseAIDData.getTACDefault());
        jcbAid.setTacOnline(baseAIDData.getTACOnline());
        // Threshold is parsed unconditionally. An empty or null threshold throws
        // NumberFormatException before the try below. Called through addAID, that becomes
        // KERNELINIT_ADDAID_FAILED_EXCEPTION.
        jcbAid.setThresholdValue(Long.parseLong(baseAIDData.getThreshold()));
        jcbAid.setAcquirerID(baseAIDData.getAcquierId_9F01());
        jcbAid.setMerchantCode(baseAIDData.getMCC_9F15());
        jcbAid.setMerchantName(baseAIDData.getMerchantName());

        if (!StringUtil.stringIsEmpty(baseAIDData.getTargetPercent())) {
            // Only the first byte of FormatHelper.ascii2Bytes output is kept. addAIDRupay reads
            // the same two percentage fields with a hex parse instead.
            jcbAid.setTargetPercentage(FormatHelper.ascii2Bytes(baseAIDData.getTargetPercent())[0]);
        }
        if (!StringUtil.stringIsEmpty(baseAIDData.getMaxTargetPercent())) {
            jcbAid.setMaxTargetPercentage(FormatHelper.ascii2Bytes(baseAIDData.getMaxTargetPercent())[0]);
        }

        if (!StringUtil.stringIsEmpty(baseAIDData.getFloorLimit_9F1B())) {
            // The base 9F1B floor limit goes to setClEMVFloorLimit and the contactless floor limit
            // below to setClFloorLimit, two separate fields here; addAIDRupay feeds both into
            // setClEMVFloorLimit.
            jcbAid.setClEMVFloorLimit(Long.parseLong(baseAIDData.getFloorLimit_9F1B()));
        }

        CLAIDData clAIDData = aidData.getClAIDData();
        if (clAIDData != null && clAIDData instanceof CLJcbAIDData) {
            CLJcbAIDData clJcbaidData = (CLJcbAIDData) clAIDData;
            Logger.log(TAG, "CLJcbAIDData:" + clJcbaidData.toString());
            if (!StringUtil.stringIsEmpty(clJcbaidData.getCLFloorLimit())) {
                jcbAid.setClFloorLimit(Long.parseLong(clJcbaidData.getCLFloorLimit()));
            }
            if (!StringUtil.stringIsEmpty(clJcbaidData.getCLCVMLimit())) {
                jcbAid.setClCVMLimit(Long.parseLong(clJcbaidData.getCLCVMLimit()));
            }
            if (!StringUtil.stringIsEmpty(clJcbaidData.getCLTransLimit())) {
                jcbAid.setClTransLimit(Long.parseLong(clJcbaidData.getCLTransLimit()));
            }
            if (!StringUtil.stringIsEmpty(clJcbaidData.getTransType_9C())) {
                jcbAid.setTransType(clJcbaidData.getTransType_9C());
            }

            if (!StringUtil.stringIsEmpty(clJcbaidData.getCLCountryCode_9F1A())) {
                // Country code, terminal type and capabilities come only from the contactless
                // record and are set only when present; this method has no base-record fallback
                // for them.
                jcbAid.setCountryCode(clJcbaidData.getCLCountryCode_9F1A());
            }
            if (!StringUtil.stringIsEmpty(clJcbaidData.getCLTerminalType_9F35())) {
                jcbAid.setTerminalType(clJcbaidData.getCLTerminalType_9F35());
            }
            if (!StringUtil.stringIsEmpty(clJcbaidData.getCLTerminalCap_9F33())) {
                jcbAid.setTermCap(clJcbaidData.getCLTerminalCap_9F33());
            }
            if (!StringUtil.stringIsEmpty(clJcbaidData.getCLExTerminalCap_9F40())) {
                jcbAid.setAddTermCap(clJcbaidData.getCLExTerminalCap_9F40());
            }
            // These three options are copied without empty checks.
            jcbAid.setCombinationOpt(clJcbaidData.getCombinationOptions());
            jcbAid.setStaticTermInterPro(clJcbaidData.getTerminalInterchangeProfile_static());
            jcbAid.setRemovalTimeout(clJcbaidData.getRemovalTimeout());
            Logger.log(TAG, "jcbAid  " + jcbAid.toString());
        }
        try {
            // Only this call is guarded; a NumberFormatException from the parsing above leaves the
            // method before the try.
            int result = SDKInstance.mEmvCore.addAID_JCB(jcbAid);
            Logger.log(TAG, "addAID_JCB  result = " + result);
            if (result == 0) {
                return 0;
            } else {
                Logger.log(TAG, "addAID_JCB is failed result = " + result);
            }
            return RspEMVCode.KERNELINIT_ADDAID_ADDAID_JCB_FAILED;
        } catch (Exception e) {
            e.printStackTrace();
            return RspEMVCode.KERNELINIT_ADDAID_ADDAID_JCB_EXCEPTION;
        }
    }

    /**
     * Builds a RuPayAID from the base record first and then lets the CLRupayAIDData fields
     * override several of them, so for each overlapping field a non-empty contactless value wins.
     */
    public static int addAIDRupay(AIDData aidData) {
        RuPayAID rupayAID = new RuPayAID();
        BaseAIDData baseAIDData = aidData.getBaseAIDData();
        rupayAID.setAid(baseAIDData.getAID_9F06());
        rupayAID.setAppVersion(baseAIDData.getVersion_9F09());
        rupayAID.setTacDecline(baseAIDData.getTACDenial());
        rupayAID.setTacDefault(baseAIDData.getTACDefault());
        rupayAID.setTacOnline(baseAIDData.getTACOnline());
        // As in addAIDJCB, the threshold is parsed with no empty check and outside the try.
        rupayAID.setThresholdValue(Long.parseLong(baseAIDData.getThreshold()));
        rupayAID.setAcquirerID(baseAIDData.getAcquierId_9F01());
        rupayAID.setMerchantCode(baseAIDData.getMCC_9F15());
        rupayAID.setMerchantName(baseAIDData.getMerchantName());

        if (!StringUtil.stringIsEmpty(baseAIDData.getTargetPercent())) {
            Log.i(TAG, "addAIDRupay: getTargetPercent"+baseAIDData.getTargetPercent());
            // The percentage text is parsed as hex and narrowed to a byte: "14" gives 20, and "80"
            // gives 128, which the cast turns into -128. Values above "FF" lose their high bits,
            // so "100" gives 0.
            rupayAID.setTargetPercentage((byte) Integer.parseInt(baseAIDData.getTargetPercent(),16));
        }
        if (!StringUtil.stringIsEmpty(baseAIDData.getMaxTargetPercent())) {
            Log.i(TAG, "addAIDRupay: getMaxTargetPercent"+baseAIDData.getMaxTargetPercent());
            rupayAID.setMaxTargetPercentage((byte) Integer.parseInt(baseAIDData.getMaxTargetPercent(),16));
        }

        if (!StringUtil.stringIsEmpty(baseAIDData.getFloorLimit_9F1B())) {
            // The base 9F1B floor limit is only a first value for setClEMVFloorLimit; a non-empty
            // contactless floor limit further down replaces it. Example: base "1000" and
            // contactless "2000" leave 2000.
            rupayAID.setClEMVFloorLimit(Long.parseLong(baseAIDData.getFloorLimit_9F1B()));
        }

        if (!StringUtil.stringIsEmpty(baseAIDData.getTerminalCap_9F33())) {
            // Base terminal capabilities, extended capabilities and terminal type set here are
            // replaced in the contactless block by the 9F33, 9F40 and 9F35 contactless values when
            // those are not empty.
            rupayAID.setTermCap(baseAIDData.getTerminalCap_9F33());
        }

        if (!StringUtil.stringIsEmpty(baseAIDData.getExTerminalCap_9F40())) {
            rupayAID.setAddTermCap(baseAIDData.getExTerminalCap_9F40());
        }
        if (!StringUtil.stringIsEmpty(baseAIDData.getTerminalType_9F35())) {
            rupayAID.setTerminalType(baseAIDData.getTerminalType_9F35());
        }

        CLAIDData clAIDData = aidData.getClAIDData();
        if (clAIDData != null && clAIDData instanceof CLRupayAIDData) {
            CLRupayAIDData clRupayAIDData = (CLRupayAIDData) clAIDData;
            Logger.log(TAG, "clRupayAIDData:" + clRupayAIDData.toString());
            if (!StringUtil.stringIsEmpty(clRupayAIDData.getCLFloorLimit())) {
                rupayAID.setClEMVFloorLimit(Long.parseLong(clRupayAIDData.getCLFloorLimit()));
            }
            if (!StringUtil.stringIsEmpty(clRupayAIDData.getCLCVMLimit())) {
                rupayAID.setClCVMLimit(Long.parseLong(clRupayAIDData.getCLCVMLimit()));
            }
            if (!StringUtil.stringIsEmpty(clRupayAIDData.getCLTransLimit())) {
                rupayAID.setClTransLimit(Long.parseLong(clRupayAIDData.getCLTransLimit()));
            }
            if (!StringUtil.stringIsEmpty(clRupayAIDData.getTransType_9C())) {
                rupayAID.setTransType(clRupayAIDData.getTransType_9C());
            }

            if (!StringUtil.stringIsEmpty(clRupayAIDData.getCLCountryCode_9F1A())) {
                rupayAID.setCountryCode(clRupayAIDData.getCLCountryCode_9F1A());
            }
            if (!StringUtil.stringIsEmpty(clRupayAIDData.getCLTerminalType_9F35())) {
                rupayAID.setTerminalType(clRupayAIDData.getCLTerminalType_9F35());
            }
            if (!StringUtil.stringIsEmpty(clRupayAIDData.getCLTerminalCap_9F33())) {
                rupayAID.setTermCap(clRupayAIDData.getCLTerminalCap_9F33());
            }
            if (!StringUtil.stringIsEmpty(clRupayAIDData.getCLExTerminalCap_9F40())) {
                rupayAID.setAddTermCap(clRupayAIDData.getCLExTerminalCap_9F40());
            }

            // The IFD serial number and POS entry mode are copied without empty checks.
            rupayAID.setIfdSerialNumber(clRupayAIDData.getInterface_Device_SN_9F1E());
            rupayAID.setPosEntryMode(clRupayAIDData.getPOS_Entry_Mode_9F39());

            Logger.log(TAG, "rupayAID  " + rupayAID.toString());
        }
        try {
            int result = SDKInstance.mEmvCore.addAID_RuPay(rupayAID);
            Logger.log(TAG, "addAID_RuPay  result = " + result);
            if (result == 0) {
                return 0;
            } else {
                Logger.log(TAG, "addAID_RuPay is failed result = " + result);
            }
            // The failure codes match addAIDJCB. addAID turns a nonzero result from here into
            // KERNELINIT_ADDAID_ADDAID_RUPAY_FAILED.
            return RspEMVCode.KERNELINIT_ADDAID_ADDAID_JCB_FAILED;
        } catch (Exception e) {
            e.printStackTrace();
            return RspEMVCode.KERNELINIT_ADDAID_ADDAID_JCB_EXCEPTION;
        }
    }
    /**
     * Builds an AmexTermParam; each field is set only when its text is non-empty, and the text is
     * converted in one of three ways: decimal long for limits, hex int for terminal type and
     * capabilities, ByteUtil.ascii2Bcd for byte fields.
     */
    public static int setTermParamAmex(TermParamData termParamAMEX) {
        Logger.log(TAG, "setTermParamAmex|String value :" + termParamAMEX.toString());
        AmexTermParam amexTermParam = new AmexTermParam();
        if (!TextUtils.isEmpty(termParamAMEX.getKernelId())) {
            amexTermParam.setKernelId(ByteUtil.ascii2Bcd(termParamAMEX.getKernelId())[0]);
        }
        if (!TextUtils.isEmpty(termParamAMEX.getTerminalType())) {
            // Terminal type is hex text: "22" gives 34.
            amexTermParam.setTerminalType(Integer.parseInt(termParamAMEX.getTerminalType(), 16));
        }
        if (!TextUtils.isEmpty(termParamAMEX.getTerFloorLimit())) {
            amexTermParam.setTerFloorLimit(Long.parseLong(termParamAMEX.getTerFloorLimit()));
        }
        if (!TextUtils.isEmpty(termParamAMEX.getTerCountryCode())) {
            amexTermParam.setCountryCode(termParamAMEX.getTerCountryCode());
        }
        if (!TextUtils.isEmpty(termParamAMEX.getExTermCapab())) {
            amexTermParam.setExTermCapab(termParamAMEX.getExTermCapab());
        }
        if (!TextUtils.isEmpty(termParamAMEX.getTerminalCapa())) {
            // Capabilities are hex text read into an int: "E0F8C8" gives 14743752. Nine or more
            // hex digits, or eight starting above 7, throw NumberFormatException before the try.
            amexTermParam.setTermCapab(Integer.valueOf(termParamAMEX.getTerminalCapa(), 16));
        }
        if (!TextUtils.isEmpty(termParamAMEX.getEnhCLReaderCapa())) {
            // The whole converted array is used for these two fields, while for kernel ID and the
            // Kernel 4 capability only the first byte is kept.
            amexTermParam.setEnhCLCapa(ByteUtil.ascii2Bcd(termParamAMEX.getEnhCLReaderCapa()));
        }
        if (!TextUtils.isEmpty(termParamAMEX.getPropKernelConfig())) {
            amexTermParam.setPropKernelConfig(ByteUtil.ascii2Bcd(termParamAMEX.getPropKernelConfig()));
        }
        if (!TextUtils.isEmpty(termParamAMEX.getKernel4ReaderCapa())) {
            amexTermParam.setKernel4ReaderCapa(ByteUtil.ascii2Bcd(termParamAMEX.getKernel4ReaderCapa())[0]);
        }
        if (!TextUtils.isEmpty(termParamAMEX.getDefaultDRLFloorLimit())) {
            // The three default DRL limits are decimal: "1500" gives 1500.
            amexTermParam.setFloorLimitDefault(Long.parseLong(termParamAMEX.getDefaultDRLFloorLimit()));
        }
        if (!TextUtils.isEmpty(termParamAMEX.getDefaultDRLCVMLimit())) {
            amexTermParam.setCvmReqLimitDefault(Long.parseLong(termParamAMEX.getDefaultDRLCVMLimit()));
        }
        if (!TextUtils.isEmpty(termParamAMEX.getDefaultDRLTransLimit())) {
            amexTermParam.setTransLimitDefault(Long.parseLong(termParamAMEX.getDefaultDRLTransLimit()));
        }
        try {
            // A nonzero result gives KERNELINIT_TERMPARAMAMEX_FAILED; a RemoteException is printed
            // and 0 is returned.
            int result = SDKInstance.mEmvCore.setTermParam_AMEX(amexTermParam);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_TERMPARAMAMEX_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Builds a PureTermParam; byte fields go through ByteUtil.hexString2Bytes here, where
     * setTermParamAmex uses ByteUtil.ascii2Bcd, and terminal type and capabilities are hex ints.
     */
    public static int setTermParamPure(PureTermParamData termParam_Pure) {
        Logger.log(TAG, "setTermParamPure|String value :" + termParam_Pure.toString());
        PureTermParam pureTermParam = new PureTermParam();
        if (!TextUtils.isEmpty(termParam_Pure.getKernelId())) {
            pureTermParam.setKernelId(ByteUtil.hexString2Bytes(termParam_Pure.getKernelId())[0]);
        }
        if (!TextUtils.isEmpty(termParam_Pure.getTerminalType())) {
            // Hex text as in setTermParamAmex: "22" gives 34.
            pureTermParam.setTerminalType(Integer.valueOf(termParam_Pure.getTerminalType(), 16));
        }
        if (!TextUtils.isEmpty(termParam_Pure.getTerminalCapa())) {
            pureTermParam.setTermCapab(Integer.valueOf(termParam_Pure.getTerminalCapa(), 16));
        }
        if (!TextUtils.isEmpty(termParam_Pure.getPropKernelConfig())) {
            pureTermParam.setPropKernelConfig(ByteUtil.hexString2Bytes(termParam_Pure.getPropKernelConfig()));
        }
        if (!TextUtils.isEmpty(termParam_Pure.getImplOptions())) {
            pureTermParam.setImplOptions(ByteUtil.hexString2Bytes(termParam_Pure.getImplOptions())[0]);
        }
        if (!TextUtils.isEmpty(termParam_Pure.getAuthTrans())) {
            pureTermParam.setAuthTrans(ByteUtil.hexString2Bytes(termParam_Pure.getAuthTrans())[0]);
        }

        // These five fields are set unconditionally, so empty or null values reach the SDK object
        // as given.
        pureTermParam.setAcquierId(termParam_Pure.getAcquierId());
        pureTermParam.setCountryCode(termParam_Pure.getTerCountryCode());
        pureTermParam.setTerminalVersionNum(termParam_Pure.getTerminalVersionNum());
        pureTermParam.setMerCateCode(termParam_Pure.getMCC_9F15());
        pureTermParam.setMerchName(termParam_Pure.getMerchName());

        try {
            // A nonzero result gives KERNELINIT_TERMPARAMPURE_FAILED; a RemoteException is printed
            // and 0 is returned.
            int result = SDKInstance.mEmvCore.setTermParam_PURE(pureTermParam);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_TERMPARAMPURE_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Builds a DPASTermParam; every field is optional and set only when non-empty. Single-byte
     * fields take the first byte of ByteUtil.ascii2Bcd output, limits are decimal longs, and
     * codes, capabilities, version and TTQ pass through as text.
     */
    public static int setTermParamDisCover(TermParamDisCover termParamDisCover) {
        Logger.log(TAG, "setTermParamDisCover|String value :" + termParamDisCover.toString());
        DPASTermParam discoverTermParam = new DPASTermParam();
        if (!TextUtils.isEmpty(termParamDisCover.getKernelId())) {
            discoverTermParam.setKernelId(ByteUtil.ascii2Bcd(termParamDisCover.getKernelId())[0]);
        }
        if (!TextUtils.isEmpty(termParamDisCover.getTerminalType())) {
            // The terminal type here is the first ascii2Bcd byte rather than a hex int as in
            // setTermParamAmex, so the value passed is a byte.
            discoverTermParam.setTerminalType(ByteUtil.ascii2Bcd(termParamDisCover.getTerminalType())[0]);
        }
        if (!TextUtils.isEmpty(termParamDisCover.getTerFloorLimit())) {
            discoverTermParam.setTerFloorLimit(Long.parseLong(termParamDisCover.getTerFloorLimit()));
        }
        if (!TextUtils.isEmpty(termParamDisCover.getTerCountryCode())) {
            discoverTermParam.setCountryCode(termParamDisCover.getTerCountryCode());
        }
        if (!TextUtils.isEmpty(termParamDisCover.getTerCurrencyCode())) {
            discoverTermParam.setCurrencyCode(termParamDisCover.getTerCurrencyCode());
        }
        if (!TextUtils.isEmpty(termParamDisCover.getTerminalCapa())) {
            discoverTermParam.setTerminalCapa(termParamDisCover.getTerminalCapa());
        }
        if (!TextUtils.isEmpty(termParamDisCover.getTerminalVersionNum())) {
            discoverTermParam.setTerminalVersionNum(termParamDisCover.getTerminalVersionNum());
        }
        if (!TextUtils.isEmpty(termParamDisCover.getTtq())) {
            discoverTermParam.setTtq(termParamDisCover.getTtq());
        }
        if (!TextUtils.isEmpty(termParamDisCover.getStatusCheckSupportFlag())) {
            discoverTermParam.setStatusCheckSupportFlag(ByteUtil.ascii2Bcd(termParamDisCover.getStatusCheckSupportFlag())[0]);
        }
        if (!TextUtils.isEmpty(termParamDisCover.getZeroAmountAllowedFlag())) {
            discoverTermParam.setZeroAmountAllowedFlag(ByteUtil.ascii2Bcd(termParamDisCover.getZeroAmountAllowedFlag())[0]);
        }
        if (!TextUtils.isEmpty(termParamDisCover.getTimeOutValue())) {
            discoverTermParam.setTimeOutValue(ByteUtil.ascii2Bcd(termParamDisCover.getTimeOutValue())[0]);
        }
        if (!TextUtils.isEmpty(termParamDisCover.getOnlineRequestsCounter())) {
            discoverTermParam.setOnlineRequestsCounter(ByteUtil.ascii2Bcd(termParamDisCover.getOnlineRequestsCounter())[0]);
        }
        if (!TextUtils.isEmpty(termParamDisCover.getExtendedSelection())) {
            discoverTermParam.setExtendedSelection(ByteUtil.ascii2Bcd(termParamDisCover.getExtendedSelection())[0]);
        }
        if (!TextUtils.isEmpty(termParamDisCover.getFloorLimit())) {
            // The contactless floor, CVM and transaction limits are decimal: "0" gives 0.
            discoverTermParam.setFloorLimit(Long.parseLong(termParamDisCover.getFloorLimit()));
        }
        if (!TextUtils.isEmpty(termParamDisCover.getCVMLimit())) {
            discoverTermParam.setCvmReqLimit(Long.parseLong(termParamDisCover.getCVMLimit()));
        }
        if (!TextUtils.isEmpty(termParamDisCover.getTransLimit())) {
            discoverTermParam.setTransLimit(Long.parseLong(termParamDisCover.getTransLimit()));
        }

        try {
            // A nonzero result is returned as KERNELINIT_TERMPARAMAMEX_FAILED, the code
            // setTermParamAmex uses; a RemoteException gives 0.
            int result = SDKInstance.mEmvCore.setTermParam_DPAS(discoverTermParam);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_TERMPARAMAMEX_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Writes one AmexCAPK to the core. A nonzero result gives KERNELINIT_ADDCAPK_AMEX_FAILED; a
     * RemoteException is printed and execution falls through to return 0.
     */
    public static int addCAPKAmex(AmexCAPK amexCapk) {
        try {
            int i = SDKInstance.mEmvCore.addCAPK_AMEX(amexCapk);
            Logger.log(TAG, "addCAPK_AMEX| result:" + i);
            if (i == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDCAPK_AMEX_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same shape as addCAPKAmex for a DPASCapk through addCAPK_DPAS, including 0 after a
     * RemoteException.
     */
    public static int addCAPKDiscover(DPASCapk discoverCapk) {
        try {
            int i = SDKInstance.mEmvCore.addCAPK_DPAS(discoverCapk);
            // The Discover insert shares KERNELINIT_ADDCAPK_AMEX_FAILED with the Amex insert, so
            // that code alone does not name the scheme.
            Logger.log(TAG, "addCAPK_AMEX| result:" + i);
            if (i == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDCAPK_AMEX_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Writes a PureCapk through addCAPK_PURE; a nonzero result gives
     * KERNELINIT_ADDCAPK_PURE_FAILED and a RemoteException ends in 0.
     */
    public static int addCAPKPure(PureCapk pureCapk) {
        try {
            int i = SDKInstance.mEmvCore.addCAPK_PURE(pureCapk);
            Logger.log(TAG, "addCAPK_PURE| result:" + i);
            if (i == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDCAPK_PURE_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Writes a MirCAPK through addCAPK_MIR; a nonzero result gives KERNELINIT_ADDCAPK_MIR_FAILED
     * and a RemoteException ends in 0.
     */
    public static int addCAPKMir(MirCAPK mirCapk) {
        try {
            int i = SDKInstance.mEmvCore.addCAPK_MIR(mirCapk);
            Logger.log(TAG, "addCAPK_MIR| result:" + i);
            if (i == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDCAPK_MIR_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Writes a JSpeedyCAPK through addCAPK_JCB; a RemoteException here also ends in 0.
     */
    public static int addCAPKJcb(JSpeedyCAPK jcbCapk) {
        try {
            int i = SDKInstance.mEmvCore.addCAPK_JCB(jcbCapk);
            Logger.log(TAG, "addCAPK_JCB| result:" + i);
            if (i == 0) {
                return 0;
            }
            // The JCB insert returns KERNELINIT_ADDCAPK_MIR_FAILED, while addCAPK maps a JCB
            // failure to KERNELINIT_ADDCAPK_JCB_FAILED. Only the nonzero check matters there.
            return RspEMVCode.KERNELINIT_ADDCAPK_MIR_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Writes a RuPayCAPK through addCAPK_RuPay; a nonzero result gives
     * KERNELINIT_ADDCAPK_RUPAY_FAILED and a RemoteException ends in 0.
     */
    public static int addCAPKRuPay(RuPayCAPK ruPayCapk) {
        try {
            int i = SDKInstance.mEmvCore.addCAPK_RuPay(ruPayCapk);
            Logger.log(TAG, "addCAPK_RuPay| result:" + i);
            if (i == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDCAPK_RUPAY_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Rejects a null entry or an empty card SN with KERNELINIT_ADDEXCEPTIONPAN_PARAMETER_ERROR
     * before touching the core.
     */
    public static int addExceptionPan_JCB(ExceptionPan exceptionPan) {
        if (exceptionPan == null) {
            return RspEMVCode.KERNELINIT_ADDEXCEPTIONPAN_PARAMETER_ERROR;
        }

        // A null PAN throws NullPointerException here, after the null-entry check but before the
        // card SN check.
        byte[] panData = exceptionPan.getPAN().getBytes();
        if (StringUtil.stringIsEmpty(exceptionPan.getCardSN())) {
            return RspEMVCode.KERNELINIT_ADDEXCEPTIONPAN_PARAMETER_ERROR;
        }
        // The card SN is decimal text: "01" gives 1; non-numeric text throws NumberFormatException
        // outside the try.
        int inPANSeq = Integer.parseInt(exceptionPan.getCardSN());

        JSpeedyException jcbException = new JSpeedyException();
        jcbException.setPAN(exceptionPan.getPAN());
        // The cast keeps the low eight bits: 1 stays 1, 300 becomes 44 and 200 becomes -56.
        jcbException.setPANIndex((byte) inPANSeq);
        try {
            int result = SDKInstance.mEmvCore.addException_JCB(jcbException);
            Logger.log(TAG, "addException_JCB is result = " + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDEXCEPTIONPAN_ADDEXCEPTPAN_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return RspEMVCode.KERNELINIT_ADDEXCEPTIONPAN_FAILED_EXCEPTION;
        }
    }



    /**
     * The Amex exception entry is passed through unchanged. A nonzero core result gives
     * KERNELINIT_ADDEXCEPTIONPAN_ADDEXCEPTPAN_FAILED.
     */
    public static int addEFAmex(AmexExceptPAN amexEF) {
        try {
            int result = SDKInstance.mEmvCore.addExceptPAN_AMEX(amexEF);
            Logger.log(TAG, "addEFAmex| result:" + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDEXCEPTIONPAN_ADDEXCEPTPAN_FAILED;
        } catch (RemoteException e) {
            // A RemoteException is printed and execution falls through to return 0.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same rules as addRemovedCAPK_MIR: an empty certificate serial gives
     * KERNELINIT_ADDREMOVEDCAPK_PARAMETER_ERROR, otherwise the JSpeedyRevoke goes to addRevoke_JCB
     * unchanged, with KERNELINIT_ADDREMOVEDCAPK_FAILED_EXCEPTION on a RemoteException.
     */
    public static int addRemovedCAPK_JCB(JSpeedyRevoke jcbRevoke) {
        byte[] riddata = ByteUtil.ascii2Bcd(jcbRevoke.getRid());
        if (StringUtil.stringIsEmpty(jcbRevoke.getCertSerial())) {
            return RspEMVCode.KERNELINIT_ADDREMOVEDCAPK_PARAMETER_ERROR;
        }
        try {
            int result = SDKInstance.mEmvCore.addRevoke_JCB(jcbRevoke);
            Logger.log(TAG, "addRevoke_JCB is result = " + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDREMOVEDCAPK_ADDIPEREVOKE_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
            return RspEMVCode.KERNELINIT_ADDREMOVEDCAPK_FAILED_EXCEPTION;
        }
    }

    /**
     * Passes the AmexCAPKRevoke to addRemovedCAPK_AMEX with no local checks. Unlike the JCB, Mir
     * and RuPay revoke methods, a RemoteException here ends in 0, not
     * KERNELINIT_ADDREMOVEDCAPK_FAILED_EXCEPTION.
     */
    public static int addRevokeCapkAmex(AmexCAPKRevoke amexRevoke) {
        try {
            int result = SDKInstance.mEmvCore.addRemovedCAPK_AMEX(amexRevoke);
            Logger.log(TAG, "addRevokeCapkAmex| result:" + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDREMOVEDCAPK_ADDIPEREVOKE_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Passes the DPASCAPKRevoke to addRemovedCAPK_DPAS with no local checks; a RemoteException
     * ends in 0, as in addRevokeCapkAmex.
     */
    public static int addRevokeCapkDiscover(DPASCAPKRevoke discoverRevoke) {
        try {
            int result = SDKInstance.mEmvCore.addRemovedCAPK_DPAS(discoverRevoke);
            // Both revoke paths return KERNELINIT_ADDREMOVEDCAPK_ADDIPEREVOKE_FAILED on a nonzero
            // core result.
            Logger.log(TAG, "addRevokeCapkAmex| result:" + result);
            if (result == 0) {
                return 0;
            }
            return RspEMVCode.KERNELINIT_ADDREMOVEDCAPK_ADDIPEREVOKE_FAILED;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }



    /**
     * Compares the first ten characters of RID, upper-cased, with one fixed value, so lower-case
     * input matches too: "a000000025ab" becomes "A000000025". The RID must be non-null with at
     * least ten characters, or substring throws.
     */
    public static boolean VerifyValidity_Amex(String RID) {

        String RIDs = RID.substring(0, 10).toUpperCase();
        if (RIDs.equals("A000000025")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts two fixed values; anything after the tenth character is ignored, so a full AID
     * beginning with either prefix also matches.
     */
    public static boolean VerifyValidity_Discover(String RID) {

        String RIDs = RID.substring(0, 10).toUpperCase();
        if (RIDs.equals("A000000152")) {
            return true;
        } else if (RIDs.equals("A000000324")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same ten-character, case-insensitive prefix test as VerifyValidity_Amex, against a single
     * value.
     */
    public static boolean VerifyValidity_Pure(String RID) {

        String RIDs = RID.substring(0, 10).toUpperCase();
        if (RIDs.equals("A000000228")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same ten-character, case-insensitive prefix test as VerifyValidity_Amex, against a single
     * value.
     */
    public static boolean VerifyValidity_Mir(String RID) {

        String RIDs = RID.substring(0, 10).toUpperCase();
        if (RIDs.equals("A000000658")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same ten-character, case-insensitive prefix test as VerifyValidity_Amex, against a single
     * value.
     */
    public static boolean VerifyValidity_JCB(String RID) {

        String RIDs = RID.substring(0, 10).toUpperCase();
        if (RIDs.equals("A000000065")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same ten-character, case-insensitive prefix test as VerifyValidity_Amex, against a single
     * value.
     */
    public static boolean VerifyValidity_RuPay(String RID) {

        String RIDs = RID.substring(0, 10).toUpperCase();
        if (RIDs.equals("A000000524")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns true only for the exact, case-sensitive text "PURE"; null, empty or "Pure" give
     * false. The isEmpty guard keeps a null name from reaching equals.
     */
    public static boolean checkAID_Pure(String vendorName){
        if(!TextUtils.isEmpty(vendorName) && vendorName.equals("PURE")){
            return true;
        }else {
            return false;
        }
    }

    /**
     * The same exact, case-sensitive test, for "AMEX".
     */
    public static boolean checkAID_Amex(String vendorName){
        if(!TextUtils.isEmpty(vendorName) && vendorName.equals("AMEX")){
            return true;
        }else {
            return false;
        }
    }

    /**
     * The same exact, case-sensitive test against its single literal; any other capitalisation
     * gives false.
     */
    public static boolean checkAID_PayPass(String vendorName){
        if(!TextUtils.isEmpty(vendorName) && vendorName.equals("MasterCard")){
            return true;
        }else {
            return false;
        }
    }

    /**
     * The same exact, case-sensitive test against its single literal; null and empty names give
     * false.
     */
    public static boolean checkAID_PayWave(String vendorName){
        if(!TextUtils.isEmpty(vendorName) && vendorName.equals("Visa")){
            return true;
        }else {
            return false;
        }
    }

}
