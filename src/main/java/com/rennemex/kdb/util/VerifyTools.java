/*
 * Static regex checks for registration input; a null input yields false instead of throwing, and
 * the whole string must match.
 */
package com.rennemex.kdb.util;

import java.util.regex.Pattern;

/**
 * 注册信息校验。
 */
public class VerifyTools {

    /** 11 位手机号，1 开头。 */
    public static boolean isPhone(String phone) {
        return phone != null && Pattern.matches("^1\\d{10}$", phone);
    }

    /** 密码为 6-16 位，且同时含字母和数字。 */
    public static boolean isRealPwd(String pwd) {
        return pwd != null && Pattern.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{6,16}$", pwd);
    }
}
