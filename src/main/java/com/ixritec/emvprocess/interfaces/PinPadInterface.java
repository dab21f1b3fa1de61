package com.ixritec.emvprocess.interfaces;

import com.ixritec.emvprocess.bean.CVMItem;
import com.ixritec.emvprocess.bean.PinPadConfig;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Pin pad callbacks for the EMV flow: layout, each display, key count refresh, the final PIN
 * result and dismissal. For offLinePinOnFailure, the SimpleProcessInterface docs list 0 to
 * re-enter the PIN, -1 to cancel and -2 when the PIN is locked.
 */
public interface PinPadInterface {

    /**
     * getPINPADButton,获取密码键盘布局
     */
    PinPadConfig getPINPADButton();

    /**
     * DisplayPINPAD,密码输入键盘初始化显示，每次显示都会调用该接口
     */
    void displayPINPAD();

    /**
     * refreshPINPADLayout，刷新密码键盘布局
     *
     * @param pinType                 PIN类型
     * @param offlinePinTotalTryTime  离线密码总尝试次数
     * @param offlinePinRemainTryTime 离线密码剩余尝试次数
     * @param numberOrder             按键数字顺序
     */
    void refreshPINPADLayout(int pinType, int offlinePinTotalTryTime, int offlinePinRemainTryTime, String numberOrder);

    /**
     * updatePINPAD,获取密码最新的按键信息, 需要更新按键显示.
     *
     * @param count 按键计数
     */
    void updatePINPAD(int count);

    /**
     * 密码输入结果
     *
     * @param pinInputResult 密码输入结果
     * @param isPinUpload    是否上送PIN
     * @param pinLen         PIN长度
     * @param pin            PIN数据
     */
    void pinPadResult(int pinInputResult, int isPinUpload, int pinLen, byte[] pin);

    // 此时密码键盘应该dismiss。
    void dismissPINPAD();

    /**
     * customCVM,创建cvm列表
     */
    ArrayList<CVMItem> customCVM();

    /**
     * offLinePinOnFailure,离线密码校验不通过时执行此方法
     *
     * @param retryCount     重试次数
     * @param countDownLatch countDownLatch
     */
    int offLinePinOnFailure(int retryCount, CountDownLatch countDownLatch);
}
