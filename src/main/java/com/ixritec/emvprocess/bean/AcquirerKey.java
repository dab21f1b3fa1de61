package com.ixritec.emvprocess.bean;

/**
 * A host key for Acquirer.addAcquireKey: key type and algorithm, the key, its KCV and (DUKPT) its
 * KSN as hex text, whether the key is plaintext, and the package the key belongs to.
 */
public class AcquirerKey {
    private int keyType;
    private int algorithmType;
    private String azKeyValue;
    private String azKCVValue;
    private String azKSN;
    private boolean isPlainText;
    private String packageName;

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public int getAlgorithmType() {
        return algorithmType;
    }

    public void setAlgorithmType(int algorithmType) {
        this.algorithmType = algorithmType;
    }

    public String getAzKeyValue() {
        return azKeyValue;
    }

    public void setAzKeyValue(String azKeyValue) {
        this.azKeyValue = azKeyValue;
    }

    public String getAzKCVValue() {
        return azKCVValue;
    }

    public void setAzKCVValue(String azKCVValue) {
        this.azKCVValue = azKCVValue;
    }

    public String getAzKSN() {
        return azKSN;
    }

    public void setAzKSN(String azKSN) {
        this.azKSN = azKSN;
    }

    public boolean getIsPlainText() {
        return isPlainText;
    }

    public void setIsPlainText(boolean isPlainText) {
        this.isPlainText = isPlainText;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
