/*
 * A plain holder for twelve kernel and terminal parameter values, all kept as strings. Each field
 * has a getter and setter pair that stores or returns the value unchanged, and toString prints
 * every field in one line. There are no constructors beyond the default, so every field is null
 * until its setter is called, and nothing here checks that fields agree with one another.
 */
package com.ixritec.emvprocess.bean;

public class TermParamData {

    /**
     * Every value is kept as a String exactly as set. Nothing here parses, trims or checks length,
     * so any format a consumer needs must already be present when the setter is called.
     */
    private String kernelId;
    private String terminalType;
    private String terFloorLimit;
    private String terCountryCode;
    private String exTermCapab;
    private String terminalCapa;
    private String enhCLReaderCapa;
    private String propKernelConfig;
    private String kernel4ReaderCapa;
    /**
     * The three defaultDRL fields are independent strings. Setting one does not fill or check the
     * other two, and each stays null until its own setter runs.
     */
    private String defaultDRLFloorLimit;
    private String defaultDRLCVMLimit;
    private String defaultDRLTransLimit;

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

    public String getExTermCapab() {
        return exTermCapab;
    }

    public void setExTermCapab(String exTermCapab) {
        this.exTermCapab = exTermCapab;
    }

    public String getTerminalCapa() {
        return terminalCapa;
    }

    public void setTerminalCapa(String terminalCapa) {
        this.terminalCapa = terminalCapa;
    }

    public String getEnhCLReaderCapa() {
        return enhCLReaderCapa;
    }

    public void setEnhCLReaderCapa(String enhCLReaderCapa) {
        this.enhCLReaderCapa = enhCLReaderCapa;
    }

    public String getPropKernelConfig() {
        return propKernelConfig;
    }

    public void setPropKernelConfig(String propKernelConfig) {
        this.propKernelConfig = propKernelConfig;
    }

    public String getKernel4ReaderCapa() {
        return kernel4ReaderCapa;
    }

    public void setKernel4ReaderCapa(String kernel4ReaderCapa) {
        this.kernel4ReaderCapa = kernel4ReaderCapa;
    }

    public String getDefaultDRLFloorLimit() {
        return defaultDRLFloorLimit;
    }

    public void setDefaultDRLFloorLimit(String defaultDRLFloorLimit) {
        this.defaultDRLFloorLimit = defaultDRLFloorLimit;
    }

    public String getDefaultDRLCVMLimit() {
        return defaultDRLCVMLimit;
    }

    public void setDefaultDRLCVMLimit(String defaultDRLCVMLimit) {
        this.defaultDRLCVMLimit = defaultDRLCVMLimit;
    }

    public String getDefaultDRLTransLimit() {
        return defaultDRLTransLimit;
    }

    public void setDefaultDRLTransLimit(String defaultDRLTransLimit) {
        this.defaultDRLTransLimit = defaultDRLTransLimit;
    }

    @Override
    public String toString() {
        // Builds a single-line description of all twelve fields in declaration order, each in
        // single quotes. A field never set appears as 'null', because string concatenation renders
        // a null reference that way.
        return "TermParamData{" +
                "kernelId='" + kernelId + '\'' +
                ", terminalType='" + terminalType + '\'' +
                ", terFloorLimit='" + terFloorLimit + '\'' +
                ", terCountryCode='" + terCountryCode + '\'' +
                ", exTermCapab='" + exTermCapab + '\'' +
                ", terminalCapa='" + terminalCapa + '\'' +
                ", enhCLReaderCapa='" + enhCLReaderCapa + '\'' +
                ", propKernelConfig='" + propKernelConfig + '\'' +
                ", kernel4ReaderCapa='" + kernel4ReaderCapa + '\'' +
                ", defaultDRLFloorLimit='" + defaultDRLFloorLimit + '\'' +
                ", defaultDRLCVMLimit='" + defaultDRLCVMLimit + '\'' +
                ", defaultDRLTransLimit='" + defaultDRLTransLimit + '\'' +
                '}';
    }
}
