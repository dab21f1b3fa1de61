// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one. The getters the scheme revoked-key classes share (the library only reads
// them; the app fills these objects).
package wangpos.sdk4.stub;

public abstract class SchemeRevoke extends Record {
    public String getRid() { return get("Rid"); }
    public String getCertSerial() { return get("CertSerial"); }
}
