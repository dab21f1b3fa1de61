/*
 * Holds the contactless limits, check switches and DRL switch for one AID entry as plain strings,
 * and overrides the CLAIDData AID format check. Values are stored exactly as set, with no parsing
 * or range checks, and each field stays null until its setter runs. toString lists every field on
 * its own line for logging.
 */
package com.ixritec.emvprocess.bean;

import android.text.TextUtils;

import com.ixritec.emvprocess.utils.StringUtil;

/*
 * Params for AID entry.
 */
public class CLPayWaveAIDData extends CLAIDData{
    /**
     * The three limits are raw strings, and nothing in this class compares them or checks their
     * format.
     */
    private String CLFloorLimit;
    private String CLTransLimit;
    private String CLCVMLimit;
    /**
     * The enable fields and amountZeroOption are strings, not booleans, so the caller's encoding
     * is passed through unchanged.
     */
    private String enableStatusCheck;// Enable Status Check
    private String enableAmountZeroOption;// Enable Amount Zero Option
    private String amountZeroOption;// Amount Zero Option
    private String enableFloorLimit;// Enable Floor Limit Check
    private String enableTransLimit;// Enable Transaction Limit Check
    private String enableCVMLimit;// Enable CVM Limit Check
    private String TTQ_9F66;// TTQ
    private String enableDRL;// enable DRL

    @Override
    public boolean VerifyValidity(String AID){
        // TextUtils.isEmpty is true for both null and "", so either returns false here.
        if(TextUtils.isEmpty(AID)){
            return false;
        }
        int aidLen = AID.length();
        // Example: a 9-character AID fails both tests, an 11-character AID fails only the even
        // test, and a 10- or 16-character AID goes on to strISAN.
        if(aidLen < 10 || aidLen % 2 != 0){
            return false;
        }
        if(StringUtil.strISAN(AID)){
            return true;
        }
        return false;
    }

    public String getCLFloorLimit(){
        return CLFloorLimit;
    }

    public void setCLFloorLimit(String CLFloorLimit){
        this.CLFloorLimit = CLFloorLimit;
    }

    public String getCLTransLimit(){
        return CLTransLimit;
    }

    public void setCLTransLimit(String CLTransLimit){
        this.CLTransLimit = CLTransLimit;
    }

    public String getCLCVMLimit(){
        return CLCVMLimit;
    }

    public void setCLCVMLimit(String CLCVMLimit){
        this.CLCVMLimit = CLCVMLimit;
    }

    public String getEnableStatusCheck(){
        return enableStatusCheck;
    }

    public void setEnableStatusCheck(String enableStatusCheck){
        this.enableStatusCheck = enableStatusCheck;
    }

    public String getEnableAmountZeroOption(){
        return enableAmountZeroOption;
    }

    public void setEnableAmountZeroOption(String enableAmountZeroOption){
        this.enableAmountZeroOption = enableAmountZeroOption;
    }

    public String getAmountZeroOption(){
        return amountZeroOption;
    }

    public void setAmountZeroOption(String amountZeroOption){
        this.amountZeroOption = amountZeroOption;
    }

    public String getEnableFloorLimit(){
        return enableFloorLimit;
    }

    public void setEnableFloorLimit(String enableFloorLimit){
        this.enableFloorLimit = enableFloorLimit;
    }

    public String getEnableTransLimit(){
        return enableTransLimit;
    }

    public void setEnableTransLimit(String enableTransLimit){
        this.enableTransLimit = enableTransLimit;
    }

    public String getEnableCVMLimit(){
        return enableCVMLimit;
    }

    public void setEnableCVMLimit(String enableCVMLimit){
        this.enableCVMLimit = enableCVMLimit;
    }

    public String getTTQ_9F66(){
        return TTQ_9F66;
    }

    public void setTTQ_9F66(String TTQ_9F66){
        this.TTQ_9F66 = TTQ_9F66;
    }

    public String getEnableDRL() {
        return enableDRL;
    }

    public void setEnableDRL(String enableDRL) {
        this.enableDRL = enableDRL;
    }

    @Override
    public String toString(){
        return "CLPayWaveAIDData{" +
                "CLFloorLimit='" + CLFloorLimit + '\'' +
                "\n, CLTransLimit='" + CLTransLimit + '\'' +
                "\n, CLCVMLimit='" + CLCVMLimit + '\'' +
                "\n, enableStatusCheck='" + enableStatusCheck + '\'' +
                "\n, enableAmountZeroOption='" + enableAmountZeroOption + '\'' +
                "\n, amountZeroOption='" + amountZeroOption + '\'' +
                "\n, enableFloorLimit='" + enableFloorLimit + '\'' +
                "\n, enableTransLimit='" + enableTransLimit + '\'' +
                "\n, enableCVMLimit='" + enableCVMLimit + '\'' +
                "\n, TTQ_9F66='" + TTQ_9F66 + '\'' +
                "\n, enableDRL='" + enableDRL + '\'' +
                '\n' +
                '}';
    }
}
