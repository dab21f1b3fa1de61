/*
 * Defines the integer result codes of the EMV library steps, and also holds a code string with a
 * description for reporting. As the constant names show, the top byte of each failure code marks
 * its area: 0x01 library init, 0x02 acquirer keys, 0x03 kernel init, 0x04 transaction processing,
 * 0x05 outcome. The second byte picks the operation and the low half the item, so masking a code
 * groups its failures. Success is 0 in every group. getErrorDescription turns a code string into
 * display text, using an Android string resource when one has that name.
 */
package com.ixritec.emvprocess.common;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * The code and desc strings of an instance are separate from the int constants, and nothing here
 * maps one to the other.
 */
public class RspEMVCode {

    /**
     * Static but not final, unlike the other success values, so it can be reassigned at run time;
     * it starts at 0 like them.
     */
    public static int EMV_PROCESS_SUCCESS = 0x00;

    /**
     * These are instance fields, not static ones, so an RspEMVCode object is needed to read them;
     * both hold 0x01010001, the same value as LIBINIT_INIT_SYSTEMTIME_ERROR, so each compares
     * equal to it.
     */
    public int LIBINIT_INTI_ERR = 0x01010001;
    public int KERNELINIT_INTI_ERR = 0x01010001;

    //region LIBINIT error Code
    public static final int LIBINIT_INIT_SUCCESS = 0x00;
    /**
     * Library init failures sit under area 0x01, operation 0x01, with items 0x0001 to 0x0003.
     */
    public static final int LIBINIT_INIT_SYSTEMTIME_ERROR = 0x01010001;
    public static final int LIBINIT_INIT_SETDATETIME_FAILED = 0x01010002;
    public static final int LIBINIT_INIT_EMVCOREINIT_FAILED = 0x01010003;
    //endregion

    public static final int OUTCOME_FAILED = 0x050100FF;

    //region 非接交易失败编码描述
    public static final int TRANSPROCESS_CONTACTLESSTRANS_SUCCESS = 0x00;
    //存在读卡，初始化，出错
    public static final int TRANSPROCESS_CONTACTLESSTRANS_FAILED_EXCEPTION = 0x040200FF;

    /**
     * Items 0x0001 to 0x0005 name the contactless step that failed: preprocess, application
     * select, read record, card authentication and transaction processing, numbered in that order.
     */
    public static final int TRANSPROCESS_CONTACTLESSTRANS_PREPROCESS_FAILED = 0x04020001;
    public static final int TRANSPROCESS_CONTACTLESSTRANS_APPLICATIONSELECT_FAILED = 0x04020002;
    public static final int TRANSPROCESS_CONTACTLESSTRANS_READRECORD_FAILED = 0x04020003;
    public static final int TRANSPROCESS_CONTACTLESSTRANS_CARDAUTHENTICATE_FAILED = 0x04020004;
    public static final int TRANSPROCESS_CONTACTLESSTRANS_PROCESSCONTACTLESSTRANSCATION_FAILED = 0x04020005;

    /**
     * Items from 0x0010 up report bad input rather than a failed step; TERMINALSETTING_NULL and
     * TERMINALSETTING_ERROR keep a missing terminal setting apart from a wrong one.
     */
    public static final int TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_NULL = 0x04020010;
    public static final int TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_TERMINALSETTING_NULL = 0x04020011;
    public static final int TRANSPROCESS_CONTACTLESSTRANS_PARAMETER_TERMINALSETTING_ERROR = 0x04020012;

    public static final int TRANSPROCESS_CONTACTLESSTRANS_NO_APPLICATION = 0x04020013;
    public static final int TRANSPROCESS_CONTACTLESSTRANS_APPLICATION_BLOCK = 0x04020014;
    public static final int TRANSPROCESS_CONTACTLESSTRANS_CARD_BLOCK = 0x04020015;
    public static final int TRANSPROCESS_CONTACTLESSTRANS_USE_OTHER_INTERFACE = 0x04020016; //尝试其他界面。
    public static final int TRANSPROCESS_CONTACTLESSTRANS_NO_DETECT_CARD = 0x04020017;
    public static final int TRANSPROCESS_CONTACTLESSTRANS_ONLINE_FAILED = 0x04020018; //联机失败
    public static final int TRANSPROCESS_CONTACTLESSTRANS_TRANS_DENIAL = 0x04020019;


