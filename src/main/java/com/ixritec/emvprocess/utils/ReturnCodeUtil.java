package com.ixritec.emvprocess.utils;

import com.ixritec.emvprocess.common.RspEMVCode;

/**
 * Unlisted paths or codes get a fallback result instead of failing.
 */
public class ReturnCodeUtil {

    // Maps an SDK4 return code to a transaction error code, depending on the kernel path
    public static int returnCode(int kernalPath,int code_sdk4){
        if(  kernalPath == 14 || kernalPath == 1){
            switch (code_sdk4){
                case -3:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_NO_APPLICATION;
                case -2:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_APPLICATION_BLOCK;
                case -4:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_NO_DETECT_CARD;
                case -21:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_CARD_BLOCK;
                case -24:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_USE_OTHER_INTERFACE;
                default:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_APPLICATIONSELECT_FAILED;
            }
        }else if(kernalPath == 6 || kernalPath == 5 || kernalPath == 11){
            switch (code_sdk4){
                case -5:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_APPLICATION_BLOCK;
                case -23:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_USE_OTHER_INTERFACE;
                case -6:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_NO_APPLICATION;
                case -3:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_CARD_BLOCK;
                case -4:
                case -2:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_NO_DETECT_CARD;
                default:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_APPLICATIONSELECT_FAILED;
            }
        }else if(kernalPath == 0){
            switch (code_sdk4){
                case -3:
                    return RspEMVCode.TRANSPROCESS_CONTACTTRANS_NO_APPLICATION;
                case -2:
                    return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_APPLICATION_BLOCK;
                case -4:
                    return RspEMVCode.TRANSPROCESS_CONTACTTRANS_NO_DETECT_CARD;
                case -21:
                    return RspEMVCode.TRANSPROCESS_CONTACTTRANS_CARD_BLOCK;
                case -24:
                    return RspEMVCode.TRANSPROCESS_CONTACTTRANS_USE_OTHER_INTERFACE;
                default:
                    return RspEMVCode.TRANSPROCESS_CONTACTTRANS_APPSEL_FAILED;
            }
        }
        // Unknown paths share the fallback used by paths 14, 1, 6, 5 and 11.
        return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_APPLICATIONSELECT_FAILED;
    }

    public static int contactReturn(int code_sdk4){
        switch (code_sdk4){
            // Success passes through as 0; every unlisted code gets one catch-all result.
            case 0:
                return 0;
            case 52:
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_OTHER_ERROR;
            case 117:
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_TO_ONLINE;
            case -24:
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_USE_CONTRACT;
            case -34:
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_TRY_AGAIN;
            case -8:
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_TRANS_DENIAL;
            default:
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_FAILED_EXCEPTION;
        }
    }
}
