package com.rennemex.kdbib.mobile.ui.jhl;

/**
 * Result of loading the PIN and MAC work keys into the reader.
 */
public interface LoadWorkKeyCallBack extends BaseCallBack {
    void onLoadWorkKeySucc(Boolean success);
}
