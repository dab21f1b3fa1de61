/*
 * Stores limits, a recovery limit, a data exchange list and capability settings for one
 * application as raw strings, and overrides VerifyValidity for an identifier. Values go in and out
 * through plain setters and getters with no checks between fields; toString lists all eight of
 * this class's fields on one line.
 */
package com.ixritec.emvprocess.bean;

import android.text.TextUtils;

import com.ixritec.emvprocess.utils.StringUtil;

public class CLMirAIDData extends CLAIDData {

    private String CLNOCVMLimit_DF52;
    private String CLFloorLimit_DF51;
    /**
     * Two transaction limits sit side by side, one named with CDCVM and one with NoCDCVM; this
     * class never picks between them, so callers read whichever applies.
     */
    private String CLTransLimitCDCVM_DF54;
    private String CLTransLimitNoCDCVM_DF53;
    private String TransRecoveryLimit_DF56;
    /**
     * The only field here with no tag suffix in its name; like the others it is an unchecked
     * string.
     */
    private String dataExchangeList;
    private String TerminalTPMCap_DF55;

    private String transType_9C;

    @Override
    public boolean VerifyValidity(String AID) {
        // Null or empty returns false at once; after that at least ten characters of even length
        // are needed, so "A000000001" (10) reaches strISAN while "A00000001" (9) is rejected.
        if(TextUtils.isEmpty(AID)){
            return false;
        }
        int len = AID.length();
        if(len < 10 || len % 2 != 0){
            return false;
        }

        return StringUtil.strISAN(AID);
    }

    public String getCLNOCVMLimit_DF52() {
        return CLNOCVMLimit_DF52;
    }

    public void setCLNOCVMLimit_DF52(String CLNOCVMLimit_DF52) {
        this.CLNOCVMLimit_DF52 = CLNOCVMLimit_DF52;
    }

    public String getCLFloorLimit_DF51() {
        return CLFloorLimit_DF51;
    }

    public void setCLFloorLimit_DF51(String CLFloorLimit_DF51) {
        this.CLFloorLimit_DF51 = CLFloorLimit_DF51;
    }

    public String getCLTransLimitCDCVM_DF54() {
        return CLTransLimitCDCVM_DF54;
    }

    public void setCLTransLimitCDCVM_DF54(String CLTransLimitCDCVM_DF54) {
        this.CLTransLimitCDCVM_DF54 = CLTransLimitCDCVM_DF54;
    }

    public String getCLTransLimitNoCDCVM_DF53() {
        return CLTransLimitNoCDCVM_DF53;
    }

    public void setCLTransLimitNoCDCVM_DF53(String CLTransLimitNoCDCVM_DF53) {
        this.CLTransLimitNoCDCVM_DF53 = CLTransLimitNoCDCVM_DF53;
    }

    public String getTransRecoveryLimit_DF56() {
        return TransRecoveryLimit_DF56;
    }

    public void setTransRecoveryLimit_DF56(String transRecoveryLimit_DF56) {
        // The parameter begins lowercase and the field uppercase, so this bare assignment reaches
        // the field; the setter for TerminalTPMCap_DF55 relies on the same difference.
        TransRecoveryLimit_DF56 = transRecoveryLimit_DF56;
    }

    public String getDataExchangeList() {
        return dataExchangeList;
    }

    public void setDataExchangeList(String dataExchangeList) {
        this.dataExchangeList = dataExchangeList;
    }

    public String getTerminalTPMCap_DF55() {
        return TerminalTPMCap_DF55;
    }

    public void setTerminalTPMCap_DF55(String terminalTPMCap_DF55) {
        TerminalTPMCap_DF55 = terminalTPMCap_DF55;
    }

    public String getTransType_9C() {
        return transType_9C;
    }

    public void setTransType_9C(String transType_9C) {
        this.transType_9C = transType_9C;
    }

    @Override
    public String toString() {
        return "CLMirAIDData{" +
                "CLNOCVMLimit_DF52='" + CLNOCVMLimit_DF52 + '\'' +
                ", CLFloorLimit_DF51='" + CLFloorLimit_DF51 + '\'' +
                ", CLTransLimitCDCVM_DF54='" + CLTransLimitCDCVM_DF54 + '\'' +
                ", CLTransLimitNoCDCVM_DF53='" + CLTransLimitNoCDCVM_DF53 + '\'' +
                ", TransRecoveryLimit_DF56='" + TransRecoveryLimit_DF56 + '\'' +
                ", dataExchangeList='" + dataExchangeList + '\'' +
                ", TerminalTPMCap_DF55='" + TerminalTPMCap_DF55 + '\'' +
                ", transType_9C='" + transType_9C + '\'' +
                '}';
    }
}
