package com.android.topwise.kayoumposusdk.pinpad;

/**
 * input pin callback interface
 **/
public interface InputPinListener {
    /**
     * Success delivers the raw result bytes.
     */
    void onInputPinSucc(byte[] data);

    /**
     * Failure gives a code and a readable description.
     */
    void onError(int errCode, String description);
}
