/*
 * Holds the parts of one public key as strings and turns them into the SDK's CAPK object. The
 * check value is derived lazily: getCheckValue builds it from RID, index, modulus and exponent and
 * caches it, and toSDKCAPK copies every field, that value included, into a new CAPK built on
 * SDKInstance.mContext.
 */
package com.ixritec.emvprocess.bean;

import android.os.RemoteException;
import android.text.TextUtils;

import com.ixritec.emvprocess.Logger;
import com.ixritec.emvprocess.SDKInstance;
import com.ixritec.emvprocess.utils.AeSimpleSHA1;
import com.ixritec.emvprocess.utils.ByteUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import sdk4.wangpos.libemvbinder.CAPK;

public class CAPKData {
    private String RID;
    private String publicKeyIndex;
    private String PublicKeyAlgorithm;//又名算法标识
    private String publicKeyHashAlgorithm;
    private String publicKeyModulus;
    private String publicKeyExponent;
    private String publicKeyExpiredDate;
    private String checkValue;

    public String getRID() {
        return RID;
    }

    public void setRID(String RID) {
        this.RID = RID;
    }

    public String getPublicKeyIndex() {
        return publicKeyIndex;
    }

    public void setPublicKeyIndex(String publicKeyIndex) {
        this.publicKeyIndex = publicKeyIndex;
    }

    public String getPublicKeyAlgorithm() {
        return PublicKeyAlgorithm;
    }

    public void setPublicKeyAlgorithm(String publicKeyAlgorithm) {
        PublicKeyAlgorithm = publicKeyAlgorithm;
    }

    public String getPublicKeyHashAlgorithm() {
        return publicKeyHashAlgorithm;
    }

    public void setPublicKeyHashAlgorithm(String publicKeyHashAlgorithm) {
        this.publicKeyHashAlgorithm = publicKeyHashAlgorithm;
    }

    public String getPublicKeyModulus() {
        return publicKeyModulus;
    }

    public void setPublicKeyModulus(String publicKeyModulus) {
        this.publicKeyModulus = publicKeyModulus;
    }

    public String getPublicKeyExponent() {
        return publicKeyExponent;
    }

    public void setPublicKeyExponent(String publicKeyExponent) {
        this.publicKeyExponent = publicKeyExponent;
    }

    public String getPublicKeyExpiredDate() {
        return publicKeyExpiredDate;
    }

    public void setPublicKeyExpiredDate(String publicKeyExpiredDate) {
        this.publicKeyExpiredDate = publicKeyExpiredDate;
    }

    /**
     * Returns a held non-empty value as is, so a cached value is not refreshed when the key parts
     * change later. Otherwise, when all four parts are non-empty, it joins them in order, for
     * example "0102030405" + "09" + M + "03", then passes the result through ByteUtil.ascii2Bcd
     * and AeSimpleSHA1.SHA1 and stores the hash. If any part is empty, or hashing throws, the
     * field is left as it was (null or empty) and returned.
     */
    public String getCheckValue() {
        if (!TextUtils.isEmpty(this.checkValue)) return this.checkValue;
        if (!TextUtils.isEmpty(RID) && !TextUtils.isEmpty(publicKeyIndex) && !TextUtils.isEmpty(publicKeyModulus) && !TextUtils.isEmpty(publicKeyExponent)) {
            byte[] data_BCD = ByteUtil.ascii2Bcd(RID + publicKeyIndex + publicKeyModulus + publicKeyExponent);
            Logger.log("CAPK->original_Data" + " = " + RID + publicKeyIndex + publicKeyModulus + publicKeyExponent);
            try {
                checkValue = AeSimpleSHA1.SHA1(data_BCD);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Logger.log("CAPK->checkSum_Data" + " = " + checkValue);
        }
        return checkValue;
    }

    /**
     * An empty or null argument never clears a held value. It calls getCheckValue, which computes
     * the value now if all parts are set, and otherwise leaves it for a later call.
     */
    public void setCheckValue(String checkValue) {
        if (!TextUtils.isEmpty(checkValue)) this.checkValue = checkValue;
        else this.checkValue = getCheckValue();
    }

    /**
     * The algorithm field goes to setArithInd and the hash algorithm to setHashInd. If a setter
     * throws RemoteException, the remaining setters are skipped and the partly filled object is
     * still returned.
     */
    public CAPK toSDKCAPK() {
        CAPK capk = new CAPK(SDKInstance.mContext);
        try {
            capk.setRID(getRID());
            capk.setKeyID(getPublicKeyIndex());
            capk.setHashInd(getPublicKeyHashAlgorithm());
            capk.setArithInd(getPublicKeyAlgorithm());
            capk.setModul(getPublicKeyModulus());
            capk.setExponent(getPublicKeyExponent());
            capk.setExpDate(getPublicKeyExpiredDate());
            capk.setCheckSum(getCheckValue());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return capk;
    }


    /**
     * Reads the checkValue field directly, not through getCheckValue, so it prints 'null' before
     * the value is first computed.
     */
    @Override
    public String toString() {
        return "CAPKData{" +
                "RID='" + RID + '\'' +
                ", publicKeyIndex='" + publicKeyIndex + '\'' +
                ", PublicKeyAlgorithm='" + PublicKeyAlgorithm + '\'' +
                ", publicKeyHashAlgorithm='" + publicKeyHashAlgorithm + '\'' +
                ", publicKeyModulus='" + publicKeyModulus + '\'' +
                ", publicKeyExponent='" + publicKeyExponent + '\'' +
                ", publicKeyExpiredDate='" + publicKeyExpiredDate + '\'' +
                ", checkValue='" + checkValue + '\'' +
                '}';
    }
}
