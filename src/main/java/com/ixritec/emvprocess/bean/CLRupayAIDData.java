/*
 * Holds one contactless AID entry's action codes, limits, transaction type and several terminal
 * values, each named after its tag, and overrides the CLAIDData AID format check. Every field is a
 * string that stays null until set, and the setters store values unchecked. The class defines no
 * toString of its own.
 */
package com.ixritec.emvprocess.bean;

import android.text.TextUtils;

import com.ixritec.emvprocess.utils.StringUtil;

/**
 * The grouping comments on the fields name the tag that each string is meant to carry.
 */
public class CLRupayAIDData extends CLAIDData{
    //TAC and Floor Limit
    private String CLtacDecline;
    /**
     * The three TAC strings are separate from the limit strings that follow, and no setter checks
     * their length or content.
     */
    private String CLtacOnline;
    private String CLtacDefault;
    private String CLFloorLimit;
    private String CLCVMLimit;
    private String CLTransLimit;

    //custom
    private String transType_9C;

    //Terminal Country Code (Tag '9F1A')
    private String CLCountryCode_9F1A;

    //Terminal Type (Tag '9F35') and Terminal Capabilities (Tag '9F33')
    private String CLTerminalType_9F35;
    /**
     * Terminal type and capabilities are kept as raw strings, so their length and content are left
     * to whoever reads them.
     */
    private String CLTerminalCap_9F33;

    //Additional Terminal Capabilities (Tag '9F40')
    private String CLExTerminalCap_9F40;

    //POS Entry Mode (Tag '9F39')
    private String POS_Entry_Mode_9F39;

    //Interface Device (IFD) Serial Number (Tag '9F1E')
    private String Interface_Device_SN_9F1E;

    @Override
    public boolean VerifyValidity(String AID){
        if(TextUtils.isEmpty(AID)){
            return false;
        }
        int aidLen = AID.length();
        if(aidLen < 10 || aidLen % 2 != 0){
            return false;
        }
        if(StringUtil.strISAN(AID)){
            return true;
        }
        return false;
    }

    public String getCLtacDecline(){
        return CLtacDecline;
    }

    public void setCLtacDecline(String CLtacDecline){
        this.CLtacDecline = CLtacDecline;
    }

    public String getCLtacOnline(){
        return CLtacOnline;
    }

    public void setCLtacOnline(String CLtacOnline){
        this.CLtacOnline = CLtacOnline;
    }

    public String getCLtacDefault(){
        return CLtacDefault;
    }

    public void setCLtacDefault(String CLtacDefault){
        this.CLtacDefault = CLtacDefault;
    }

    public String getCLFloorLimit(){
        return CLFloorLimit;
    }

    public void setCLFloorLimit(String CLFloorLimit){
        this.CLFloorLimit = CLFloorLimit;
    }

    public String getCLCVMLimit(){
        return CLCVMLimit;
    }

    public void setCLCVMLimit(String CLCVMLimit){
        this.CLCVMLimit = CLCVMLimit;
    }

    public String getCLTransLimit(){
        return CLTransLimit;
    }

    public void setCLTransLimit(String CLTransLimit){
        this.CLTransLimit = CLTransLimit;
    }

    public String getTransType_9C(){
        return transType_9C;
    }

    public void setTransType_9C(String transType_9C){
        this.transType_9C = transType_9C;
    }

    public String getCLCountryCode_9F1A(){
        return CLCountryCode_9F1A;
    }

    public void setCLCountryCode_9F1A(String CLCountryCode_9F1A){
        this.CLCountryCode_9F1A = CLCountryCode_9F1A;
    }

    public String getCLTerminalType_9F35(){
        return CLTerminalType_9F35;
    }

    public void setCLTerminalType_9F35(String CLTerminalType_9F35){
        this.CLTerminalType_9F35 = CLTerminalType_9F35;
    }

    public String getCLTerminalCap_9F33(){
        return CLTerminalCap_9F33;
    }

    public void setCLTerminalCap_9F33(String CLTerminalCap_9F33){
        this.CLTerminalCap_9F33 = CLTerminalCap_9F33;
    }

    public String getCLExTerminalCap_9F40(){
        return CLExTerminalCap_9F40;
    }

    public void setCLExTerminalCap_9F40(String CLExTerminalCap_9F40){
        this.CLExTerminalCap_9F40 = CLExTerminalCap_9F40;
    }

    public String getPOS_Entry_Mode_9F39(){
        return POS_Entry_Mode_9F39;
    }

    public void setPOS_Entry_Mode_9F39(String POS_Entry_Mode_9F39){
        this.POS_Entry_Mode_9F39 = POS_Entry_Mode_9F39;
    }

    public String getInterface_Device_SN_9F1E(){
        return Interface_Device_SN_9F1E;
    }

    /**
     * The parameter name starts in lowercase, so it differs from the field and the assignment
     * needs no this qualifier.
     */
    public void setInterface_Device_SN_9F1E(String interface_Device_SN_9F1E){
        Interface_Device_SN_9F1E = interface_Device_SN_9F1E;
    }
}
