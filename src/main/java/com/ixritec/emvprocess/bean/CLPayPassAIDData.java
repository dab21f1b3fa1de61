/*
 * Gathers a large set of contactless settings for one application as strings: MSD and chip
 * capabilities, kernel configuration, transaction limits, TAC values and a group of enable flags.
 * Each value goes in and comes out unchanged through its setter and getter, with no parsing and no
 * link between a flag and the limit it names. VerifyValidity screens an identifier string, and
 * toString dumps every field of this class one per line for logging.
 */
package com.ixritec.emvprocess.bean;

import android.text.TextUtils;

import com.ixritec.emvprocess.utils.StringUtil;

public class CLPayPassAIDData extends CLAIDData {

    /**
     * MSD-named fields come first; like every field in this class they are raw strings with no
     * length or format check.
     */
    private String MSDAppVersion_9F6D;
    private String MSDCVMCap_DF811E;
    private String MSDCVMCapNoCVM_DF812C;
    private String kernelConfig_DF811B;
    private String UDOL_DF811A;
    /**
     * Two limits, one named with CDCVM and one with NoCDCVM; nothing here chooses between them, so
     * the caller must read the one that fits the case.
     */
    private String CLTransLimitCDCVM_DF8125;
    private String CLTransLimitNoCDCVM_DF8124;

    /**
     * Chip CVM capability is kept in two versions, the plain one and the NoCVM one, each set
     * independently.
     */
    private String chipCVMCap_DF8118;
    private String chipCVMCapNoCVM_DF8119;
    private String cardDataInputCap_DF8117;
    private String securityCap_DF811F;

    private String transCategoryCode_9F53;
    private String merchantCustomData_9F7C;

    /**
     * The three TAC strings are set one by one; a setter that is never called leaves its value
     * null while the others hold data.
     */
    private String CLTACDenial_DF8121;
    private String CLTACOnline_DF8122;
    private String ClTACDefault_DF8120;

    /**
     * Unlike the transType_9C fields in the sibling classes, this one carries no suffix and is
     * reached through getTransType and setTransType, so code handling several of these classes
     * must call a different accessor here.
     */
    private String transType;

    /**
     * The six enable fields are strings, not booleans, so what value counts as on is decided by
     * the code that reads them; nothing here ties a flag to a limit.
     */
    private String enableFloorLimit;
    private String enableTransLimit;
    private String enableCVMLimit;
    private String enableCLFloorLimit;
    private String enableTransLimitONdevice;
    private String enableTransLimitNoONdevice;

    /**
     * Stored apart from enableCLFloorLimit and enableCVMLimit, so setting a limit does not change
     * its flag, and setting a flag does not change its limit.
     */
    private String CLFloorLimit;
    private String CLCVMLimit;


    @Override
    public boolean VerifyValidity(String AID) {
        // TextUtils.isEmpty is true for null and for the zero-length string, so both return false
        // before the length is read.
        if(TextUtils.isEmpty(AID)){
            return false;
        }
        int len = AID.length();
        // Requires at least ten characters and an even count: "A000000001" (10) passes to strISAN,
        // "A00000001" (9) and "A0000000011" (11) return false here.
        if(len < 10 || len % 2 != 0){
            return false;
        }

        // The final result comes entirely from StringUtil.strISAN on the full string; the checks
        // above only reject early.
        return StringUtil.strISAN(AID);
    }

    public String getMSDAppVersion_9F6D() {
        return MSDAppVersion_9F6D;
    }

    public void setMSDAppVersion_9F6D(String MSDAppVersion_9F6D) {
        this.MSDAppVersion_9F6D = MSDAppVersion_9F6D;
    }

    public String getMSDCVMCap_DF811E() {
        return MSDCVMCap_DF811E;
    }

    public void setMSDCVMCap_DF811E(String MSDCVMCap_DF811E) {
        this.MSDCVMCap_DF811E = MSDCVMCap_DF811E;
    }

    public String getMSDCVMCapNoCVM_DF812C() {
        return MSDCVMCapNoCVM_DF812C;
    }

    public void setMSDCVMCapNoCVM_DF812C(String MSDCVMCapNoCVM_DF812C) {
        this.MSDCVMCapNoCVM_DF812C = MSDCVMCapNoCVM_DF812C;
    }

