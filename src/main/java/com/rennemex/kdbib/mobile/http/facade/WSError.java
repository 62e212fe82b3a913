/*
 * Checked exception that pairs an int error code with the message passed to Exception.
 */
package com.rennemex.kdbib.mobile.http.facade;

/**
 * 接口错误：错误码（HTTP 状态码或业务码）和服务器返回的信息。
 */
public class WSError extends Exception {
    private final int errCode;

    public WSError(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
