/*
 * Translates raw kernel result codes into RspEMVCode values for the transaction flow. returnCode
 * first chooses a mapping table by kernel path and then looks up the code in it. contactReturn
 * applies one table of outcome codes without regard to path. Both fall back to a generic failure
 * code for anything not listed, so an unmapped kernel code is reported as that fallback until a
 * case is added.
 */
package com.ixritec.emvprocess.utils;

import com.ixritec.emvprocess.Process;
import com.ixritec.emvprocess.common.RspEMVCode;

public class ReturnCodeUtil {

    // Maps an SDK4 return code to a transaction error code, depending on the kernel path
    public static int returnCode(int kernalPath,int code_sdk4){
        // PayWave and qPBOC paths are checked against the PAYWAVE constants. Each listed constant
        // maps to a contactless error, and any other code maps to contactless application-select
        // failure.
        if(  kernalPath == Process.PATH_MADA_PAYWAVE || kernalPath == Process.PATH_QPBOC){
            switch (code_sdk4){
                case Process.NO_APPLICATION_PAYWAVE:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_NO_APPLICATION;
                case Process.APPLICATION_BLOCK_PAYWAVE:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_APPLICATION_BLOCK;
                case Process.FAST_CARD_PAYWAVE:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_NO_DETECT_CARD;
                case Process.CARD_BLOCK_PAYWAVE:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_CARD_BLOCK;
                case Process.ANOTHER_INTERFACE_PAYWAVE:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_USE_OTHER_INTERFACE;
                default:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_APPLICATIONSELECT_FAILED;
            }
        }else if(kernalPath == Process.PATH_CHIP || kernalPath == Process.PATH_MAG
                || kernalPath == Process.PATH_MADA_PAYPASS){
            // Chip, magstripe and MADA PayPass paths share the PAYPASS constants and still map to
            // contactless codes. Both NO_DETECT_CARD variants collapse into one result.
            switch (code_sdk4){
                case Process.APPLICATION_BLOCK_PAYPASS:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_APPLICATION_BLOCK;
                case Process.ANOTHER_INTERFACE_PAYPASS:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_USE_OTHER_INTERFACE;
                case Process.NO_APPLICATION_PAYPASS:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_NO_APPLICATION;
                case Process.CARD_BLOCK_PAYPASS:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_CARD_BLOCK;
                case Process.NO_DETECT_CARD_DATA_ERR_PAYPASS:
                case Process.NO_DETECT_CARD_COMMAND_ERR_PAYPASS:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_NO_DETECT_CARD;
                default:
                    return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_APPLICATIONSELECT_FAILED;
            }
        }else if(kernalPath == Process.PATH_PBOC){
            // PBOC matches literal numeric codes and is the only path mapped to the contact
            // (CONTACTTRANS) codes. For example, -21 yields TRANSPROCESS_CONTACTTRANS_CARD_BLOCK,
            // while an unlisted -5 yields TRANSPROCESS_CONTACTTRANS_APPSEL_FAILED.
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
        // Any path outside the three groups gets the contactless application-select failure code,
        // whatever the code value.
        return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_APPLICATIONSELECT_FAILED;
    }

    public static int contactReturn(int code_sdk4){
        switch (code_sdk4){
            // Zero is returned as 0 rather than translated into an RspEMVCode constant.
            case 0:
                return 0;
            case Process.OTHER_ERROR:
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_OTHER_ERROR;
            case Process.TO_ONLINE:
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_TO_ONLINE;
            case Process.USE_CONTRACT:
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_USE_CONTRACT;
            case Process.TRY_AGAIN:
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_TRY_AGAIN;
            case Process.TRANS_DENIAL:
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_TRANS_DENIAL;
            // Any other code, including unexpected positive values, becomes the contactless
            // failed-exception code.
            default:
                return RspEMVCode.TRANSPROCESS_CONTACTLESSTRANS_FAILED_EXCEPTION;
        }
    }
}
