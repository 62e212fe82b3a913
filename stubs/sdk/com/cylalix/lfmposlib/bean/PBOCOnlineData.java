/*
 * Stand-in for com.cylalix.lfmposlib.bean.PBOCOnlineData of the TY card-reader SDK (MP46/TY633/TY711).
 */
package com.cylalix.lfmposlib.bean;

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
