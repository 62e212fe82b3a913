/*
 * Receives plain track data inside an MPosEMVProcessResult, or an error through onError.
 */
package com.pelsanix.pos.listener;

import com.pelsanix.pos.bean.MPosEMVProcessResult;

public interface GetTrackDataPlainListener extends OnError {

	void onGetTrackDataPlainSucc(MPosEMVProcessResult result);
}
