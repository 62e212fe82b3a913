/*
 * Stand-in for com.mf.mpos.lefu.PBOCOnlineData of the MF card-reader SDK (MF60/MP63).
 */
package com.mf.mpos.lefu;

/**
 * 联机结果：授权响应码和后台返回的 55 域
 */
public class PBOCOnlineData {
    private String authRespCode;
    private String onlineData;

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
