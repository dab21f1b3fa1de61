// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package wangpos.sdk4.emv.rupay;

import wangpos.sdk4.stub.SchemeExceptPan;

public class RuPayException extends SchemeExceptPan {
}
