/*
 * Receives a StartPBOCResult with PIN and card data, or an error through onError.
 */
package com.pelsanix.pos.listener;

import com.pelsanix.pos.bean.StartPBOCResult;

public interface PBOCStartListener extends OnError  {
	
	 void onPBOCStartSuccess(StartPBOCResult result);
}
