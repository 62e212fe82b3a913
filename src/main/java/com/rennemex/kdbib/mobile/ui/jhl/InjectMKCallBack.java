/*
 * Reports master-key loading success, passing the flag received from the device.
 */
package com.rennemex.kdbib.mobile.ui.jhl;

public interface InjectMKCallBack  extends BaseCallBack{
    void onLoadMasterKeySucc(boolean bisMainkey);
}
