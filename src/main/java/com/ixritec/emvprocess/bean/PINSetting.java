/*
 * Holds the options for one PIN entry as a plain mutable bean: the card number, the calling
 * package name, the DUKPT choice, the timeout, the PIN length bounds and the block format, the
 * keypad behaviour flags, and an exponent with public key bytes. Callers fill it through the
 * setters and read it back through the getters. Nothing here checks a range or the meaning of an
 * integer code. A new object holds 0 in every int field, false in every boolean and null in every
 * reference until a setter runs.
 */
package com.ixritec.emvprocess.bean;

public class PINSetting {
    private String pan;
    private String packageName;
    private boolean isDUKPT;
    /**
     * No unit or range is enforced, so zero or a negative value is stored as given.
     */
    private int timeOut;
    /**
     * The two length bounds are stored independently, so a max smaller than the min is accepted
     * without complaint.
     */
    private int minPINLength;
    private int maxPINLength;
    /**
     * Kept as a bare int code, and any value is accepted.
     */
    private int pinBlockFormat;

    private boolean isBypass;
    private boolean isAutoComfirm;
    private boolean isFixLayout;
    private boolean isBuzzer;
    /**
     * The odd spellings in isAutoComfirm and isClearButtonNotCannel are part of the accessor
     * names, so callers must use them exactly.
     */
    private boolean isClearButtonNotCannel;

    /**
     * The exponent and publicKey are only stored and returned in this class and are never combined
     * or checked here.
     */
    private int exponent;
    private byte[] publicKey;

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isDUKPT() {
        return isDUKPT;
    }

    public void setDUKPT(boolean DUKPT) {
        isDUKPT = DUKPT;
    }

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

    public int getPinBlockFormat() {
        return pinBlockFormat;
    }

    public void setPinBlockFormat(int pinBlockFormat) {
        this.pinBlockFormat = pinBlockFormat;
    }

    public boolean isBypass() {
        return isBypass;
    }

    public void setBypass(boolean bypass) {
        isBypass = bypass;
    }

    public boolean isAutoComfirm() {
        return isAutoComfirm;
    }

    public void setAutoComfirm(boolean autoComfirm) {
        isAutoComfirm = autoComfirm;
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

    public boolean isClearButtonNotCannel() {
        return isClearButtonNotCannel;
    }

    public void setClearButtonNotCannel(boolean clearButtonNotCannel) {
        isClearButtonNotCannel = clearButtonNotCannel;
    }

    public int getExponent() {
        return exponent;
    }

    public void setExponent(int exponent) {
        this.exponent = exponent;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into the result changes this
     * setting.
     */
    public byte[] getPublicKey() {
        return publicKey;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array show up
     * here.
     */
    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    @Override
    public String toString() {
        return "PINSetting{" +
                "packageName='" + packageName + '\'' +
                ", isDUKPT=" + isDUKPT +
                ", timeOut=" + timeOut +
                ", minPINLength=" + minPINLength +
                ", maxPINLength=" + maxPINLength +
                ", pinBlockFormat=" + pinBlockFormat +
                ", isBypass=" + isBypass +
                ", isAutoComfirm=" + isAutoComfirm +
                ", isFixLayout=" + isFixLayout +
                ", isBuzzer=" + isBuzzer +
                ", isClearButtonNotCannel=" + isClearButtonNotCannel +
                '}';
    }
}
