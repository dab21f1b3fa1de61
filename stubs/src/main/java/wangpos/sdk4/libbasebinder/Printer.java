// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package wangpos.sdk4.libbasebinder;

import android.content.Context;

public class Printer {
    public Printer(Context context) {
    }
}
