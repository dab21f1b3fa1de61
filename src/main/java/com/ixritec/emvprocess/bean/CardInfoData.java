package com.ixritec.emvprocess.bean;

/**
 * Card data read from the EMV kernel by TransProcess.getCardInfo: PAN, PAN sequence number (tag
 * 5F34), expiry date (YYMM, from track 2) and track 2/track 3 data. Fields stay null until set.
 */
public class CardInfoData {
    private String pan;
    private String cardSN;
    private String expiration;
    private String track2;
    private String track3;

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getCardSN() {
        return cardSN;
    }

    public void setCardSN(String cardSN) {
        this.cardSN = cardSN;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getTrack3() {
        return track3;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }
}
