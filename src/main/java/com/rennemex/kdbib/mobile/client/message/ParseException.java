/*
 * Checked exception that carries only a message, which it passes to Exception.
 */
package com.rennemex.kdbib.mobile.client.message;

/**
 * 手机报文格式不对，解析失败
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
