package com.android.topwise.kayoumposusdk.pinpad;

/**
 * Receives PIN entry events: each key press, confirmation with the pin block, cancel, stop and
 * error code.
 */
public interface IGetPinListener {

    void onStopGetPin();

    void onError(int errorCode);

    /**
     * Key click callback.
     *
     * @param keyCode     Key code.
     * @param screenValue The User Interface Value.
     */
    void onInputKey(int keyCode, String screenValue);

    /**
     * Confirmation key press callback.
     *
     * @param pinBlock pinblock data
     */
    void onConfirmInput(byte[] pinBlock);

    /** Cancel key callback. */
    void onCancelKeyPress();
}
