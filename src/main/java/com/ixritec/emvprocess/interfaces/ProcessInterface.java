package com.ixritec.emvprocess.interfaces;

import com.ixritec.emvprocess.bean.OnlineResult;
import com.ixritec.emvprocess.bean.PINSetting;
import com.ixritec.emvprocess.bean.TransAmount;

/**
 * <h1>EMV交易过程</h1>
 *
 */
public interface ProcessInterface extends PinPadInterface {

    /**
     * 金额，币种，联机pin密码的配置
     */
    PINSetting ConfigTransTPK();

    /**
     * 设置交易的金额
     */
    TransAmount setTransAmount();

    /**
     * <h1>联机交易处理</h1>
     * 返回值:联机交易结果
     */
    OnlineResult processOnline();

    /**
     * <h1>Advice处理</h1>
     * 参数:Advice数据
     */
    void processAdvice(byte[] adviceData);

    /**
     * <h1>离线Pin验证结果回显</h1>
     */
    void displayOfflinePinVerifyResult();

    /**
     * <h1>Multi-AID选择</h1>
     * 参数:AID列表
     * 返回值:0为选第一个，依次类推 注：paypass 计算在内）
     */
    int processMutilAID(String[] AIDList);

    /**
     * <h1>显示并确认卡号</h1>
     * 注：此过程需要客户端进行UI交互，确认是用户真实选择，该接口必须实现 参数：卡号
     */
    void displayPan(String pan);

    /**
     * <h1>允许中断EMV操作</h1>
     * 参数：ISO8583报文 返回值：是否中断交易；0：继续进行交易，1：中断交易 注：建议直接返回0 在选应用和交易处理之间调用
     */
    int interruptibleEMV(String str);


    /**
     * Amex交易OutCome数据回调处理
     * @param tlvData OutCome的TLV数据
     */
    void onAmexOutCome(byte[] tlvData);

    /**
     * UI显示回调
     * @param type 显示类型
     */
    void onUIDisplay(int type);
}
