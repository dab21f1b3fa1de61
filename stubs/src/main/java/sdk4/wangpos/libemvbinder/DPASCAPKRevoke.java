// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package sdk4.wangpos.libemvbinder;

import wangpos.sdk4.stub.SchemeRevoke;

public class DPASCAPKRevoke extends SchemeRevoke {
}
