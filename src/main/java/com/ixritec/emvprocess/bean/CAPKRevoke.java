/*
 * Holds a RID, an index and a certificateSN as strings, each stored unchecked through its setter,
 * with a single-line toString for logs.
 */
package com.ixritec.emvprocess.bean;

public class CAPKRevoke {
    private String RID;
    private String index;
    private String certificateSN;

    public String getRID() {
        return RID;
    }

    public void setRID(String RID) {
        this.RID = RID;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getCertificateSN() {
        return certificateSN;
    }

    public void setCertificateSN(String certificateSN) {
        this.certificateSN = certificateSN;
    }

    @Override
    public String toString() {
        return "CAPKRevoke{" +
                "RID='" + RID + '\'' +
                ", index='" + index + '\'' +
                ", certificateSN='" + certificateSN + '\'' +
                '}';
    }
}