    /**
     * Items 0x0020 to 0x0023 ask for a next action, such as inserting the card, trying again or
     * going online; in hex they follow 0x0019 directly, with 0x001A to 0x001F not assigned.
     */
    public static final int TRANSPROCESS_CONTACTLESSTRANS_USE_CONTRACT = 0x04020020; //插卡
    public static final int TRANSPROCESS_CONTACTLESSTRANS_TRY_AGAIN = 0x04020021; //再试一次
    public static final int TRANSPROCESS_CONTACTLESSTRANS_TO_ONLINE = 0x04020022; //转联机
    public static final int TRANSPROCESS_CONTACTLESSTRANS_OTHER_ERROR = 0x04020023;

    //endregion

    //region 接触交易失败编码描述

    public static final int TRANSPROCESS_CONTACTTRANS_SUCCESS = 0x00;
    /**
     * Generic contact failure ends in 0x00FF, like every FAILED_EXCEPTION code and OUTCOME_FAILED,
     * so a low half of 0x00FF marks the catch-all failure of its group.
     */
    public static final int TRANSPROCESS_CONTACTTRANS_FAILED = 0x040100FF;

    /**
     * Contact items run from 0x0001 to 0x0009 for steps and from 0x0011 to 0x0016 for card and
     * application states.
     */
    public static final int TRANSPROCESS_CONTACTTRANS_APPSEL_FAILED = 0x04010001;
    public static final int TRANSPROCESS_CONTACTTRANS_APPSEL_APPLICATION_BLOCK = 0x04010011;
    public static final int TRANSPROCESS_CONTACTTRANS_NO_APPLICATION = 0x04010012;
    public static final int TRANSPROCESS_CONTACTTRANS_CARD_BLOCK = 0x04010013;
    public static final int TRANSPROCESS_CONTACTTRANS_USE_OTHER_INTERFACE = 0x04010014;
    public static final int TRANSPROCESS_CONTACTTRANS_NO_DETECT_CARD = 0x04010015;
    public static final int TRANSPROCESS_CONTACTTRANS_CARD_DATA_ERROR = 0x04010016;
    /**
     * Step codes resume here after the state codes, and they are declared out of numeric order:
     * 0x0009 comes before 0x0007 and 0x0008.
     */
    public static final int TRANSPROCESS_CONTACTTRANS_READAPPDATA_FAILED = 0x04010002;
    public static final int TRANSPROCESS_CONTACTTRANS_CARDAUTH_FAILED = 0x04010003;
    public static final int TRANSPROCESS_CONTACTTRANS_PROCCONTACTTRANS_FAILED = 0x04010004;
    public static final int TRANSPROCESS_CONTACTTRANS_ONLINE_FAILED = 0x04010005;
    public static final int TRANSPROCESS_CONTACTTRANS_PARAMETER_NULL = 0x04010006;
    public static final int TRANSPROCESS_CONTACTTRANS_APPLICATION_CANNEL = 0x04010009;
    public static final int TRANSPROCESS_CONTACTTRANS_DECLINED = 0x04010007;
    public static final int TRANSPROCESS_CONTACTTRANS_CARD_REMOVED = 0x04010008;
    //endregion

    //region GetPanFromEmvCard编码描述
    public static final int TRANSPROCESS_GETPANFROMEMVCARD_GETPAN_FAILED = 0x04030001;
    //endregion

    //region AddAcquireKey编码描述
    public static final int ACQUIRER_ADDACQUIREKEY_SUCCESS = 0x00;
    /**
     * Acquirer key codes use area 0x02, with items 0x0001 to 0x0003 for the update and injection
     * steps and items from 0x0010 up for input checks.
     */
    public static final int ACQUIRER_ADDACQUIREKEY_UPDATEKEY_FAILED = 0x02010001;
    public static final int ACQUIRER_ADDACQUIREKEY_INJECTIKSN_FAILED = 0x02010002;
    public static final int ACQUIRER_ADDACQUIREKEY_INJECTIPEYBYKEY_FAILED = 0x02010003;

