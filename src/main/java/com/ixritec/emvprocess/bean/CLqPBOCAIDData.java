/*
 * Holds the contactless limits and check switches for one AID entry as strings, and overrides the
 * CLAIDData AID format check. Values are stored unchanged, with no validation, and remain null
 * until set. toString gives one field per line, which makes log output easy to scan.
 */
package com.ixritec.emvprocess.bean;

import android.text.TextUtils;

import com.ixritec.emvprocess.utils.StringUtil;

/*
 * Params for AID entry.
 */
public class CLqPBOCAIDData extends CLAIDData{
    /**
     * The limits are kept as text, so any numeric reading and any comparison between them happen
     * outside this class.
     */
    private String CLFloorLimit;
    private String CLTransLimit;
    private String CLCVMLimit;
    /**
     * The enable switches are strings, not booleans, and nothing here restricts which values they
     * may hold.
     */
    private String enableStatusCheck;
    private String enableAmountZeroOption;// Enable Amount Zero Option
    private String amountZeroOption;// Amount Zero Option
    private String enableFloorLimit;// Enable Floor Limit Check
    private String enableTransLimit;// Enable Transaction Limit Check
    private String enableCVMLimit;// Enable CVM Limit Check
    private String TTQ_9F66;// TTQ


    @Override
    public boolean VerifyValidity(String AID){
        if(TextUtils.isEmpty(AID)){
            return false;
        }
        int aidLen = AID.length();
        // Example: a 14-character AID continues to strISAN, while 9 or 15 characters return false
        // here.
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

    @Override
    public String toString(){
        return "CLqPBOCAIDData{" +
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
                '\n' +
                '}';
    }
}
