/*
 * Turns one AID's settings into the SDK's EmvAppList record. toSDKAID copies every base parameter
 * into the common part of a new EmvAppList, then adds contactless data according to which
 * CLAIDData subclass is held. PayWave and qPBOC data go through the shared setContactless helper,
 * and PayPass data goes through the Mastercard setters. The base data must be set before
 * conversion, and SDKInstance must already hold a context.
 */
package com.ixritec.emvprocess.bean;

import android.os.RemoteException;

import com.ixritec.emvprocess.SDKInstance;

import sdk4.wangpos.libemvbinder.EmvAppList;

/**
 * One AID to load: the base (contact) parameters and, optionally, one scheme's contactless
 * parameters. toSDKAID copies them into the SDK's EmvAppList.
 */
public class AIDData {
    /**
     * Required by toSDKAID. A null base throws NullPointerException there, and that exception is
     * not caught.
     */
    private BaseAIDData baseAIDData;
    /**
     * Optional. Null, or a subclass other than the three that are checked, leaves contactless at 0
     * with no contactless values.
     */
    private CLAIDData clAIDData;

    public BaseAIDData getBaseAIDData() {
        return baseAIDData;
    }

    public void setBaseAIDData(BaseAIDData baseAIDData) {
        this.baseAIDData = baseAIDData;
    }

    public CLAIDData getClAIDData() {
        return clAIDData;
    }

    public void setClAIDData(CLAIDData clAIDData) {
        this.clAIDData = clAIDData;
    }

