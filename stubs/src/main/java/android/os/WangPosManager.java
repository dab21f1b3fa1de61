// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package android.os;

import android.util.Log;

/** Loaded by name (reflection) by TransProcess. */
public class WangPosManager {
    private boolean controlPowerKey;

    public void setPropForControlPowerKey(boolean control) {
        controlPowerKey = control;
        Log.d("WangPosManager", "setPropForControlPowerKey " + controlPowerKey);
    }
}
