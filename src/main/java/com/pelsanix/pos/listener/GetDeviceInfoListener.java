/*
 * Receives the device's MPosDeviceInfo on success, or an error through onError.
 */
package com.pelsanix.pos.listener;

import com.pelsanix.pos.bean.MPosDeviceInfo;

public interface GetDeviceInfoListener extends OnError {

	void onGetDeviceInfoSucc(MPosDeviceInfo info);
}
