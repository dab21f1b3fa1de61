package com.ixritec.emvprocess;

import android.util.Log;

/**
 * Library log output through android.util.Log, written only while isDebug is set (LibInit.init).
 */
public class Logger {
    static final String TAG = "emvprocess";

    public static boolean isDebug = false;

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void loge(String msg) {
        loge(TAG, msg);
    }

    public static void loge(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }
}