    public String getKernelConfig_DF811B() {
        return kernelConfig_DF811B;
    }

    public void setKernelConfig_DF811B(String kernelConfig_DF811B) {
        this.kernelConfig_DF811B = kernelConfig_DF811B;
    }

    public String getUDOL_DF811A() {
        return UDOL_DF811A;
    }

    public void setUDOL_DF811A(String UDOL_DF811A) {
        this.UDOL_DF811A = UDOL_DF811A;
    }

    public String getCLTransLimitCDCVM_DF8125() {
        return CLTransLimitCDCVM_DF8125;
    }

    public void setCLTransLimitCDCVM_DF8125(String CLTransLimitCDCVM_DF8125) {
        this.CLTransLimitCDCVM_DF8125 = CLTransLimitCDCVM_DF8125;
    }

    public String getCLTransLimitNoCDCVM_DF8124() {
        return CLTransLimitNoCDCVM_DF8124;
    }

    public void setCLTransLimitNoCDCVM_DF8124(String CLTransLimitNoCDCVM_DF8124) {
        this.CLTransLimitNoCDCVM_DF8124 = CLTransLimitNoCDCVM_DF8124;
    }

    public String getChipCVMCap_DF8118() {
        return chipCVMCap_DF8118;
    }

    public void setChipCVMCap_DF8118(String chipCVMCap_DF8118) {
        this.chipCVMCap_DF8118 = chipCVMCap_DF8118;
    }

    public String getChipCVMCapNoCVM_DF8119() {
        return chipCVMCapNoCVM_DF8119;
    }

    public void setChipCVMCapNoCVM_DF8119(String chipCVMCapNoCVM_DF8119) {
        this.chipCVMCapNoCVM_DF8119 = chipCVMCapNoCVM_DF8119;
    }

    public String getCardDataInputCap_DF8117() {
        return cardDataInputCap_DF8117;
    }

    public void setCardDataInputCap_DF8117(String cardDataInputCap_DF8117) {
        this.cardDataInputCap_DF8117 = cardDataInputCap_DF8117;
    }

    public String getSecurityCap_DF811F() {
        return securityCap_DF811F;
    }

    public void setSecurityCap_DF811F(String securityCap_DF811F) {
        this.securityCap_DF811F = securityCap_DF811F;
    }

    public String getTransCategoryCode_9F53() {
        return transCategoryCode_9F53;
    }

    public void setTransCategoryCode_9F53(String transCategoryCode_9F53) {
        this.transCategoryCode_9F53 = transCategoryCode_9F53;
    }

    public String getMerchantCustomData_9F7C() {
        return merchantCustomData_9F7C;
    }

    public void setMerchantCustomData_9F7C(String merchantCustomData_9F7C) {
        this.merchantCustomData_9F7C = merchantCustomData_9F7C;
    }

    public String getCLTACDenial_DF8121() {
        return CLTACDenial_DF8121;
    }

    public void setCLTACDenial_DF8121(String CLTACDenial_DF8121) {
        this.CLTACDenial_DF8121 = CLTACDenial_DF8121;
    }

    public String getCLTACOnline_DF8122() {
        return CLTACOnline_DF8122;
    }

    public void setCLTACOnline_DF8122(String CLTACOnline_DF8122) {
        this.CLTACOnline_DF8122 = CLTACOnline_DF8122;
    }

    /**
     * Spelled with a lowercase l in Cl, unlike the accessors for DF8121 and DF8122, so a search
     * for CLTAC misses this pair.
     */
    public String getClTACDefault_DF8120() {
        return ClTACDefault_DF8120;
    }

