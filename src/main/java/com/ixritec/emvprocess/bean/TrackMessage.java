package com.ixritec.emvprocess.bean;

/**
 * Card data read back after a transaction: PAN, card sequence number, tracks 1 and 2 and the
 * expiry date (YYMM), each null when it could not be read.
 */
public class TrackMessage {
    private String PAN;
    private String cardSn;
    private String track1;
    private String track2;
    private String cardExpireDate;

    public String getPAN() {
        return PAN;
    }

    public void setPAN(String PAN) {
        this.PAN = PAN;
    }

    public String getCardSn() {
        return cardSn;
    }

    public void setCardSn(String cardSn) {
        this.cardSn = cardSn;
    }

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getCardExpireDate() {
        return cardExpireDate;
    }

    public void setCardExpireDate(String cardExpireDate) {
        this.cardExpireDate = cardExpireDate;
    }
}
