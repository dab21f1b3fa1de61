/*
 * Holds the settings of one transaction in a mutable object: a normal-or-simple flag, a
 * transaction counter, the type both as an int and as a string, the amount, the terminal and PIN
 * settings, and two switches for later amount setting and AAC. Getters and setters give access to
 * the private fields, while transAmount is public and is assigned directly. toString prints every
 * field except the PIN setting, dialog and activity.
 */
package com.ixritec.emvprocess.bean;

import android.app.Activity;
import android.app.Dialog;

public class TransInfoBean {
    /**
     * 0 is normal transaction,1 is easy transaction
     */
    private int isSimpleTransaction = 0;

    private PINSetting pinSetting = null;
    private Dialog pinDialog = null;
    private Activity pinActivity = null;

    private int transNumber = 0;
    private int transType;

    /**
     * Kept apart from the int transType, and no setter keeps the two in step, so a caller that
     * needs both sets both.
     */
    private String TransType9C = null;

    /**
     * Public and without accessors; toString prints it through its own toString, or as null when
     * it was never assigned.
     */
    public TransAmount transAmount = null;
    private TerminalSetting terminalSetting = null;

    private boolean enableSetAmountAfter = false;//Whether to allow to set the transaction amount again, when the application selection succeeded.

    private boolean enableAAC = false; // for some scenes, one is to enforce downgrade transaction, wherease utilizing the contact transaction.(pls enable downgrade,it will use)

    public int getTransType() {
        return transType;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public int getTransNumber() {
        return transNumber;
    }

    public void setTransNumber(int transNumber) {
        this.transNumber = transNumber;
    }

    public int getIsSimpleTransaction() {
        return isSimpleTransaction;
    }

    public void setIsSimpleTransaction(int isSimpleTransaction) {
        this.isSimpleTransaction = isSimpleTransaction;
    }

    public PINSetting getPinSetting() {
        return pinSetting;
    }

    public void setPinSetting(PINSetting pinSetting) {
        this.pinSetting = pinSetting;
    }

    public TerminalSetting getTerminalSetting() {
        return terminalSetting;
    }

    public void setTerminalSetting(TerminalSetting terminalSetting) {
        this.terminalSetting = terminalSetting;
    }

    public String getTransType9C() {
        return TransType9C;
    }

    public void setTransType9C(String transType9C) {
        TransType9C = transType9C;
    }

    public boolean isEnableSetAmountAfter() {
        return enableSetAmountAfter;
    }

    public void enableSetAmountAfter(boolean enableSetAmountAfter) {
        this.enableSetAmountAfter = enableSetAmountAfter;
    }

    public boolean isEnableAAC() {
        return enableAAC;
    }

    public void setEnableAAC(boolean enableAAC) {
        this.enableAAC = enableAAC;
    }

    @Override
    public String toString() {
        // Each field after the first starts on a new line with a leading comma, and TransType9C is
        // quoted, so a null value prints as 'null' inside quotes.
        return "TransInfoBean{" +
                "\nisSimpleTransaction=" + isSimpleTransaction +
                "\n, transNumber=" + transNumber +
                "\n, transType=" + transType +
                "\n, TransType9C='" + TransType9C + '\'' +
                "\n, transAmount=" + transAmount +
                "\n, terminalSetting=" + terminalSetting +
                "\n, enableSetAmountAfter=" + enableSetAmountAfter +
                "\n, enableAAC=" + enableAAC +
                '}';
    }
}
