/*
 * Logs the host package name when a context is given, and the jar version string every time.
 * SDKInstance.initSDK calls this during setup.
 */
package com.ixritec.emvprocess;

import android.content.Context;
import android.util.Log;

public class Version {
    static  String TAG = "Version";

    public final static String JAR_VERSION_NAME = "SDK5 emvprocess jar:2.2.11.230427";

    public static void showPackageName(Context context) {
        if (context != null) {
            Log.i(TAG, "PachageName = " + context.getPackageName());
        }

        Log.i(TAG, JAR_VERSION_NAME);
    }
}
