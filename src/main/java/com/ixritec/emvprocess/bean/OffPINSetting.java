/*
 * Holds the settings for offline PIN entry: a timeout, the minimum and maximum PIN length, a
 * public key given as an exponent and modulus bytes, and three switches for bypass, fixed layout
 * and buzzer. No setter checks its value, so nothing keeps minPINLength at or below maxPINLength
 * or the timeout above zero.
 */
package com.ixritec.emvprocess.bean;

import com.ixritec.emvprocess.utils.ByteUtil;

public class OffPINSetting {
    private int timeOut;

    private int minPINLength;

    private int maxPINLength;

    private int exponent;

    /**
     * the module of public key to encrypt the pin
     */
    private byte[] publicKeyModule;

    private boolean isBypass;
    private boolean isFixLayout;
    private boolean isBuzzer;

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getMinPINLength() {
        return minPINLength;
    }

    public void setMinPINLength(int minPINLength) {
        this.minPINLength = minPINLength;
    }

    public int getMaxPINLength() {
        return maxPINLength;
    }

    public void setMaxPINLength(int maxPINLength) {
        this.maxPINLength = maxPINLength;
    }

    public int getExponent() {
        return exponent;
    }

    public void setExponent(int exponent) {
        this.exponent = exponent;
    }

    public byte[] getPublicKeyModule() {
        return publicKeyModule;
    }

    /**
     * Stores the caller's array itself, not a copy, and the getter hands out that same array, so
     * changing it afterwards changes this setting too.
     */
    public void setPublicKeyModule(byte[] publicKeyModule) {
        this.publicKeyModule = publicKeyModule;
    }

    public boolean isBypass() {
        return isBypass;
    }

    public void setBypass(boolean bypass) {
        isBypass = bypass;
    }

    public boolean isFixLayout() {
        return isFixLayout;
    }

    public void setFixLayout(boolean fixLayout) {
        isFixLayout = fixLayout;
    }

    public boolean isBuzzer() {
        return isBuzzer;
    }

    public void setBuzzer(boolean buzzer) {
        isBuzzer = buzzer;
    }

    @Override
    public String toString() {
        // Shows the key bytes as hex through ByteUtil.bytes2HexString so the log reads as text
        // instead of an array reference.
        return "OffPINSetting{" +
                "timeOut=" + timeOut +
                ", minPINLength=" + minPINLength +
                ", maxPINLength=" + maxPINLength +
                ", exponent=" + exponent +
                ", publicKeyModule=" + ByteUtil.bytes2HexString(publicKeyModule) +
                ", isBypass=" + isBypass +
                ", isFixLayout=" + isFixLayout +
                ", isBuzzer=" + isBuzzer +
                '}';
    }
}
