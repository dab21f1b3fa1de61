/*
 * Pairs a calling package name with an int key type; both start as null and 0 and change only
 * through the setters.
 */
package com.ixritec.emvprocess.bean;

public class TransTPK {
    private String packageName;//不同AP下的所有action是独一无二的，这个值用于区分调用的AP
    private int KeyType;//0: key,1: PlainKey,2: TR31

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getKeyType() {
        return KeyType;
    }

    public void setKeyType(int keyType) {
        KeyType = keyType;
    }
}
