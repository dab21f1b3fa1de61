/*
 * Declares a single callback for handling a successful offline PIN verification.
 */
package com.ixritec.emvprocess.interfaces;

public interface CVMInterface {
    /**
     * <h1>离线密码验证通过处理</h1>
     */
    void verifyOfflinePINOK();
}
