/*
 * Holds one contactless AID entry's limits, action codes, transaction type, two byte flags and
 * several other terminal strings, and overrides the CLAIDData AID format check. Strings stay null
 * and bytes stay 0 until their setters run, and no setter validates or converts its value.
 * toString dumps all fields, mostly one per line.
 */
package com.ixritec.emvprocess.bean;

import android.text.TextUtils;

import com.ixritec.emvprocess.utils.StringUtil;

/*
 * Params for AID entry.
 */
public class CLPureAIDData extends CLAIDData{
    /**
     * Three contactless limits are kept alongside a separate terFloorLimit field, and the class
     * never relates these values to one another.
     */
    private String CLFloorLimit;
    private String CLCVMLimit;
    private String CLTransLimit;
    /**
     * The tag suffix in each TAC name is part of the field name only; the value is whatever string
     * the caller set.
     */
    private String TACDefault_DF8120;//Default TAC
    private String TACOnline_DF8122;//Online TAC
    private String TACDenial_DF8121;//Denial TAC
    private String TTQ_9F66;// TTQ
    private String transType_9C;
    /**
     * These two flags are raw bytes that default to 0, and no value range is enforced, so any byte
     * the caller sets is kept.
     */
    private byte statusCheckSupportFlg;
    private byte zeroAmountAllowedFlg;
    /**
     * mATOL, mMTOL and mCTLSAppCapa are opaque strings with no format check.
     */
    private String mATOL;
    private String mMTOL;
    private String mCTLSAppCapa;
    private String terFloorLimit; //Terminal Floor Limit


    @Override
    public boolean VerifyValidity(String AID){
        if(TextUtils.isEmpty(AID)){
            return false;
        }
        int aidLen = AID.length();
        // Example: a 12-character AID passes this line, while 8 (too short) or 13 (odd) characters
        // return false before strISAN runs.
        if(aidLen < 10 || aidLen % 2 != 0){
            return false;
        }
        if(StringUtil.strISAN(AID)){
            return true;
        }
        return false;
    }

    public String getTACDefault_DF8120(){
        return TACDefault_DF8120;
    }

    public void setTACDefault_DF8120(String TACDefault_DF8120){
        this.TACDefault_DF8120 = TACDefault_DF8120;
    }

    public String getTACOnline_DF8122(){
        return TACOnline_DF8122;
    }

    public void setTACOnline_DF8122(String TACOnline_DF8122){
        this.TACOnline_DF8122 = TACOnline_DF8122;
    }

    public String getTACDenial_DF8121(){
        return TACDenial_DF8121;
    }

    public void setTACDenial_DF8121(String TACDenial_DF8121){
        this.TACDenial_DF8121 = TACDenial_DF8121;
    }

    public byte getStatusCheckSupportFlg(){
        return statusCheckSupportFlg;
    }

    public void setStatusCheckSupportFlg(byte statusCheckSupportFlg){
        this.statusCheckSupportFlg = statusCheckSupportFlg;
    }

    public byte getZeroAmountAllowedFlg(){
        return zeroAmountAllowedFlg;
    }

    public void setZeroAmountAllowedFlg(byte zeroAmountAllowedFlg){
        this.zeroAmountAllowedFlg = zeroAmountAllowedFlg;
    }

    public String getmATOL(){
        return mATOL;
    }

    public void setmATOL(String mATOL){
        this.mATOL = mATOL;
    }

    public String getmMTOL(){
        return mMTOL;
    }

    public void setmMTOL(String mMTOL){
        this.mMTOL = mMTOL;
    }

    public String getmCTLSAppCapa(){
        return mCTLSAppCapa;
    }

    public void setmCTLSAppCapa(String mCTLSAppCapa){
        this.mCTLSAppCapa = mCTLSAppCapa;
    }

    public String getTerFloorLimit(){
        return terFloorLimit;
    }

    public void setTerFloorLimit(String terFloorLimit){
        this.terFloorLimit = terFloorLimit;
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

    public String getTTQ_9F66(){
        return TTQ_9F66;
    }

    public void setTTQ_9F66(String TTQ_9F66){
        this.TTQ_9F66 = TTQ_9F66;
    }

    public String getTransType_9C(){
        return transType_9C;
    }

    public void setTransType_9C(String transType_9C){
        this.transType_9C = transType_9C;
    }

    @Override
    public String toString(){
        return "CLPureAIDData{" +
                "CLFloorLimit='" + CLFloorLimit + '\'' +
                "\n, CLCVMLimit='" + CLCVMLimit + '\'' +
                "\n, CLTransLimit='" + CLTransLimit + '\'' +
                "\n, TACDefault_DF8120='" + TACDefault_DF8120 + '\'' +
                "\n, TACOnline_DF8122='" + TACOnline_DF8122 + '\'' +
                "\n, TACDenial_DF8121='" + TACDenial_DF8121 + '\'' +
                "\n, TTQ_9F66='" + TTQ_9F66 + '\'' +
                "\n, transType_9C='" + transType_9C + '\'' +
                "\n, statusCheckSupportFlg=" + statusCheckSupportFlg +
                ", zeroAmountAllowedFlg=" + zeroAmountAllowedFlg +
                ", mATOL='" + mATOL + '\'' +
                "\n, mMTOL='" + mMTOL + '\'' +
                "\n, mCTLSAppCapa='" + mCTLSAppCapa + '\'' +
                "\n, terFloorLimit='" + terFloorLimit + '\'' +
                '\n' +
                '}';
    }
}
