/*
 * Runs one contact EMV sale from start to finish inside an activity. onCreate lays out fourteen
 * buttons and wires them into the shared pinPad config. sale() then starts the SDK and the
 * library, loads one AID, one CA public key and a plaintext key, builds the terminal and
 * transaction data, and passes an App callback object to contactTrans, printing each return code.
 * App keeps the PAN from displayPan and the PIN block from pinPadResult, so processOnline can
 * decrypt the block with PIN_KEY and choose the host's answer. sale() depends on onCreate having
 * run first, because getPINPADButton returns the buttons wired there.
 */
package com.ixritec.emvprocess.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixritec.emvprocess.Acquirer;
import com.ixritec.emvprocess.KernelInit;
import com.ixritec.emvprocess.LibInit;
import com.ixritec.emvprocess.Process;
import com.ixritec.emvprocess.SDKInstance;
import com.ixritec.emvprocess.TransProcess;
import com.ixritec.emvprocess.TransResult;
import com.ixritec.emvprocess.bean.AIDData;
import com.ixritec.emvprocess.bean.AcquirerKey;
import com.ixritec.emvprocess.bean.BaseAIDData;
import com.ixritec.emvprocess.bean.CAPKData;
import com.ixritec.emvprocess.bean.OnlineResult;
import com.ixritec.emvprocess.bean.PINSetting;
import com.ixritec.emvprocess.bean.PinPadConfig;
import com.ixritec.emvprocess.bean.TerminalSetting;
import com.ixritec.emvprocess.bean.TransAmount;
import com.ixritec.emvprocess.bean.TransInfoBean;
import com.ixritec.emvprocess.interfaces.SimpleProcessInterface;
import com.ixritec.emvprocess.utils.ByteUtil;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The POS app's part of a contact sale: start the SDK, load one AID and its CA key, inject the PIN
 * key, run TransProcess.contactTrans and print what happens. The amount comes from the system
 * property "amount" (minor units).
 */
public class SaleActivity extends Activity {
    /**
     * A double-length key written as 32 hex digits. sale() injects it as a plaintext key and
     * hostPin() extends it to three-key form to decrypt the PIN block, so both uses must see the
     * same value.
     */
    static final String PIN_KEY = "0123456789ABCDEFFEDCBA9876543210";
    /** The host's record of the cardholder's PIN. */
    static final String PIN_ON_FILE = "1234";

