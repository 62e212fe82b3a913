/*
 * Turns an error code from a "96" (exchange centre) failure into a user message, using
 * AppContext.msgCodeMap's TRANS entries.
 */
package com.rennemex.kdbib.mobile.utils;

import android.text.TextUtils;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.mobile.utils.vo.CodeType;

import java.util.regex.Pattern;

/**
 * 错误提示字典。
 */
public class Dict {

    /**
     * 96（交换中心异常）类失败的提示：两位应答码按交易应答码翻译，其他错误码附在提示后，
     * 已是文字的原样返回。
     */
    public static String get96Error(String code) {
        if (TextUtils.isEmpty(code)) return AppContext.msgCodeMap.getByCode("96", CodeType.TRANS);
        String c = code.trim();
        if (Pattern.matches("^[0-9A-Za-z]{2}$", c)) {
            return AppContext.msgCodeMap.getByCode(c, CodeType.TRANS);
        }
        // Two-character codes returned above, so this matches 1 or 3 to 8 alphanumerics; "E1234"
        // becomes the formatted message. Whitespace-only input trims to "" and is returned as "".
        if (Pattern.matches("^[0-9A-Za-z]{1,8}$", c)) {
            return "交易失败，交换中心异常(" + c + ")，请稍后重试";
        }
        return c;
    }
}
