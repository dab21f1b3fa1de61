// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one. The revoked-key record the scheme classes share: the app fills it (RID,
// CA key index, certificate serial, hex), the library reads RID and serial, the kernel keys the
// record by RID + index + serial.
package wangpos.sdk4.stub;

public abstract class SchemeRevoke extends Record {
    public void setRid(String v) { put("Rid", v); }
    public void setIndex(String v) { put("Index", v); }
    public void setCertSerial(String v) { put("CertSerial", v); }
    public String getRid() { return get("Rid"); }
    public String getIndex() { return get("Index"); }
    public String getCertSerial() { return get("CertSerial"); }
}
