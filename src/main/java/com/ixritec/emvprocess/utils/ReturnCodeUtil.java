package com.ixritec.emvprocess.utils;

/**
 * Unlisted paths or codes get a fallback result instead of failing.
 */
public class ReturnCodeUtil {

    // Maps an SDK4 return code to a transaction error code, depending on the kernel path
    public static int returnCode(int kernalPath,int code_sdk4){
        if(  kernalPath == 14 || kernalPath == 1){
            switch (code_sdk4){
                case -3:
                    return 67239955;
                case -2:
                    return 67239956;
                case -4:
                    return 67239959;
                case -21:
                    return 67239957;
                case -24:
                    return 67239958;
                default:
                    return 67239938;
            }
        }else if(kernalPath == 6 || kernalPath == 5 || kernalPath == 11){
            switch (code_sdk4){
                case -5:
                    return 67239956;
                case -23:
                    return 67239958;
                case -6:
                    return 67239955;
                case -3:
                    return 67239957;
                case -4:
                case -2:
                    return 67239959;
                default:
                    return 67239938;
            }
        }else if(kernalPath == 0){
            switch (code_sdk4){
                case -3:
                    return 67174418;
                case -2:
                    return 67174417;
                case -4:
                    return 67174421;
                case -21:
                    return 67174419;
                case -24:
                    return 67174420;
                default:
                    return 67174401;
            }
        }
        // Unknown paths share the fallback used by paths 14, 1, 6, 5 and 11.
        return 67239938;
    }

    public static int contactReturn(int code_sdk4){
        switch (code_sdk4){
            // Success passes through as 0; every unlisted code gets one catch-all result.
            case 0:
                return 0;
            case 52:
                return 67239971;
            case 117:
                return 67239970;
            case -24:
                return 67239968;
            case -34:
                return 67239969;
            case -8:
                return 67239961;
            default:
                return 67240191;
        }
    }
}
