/*
 * Holds one set of DRL parameters as strings and turns them into the SDK's DRL object. Callers
 * fill the fields through the setters, then call toSDKDRL, which reads every value back through
 * its getter and hands it to the matching DRL setter. The three contactless limits are stored as
 * given but leave through TransAmount.drlAmount8Bytes, so the SDK receives the converted form
 * while toString shows the raw one. The setters do no checking, so a flag outside the values noted
 * on its field reaches the SDK unchanged.
 */
package com.ixritec.emvprocess.bean;

import sdk4.wangpos.libemvbinder.DRL;

/**
 * @ClassName DRLData
 */
public class DRLData {
    /**
     * Copied to the SDK as the program ID; nothing here checks it against programIDLen, which goes
     * to the SDK separately as its own string.
     */
    private String programID_9F5A;
    /**
     * length of program ID
     */
    private String programIDLen;
    /**
     * DRL enable flag
     */
    private String DRLEnableFlag;
    /**
     * Status check flag: 0,not check the status/1,check the status
     */
    private String enableStatusCheck;

    /**
     * Zero amount check flag: 0,inverse/1,enableAmountZeroOption
     */
    private String enableAmountZeroOption;

    /**
     * Zero amount check option:
     * 00,decline
     * 01,inverse against online offline
     * 02,haven't affect;
     */
    private String amountZeroOption;

    /**
     * Check RCTL Flag: 0,not check/1,check
     */
    private String enableTransLimit;

    /**
     * CVM Limit Flag: 0:not check/1: check
     */
    private String enableCVMLimit;

    /**
     * Floor limit check flag: 0:not check/1:check
     */
    private String enableFloorLimit;

    /**
     * CTL TransLimit
     */
    private String CLTransLimit;

    /**
     * PayWave CVM Limit
     */
    private String CLCVMLimit;

    /**
     * PayWave floor limit
     */
    private String CLFloorLimit;

    /**
     * Term quali
     */
    private String TTQ_byte2;

    /**
     * CTL Not Allowed Flag: 0:allowed/1:not allowed
     */
    private String CLNotAllowFlag;

    public String getProgramID_9F5A() {
        return programID_9F5A;
    }

    public void setProgramID_9F5A(String programID_9F5A) {
        this.programID_9F5A = programID_9F5A;
    }

    public String getProgramIDLen() {
        return programIDLen;
    }

    public void setProgramIDLen(String programIDLen) {
        this.programIDLen = programIDLen;
    }

    public String getDRLEnableFlag() {
        return DRLEnableFlag;
    }

    public void setDRLEnableFlag(String DRLEnableFlag) {
        this.DRLEnableFlag = DRLEnableFlag;
    }

    public String getEnableStatusCheck() {
        return enableStatusCheck;
    }

    public void setEnableStatusCheck(String enableStatusCheck) {
        this.enableStatusCheck = enableStatusCheck;
    }

    public String getEnableAmountZeroOption() {
        return enableAmountZeroOption;
    }

    public void setEnableAmountZeroOption(String enableAmountZeroOption) {
        this.enableAmountZeroOption = enableAmountZeroOption;
    }

    public String getAmountZeroOption() {
        return amountZeroOption;
    }

    public void setAmountZeroOption(String amountZeroOption) {
        this.amountZeroOption = amountZeroOption;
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

    public String getEnableFloorLimit() {
        return enableFloorLimit;
    }

    public void setEnableFloorLimit(String enableFloorLimit) {
        this.enableFloorLimit = enableFloorLimit;
    }

    /**
     * Returns the limit after conversion by TransAmount.drlAmount8Bytes, not the stored text, so
     * passing this result back into setCLTransLimit would run the conversion a second time on the
     * next read. The CVM and floor limit getters below follow the same rule.
     */
    public String getCLTransLimit() {
        return TransAmount.drlAmount8Bytes(CLTransLimit);
    }

    public void setCLTransLimit(String CLTransLimit) {
        this.CLTransLimit = CLTransLimit;
    }

    public String getCLCVMLimit() {
        return TransAmount.drlAmount8Bytes(CLCVMLimit);
    }

    public void setCLCVMLimit(String CLCVMLimit) {
        this.CLCVMLimit = CLCVMLimit;
    }

    public String getCLFloorLimit() {
        return TransAmount.drlAmount8Bytes(CLFloorLimit);
    }

    public void setCLFloorLimit(String CLFloorLimit) {
        this.CLFloorLimit = CLFloorLimit;
    }

    public String getTTQ_byte2() {
        return TTQ_byte2;
    }

    public void setTTQ_byte2(String TTQ_byte2) {
        this.TTQ_byte2 = TTQ_byte2;
    }

    public String getCLNotAllowFlag() {
        return CLNotAllowFlag;
    }

    public void setCLNotAllowFlag(String CLNotAllowFlag) {
        this.CLNotAllowFlag = CLNotAllowFlag;
    }


    /**
     * Builds a new SDK DRL on each call, mapping field to SDK setter one for one: enableTransLimit
     * becomes the RCTL check flag, enableAmountZeroOption the zero-amount check flag and
     * amountZeroOption the zero-amount option. Reading through the getters matters for the three
     * limits, which are converted on the way out; the other values pass through as stored,
     * including null for any field never set.
     */
    public DRL toSDKDRL() {
        DRL drl = new DRL();
        drl.setmPID(this.getProgramID_9F5A());
        drl.setmPIDLen(this.getProgramIDLen());
        drl.setmEnableFlag(this.getDRLEnableFlag());
        drl.setmStatusCheckFlag(this.getEnableStatusCheck());
        drl.setmAmtZeroCheckFlag(this.getEnableAmountZeroOption());
        drl.setmAmtZeroCheckOption(this.getAmountZeroOption());
        drl.setmRCTLCheckFlag(this.getEnableTransLimit());
        drl.setmCVMlimitCheckFlag(this.getEnableCVMLimit());
        drl.setmFloorLimitCheckFlag(this.getEnableFloorLimit());
        drl.setmPaywaveTransLimit(this.getCLTransLimit());
        drl.setmPaywaveCVMLimit(this.getCLCVMLimit());
        drl.setmPaywaveFloorLimit(this.getCLFloorLimit());
        drl.setmTermQuali_byte2(this.getTTQ_byte2());
        drl.setmCLNotAllowFlag(this.getCLNotAllowFlag());
        return drl;
    }

    @Override
    public String toString() {
        // Prints the raw stored limits, not the converted values that toSDKDRL sends, so a logged
        // limit can differ in form from what the SDK received.
        return "DRLData{" +
                "programID_9F5A='" + programID_9F5A + '\'' +
                ", programIDLen='" + programIDLen + '\'' +
                ", DRLEnableFlag='" + DRLEnableFlag + '\'' +
                ", enableStatusCheck='" + enableStatusCheck + '\'' +
                ", enableAmountZeroOption='" + enableAmountZeroOption + '\'' +
                ", amountZeroOption='" + amountZeroOption + '\'' +
                ", enableTransLimit='" + enableTransLimit + '\'' +
                ", enableCVMLimit='" + enableCVMLimit + '\'' +
                ", enableFloorLimit='" + enableFloorLimit + '\'' +
                ", CLTransLimit='" + CLTransLimit + '\'' +
                ", CLCVMLimit='" + CLCVMLimit + '\'' +
                ", CLFloorLimit='" + CLFloorLimit + '\'' +
                ", TTQ_byte2='" + TTQ_byte2 + '\'' +
                ", CLNotAllowFlag='" + CLNotAllowFlag + '\'' +
                '}';
    }
}
