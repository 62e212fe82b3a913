package com.android.topwise.kayoumposusdk.emv;

/**
 * Receives either the card PAN or an error code with message.
 */
public interface GetPANListener {

	/**
	 * 返回银联卡输入的PAN
	 * @param pan
	 */
	void onGetPANSucc(String pan);
	
	/**
	 * 错误的处理过程
	 * @param code
	 * @param message
	 */
	void onError(int code, String message);
}
