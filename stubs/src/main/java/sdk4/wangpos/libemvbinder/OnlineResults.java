// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package sdk4.wangpos.libemvbinder;

import wangpos.sdk4.stub.Record;

public class OnlineResults extends Record {
    public void setExecuteResult(String v) { put("ExecuteResult", v); }
    public void setAuthorizationResponseCode(String v) { put("AuthorizationResponseCode", v); }
    public void setAuthorizationIDResponse(String v) { put("AuthorizationIDResponse", v); }
    public void setAuthorizationData(String v) { put("AuthorizationData", v); }
    public void setScript(String v) { put("Script", v); }
}
