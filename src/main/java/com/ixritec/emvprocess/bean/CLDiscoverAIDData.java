/*
 * Keeps one extra string, transType_9C, and accepts an identifier only when it is non-empty, at
 * least ten characters long, of even length and passed by StringUtil.strISAN.
 */
package com.ixritec.emvprocess.bean;

import android.text.TextUtils;

import com.ixritec.emvprocess.utils.StringUtil;

public class CLDiscoverAIDData extends CLAIDData {

    private String transType_9C;

    @Override
    public boolean VerifyValidity(String AID) {
        if(TextUtils.isEmpty(AID)){
            return false;
        }
        int len = AID.length();
        if(len < 10 || len % 2 != 0){
            return false;
        }

        return StringUtil.strISAN(AID);
    }

    public String getTransType_9C() {
        return transType_9C;
    }

    public void setTransType_9C(String transType_9C) {
        this.transType_9C = transType_9C;
    }
}
