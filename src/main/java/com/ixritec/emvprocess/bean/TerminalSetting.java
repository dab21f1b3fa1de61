/*
 * Holds merchant and terminal settings and per-scheme option flags as strings, filled through
 * setters after construction. checkTerminalSettingIsValid reads seven of these fields to report
 * whether any required setting is empty. It therefore gives a meaningful answer only after those
 * setters have run. toString prints a subset of the fields across several lines. No setter
 * validates, trims or converts its input, so every value comes back exactly as it was set.
 */
package com.ixritec.emvprocess.bean;

import android.content.Context;
import android.text.TextUtils;

public class TerminalSetting {
    /**
     * Field names carry a tag-style suffix such as _9F15 or _5F2A. The suffix is only part of the
     * name: the value is stored exactly as set, with no check that it matches any format.
     */
    private String MCC_9F15;
    private String merchantId_9F16;
    private String terminalId_9F1C;
    private String merchantName;
    private String terminalType_9F35;
    private String terminalCap_9F33;
    private String exTerminalCap_9F40;
    private String countryCode_9F1A;
    private String transCurrencyCode_5F2A;
    private String transCurrencyExp;
    private String referCurrencyCode_9F3C;
    private String referCurrencyExp_9F3D;

    /**
     * These four options are plain strings, like every field here, and this class defines no set
     * of accepted values for them.
     */
    private String displayOfflinePINRetryTime;
    private String forceOnline;
    private String supportDefaultTDOL;
    private String supportDefaultDDOL;

    //终端电子现金交易属性
    private String TTQ_9F66;

    //是否禁用floor limit校验累加判断
    private String disableCalcFloorLimitSum;

    //paypass，paywave特殊项
    private String enablePaywaveDRL;//是否开启Paywave 的DRL处理
    private String enablePaywaveCashAUCCheck;//是否开启Paywave 现金AUC判断
    private String enablePaywaveCashBackAUCCheck;//是否开启Paywave返现AUC判断
    private String enablePaywaveExceptionFileCheck;//是否开启Paywave黑名單判斷
    private String enablePaypassNullAmount;//是否开启paypass空金额
    private String enablePaypassNullOtherAmount;//是否开启paypass空其他金额
    /**
     * tag9C and transType are separate fields, so setting one does not update the other.
     */
    private String tag9C;
    private String transType;

    private String PBOC_EC_TSI;

    //是否支持DRL检查
    private String DRLSupportFlag;

    /**
     * Every field is null after construction. Until the required setters are called,
     * checkTerminalSettingIsValid reports missing settings by returning true.
     */
    public TerminalSetting(Context context) {
    }

    // returns false when all required fields are set, true when any is empty
    public boolean checkTerminalSettingIsValid(){
        // TextUtils.isEmpty treats null and a zero-length string alike, so a field never set and
        // one set to "" both count as missing. A string of only spaces is not empty and counts as
        // set.
        boolean noMerchId = TextUtils.isEmpty(merchantId_9F16);
        boolean noTermId = TextUtils.isEmpty(terminalId_9F1C);
        boolean noMerchName = TextUtils.isEmpty(merchantName);
        boolean noTerminalType = TextUtils.isEmpty(terminalType_9F35);
        boolean noExTermCap = TextUtils.isEmpty(exTerminalCap_9F40);

        boolean noCountryCode = TextUtils.isEmpty(countryCode_9F1A);
        boolean noTransCurrCode = TextUtils.isEmpty(transCurrencyCode_5F2A);

        boolean isTransType = TextUtils.isEmpty(transType);

        // The result is false only when all seven checked fields are non-empty. For example, if
        // every field is set except countryCode_9F1A, which is "", then noCountryCode is true, the
        // condition fails and the method returns true.
        if(!noMerchId&&!noTermId&&!noMerchName&&!noTerminalType&&!noExTermCap&&!noCountryCode&&!noTransCurrCode){
            return false;
        }
        return true;
    }



    /**
     * DRLSupportFlag is read and written only through these accessors, and toString prints it
     * last.
     */
    public String getDRLSupportFlag() {
        return DRLSupportFlag;
    }

    public void setDRLSupportFlag(String DRLSupportFlag) {
        this.DRLSupportFlag = DRLSupportFlag;
    }

    public String getDisableCalcFloorLimitSum() {
        return disableCalcFloorLimitSum;
    }

