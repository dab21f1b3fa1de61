/*
 * Pairs an int CVM method code and an int isNextProcessing value with an optional OfflinePINParam.
 * The ints default to 0 and the parameter defaults to null until set.
 */
package com.ixritec.emvprocess.bean;

public class CVMItem{
    private int CVMMethod;
    private int isNextProcessing;
    private OfflinePINParam offlinePINParam;

    public int getCVMMethod(){
        return CVMMethod;
    }

    public void setCVMMethod(int CVMMethod){
        this.CVMMethod = CVMMethod;
    }

    public int getIsNextProcessing(){
        return isNextProcessing;
    }

    public void setIsNextProcessing(int isNextProcessing){
        this.isNextProcessing = isNextProcessing;
    }

    /**
     * The accessors are spelled OfflinePINPram while the field is offlinePINParam, so callers must
     * use the accessor spelling.
     */
    public OfflinePINParam getOfflinePINPram(){
        return offlinePINParam;
    }

    public void setOfflinePINPram(OfflinePINParam offlinePINParam){
        this.offlinePINParam = offlinePINParam;
    }

    @Override
    public String toString(){
        // If no parameter has been set, the nested part prints as null.
        return "CVMItem{" +
                "CVMMethod=" + CVMMethod +
                ", isNextProcessing=" + isNextProcessing +
                ", offlinePINParam=" + offlinePINParam +
                '}';
    }
}
