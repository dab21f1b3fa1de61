/*
 * An abstract base with a public CLType string, null by default, and an abstract VerifyValidity
 * check that takes a rid.
 */
package com.ixritec.emvprocess.bean;

abstract public class CLAIDData {
    public String CLType = null;

    /**
     * 参数校验有效性
     */
    public abstract boolean VerifyValidity(String rid);
}
