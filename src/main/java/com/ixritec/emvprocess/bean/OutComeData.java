/*
 * Holds the DF8129, DF8115 and DF8116 values as hex strings, a message for each and the full
 * outcome TLV text. The DF8129 and DF8116 message getters ignore their stored message and build
 * one from the first byte of the value through EMVUtil, while the DF8115 message is only stored
 * and returned.
 */
package com.ixritec.emvprocess.bean;

import com.ixritec.emvprocess.utils.ByteUtil;
import com.ixritec.emvprocess.utils.EMVUtil;

/**
 * @ClassName OutComeData
 */
public class OutComeData {
    private static final String EMPTY = "";
    private String DF8129_Value;
    private String DF8115_Value;
    private String DF8116_Value;
    private String DF8129_Msg;
    private String DF8115_Msg;
    private String DF8116_Msg;
    private String outComeTLVStr;

    public String getDF8129_Value() {
        return DF8129_Value;
    }

    public void setDF8129_Value(String DF8129_Value) {
        this.DF8129_Value = DF8129_Value;
    }

    public String getDF8115_Value() {
        return DF8115_Value;
    }

    public void setDF8115_Value(String DF8115_Value) {
        this.DF8115_Value = DF8115_Value;
    }

    public String getDF8116_Value() {
        return DF8116_Value;
    }

    public void setDF8116_Value(String DF8116_Value) {
        this.DF8116_Value = DF8116_Value;
    }

    /**
     * Only the first byte counts and it is masked to 0 to 255, so a value starting "A0" passes 160
     * to EMVUtil.getOutComes. A null or empty value gives the empty string, whatever setDF8129_Msg
     * stored.
     */
    public String getDF8129_Msg() {
        if (DF8129_Value != null && !EMPTY.equals(DF8129_Value)) {
            return EMVUtil.getOutComes(ByteUtil.hexString2Bytes(DF8129_Value)[0] & 0xFF);
        }
        return EMPTY;
    }

    public void setDF8129_Msg(String DF8129_Msg) {
        this.DF8129_Msg = DF8129_Msg;
    }

    public String getDF8115_Msg() {
        return DF8115_Msg;
    }

    public void setDF8115_Msg(String DF8115_Msg) {
        this.DF8115_Msg = DF8115_Msg;
    }

    /**
     * Unlike DF8129, the byte goes to EMVUtil.getDf8116 unmasked, so a value starting "A0" arrives
     * as -96; null or empty gives the empty string.
     */
    public String getDF8116_Msg() {
        if (DF8116_Value != null && !EMPTY.equals(DF8116_Value)) {
            return EMVUtil.getDf8116(ByteUtil.hexString2Bytes(DF8116_Value)[0]);
        }
        return EMPTY;
    }

    public void setDF8116_Msg(String DF8116_Msg) {
        this.DF8116_Msg = DF8116_Msg;
    }

    public String getOutComeTLVStr() {
        return outComeTLVStr;
    }

    public void setOutComeTLVStr(String outComeTLVStr) {
        this.outComeTLVStr = outComeTLVStr;
    }

    @Override
    public String toString() {
        // Prints the stored message fields, which can differ from what the two derived message
        // getters return.
        return "OutComeData{" +
                "DF8129_Value='" + DF8129_Value + '\'' +
                ", DF8115_Value='" + DF8115_Value + '\'' +
                ", DF8116_Value='" + DF8116_Value + '\'' +
                ", DF8129_Msg='" + DF8129_Msg + '\'' +
                ", DF8115_Msg='" + DF8115_Msg + '\'' +
                ", DF8116_Msg='" + DF8116_Msg + '\'' +
                ", outComeTLVStr='" + outComeTLVStr + '\'' +
                '}';
    }
}