    public void setDisableCalcFloorLimitSum(String disableCalcFloorLimitSum) {
        this.disableCalcFloorLimitSum = disableCalcFloorLimitSum;
    }

    public String getEnablePaywaveDRL() {
        return enablePaywaveDRL;
    }

    public void setEnablePaywaveDRL(String enablePaywaveDRL) {
        this.enablePaywaveDRL = enablePaywaveDRL;
    }

    /**
     * Each Paywave and Paypass option is a separate string with its own accessor pair. None of
     * them is read by checkTerminalSettingIsValid or printed by toString.
     */
    public String getEnablePaywaveCashAUCCheck() {
        return enablePaywaveCashAUCCheck;
    }

    public void setEnablePaywaveCashAUCCheck(String enablePaywaveCashAUCCheck) {
        this.enablePaywaveCashAUCCheck = enablePaywaveCashAUCCheck;
    }

    public String getEnablePaywaveCashBackAUCCheck() {
        return enablePaywaveCashBackAUCCheck;
    }

    public void setEnablePaywaveCashBackAUCCheck(String enablePaywaveCashBackAUCCheck) {
        this.enablePaywaveCashBackAUCCheck = enablePaywaveCashBackAUCCheck;
    }

    public String getEnablePaywaveExceptionFileCheck() {
        return enablePaywaveExceptionFileCheck;
    }

    public void setEnablePaywaveExceptionFileCheck(String enablePaywaveExceptionFileCheck) {
        this.enablePaywaveExceptionFileCheck = enablePaywaveExceptionFileCheck;
    }

    public String getEnablePaypassNullAmount() {
        return enablePaypassNullAmount;
    }

    public void setEnablePaypassNullAmount(String enablePaypassNullAmount) {
        this.enablePaypassNullAmount = enablePaypassNullAmount;
    }

    public String getEnablePaypassNullOtherAmount() {
        return enablePaypassNullOtherAmount;
    }

    public void setEnablePaypassNullOtherAmount(String enablePaypassNullOtherAmount) {
        this.enablePaypassNullOtherAmount = enablePaypassNullOtherAmount;
    }

    public String getTag9C() {
        return tag9C;
    }

