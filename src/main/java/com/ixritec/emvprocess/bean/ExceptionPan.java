/*
 * Holds three unchecked strings, an enable flag, a PAN and cardSN, with plain accessors and no
 * logic of its own.
 */
package com.ixritec.emvprocess.bean;

/**
 * @ClassName ExceptionPan
 */
public class ExceptionPan {
    private String enableFlag;
    private String PAN;
    private String cardSN;

    public String getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(String enableFlag) {
        this.enableFlag = enableFlag;
    }

    public String getPAN() {
        return PAN;
    }

    public void setPAN(String PAN) {
        this.PAN = PAN;
    }

    public String getCardSN() {
        return cardSN;
    }

    public void setCardSN(String cardSN) {
        this.cardSN = cardSN;
    }

    @Override
    public String toString() {
        // Prints the PAN in full, so any log of this object carries the whole card number.
        return "ExceptionPan{" +
                "enableFlag='" + enableFlag + '\'' +
                ", PAN='" + PAN + '\'' +
                ", cardSN='" + cardSN + '\'' +
                '}';
    }
}
