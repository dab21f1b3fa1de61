// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one. The exception-list entry the scheme classes share: the PAN (digits) the
// kernel keys it by, and its sequence number.
package wangpos.sdk4.stub;

public abstract class SchemeExceptPan extends Record {
    public void setPAN(String v) { put("PAN", v); }
    public void setPANIndex(byte v) { put("PANIndex", v); }
}
