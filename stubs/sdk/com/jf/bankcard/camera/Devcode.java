/*
 * Stand-in for com.jf.bankcard.camera.Devcode of the JF (smartvision) recognition SDK: holds the developer code.
 */
package com.jf.bankcard.camera;

/**
 * 识别 SDK 的开发者授权码
 */
public final class Devcode {
    private static String sDevCode;

    private Devcode() {
    }

    public static void setDevCode(String devCode) {
        sDevCode = devCode;
    }

    public static String getDevCode() {
        return sDevCode;
    }
}
