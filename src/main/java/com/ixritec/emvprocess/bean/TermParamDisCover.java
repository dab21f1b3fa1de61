/*
 * A plain holder for sixteen terminal and kernel parameters, all kept as strings, with one getter
 * and setter pair per field and a toString that prints them all. Values pass through unchanged: no
 * setter parses, trims or validates, and no field is derived from another. Every field starts null
 * under the default constructor. Callers must therefore set each value they later read, including
 * both the terminal-level limit and the separate floor, CVM and transaction limits.
 */
package com.ixritec.emvprocess.bean;

public class TermParamDisCover {
    private String kernelId;
    private String terminalType;
    //终端认可的到 EMV交易限额
    private String terFloorLimit;
    //国家码
    private String terCountryCode;
    //货币码
    private String terCurrencyCode;
    private String terminalCapa;
    private String extendedSelection;
    /**
     * onlineRequestsCounter and timeOutValue are held as strings like every other field, so no
     * numeric range is enforced here. A caller that reads them as numbers must parse them and
     * handle bad text itself.
     */
    private String onlineRequestsCounter;
    private String timeOutValue;
    /**
     * ttq is stored as given, with no length or character check.
     */
    private String ttq;
    private String terminalVersionNum;
    /**
     * zeroAmountAllowedFlag and statusCheckSupportFlag have no fixed set of accepted values in
     * this class. Whatever text is set is returned and printed unchanged.
     */
    private String zeroAmountAllowedFlag;
    private String statusCheckSupportFlag;
    //小额非接交易限额
    private String floorLimit;
    //持卡人认证限额
    private String CVMLimit;
    //非接触式交易限额
    private String transLimit;

    public String getKernelId() {
        return kernelId;
    }

    public void setKernelId(String kernelId) {
        this.kernelId = kernelId;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerFloorLimit() {
        return terFloorLimit;
    }

    public void setTerFloorLimit(String terFloorLimit) {
        this.terFloorLimit = terFloorLimit;
    }

    public String getTerCountryCode() {
        return terCountryCode;
    }

    public void setTerCountryCode(String terCountryCode) {
        this.terCountryCode = terCountryCode;
    }

    public String getTerminalCapa() {
        return terminalCapa;
    }

    public void setTerminalCapa(String terminalCapa) {
        this.terminalCapa = terminalCapa;
    }

    /**
     * floorLimit is separate from terFloorLimit. Setting either one leaves the other unchanged, so
     * both must be filled when both are needed.
     */
    public String getFloorLimit() {
        return floorLimit;
    }

    public void setFloorLimit(String floorLimit) {
        this.floorLimit = floorLimit;
    }

    /**
     * The accessor names keep the field's capital CVM prefix, giving getCVMLimit and setCVMLimit.
     */
    public String getCVMLimit() {
        return CVMLimit;
    }

    public void setCVMLimit(String CVMLimit) {
        this.CVMLimit = CVMLimit;
    }

    public String getTransLimit() {
        return transLimit;
    }

    public void setTransLimit(String transLimit) {
        this.transLimit = transLimit;
    }

    public String getTerCurrencyCode() {
        return terCurrencyCode;
    }

    public void setTerCurrencyCode(String terCurrencyCode) {
        this.terCurrencyCode = terCurrencyCode;
    }

    public String getExtendedSelection() {
        return extendedSelection;
    }

    public void setExtendedSelection(String extendedSelection) {
        this.extendedSelection = extendedSelection;
    }

    public String getOnlineRequestsCounter() {
        return onlineRequestsCounter;
    }

    public void setOnlineRequestsCounter(String onlineRequestsCounter) {
        this.onlineRequestsCounter = onlineRequestsCounter;
    }

    public String getTimeOutValue() {
        return timeOutValue;
    }

    public void setTimeOutValue(String timeOutValue) {
        this.timeOutValue = timeOutValue;
    }

    public String getTtq() {
        return ttq;
    }

    public void setTtq(String ttq) {
        this.ttq = ttq;
    }

    public String getTerminalVersionNum() {
        return terminalVersionNum;
    }

    public void setTerminalVersionNum(String terminalVersionNum) {
        this.terminalVersionNum = terminalVersionNum;
    }

    public String getZeroAmountAllowedFlag() {
        return zeroAmountAllowedFlag;
    }

    public void setZeroAmountAllowedFlag(String zeroAmountAllowedFlag) {
        this.zeroAmountAllowedFlag = zeroAmountAllowedFlag;
    }

    public String getStatusCheckSupportFlag() {
        return statusCheckSupportFlag;
    }

    public void setStatusCheckSupportFlag(String statusCheckSupportFlag) {
        this.statusCheckSupportFlag = statusCheckSupportFlag;
    }

    @Override
    public String toString() {
        // Lists all sixteen fields in declaration order, which differs from the order of the
        // accessors above. Unset fields print as 'null' inside the quotes.
        return "TermParamDisCover{" +
                "kernelId='" + kernelId + '\'' +
                ", terminalType='" + terminalType + '\'' +
                ", terFloorLimit='" + terFloorLimit + '\'' +
                ", terCountryCode='" + terCountryCode + '\'' +
                ", terCurrencyCode='" + terCurrencyCode + '\'' +
                ", terminalCapa='" + terminalCapa + '\'' +
                ", extendedSelection='" + extendedSelection + '\'' +
                ", onlineRequestsCounter='" + onlineRequestsCounter + '\'' +
                ", timeOutValue='" + timeOutValue + '\'' +
                ", ttq='" + ttq + '\'' +
                ", terminalVersionNum='" + terminalVersionNum + '\'' +
                ", zeroAmountAllowedFlag='" + zeroAmountAllowedFlag + '\'' +
                ", statusCheckSupportFlag='" + statusCheckSupportFlag + '\'' +
                ", floorLimit='" + floorLimit + '\'' +
                ", CVMLimit='" + CVMLimit + '\'' +
                ", transLimit='" + transLimit + '\'' +
                '}';
    }
}
