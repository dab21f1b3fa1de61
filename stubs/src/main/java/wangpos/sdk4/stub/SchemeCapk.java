// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one. The setters the scheme CA public key classes share.
package wangpos.sdk4.stub;

public abstract class SchemeCapk extends Record {
    public void setRid(String v) { put("Rid", v); }
    public void setKeyID(String v) { put("KeyID", v); }
    public void setModul(String v) { put("Modul", v); }
    public void setModulusLen(int v) { put("ModulusLen", v); }
    public void setExponent(String v) { put("Exponent", v); }
    public void setCheckSum(String v) { put("CheckSum", v); }
}
