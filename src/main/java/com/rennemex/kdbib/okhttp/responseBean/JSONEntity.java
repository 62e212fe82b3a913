/*
 * Generic envelope whose type parameter sets the payload type in object. Three code and message
 * pairs, plus errMsg and returnKey, cover the different ways a reply reports its result. Any field
 * a reply leaves unset stays null, so callers read the pair their endpoint uses.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Common reply envelope: the result codes and messages of the server and the data in {@code object}.
 */
public class JSONEntity<T> implements Serializable {

    public String returnCode;
    public String returnMsg;
    public String returnKey;
    public String code;
    public String msg;
    public String errMsg;
    public String resultCode;
    public String resultMsg;
    /**
     * T has no Serializable bound, so Java serialization of the envelope throws
     * NotSerializableException when object holds a non-serializable value.
     */
    public T object;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public String getReturnKey() {
        return returnKey;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public T getObject() {
        return object;
    }
}