    public static final int ACQUIRER_ADDACQUIREKEY_PARAMETER_NULL = 0x02010010;
    public static final int ACQUIRER_ADDACQUIREKEY_DUKPT_ALGORITHMTYPE_ISNOT3DES = 0x02010011;
    //endregion

    //region KernelInit
    public static final int KERNELINIT_ADDAID_SUCCESS = 0x00;
    /**
     * Kernel init codes carry the operation in the second byte, from 0x01 for add AID through 0x13
     * for term params, and each add operation has its own 0x00FF catch-all and 0x0010 parameter
     * error.
     */
    public static final int KERNELINIT_ADDAID_FAILED_EXCEPTION = 0x030100FF;
    public static final int KERNELINIT_ADDAID_PARAMETER_ERROR = 0x03010010;
    public static final int KERNELINIT_ADDAID_ADDAID_MC_FAILED = 0x03010001;
    public static final int KERNELINIT_ADDAID_ADDAID_AMEX_FAILED = 0x03010002;
    public static final int KERNELINIT_ADDAID_ADDAID_AMEX_EXCEPTION = 0x03010003;
    public static final int KERNELINIT_ADDAID_ADDAID_PURE_FAILED = 0x03010004;
    public static final int KERNELINIT_ADDAID_ADDAID_PURE_EXCEPTION = 0x03010005;
    public static final int KERNELINIT_ADDAID_ADDAID_MIR_FAILED = 0x03010006;
    public static final int KERNELINIT_ADDAID_ADDAID_MIR_EXCEPTION = 0x03010007;
    public static final int KERNELINIT_ADDAID_ADDAID_JCB_FAILED = 0x03010008;
    public static final int KERNELINIT_ADDAID_ADDAID_JCB_EXCEPTION = 0x03010009;
    /**
     * Scheme items come in FAILED and EXCEPTION pairs from 0x0002 to 0x0009; the RUPAY pair
     * instead takes 0x000A and 0x0011, passing over 0x0010, which is PARAMETER_ERROR.
     */
    public static final int KERNELINIT_ADDAID_ADDAID_RUPAY_FAILED = 0X0301000A;
    public static final int KERNELINIT_ADDAID_ADDAID_RUPAY_EXCEPTION = 0X03010011;

    public static final int KERNELINIT_ADDCAPK_SUCCESS = 0x0;
    public static final int KERNELINIT_ADDCAPK_FAILED_EXCEPTION = 0x030200FF;
    public static final int KERNELINIT_ADDCAPK_PARAMETER_ERROR = 0x03020010;
    public static final int KERNELINIT_ADDCAPK_AMEX_FAILED = 0x03020001;
    public static final int KERNELINIT_ADDCAPK_PURE_FAILED = 0x03020003;
    /**
     * The generic CAPK failure takes item 0x0002, between the AMEX and PURE items.
     */
    public static final int KERNELINIT_ADDCAPK_FAILED = 0x03020002;
    public static final int KERNELINIT_ADDCAPK_MIR_FAILED = 0x03020004;
    public static final int KERNELINIT_ADDCAPK_JCB_FAILED = 0x03020005;
    public static final int KERNELINIT_ADDCAPK_RUPAY_FAILED = 0X03020006;


    public static final int KERNELINIT_ADDDRL_SUCCESS = 0x0;
    public static final int KERNELINIT_ADDDRL_FAILED_EXCEPTION = 0x030300FF;
    public static final int KERNELINIT_ADDDRL_PARAMETER_ERROR = 0x03030010;
    public static final int KERNELINIT_ADDDRL_AMEX_ERROR = 0x03030011;
    public static final int KERNELINIT_ADDDRL_ADDDRL_FAILED = 0x03030001;


    public static final int KERNELINIT_ADDPAYPASSTERMINALCONFIG_SUCCESS = 0x0;
    public static final int KERNELINIT_ADDPAYPASSTERMINALCONFIG_FAILED_EXCEPTION = 0x030400FF;
    public static final int KERNELINIT_ADDPAYPASSTERMINALCONFIG_PARAMETER_ERROR = 0x03040010;
    public static final int KERNELINIT_ADDPAYPASSTERMINALCONFIG_SETTERMCONFIG_FAILED = 0x03040001;


