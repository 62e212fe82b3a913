/*
 * Carries the PIN data and card data returned to PBOCStartListener when a PBOC flow starts; arrays
 * are stored without copying.
 */
package com.pelsanix.pos.bean;

/**
 * PBOC流程启动结果
 */
public class StartPBOCResult {
	/** 密码数据 */
	private byte[] pwdData;
	/** 卡片数据 */
	private byte[] iCCardData;

	public byte[] getPwdData() {
		return pwdData;
	}

	public void setPwdData(byte[] pwdData) {
		this.pwdData = pwdData;
	}

	public byte[] getiCCardData() {
		return iCCardData;
	}

	public void setiCCardData(byte[] iCCardData) {
		this.iCCardData = iCCardData;
	}

}
