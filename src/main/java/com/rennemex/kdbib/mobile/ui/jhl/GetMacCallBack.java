/*
 * Receives the computed MAC data string after a MAC calculation request.
 */
package com.rennemex.kdbib.mobile.ui.jhl;

public interface GetMacCallBack extends BaseCallBack{
    void getMacSucess(String macdata);
}