    public void setClTACDefault_DF8120(String clTACDefault_DF8120) {
        // The field begins with a capital C and the parameter with a lowercase c, so this bare
        // assignment reaches the field; matching their names would assign the parameter to itself.
        ClTACDefault_DF8120 = clTACDefault_DF8120;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getEnableFloorLimit() {
        return enableFloorLimit;
    }

    public void setEnableFloorLimit(String enableFloorLimit) {
        this.enableFloorLimit = enableFloorLimit;
    }

    public String getEnableTransLimit() {
        return enableTransLimit;
    }

    public void setEnableTransLimit(String enableTransLimit) {
        this.enableTransLimit = enableTransLimit;
    }

    public String getEnableCVMLimit() {
        return enableCVMLimit;
    }

    public void setEnableCVMLimit(String enableCVMLimit) {
        this.enableCVMLimit = enableCVMLimit;
    }

    public String getEnableCLFloorLimit() {
        return enableCLFloorLimit;
    }

    public void setEnableCLFloorLimit(String enableCLFloorLimit) {
        this.enableCLFloorLimit = enableCLFloorLimit;
    }

    public String getEnableTransLimitONdevice() {
        return enableTransLimitONdevice;
    }

    public void setEnableTransLimitONdevice(String enableTransLimitONdevice) {
        this.enableTransLimitONdevice = enableTransLimitONdevice;
    }

    public String getEnableTransLimitNoONdevice() {
        return enableTransLimitNoONdevice;
    }

    public void setEnableTransLimitNoONdevice(String enableTransLimitNoONdevice) {
        this.enableTransLimitNoONdevice = enableTransLimitNoONdevice;
    }

    public String getCLFloorLimit() {
        return CLFloorLimit;
    }

    public void setCLFloorLimit(String CLFloorLimit) {
        this.CLFloorLimit = CLFloorLimit;
    }

    public String getCLCVMLimit() {
        return CLCVMLimit;
    }

    public void setCLCVMLimit(String CLCVMLimit) {
        this.CLCVMLimit = CLCVMLimit;
    }

    @Override
    public String toString() {
        // A line break precedes each field after the first and also the closing brace, so a log
        // shows one field per line; null fields print as null and data inherited from CLAIDData is
        // left out.
        return "CLPayPassAIDData{" +
                "MSDAppVersion_9F6D='" + MSDAppVersion_9F6D + '\'' +
                "\n, MSDCVMCap_DF811E='" + MSDCVMCap_DF811E + '\'' +
                "\n, MSDCVMCapNoCVM_DF812C='" + MSDCVMCapNoCVM_DF812C + '\'' +
                "\n, kernelConfig_DF811B='" + kernelConfig_DF811B + '\'' +
                "\n, UDOL_DF811A='" + UDOL_DF811A + '\'' +
                "\n, CLTransLimitCDCVM_DF8125='" + CLTransLimitCDCVM_DF8125 + '\'' +
                "\n, CLTransLimitNoCDCVM_DF8124='" + CLTransLimitNoCDCVM_DF8124 + '\'' +
                "\n, chipCVMCap_DF8118='" + chipCVMCap_DF8118 + '\'' +
                "\n, chipCVMCapNoCVM_DF8119='" + chipCVMCapNoCVM_DF8119 + '\'' +
                "\n, cardDataInputCap_DF8117='" + cardDataInputCap_DF8117 + '\'' +
                "\n, securityCap_DF811F='" + securityCap_DF811F + '\'' +
                "\n, transCategoryCode_9F53='" + transCategoryCode_9F53 + '\'' +
                "\n, merchantCustomData_9F7C='" + merchantCustomData_9F7C + '\'' +
                "\n, CLTACDenial_DF8121='" + CLTACDenial_DF8121 + '\'' +
                "\n, CLTACOnline_DF8122='" + CLTACOnline_DF8122 + '\'' +
                "\n, ClTACDefault_DF8120='" + ClTACDefault_DF8120 + '\'' +
                "\n, transType='" + transType + '\'' +
                "\n, enableFloorLimit='" + enableFloorLimit + '\'' +
                "\n, enableTransLimit='" + enableTransLimit + '\'' +
                "\n, enableCVMLimit='" + enableCVMLimit + '\'' +
                "\n, enableCLFloorLimit='" + enableCLFloorLimit + '\'' +
                "\n, enableTransLimitONdevice='" + enableTransLimitONdevice + '\'' +
                "\n, enableTransLimitNoONdevice='" + enableTransLimitNoONdevice + '\'' +
                "\n, CLFloorLimit='" + CLFloorLimit + '\'' +
                "\n, CLCVMLimit='" + CLCVMLimit + '\'' +
                "\n" +
                '}';
    }
}
