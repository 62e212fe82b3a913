/*
 * Receives an OnlineDataProcessResult holding IC card data, or an error through onError.
 */
package com.pelsanix.pos.listener;

import com.pelsanix.pos.bean.OnlineDataProcessResult;

public interface PBOCOnlineDataProcessListener extends OnError {

	void onPBOCOnlineDataProcess(OnlineDataProcessResult result);
}