    public static final int KERNELINIT_ADDEXCEPTIONPAN_SUCCESS = 0x0;
    public static final int KERNELINIT_ADDEXCEPTIONPAN_FAILED_EXCEPTION = 0x030500FF;
    public static final int KERNELINIT_ADDEXCEPTIONPAN_PARAMETER_ERROR = 0x03050010;
    public static final int KERNELINIT_ADDEXCEPTIONPAN_ADDEXCEPTPAN_FAILED = 0x03050001;


    public static final int KERNELINIT_ADDREMOVEDCAPK_SUCCESS = 0x0;
    public static final int KERNELINIT_ADDREMOVEDCAPK_FAILED_EXCEPTION = 0x030600FF;
    public static final int KERNELINIT_ADDREMOVEDCAPK_PARAMETER_ERROR = 0x03060010;
    public static final int KERNELINIT_ADDREMOVEDCAPK_ADDIPEREVOKE_FAILED = 0x03060001;

    /**
     * Delete operations define only success and a single failure item 0x0001 under their own
     * second byte.
     */
    public static final int KERNELINIT_DELETEAID_SUCCESS = 0x0;
    public static final int KERNELINIT_DELETEAID_FAILED = 0x03070001;

    public static final int KERNELINIT_DELETECAPK_SUCCESS = 0x0;
    public static final int KERNELINIT_DELETECAPK_FAILED = 0x03080001;

    public static final int KERNELINIT_DELETEDRL_SUCCESS = 0x0;
    public static final int KERNELINIT_DELETEDRL_FAILED = 0x03090001;

    public static final int KERNELINIT_DELETEPID_SUCCESS = 0x0;
    /**
     * After 0x09 the second byte goes to 0x10, counting as if in decimal, so 0x0A to 0x0F carry no
     * operation in this area.
     */
    public static final int KERNELINIT_DELETEPID_FAILED = 0x03100001;


    public static final int KERNELINIT_DELETEEXCEPTPAN_SUCCESS = 0x0;
    public static final int KERNELINIT_DELETEEXCEPTPAN_FAILED = 0x03110001;

    public static final int KERNELINIT_DELETECAPKREVOKE_SUCCESS = 0x0;
    public static final int KERNELINIT_DELETECAPKREVOKE_FAILED = 0x03120001;

    public static final int KERNELINIT_TERMPARAMAMEX_SUCCESS = 0x0;
    public static final int KERNELINIT_TERMPARAMAMEX_FAILED = 0x03130001;
    public static final int KERNELINIT_TERMPARAMPURE_FAILED = 0x03130002;
    //endregion


    private String code;
    private String desc;


    /**
     * Leaves code and desc null until the setters fill them.
     */
    public RspEMVCode() {
    }

    /**
     * Stores code directly but desc through setDesc, so a subclass overriding setDesc also sees
     * the value given here.
     */
    public RspEMVCode(String code, String desc) {
        this.code = code;
        this.setDesc(desc);
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Both values are quoted, so a null field prints as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "RspEMVCode{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }

    /**
     * Builds display text for an error code string. If the trimmed string is all digits, it comes
     * back labelled as a number. Otherwise it is looked up as the name of a string resource in the
     * caller's package; the resource text is returned when one exists, else the string itself.
     * errorCode must not be null, since trim is called on it first.
     */
    public static CharSequence getErrorDescription(Context context, String errorCode) {
        //判断是否是数字
        Pattern pattern = Pattern.compile("[0-9]*");
        // The pattern allows zero digits, so a blank string also counts as numeric; a sign or hex
        // prefix fails the match, so "-5" and "0x04010001" both go on to the resource lookup.
        boolean isNum = pattern.matcher(errorCode.trim()).matches();
        if(isNum){
            // The untrimmed input is appended, so " 42" gives "errorCode:  42" with two spaces.
            return "errorCode: " + errorCode;
        }
        // getIdentifier returns 0 when the package has no string resource with that name, and the
        // name is passed untrimmed, so surrounding spaces make the lookup miss.
        int resId = context.getResources().getIdentifier(errorCode,"string",context.getPackageName());
        // An unknown name is shown just as it was given.
        if(resId == 0){
            return errorCode;
        }
        // getText returns the resource as a CharSequence and keeps any styled spans it has.
        return context.getResources().getText(resId);
    }

}
