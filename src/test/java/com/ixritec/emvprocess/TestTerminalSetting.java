package com.ixritec.emvprocess;

import android.content.Context;

import com.ixritec.emvprocess.bean.TerminalSetting;

/** The terminal setting the tests' sales run with: the fields the library checks and the rest an app sets. */
final class TestTerminalSetting {

    static TerminalSetting create(Context context) {
        TerminalSetting t = new TerminalSetting(context);
        t.setMerchantId_9F16("123456789012345");
        t.setTerminalId_9F1C("12345678");
        t.setMerchantName("TEST MERCHANT");
        t.setTerminalType_9F35("22");
        t.setExTerminalCap_9F40("6000F0A001");
        t.setCountryCode_9F1A("0840");
        t.setTransCurrencyCode_5F2A("0840");
        t.setTerminalCap_9F33("E0F8C8");
        t.setTransCurrencyExp("2");
        t.setMCC_9F15("5999");
        t.setTTQ_9F66("36004000");
        t.setForceOnline("0");
        return t;
    }
}
