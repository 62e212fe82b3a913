/*
 * Pairs an authorization response code with the field 55 data to be sent back, both kept as plain
 * Strings.
 */
package com.pelsanix.pos.bean;

public class PBOCOnlineData {

    /** 授权返回码 */
    private String authRespCode;
    /** 待回传的55域 */
    private String onlineData;

    /**
     * Leaves both fields null; use the setters, or the two-argument constructor, which takes the
     * response code first.
     */
    public PBOCOnlineData() {
    }

    public PBOCOnlineData(String authRespCode, String onlineData) {
        this.authRespCode = authRespCode;
        this.onlineData = onlineData;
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