    /**
     * Builds a new EmvAppList. The base values and the contactless limits of CLPayWaveAIDData or
     * CLqPBOCAIDData go to the common record, which is for contact unless disableContact is "1"
     * and for contactless when one of those two is present. CLPayPassAIDData values go to the
     * Mastercard part. A RemoteException stops the copy at the failing setter, and the partly
     * filled list is still returned.
     */
    public EmvAppList toSDKAID() {
        // Uses the context stored by SDKInstance.initSDK, so initialization must come before the
        // first conversion.
        EmvAppList app = new EmvAppList(SDKInstance.mContext);
        BaseAIDData b = baseAIDData;
        // Every setter can throw RemoteException, so they all run in one try block in order. One
        // failure skips every setter after it.
        try {
            app.setAID(b.getAID_9F06());
            app.setAppName(b.getAppName());
            app.setSelFlag(b.getIsFullMatch());
            app.setVersion(b.getVersion_9F09());
            app.setFloorLimitCheck(b.getEnableFloorLimitCheck());
            app.setFloorLimit(b.getFloorLimit_9F1B());
            app.setRandTransSel(b.getEnableRandomTransSel());
            app.setThreshold(b.getThreshold());
            app.setTargetPer(b.getTargetPercent());
            app.setMaxTargetPer(b.getMaxTargetPercent());
            app.setVelocityCheck(b.getEnableVelocityCheck());
            app.setTACDenial(b.getTACDenial());
            app.setTACOnline(b.getTACOnline());
            app.setTACDefault(b.getTACDefault());
            app.setDDOL(b.getDefaultDDOL());
            app.setTDOL(b.getDefaultTDOL());
            app.setRiskManData(b.getRiskManagementData_9F1D());
            app.setAcquierId(b.getAcquierId_9F01());
            app.setMerchId(b.getMerchantId_9F16());
            app.setTermId(b.getTerminalId_9F1C());
            app.setMerchName(b.getMerchantName());
            app.setMerchCateCode(b.getMCC_9F15());
            app.setTransCurrCode(b.getTransCurrencyCode_5F2A());
            app.setTransCurrExp(b.getTransCurrencyExp());
            app.setReferCurrCode(b.getReferCurrencyCode_9F3C());
            app.setReferCurrExp(b.getReferCurrencyExp_9F3D());
            app.setTerminalType(b.getTerminalType_9F35());
            app.setTermCapab(b.getTerminalCap_9F33());
            app.setExTermCapab(b.getExTerminalCap_9F40());
            app.setCountryCode(b.getCountryCode_9F1A());
            // Only "1", in any case, disables contact. Null or any other text keeps contact at 1.
            app.setContact("1".equalsIgnoreCase(b.getDisableContact()) ? 0 : 1);
            // Starts at 0 so that only the PayWave and qPBOC branches switch it to 1. A PayPass
            // record keeps 0 here and carries its settings in the MC fields.
            app.setContactless(0);
            // PayWave and qPBOC pass the same getters in the same order to setContactless, so both
            // fill the same common fields.
            if (clAIDData instanceof CLPayWaveAIDData) {
                CLPayWaveAIDData cl = (CLPayWaveAIDData) clAIDData;
                setContactless(app, cl.getCLFloorLimit(), cl.getCLTransLimit(), cl.getCLCVMLimit(),
                        cl.getEnableStatusCheck(), cl.getEnableAmountZeroOption(), cl.getAmountZeroOption(),
                        cl.getEnableFloorLimit(), cl.getEnableTransLimit(), cl.getEnableCVMLimit(), cl.getTTQ_9F66());
            } else if (clAIDData instanceof CLqPBOCAIDData) {
                CLqPBOCAIDData cl = (CLqPBOCAIDData) clAIDData;
                setContactless(app, cl.getCLFloorLimit(), cl.getCLTransLimit(), cl.getCLCVMLimit(),
                        cl.getEnableStatusCheck(), cl.getEnableAmountZeroOption(), cl.getAmountZeroOption(),
                        cl.getEnableFloorLimit(), cl.getEnableTransLimit(), cl.getEnableCVMLimit(), cl.getTTQ_9F66());
            } else if (clAIDData instanceof CLPayPassAIDData) {
                // These setters write only the Mastercard fields; the common contactless limits
                // stay unset.
                CLPayPassAIDData mc = (CLPayPassAIDData) clAIDData;
                app.setMCMSDAppVersion(mc.getMSDAppVersion_9F6D());
                app.setMCMSDCVMCap(mc.getMSDCVMCap_DF811E());
                app.setMCMSDCVMCapNoCVM(mc.getMSDCVMCapNoCVM_DF812C());
                app.setMCKernelConfig(mc.getKernelConfig_DF811B());
                app.setMCUDOL(mc.getUDOL_DF811A());
                app.setMCTransLimitCDCVM(mc.getCLTransLimitCDCVM_DF8125());
                app.setMCTransLimitNoCDCVM(mc.getCLTransLimitNoCDCVM_DF8124());
                app.setMCChipCVMCap(mc.getChipCVMCap_DF8118());
                app.setMCChipCVMCapNoCVM(mc.getChipCVMCapNoCVM_DF8119());
                app.setMCCardDataInputCap(mc.getCardDataInputCap_DF8117());
                app.setMCSecurityCap(mc.getSecurityCap_DF811F());
                app.setMCTransCategoryCode(mc.getTransCategoryCode_9F53());
                app.setMCMerchantCustomData(mc.getMerchantCustomData_9F7C());
                app.setMCTACDenial(mc.getCLTACDenial_DF8121());
                app.setMCTACOnline(mc.getCLTACOnline_DF8122());
                app.setMCTACDefault(mc.getClTACDefault_DF8120());
                app.setMCTransType(mc.getTransType());
                app.setMCFloorLimitCheck(mc.getEnableFloorLimit());
                app.setMCTransLimitCheck(mc.getEnableTransLimit());
                app.setMCCVMLimitCheck(mc.getEnableCVMLimit());
                app.setMCClFloorLimitCheck(mc.getEnableCLFloorLimit());
                app.setMCTransLimitONdeviceCheck(mc.getEnableTransLimitONdevice());
                app.setMCTransLimitNoONdeviceCheck(mc.getEnableTransLimitNoONdevice());
                app.setMCClFloorLimit(mc.getCLFloorLimit());
                app.setMCClCVMLimit(mc.getCLCVMLimit());
            }
        } catch (RemoteException e) {
            // The error is only printed. The caller gets the partly filled list back with no sign
            // of the failure.
            e.printStackTrace();
        }
        return app;
    }

    /** The contactless limits PayWave and qPBOC share, in the common record. */
    private static void setContactless(EmvAppList app, String floorLimit, String transLimit, String cvmLimit,
                                       String statusCheck, String amountZeroCheck, String amountZeroOption,
                                       String floorLimitCheck, String transLimitCheck, String cvmLimitCheck,
                                       String ttq) throws RemoteException {
        // All ten values are Strings, so the compiler would not catch a swapped argument. Both
        // call sites must keep the parameter order.
        app.setContactless(1);
        app.setClFloorLimit(floorLimit);
        app.setClTransLimit(transLimit);
        app.setClCVMLimit(cvmLimit);
        app.setClStatusCheck(statusCheck);
        app.setClAmtZeroCheck(amountZeroCheck);
        app.setClAmtZeroOption(amountZeroOption);
        app.setClFloorLimitCheck(floorLimitCheck);
        app.setClTransLimitCheck(transLimitCheck);
        app.setClCVMLimitCheck(cvmLimitCheck);
        app.setTermTransQuali(ttq);
    }

    /**
     * Nested beans print through their own toString, and a null field prints as "null".
     */
    @Override
    public String toString() {
        return "AIDData{" +
                "baseAIDData=" + baseAIDData +
                ", clAIDData=" + clAIDData +
                '}';
    }
}
