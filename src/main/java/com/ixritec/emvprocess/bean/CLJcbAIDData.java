/*
 * Carries contactless parameters for one application as strings: limits, options, a timeout and
 * terminal settings, plus a VerifyValidity check on an identifier. Setters store values untouched
 * and getters hand them back, with no parsing or cross-field checks. toString prints all eleven
 * fields of this class on one line.
 */
package com.ixritec.emvprocess.bean;

import android.text.TextUtils;

import com.ixritec.emvprocess.utils.StringUtil;

public class CLJcbAIDData extends CLAIDData {

    private String CombinationOptions;
    private String CLFloorLimit;
    private String CLCVMLimit;
    private String CLTransLimit;
    private String TerminalInterchangeProfile_static;
    /**
     * Held as a string like the rest; this class enforces no unit or numeric range on it.
     */
    private String RemovalTimeout;
    private String transType_9C;
    /**
     * These four CL-prefixed terminal settings are per instance, so each object carries its own
     * values independent of any other.
     */
    private String CLCountryCode_9F1A;
    private String CLTerminalType_9F35;
    private String CLTerminalCap_9F33;
    private String CLExTerminalCap_9F40;


    @Override
    public boolean VerifyValidity(String AID) {
        // TextUtils.isEmpty covers both null and the zero-length string, so either returns false
        // before any length arithmetic.
        if(TextUtils.isEmpty(AID)){
            return false;
        }
        int len = AID.length();
        // Rejects anything shorter than ten characters or of odd length: "A000000001" (10) goes on
        // to strISAN, while "A00000001" (9) stops here with false.
        if(len < 10 || len % 2 != 0){
            return false;
        }

        return StringUtil.strISAN(AID);
    }

    public String getCombinationOptions() {
        return CombinationOptions;
    }

    public void setCombinationOptions(String combinationOptions) {
        // The field begins with a capital letter and the parameter with a lowercase one, so the
        // bare assignment reaches the field; the same holds for the
        // TerminalInterchangeProfile_static and RemovalTimeout setters below.
        CombinationOptions = combinationOptions;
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

    public String getCLTransLimit() {
        return CLTransLimit;
    }

    public void setCLTransLimit(String CLTransLimit) {
        this.CLTransLimit = CLTransLimit;
    }

    public String getTerminalInterchangeProfile_static() {
        return TerminalInterchangeProfile_static;
    }

    public void setTerminalInterchangeProfile_static(String terminalInterchangeProfile_static) {
        TerminalInterchangeProfile_static = terminalInterchangeProfile_static;
    }

    public String getRemovalTimeout() {
        return RemovalTimeout;
    }

    public void setRemovalTimeout(String removalTimeout) {
        RemovalTimeout = removalTimeout;
    }

    public String getTransType_9C() {
        return transType_9C;
    }

    public void setTransType_9C(String transType_9C) {
        this.transType_9C = transType_9C;
    }

    public String getCLCountryCode_9F1A() {
        return CLCountryCode_9F1A;
    }

    public void setCLCountryCode_9F1A(String CLCountryCode_9F1A) {
        this.CLCountryCode_9F1A = CLCountryCode_9F1A;
    }

    public String getCLTerminalType_9F35() {
        return CLTerminalType_9F35;
    }

    public void setCLTerminalType_9F35(String CLTerminalType_9F35) {
        this.CLTerminalType_9F35 = CLTerminalType_9F35;
    }

    public String getCLTerminalCap_9F33() {
        return CLTerminalCap_9F33;
    }

    public void setCLTerminalCap_9F33(String CLTerminalCap_9F33) {
        this.CLTerminalCap_9F33 = CLTerminalCap_9F33;
    }

    public String getCLExTerminalCap_9F40() {
        return CLExTerminalCap_9F40;
    }

    public void setCLExTerminalCap_9F40(String CLExTerminalCap_9F40) {
        this.CLExTerminalCap_9F40 = CLExTerminalCap_9F40;
    }

    @Override
    public String toString() {
        // Single-line output with every value quoted; a null field shows as null, and nothing from
        // CLAIDData appears.
        return "CLJcbAIDData{" +
                "CombinationOptions='" + CombinationOptions + '\'' +
                ", CLFloorLimit='" + CLFloorLimit + '\'' +
                ", CLCVMLimit='" + CLCVMLimit + '\'' +
                ", CLTransLimit='" + CLTransLimit + '\'' +
                ", TerminalInterchangeProfile_static='" + TerminalInterchangeProfile_static + '\'' +
                ", RemovalTimeout='" + RemovalTimeout + '\'' +
                ", transType_9C='" + transType_9C + '\'' +
                ", CLCountryCode_9F1A='" + CLCountryCode_9F1A + '\'' +
                ", CLTerminalType_9F35='" + CLTerminalType_9F35 + '\'' +
                ", CLTerminalCap_9F33='" + CLTerminalCap_9F33 + '\'' +
                ", CLExTerminalCap_9F40='" + CLExTerminalCap_9F40 + '\'' +
                '}';
    }
}
