/*
 * Holds one dynamic limit set with its floor, CVM requirement and transaction limits as unparsed
 * strings, all null until set. toString prints them on a single line.
 */
package com.ixritec.emvprocess.bean;

public class DRLAmexData {

    /**
     * This value is stored as given, and the class never checks it against the three limits.
     */
    private String dynamicLimitSet; // Amex Dynamic Restriction Limit Set
    private String floorLimit; // Floor limit
    private String cvmReqLimit; // CVM requirement limit
    private String transLimit; // Transaction Limit

    public String getDynamicLimitSet() {
        return dynamicLimitSet;
    }

    public void setDynamicLimitSet(String dynamicLimitSet) {
        this.dynamicLimitSet = dynamicLimitSet;
    }

    public String getFloorLimit() {
        return floorLimit;
    }

    public void setFloorLimit(String floorLimit) {
        this.floorLimit = floorLimit;
    }

    public String getCvmReqLimit() {
        return cvmReqLimit;
    }

    public void setCvmReqLimit(String cvmReqLimit) {
        this.cvmReqLimit = cvmReqLimit;
    }

    public String getTransLimit() {
        return transLimit;
    }

    public void setTransLimit(String transLimit) {
        this.transLimit = transLimit;
    }

    @Override
    public String toString() {
        // Each value appears in single quotes, so null and empty limits can be told apart in the
        // log.
        return "DRLAmexData{" +
                "dynamicLimitSet='" + dynamicLimitSet + '\'' +
                ", floorLimit='" + floorLimit + '\'' +
                ", cvmReqLimit='" + cvmReqLimit + '\'' +
                ", transLimit='" + transLimit + '\'' +
                '}';
    }
}
