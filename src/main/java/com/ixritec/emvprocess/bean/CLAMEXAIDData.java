/*
 * Holds contactless settings for one application as plain strings and overrides VerifyValidity to
 * accept or reject an identifier string. Setters store values untouched and getters return them,
 * with no parsing or cross-field checks, so format and units are left to whoever fills and reads
 * the object.
 */
package com.ixritec.emvprocess.bean;

import android.text.TextUtils;

import com.ixritec.emvprocess.utils.StringUtil;

public class CLAMEXAIDData extends CLAIDData {

    private String MercNameORLocation_9F4E;
    /**
     * The three limit fields are free-form strings; nothing in this class compares them with each
     * other or with an amount.
     */
    private String CLFloorLimit;
    private String CLCVMLimit;
    private String CLTransLimit;

    /**
     * Default, denial and online variants are three separate strings set one by one, so a caller
     * that sets only some leaves the rest null.
     */
    private String IACDefault_9F0D;
    private String IACDenial_9F0E;
    private String IACOnline_9F0F;

    private String TACDefault_DF8120;
    private String TACDenial_DF8121;
    private String TACOnline_DF8122;

    private String TTQ_9F66;
    private String transType_9C;


    @Override
    public boolean VerifyValidity(String AID) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so neither reaches the
        // length check or strISAN.
        if(TextUtils.isEmpty(AID)){
            return false;
        }
        int len = AID.length();
        // Needs at least ten characters and an even count, so the string splits into whole
        // two-character pairs: "A000000001" (10) goes on to strISAN, while "A00000001" (9) or
        // "A0000000011" (11) returns false here.
        if(len < 10 || len % 2 != 0){
            return false;
        }

        // The final answer is whatever StringUtil.strISAN returns for the whole string; the checks
        // above only reject early.
        return StringUtil.strISAN(AID);
    }

    public String getMercNameORLocation_9F4E() {
        return MercNameORLocation_9F4E;
    }

    public void setMercNameORLocation_9F4E(String mercNameORLocation_9F4E) {
        // The field begins with a capital M and the parameter with a lowercase m, so this bare
        // assignment reaches the field; giving both the same name would assign the parameter to
        // itself.
        MercNameORLocation_9F4E = mercNameORLocation_9F4E;
    }

    public String getCLFloorLimit() {
        return CLFloorLimit;
    }

    public void setCLFloorLimit(String CLFloorLimit) {
        this.CLFloorLimit = CLFloorLimit;
    }

    public String getCLTransLimit() {
        return CLTransLimit;
    }

    public void setCLTransLimit(String CLTransLimit) {
        this.CLTransLimit = CLTransLimit;
    }

    public String getCLCVMLimit() {
        return CLCVMLimit;
    }

    public void setCLCVMLimit(String CLCVMLimit) {
        this.CLCVMLimit = CLCVMLimit;
    }

    public String getIACDefault_9F0D() {
        return IACDefault_9F0D;
    }

    public void setIACDefault_9F0D(String IACDefault_9F0D) {
        this.IACDefault_9F0D = IACDefault_9F0D;
    }

    public String getIACDenial_9F0E() {
        return IACDenial_9F0E;
    }

    public void setIACDenial_9F0E(String IACDenial_9F0E) {
        this.IACDenial_9F0E = IACDenial_9F0E;
    }

    public String getIACOnline_9F0F() {
        return IACOnline_9F0F;
    }

    public void setIACOnline_9F0F(String IACOnline_9F0F) {
        this.IACOnline_9F0F = IACOnline_9F0F;
    }

    public String getTTQ_9F66() {
        return TTQ_9F66;
    }

    public void setTTQ_9F66(String TTQ_9F66) {
        this.TTQ_9F66 = TTQ_9F66;
    }

    public String getTransType_9C() {
        return transType_9C;
    }

    public void setTransType_9C(String transType_9C) {
        this.transType_9C = transType_9C;
    }

    public String getTACDefault_DF8120() {
        return TACDefault_DF8120;
    }

    public void setTACDefault_DF8120(String TACDefault_DF8120) {
        this.TACDefault_DF8120 = TACDefault_DF8120;
    }

    public String getTACDenial_DF8121() {
        return TACDenial_DF8121;
    }

    public void setTACDenial_DF8121(String TACDenial_DF8121) {
        this.TACDenial_DF8121 = TACDenial_DF8121;
    }

    public String getTACOnline_DF8122() {
        return TACOnline_DF8122;
    }

    public void setTACOnline_DF8122(String TACOnline_DF8122) {
        this.TACOnline_DF8122 = TACOnline_DF8122;
    }

    @Override
    public String toString() {
        // A line break precedes each field after the first and the closing brace, and a null field
        // prints as the text null; fields inherited from CLAIDData are not included.
        return "CLAMEXAIDData{" +
                "MercNameORLocation_9F4E='" + MercNameORLocation_9F4E + '\'' +
                "\n, CLFloorLimit='" + CLFloorLimit + '\'' +
                "\n, CLCVMLimit='" + CLCVMLimit + '\'' +
                "\n, CLTransLimit='" + CLTransLimit + '\'' +
                "\n, IACDefault_9F0D='" + IACDefault_9F0D + '\'' +
                "\n, IACDenial_9F0E='" + IACDenial_9F0E + '\'' +
                "\n, IACOnline_9F0F='" + IACOnline_9F0F + '\'' +
                "\n, TACDefault_DF8120='" + TACDefault_DF8120 + '\'' +
                "\n, TACDenial_DF8121='" + TACDenial_DF8121 + '\'' +
                "\n, TACOnline_DF8122='" + TACOnline_DF8122 + '\'' +
                "\n, TTQ_9F66='" + TTQ_9F66 + '\'' +
                "\n, transType_9C='" + transType_9C + '\'' + "\n" +
                '}';
    }
}
