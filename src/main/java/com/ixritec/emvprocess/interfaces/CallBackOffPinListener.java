/*
 * Two-method listener: continue after the offline PIN result, or cancel.
 */
package com.ixritec.emvprocess.interfaces;

public interface CallBackOffPinListener {
    /**
     * onNext,离线密码结果回调处理
     */
    void onNext();
    /**
     * cancel,取消处理
     */
    void cancel();
}
