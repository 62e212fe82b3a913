/*
 * Mutable holder for the host approval code and the returned field 55 hex text, passed back to the
 * card for processing.
 */
package com.android.topwise.kayoumposusdk.emv;

/**
 * 联机结果：后台的应答码和返回的 55 域(十六进制)。
 */
public class PBOCOnlineData {

    private String authRespCode;
    private String onlineData;

    /**
     * Both fields start null until the setters are called.
     */
    public PBOCOnlineData() {
    }

    public String getAuthRespCode() {
        return authRespCode;
    }

    public void setAuthRespCode(String authRespCode) {
        this.authRespCode = authRespCode;
    }

    public String getOnlineData() {
        return onlineData;
    }

    public void setOnlineData(String onlineData) {
        this.onlineData = onlineData;
    }
}
