package com.android.topwise.kayoumposusdk.emv;

/**
 * 描述：EMV处理监听类
 */
public interface EMVProcessListener {

	/**
	 * 返回错误信息
	 *
	 * @param code
	 * @param message
	 */
	void onError(int code, String message);

	/**
	 * EMV处理成功
	 *
	 * @param entity emv处理返回的内容
	 */
	void onEMVProcessSucc(MPosEMVProcessResult entity);
}