    public void setTag9C(String tag9C) {
        this.tag9C = tag9C;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getPBOC_EC_TSI() {
        return PBOC_EC_TSI;
    }

    public void setPBOC_EC_TSI(String PBOC_EC_TSI) {
        this.PBOC_EC_TSI = PBOC_EC_TSI;
    }

    /**
     * Returns true for null or zero-length input, the same emptiness test that
     * checkTerminalSettingIsValid applies.
     */
    private boolean isNullStr(String value){
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        return false;
    }


    public String getMCC_9F15() {
        return MCC_9F15;
    }

    public void setMCC_9F15(String MCC_9F15) {
        this.MCC_9F15 = MCC_9F15;
    }

    /**
     * merchantId_9F16 is one of the seven fields checkTerminalSettingIsValid requires. Setting it
     * to null or "" makes that method return true.
     */
    public String getMerchantId_9F16() {
        return merchantId_9F16;
    }

    public void setMerchantId_9F16(String merchantId_9F16) {
        this.merchantId_9F16 = merchantId_9F16;
    }

    public String getTerminalId_9F1C() {
        return terminalId_9F1C;
    }

    public void setTerminalId_9F1C(String terminalId_9F1C) {
        this.terminalId_9F1C = terminalId_9F1C;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getTerminalType_9F35() {
        return terminalType_9F35;
    }

    public void setTerminalType_9F35(String terminalType_9F35) {
        this.terminalType_9F35 = terminalType_9F35;
    }

    /**
     * terminalCap_9F33 is not among the checked fields, although exTerminalCap_9F40 is. An empty
     * 9F33 on its own therefore does not make checkTerminalSettingIsValid return true.
     */
    public String getTerminalCap_9F33() {
        return terminalCap_9F33;
    }

    public void setTerminalCap_9F33(String terminalCap_9F33) {
        this.terminalCap_9F33 = terminalCap_9F33;
    }

    public String getExTerminalCap_9F40() {
        return exTerminalCap_9F40;
    }

    public void setExTerminalCap_9F40(String exTerminalCap_9F40) {
        this.exTerminalCap_9F40 = exTerminalCap_9F40;
    }

    public String getCountryCode_9F1A() {
        return countryCode_9F1A;
    }

    public void setCountryCode_9F1A(String countryCode_9F1A) {
        this.countryCode_9F1A = countryCode_9F1A;
    }
    public String getTransCurrencyCode_5F2A() {
        return transCurrencyCode_5F2A;
    }

    public void setTransCurrencyCode_5F2A(String transCurrencyCode_5F2A) {
        this.transCurrencyCode_5F2A = transCurrencyCode_5F2A;
    }

    public String getTransCurrencyExp() {
        return transCurrencyExp;
    }

    public void setTransCurrencyExp(String transCurrencyExp) {
        this.transCurrencyExp = transCurrencyExp;
    }

    public String getReferCurrencyCode_9F3C() {
        return referCurrencyCode_9F3C;
    }

    public void setReferCurrencyCode_9F3C(String referCurrencyCode_9F3C) {
        this.referCurrencyCode_9F3C = referCurrencyCode_9F3C;
    }

    public String getReferCurrencyExp_9F3D() {
        return referCurrencyExp_9F3D;
    }

    public void setReferCurrencyExp_9F3D(String referCurrencyExp_9F3D) {
        this.referCurrencyExp_9F3D = referCurrencyExp_9F3D;
    }

    public String getDisplayOfflinePINRetryTime() {
        return displayOfflinePINRetryTime;
    }

    public void setDisplayOfflinePINRetryTime(String displayOfflinePINRetryTime) {
        this.displayOfflinePINRetryTime = displayOfflinePINRetryTime;
    }

    /**
     * forceOnline is a string, not a boolean, and this class gives its content no meaning.
     */
    public String getForceOnline() {
        return forceOnline;
    }

    public void setForceOnline(String forceOnline) {
        this.forceOnline = forceOnline;
    }


    public String getSupportDefaultTDOL() {
        return supportDefaultTDOL;
    }

    public void setSupportDefaultTDOL(String supportDefaultTDOL) {
        this.supportDefaultTDOL = supportDefaultTDOL;
    }

    public String getSupportDefaultDDOL() {
        return supportDefaultDDOL;
    }

    public void setSupportDefaultDDOL(String supportDefaultDDOL) {
        this.supportDefaultDDOL = supportDefaultDDOL;
    }


    /**
     * TTQ_9F66 is this object's own field, separate from the ttq held in the kernel parameter
     * holder, and setting one does not change the other.
     */
    public String getTTQ_9F66() {
        return TTQ_9F66;
    }

    public void setTTQ_9F66(String TTQ_9F66) {
        this.TTQ_9F66 = TTQ_9F66;
    }

    @Override
    public String toString() {
        // The text starts with a newline and puts each field on its own line. It covers only
        // MCC_9F15 through TTQ_9F66 plus DRLSupportFlag, so tag9C, transType, PBOC_EC_TSI,
        // disableCalcFloorLimitSum and the Paywave and Paypass flags do not appear in it.
        return "\nTerminalSetting{" +
                "\nMCC_9F15='" + MCC_9F15 + '\'' +
                "\n, merchantId_9F16='" + merchantId_9F16 + '\'' +
                "\n, terminalId_9F1C='" + terminalId_9F1C + '\'' +
                "\n, merchantName='" + merchantName + '\'' +
                "\n, terminalType_9F35='" + terminalType_9F35 + '\'' +
                "\n, terminalCap_9F33='" + terminalCap_9F33 + '\'' +
                "\n, exTerminalCap_9F40='" + exTerminalCap_9F40 + '\'' +
                "\n, countryCode_9F1A='" + countryCode_9F1A + '\'' +
                "\n, transCurrencyCode_5F2A='" + transCurrencyCode_5F2A + '\'' +
                "\n, transCurrencyExp='" + transCurrencyExp + '\'' +
                "\n, referCurrencyCode_9F3C='" + referCurrencyCode_9F3C + '\'' +
                "\n, referCurrencyExp_9F3D='" + referCurrencyExp_9F3D + '\'' +
                "\n, displayOfflinePINRetryTime='" + displayOfflinePINRetryTime + '\'' +
                "\n, forceOnline='" + forceOnline + '\'' +
                "\n, supportDefaultTDOL='" + supportDefaultTDOL + '\'' +
                "\n, supportDefaultDDOL='" + supportDefaultDDOL + '\'' +
                "\n, TTQ_9F66='" + TTQ_9F66 + '\'' +
                "\n, DRLSupportFlag='" + DRLSupportFlag + '\'' +
                '}';
    }
}
