/*
 * Bundles the offline PIN retry count and the plainORcipher value with the OffPINSetting that goes
 * with them.
 */
package com.ixritec.emvprocess.bean;

public class OfflinePINParam {
    private int retryCount;
    private int plainORcipher;
    private OffPINSetting offPINSetting;

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getPlainORcipher() {
        return plainORcipher;
    }

    public void setPlainORcipher(int plainORcipher) {
        this.plainORcipher = plainORcipher;
    }

    public OffPINSetting getOffPINSetting() {
        return offPINSetting;
    }

    public void setOffPINSetting(OffPINSetting offPINSetting) {
        this.offPINSetting = offPINSetting;
    }

    @Override
    public String toString() {
        // offPINSetting must be set before this is called, because its toString is called directly
        // and a null field throws NullPointerException.
        return "OfflinePINParam{" +
                "retryCount=" + retryCount +
                ", plainORcipher=" + plainORcipher +
                ", offPINSetting=" + offPINSetting.toString() +
                '}';
    }
}
