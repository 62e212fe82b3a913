package com.rennemex.kdbib.mobile.client.core1;

/**
 * 与交易服务器通讯超时
 */
public class TimeOutException extends Exception {

    public TimeOutException(String message, Throwable cause) {
        super(message, cause);
    }
}
