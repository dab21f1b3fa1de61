/*
 * Carries eleven terminal parameter strings, from kernelId to AuthTrans, through plain getters and
 * setters. Nothing here parses, checks or converts a value, and each field stays null until it is
 * set.
 */
package com.ixritec.emvprocess.bean;

public class PureTermParamData {
    private String kernelId;
    private String terminalType;
    private String acquierId;
    private String terCountryCode;
    private String terminalVersionNum;
    /**
     * The code after the underscore is kept in the field and accessor names as it stands.
     */
    private String MCC_9F15;
    private String merchName;
    private String terminalCapa;
    private String propKernelConfig;
    /**
     * ImplOptions and AuthTrans start with a capital letter, unlike the other fields, and this
     * shapes their accessors below.
     */
    private String ImplOptions;
    private String AuthTrans;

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

    public String getPropKernelConfig() {
        return propKernelConfig;
    }

    public void setPropKernelConfig(String propKernelConfig) {
        this.propKernelConfig = propKernelConfig;
    }

    /**
     * The accessors do not follow field order: the ones for acquierId, terminalVersionNum,
     * MCC_9F15 and merchName come after those for propKernelConfig.
     */
    public String getAcquierId() {
        return acquierId;
    }

    public void setAcquierId(String acquierId) {
        this.acquierId = acquierId;
    }

    public String getTerminalVersionNum() {
        return terminalVersionNum;
    }

    public void setTerminalVersionNum(String terminalVersionNum) {
        this.terminalVersionNum = terminalVersionNum;
    }

    public String getMCC_9F15() {
        return MCC_9F15;
    }

    public void setMCC_9F15(String MCC_9F15) {
        this.MCC_9F15 = MCC_9F15;
    }

    public String getMerchName() {
        return merchName;
    }

    public void setMerchName(String merchName) {
        this.merchName = merchName;
    }

    public String getImplOptions() {
        return ImplOptions;
    }

    /**
     * The parameter implOptions differs from the field ImplOptions only by case, so the field is
     * assigned without this.; renaming either one to match the other would need this. to avoid
     * assigning the parameter to itself.
     */
    public void setImplOptions(String implOptions) {
        ImplOptions = implOptions;
    }

    public String getAuthTrans() {
        return AuthTrans;
    }

    /**
     * The same case difference as in setImplOptions lets authTrans be assigned to AuthTrans
     * directly.
     */
    public void setAuthTrans(String authTrans) {
        AuthTrans = authTrans;
    }

    @Override
    public String toString() {
        return "PureTermParamData{" +
                "kernelId='" + kernelId + '\'' +
                ", terminalType='" + terminalType + '\'' +
                ", acquierId='" + acquierId + '\'' +
                ", terCountryCode='" + terCountryCode + '\'' +
                ", terminalVersionNum='" + terminalVersionNum + '\'' +
                ", MCC_9F15='" + MCC_9F15 + '\'' +
                ", merchName='" + merchName + '\'' +
                ", terminalCapa='" + terminalCapa + '\'' +
                ", propKernelConfig='" + propKernelConfig + '\'' +
                ", ImplOptions='" + ImplOptions + '\'' +
                ", AuthTrans='" + AuthTrans + '\'' +
                '}';
    }
}
