/*
 * Stub implementation of every EMV process and PIN pad callback, plus a standalone loop demo that
 * main runs. Most callbacks do nothing or return null or 0. setTransAmount and processOnline
 * return fixed data, and offLinePinOnFailure releases the caller's latch and asks for a PIN retry.
 * test6 shares no state with the callbacks.
 */
package com.ixritec.emvprocess.interfaces;

import com.ixritec.emvprocess.Process;
import com.ixritec.emvprocess.bean.CVMItem;
import com.ixritec.emvprocess.bean.OnlineResult;
import com.ixritec.emvprocess.bean.PINSetting;
import com.ixritec.emvprocess.bean.PinPadConfig;
import com.ixritec.emvprocess.bean.TransAmount;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class SimpleProcessInterface implements ProcessInterface {
    public static void main(String[] args)
    { test6(); }


    /**
     * Demonstrates leaving an inner loop with a flag, where i runs 1 to 4 and j runs 0 to 4.
     */
    public static void test6() {
        boolean mark = false;
        for (int i = 1; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                // When i is 2 the inner loop exits at j=0 before printing, so rows print only for
                // i=1, 3 and 4, five lines each.
                if (i == 2) {
                    mark = true;
                    break;
                }
                System.out.println("i=" + i + " ;j=" + j);
            }

            // Runs only for the i that broke out, and resetting the flag keeps later iterations
            // from printing this message.
            if (mark) {
                System.out.println("i=" + i + "此段代码将不执行");

                mark = false;
            }
        }
    }
    @Override
    public PINSetting ConfigTransTPK() {
        // No PIN setting is supplied, so callers get null.
        return null;
    }

    @Override
    public TransAmount setTransAmount() {
        TransAmount transAmount = new TransAmount();
        // Both the amount and the other amount are the fixed value 123.
        transAmount.setAmount(123L);
        transAmount.setOtherAmount(123L);
        return transAmount;
    }

    @Override
    public OnlineResult processOnline() {
        OnlineResult onlineResult = new OnlineResult();
        onlineResult.setTransStatus(Process.ONLINE_APPROVAL);
        onlineResult.setDE39(Process.ARC_APPROVAL_00);//如果上送主机一定要收到
        onlineResult.setDE38("123456");
        onlineResult.setTag91Data("1234567890");//自定义随机数
        onlineResult.setTag71Data("1234567890");//下一个脚本
        onlineResult.setTag72Data("1234567890");//下一个脚本
        // The thread only sleeps 100000 ms (100 seconds) and ends. processOnline does not wait for
        // it, so the result is returned at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return onlineResult;
    }

    /**
     * <h1>Advice处理</h1>
     * 参数:Advice数据
     */
    @Override
    public void processAdvice(byte[] adviceData) {

    }

    /**
     * <h1>离线Pin验证结果回显</h1>
     */
    @Override
    public void displayOfflinePinVerifyResult() {

    }

    /**
     * <h1>Multi-AID选择</h1>
     * 参数:AID列表
     * 返回值:0为选第一个，依次类推 注：paypass 计算在内）
     */
    @Override
    public int processMutilAID(String[] AIDList) {
        // Index 0 always selects the first AID in the list.
        return 0;
    }

    /**
     * <h1>显示并确认卡号</h1>
     * 注：此过程需要客户端进行UI交互，确认是用户真实选择，该接口必须实现 参数：卡号
     */
    @Override
    public void displayPan(String pan) {

    }

    /**
     * <h1>允许中断EMV操作</h1>
     * 参数：ISO8583报文 返回值：是否中断交易；0：继续进行交易，1：中断交易 注：建议直接返回0 在选应用和交易处理之间调用
     */
    @Override
    public int interruptibleEMV(String str) {
        // Returning 0 means the transaction continues.
        return 0;
    }

    /**
     * getPINPADButton,获取密码键盘布局
     */
    @Override
    public PinPadConfig getPINPADButton() {
        // No custom PIN pad layout is supplied.
        return null;
    }

    /**
     * DisplayPINPAD,密码输入键盘初始化显示，每次显示都会调用该接口
     */
    @Override
    public void displayPINPAD() {

    }

    /**
     * refreshPINPADLayout，刷新密码键盘布局
     *
     * @param pinType
     * @param offlinePinTotalTryTime
     * @param offlinePinRemainTryTime
     * @param numberOrder
     */
    @Override
    public void refreshPINPADLayout(int pinType, int offlinePinTotalTryTime, int offlinePinRemainTryTime,
            String numberOrder) {

    }

    /**
     * updatePINPAD,获取密码最新的按键信息, 需要更新按键显示.
     *
     * @param count 按键计数
     */
    @Override
    public void updatePINPAD(int count) {

    }

    @Override
    public void pinPadResult(int pinInputResult, int isPinUpload, int pinLen, byte[] pin) {

    }

    @Override
    public void dismissPINPAD() {

    }

    /**
     * customCVM,创建cvm列表
     */
    @Override
    public ArrayList<CVMItem> customCVM() {
        // No custom CVM list is supplied.
        return null;
    }

    /**
     * offLinePinOnFailure,如果Error回调执行，这个离线密码校验不通过，执行此方法;
     *
     * @param retryCount
     * @param countDownLatch
     * @return 0:pin校验错误,执行重新输入;
     * -1:取消交易;
     * -2:pin已经锁住, 不能再输入;
     */
    @Override
    public int offLinePinOnFailure(int retryCount, CountDownLatch countDownLatch) {
        // Releases one count of the latch before returning, so a thread awaiting a latch created
        // with count 1 resumes. The return value 0 then requests PIN re-entry.
        countDownLatch.countDown();
        return 0;
    }

    /**
     * onAmexOutCome,Amex交易专用OutCome数据结束回调处理
     *
     * @param tlvData
     */
    @Override
    public void onAmexOutCome(byte[] tlvData) {

    }

    /**
     * onUIDisplay,UI显示回调处理
     *
     * @param type
     */
    @Override
    public void onUIDisplay(int type) {

    }

}
