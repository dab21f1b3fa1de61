// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package wangpos.sdk4.emv.adp;

import wangpos.sdk4.stub.SchemeExceptPan;

public class AmexExceptPAN extends SchemeExceptPan {
}