    /**
     * Filled once by onCreate and returned by every getPINPADButton call, so the library's keypad
     * runs on these buttons.
     */
    final PinPadConfig pinPad = new PinPadConfig();
    /**
     * Holds the last code returned by contactTrans, which sale() also returns.
     */
    int result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The label order fixes the wiring below: indexes 0 to 9 are the digit keys, and 10 to 13
        // are cancel, confirm, clear and delete. Reordering the array would give keys the wrong
        // role.
        Button[] keys = new Button[14];
        String[] labels = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "Cancel", "OK", "Clear", "Del"};
        for (int i = 0; i < keys.length; i++) {
            keys[i] = new Button(this);
            keys[i].setText(labels[i]);
            layout.addView(keys[i]);
        }
        setContentView(layout);
        pinPad.btn0 = keys[0]; pinPad.btn1 = keys[1]; pinPad.btn2 = keys[2]; pinPad.btn3 = keys[3];
        pinPad.btn4 = keys[4]; pinPad.btn5 = keys[5]; pinPad.btn6 = keys[6]; pinPad.btn7 = keys[7];
        pinPad.btn8 = keys[8]; pinPad.btn9 = keys[9];
        pinPad.btncancel = keys[10]; pinPad.btnconfirm = keys[11]; pinPad.btnclean = keys[12]; pinPad.btndelete = keys[13];
    }

    /** Runs one sale and returns the library's result code. */
    public int sale() {
        // The SDK context has to be set before any SDK object is built below; for example,
        // AIDData.toSDKAID reads SDKInstance.mContext.
        SDKInstance.initSDK(this);
        // Passing true turns on the library's debug output through Logger.
        print("LibInit.init = " + LibInit.init(true));

        // Only the base contact parameters are set here. With no contactless data, toSDKAID leaves
        // this AID with contact enabled and contactless at 0.
        BaseAIDData base = new BaseAIDData();
        base.setAID_9F06("A0000000031010");
        base.setAppName("VISA CREDIT");
        base.setVersion_9F09("0096");
        base.setFloorLimit_9F1B("10000");
        AIDData aid = new AIDData();
        aid.setBaseAIDData(base);
        print("KernelInit.addAID = " + KernelInit.addAID(aid));

        CAPKData capk = new CAPKData();
        capk.setRID("A000000003");
        capk.setPublicKeyIndex("92");
        capk.setPublicKeyModulus("996AF56F569187D09293C14810450ED8EE3357397B18A2458EFAA92DA3B6DF6514EC060195318FD43BE9B8F0CC669E3F844057CBDDF8BDA191BB64473BC8DC9A730DB8F6B4EDE3924186FFD9B8C7735789C23A36BA0B8AF65372EB57EA5D89E7D14E9C7B6B557460F10885DA16AC923F15AF3758F0F03EBD3C5C2C949CBA306DB44E6A2C076C5F67E281D7EF56785DC4D75945E491F01918800A9E2DC66F60080566CE0DAF8D17EAD46AD8E30A247C9F");
        capk.setPublicKeyExponent("03");
        capk.setPublicKeyExpiredDate("20301231");
        print("KernelInit.addCAPK = " + KernelInit.addCAPK(capk));

        // The key is passed as plaintext hex and no KCV is set on this AcquirerKey.
        AcquirerKey tpk = new AcquirerKey();
        tpk.setKeyType(Process.KEY_IMPORT_TMK);
        tpk.setAlgorithmType(1);
        tpk.setIsPlainText(true);
        tpk.setAzKeyValue(PIN_KEY);
        tpk.setPackageName(getPackageName());
        print("Acquirer.addAcquireKey = " + Acquirer.getInstance().addAcquireKey(tpk));

        TerminalSetting terminal = new TerminalSetting(this);
        terminal.setMerchantId_9F16("123456789012345");
        terminal.setTerminalId_9F1C("12345678");
        terminal.setMerchantName("EXAMPLE SHOP");
        terminal.setMCC_9F15("5999");
        terminal.setTerminalType_9F35("22");
        terminal.setTerminalCap_9F33("E0F8C8");
        terminal.setExTerminalCap_9F40("6000F0A001");
        terminal.setCountryCode_9F1A("0840");
        terminal.setTransCurrencyCode_5F2A("0840");
        terminal.setTransCurrencyExp("2");

        TransInfoBean info = new TransInfoBean();
        info.setTerminalSetting(terminal);
        info.setTransType(0);
        info.setTransType9C("00");
        info.setTransNumber(1);
        info.transAmount = new TransAmount();
        // The amount is in minor units with a currency exponent of 2, so the default "1500" is
        // 15.00. A non-numeric property throws NumberFormatException out of sale().
        info.transAmount.setAmount(Long.parseLong(System.getProperty("amount", "1500")));
        print("amount = " + info.transAmount.getAmount());

        // A new App is created for each call, so the PAN and PIN block recorded through its
        // callbacks belong to this sale only.
        result = TransProcess.getInstance().contactTrans(this, info, new App());
        print("result = " + result);
        // These tags are read after contactTrans returns, so they show the values the kernel holds
        // at the end of this transaction.
        print("8A = " + TransResult.getTagValue(0x8A));
        print("9F26 = " + TransResult.getTagValue(0x9F26));
        return result;
    }

    /**
     * Every line gets the same prefix, which makes the sale's output easy to pick out of the
     * console.
     */
    static void print(String line) {
        System.out.println("[sale] " + line);
    }

    /** The app's callbacks: prints each one and answers the host request. */
    class App extends SimpleProcessInterface {
        /**
         * Set by displayPan and read later by ConfigTransTPK, processOnline and hostPin. It stays
         * null if the kernel never reports a PAN.
         */
        String pan;
        /**
         * Kept only when the block is uploaded; hostPin returns null while it is null.
         */
        byte[] pinBlock;

        @Override
        public void displayPan(String pan) {
            this.pan = pan;
            print("displayPan " + pan);
        }

        /**
         * Always answers 0, whatever list of AIDs is passed in.
         */
        @Override
        public int processMutilAID(String[] AIDList) {
            print("processMutilAID " + Arrays.toString(AIDList) + " -> 0");
            return 0;
        }

        /**
         * The PAN comes from the earlier displayPan call. If that call has not happened, a null
         * PAN goes into the PIN setting.
         */
        @Override
        public PINSetting ConfigTransTPK() {
            PINSetting setting = new PINSetting();
            setting.setPackageName(getPackageName());
            setting.setPan(pan);
            setting.setMinPINLength(4);
            setting.setMaxPINLength(12);
            setting.setTimeOut(60);
            print("ConfigTransTPK online PIN for " + pan);
            return setting;
        }

        @Override
        public PinPadConfig getPINPADButton() {
            return pinPad;
        }

        @Override
        public void displayPINPAD() {
            print("displayPINPAD");
        }

        @Override
        public void refreshPINPADLayout(int pinType, int total, int remain, String numberOrder) {
            print("refreshPINPADLayout type " + pinType + " keys " + numberOrder);
        }

        @Override
        public void updatePINPAD(int count) {
            print("updatePINPAD " + count);
        }

        /**
         * A flag of 1 marks an uploaded block. Any other result, such as a cancel, leaves pinBlock
         * unchanged.
         */
        @Override
        public void pinPadResult(int pinInputResult, int isPinUpload, int pinLen, byte[] pin) {
            print("pinPadResult " + pinInputResult + " upload " + isPinUpload + " block " + (pin == null ? "-" : ByteUtil.bytes2HexString(pin)));
            if (isPinUpload == 1) pinBlock = pin;
        }

        @Override
        public void dismissPINPAD() {
            print("dismissPINPAD");
        }

        /** The acquirer's host: checks the online PIN and answers 00 (approved) or 55 (wrong PIN). */
        @Override
        public OnlineResult processOnline() {
            // hostPin returns null when the block or PAN is missing or decryption fails. Null
            // never equals PIN_ON_FILE, so those cases get "55".
            String de39 = PIN_ON_FILE.equals(hostPin()) ? Process.ARC_APPROVAL_00 : "55";
            print("processOnline PAN " + pan + " 9F26 " + TransResult.getTagValue(0x9F26) + " -> host answers " + de39);
            OnlineResult answer = new OnlineResult();
            answer.setDE39(de39);
            // The same fixed six-digit approval code is sent with every answer, whether approved
            // or not.
            answer.setDE38("123456");
            return answer;
        }

        /** Decrypts the ISO 9564 format-0 block under the PIN key and removes the PAN. */
        String hostPin() {
            // Both values come from earlier callbacks; without either one there is nothing to
            // decrypt.
            if (pinBlock == null || pan == null) return null;
            try {
                // Appending the first 16 hex digits turns the 16-byte key K1K2 into the 24-byte
                // K1K2K1 that DESede requires.
                byte[] key = ByteUtil.hexString2Bytes(PIN_KEY + PIN_KEY.substring(0, 16));
                Cipher des = Cipher.getInstance("DESede/ECB/NoPadding");
                des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
                byte[] block = des.doFinal(pinBlock);
                // Format 0 uses the 12 rightmost PAN digits, leaving out the check digit. For a
                // 16-digit PAN this takes characters 4 to 15 (1-based). A PAN shorter than 13
                // digits makes substring throw, and the catch then returns null.
                String digits = pan.substring(pan.length() - 13, pan.length() - 1);
                // Four leading zeros pad the 12 digits to 16 hex digits, which is the 8-byte PAN
                // field.
                byte[] panField = ByteUtil.hexString2Bytes("0000" + digits);
                // XORing with the PAN field removes the PAN from the block byte by byte, leaving
                // the clear PIN field.
                for (int i = 0; i < 8; i++) block[i] ^= panField[i];
                String hex = ByteUtil.bytes2HexString(block);
                // The first byte holds the format nibble 0 and the PIN length, so its two hex
                // digits give the length. For "041234FFFFFFFFFF" the length is 4 and the result is
                // "1234", with the F fillers dropped.
                return hex.substring(2, 2 + Integer.parseInt(hex.substring(0, 2), 16));
            } catch (Exception e) {
                // Any failure ends as null, for example a block whose length is not a multiple of
                // 8. processOnline treats null as a wrong PIN.
                return null;
            }
        }
    }
}
