/*
 * Receives the encrypted PIN string once PIN entry completes on the device.
 */
package com.rennemex.kdbib.mobile.ui.jhl;

public interface GetEntryPinCallBack extends BaseCallBack{
    void getPinSuccess(String info);
}
