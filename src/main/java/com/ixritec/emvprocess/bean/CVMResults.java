/*
 * Records the outcome of one CVM step as a method code plus five boolean outcome flags. The flags
 * start false and the code starts at 0, so a fresh instance reads as not successful until
 * setSuccess(true) is called.
 */
package com.ixritec.emvprocess.bean;

public class CVMResults{

    private int cvmMethod;
    private boolean isByPass;
    private boolean isExceptionPinPad;
    private boolean isPinBlocked;
    private boolean isFinshRetry;
    private boolean isSuccess;

    public int getCvmMethod(){
        return cvmMethod;
    }

    public void setCvmMethod(int cvmMethod){
        this.cvmMethod = cvmMethod;
    }

    public boolean isByPass(){
        return isByPass;
    }

    /**
     * The setters drop the "is" prefix from their field names while the getters keep it, following
     * the usual bean naming.
     */
    public void setByPass(boolean byPass){
        isByPass = byPass;
    }

    public boolean isExceptionPinPad(){
        return isExceptionPinPad;
    }

    public void setExceptionPinPad(boolean exceptionPinPad){
        isExceptionPinPad = exceptionPinPad;
    }

    public boolean isPinBlocked(){
        return isPinBlocked;
    }

    public void setPinBlocked(boolean pinBlocked){
        isPinBlocked = pinBlocked;
    }

    public boolean isFinshRetry(){
        return isFinshRetry;
    }

    public void setFinshRetry(boolean finshRetry){
        isFinshRetry = finshRetry;
    }

    public boolean isSuccess(){
        return isSuccess;
    }

    public void setSuccess(boolean success){
        isSuccess = success;
    }

}
