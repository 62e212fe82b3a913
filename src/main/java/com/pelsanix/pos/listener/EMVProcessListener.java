/*
 * Receives the EMV processing result on success, or an error code and message.
 */
package com.pelsanix.pos.listener;

import com.pelsanix.pos.bean.MPosEMVProcessResult;

public interface EMVProcessListener extends OnError {
	
    void onEMVProcessSucc(MPosEMVProcessResult result);
}
