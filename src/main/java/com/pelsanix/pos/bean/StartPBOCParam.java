/*
 * Collects the options and transaction data for starting a PBOC flow: which card interfaces are
 * barred, whether a PIN box is shown, whether online processing is forced, and the amounts, date
 * and time.
 */
package com.pelsanix.pos.bean;

public class StartPBOCParam {

	/**
	 * 是否显示密码框。true表示显示密码框，false表示不显示
	 */
	private boolean isShowPassword;

	/**
	 * 是否禁止接触式
	 */
	private boolean forbidContactCard = false;
	/**
	 * 是否禁止非接触式
	 */
	private boolean forbidContactlessCard = false;
	/**
	 * 是否禁止磁条卡
	 */
	private boolean forbidMagicCard = false;

	/**
	 * 脱机是否强制联机
	 */
	private boolean forceOnline = true;

	// 交易数据
	private Byte transactionType; // 交易类型
	/**
	 * Amounts, date and time are stored exactly as given; this class checks no format, length or
	 * range, so callers must supply values in the commented layouts, such as 20240101 for
	 * YYYYMMDD.
	 */
	private String authorizedAmount; // 授权金额
	private String otherAmount; // 其他金额
	private String date; // 交易日期 YYYYMMDD
	private String time; // 交易时间 HHMMSS

	public boolean isShowPassword() {
		return isShowPassword;
	}

	/**
	 * Paired with isShowPassword() to form a JavaBean boolean property named showPassword, even
	 * though the field keeps its is prefix.
	 */
	public void setShowPassword(boolean isShowPassword) {
		this.isShowPassword = isShowPassword;
	}

	public boolean isForbidContactCard() {
		return forbidContactCard;
	}

	public void setForbidContactCard(boolean forbidContactCard) {
		this.forbidContactCard = forbidContactCard;
	}

	public boolean isForbidContactlessCard() {
		return forbidContactlessCard;
	}

	public void setForbidContactlessCard(boolean forbidContactlessCard) {
		this.forbidContactlessCard = forbidContactlessCard;
	}

	public boolean isForbidMagicCard() {
		return forbidMagicCard;
	}

	public void setForbidMagicCard(boolean forbidMagicCard) {
		this.forbidMagicCard = forbidMagicCard;
	}

	public boolean isForceOnline() {
		return forceOnline;
	}

	public void setForceOnline(boolean forceOnline) {
		this.forceOnline = forceOnline;
	}

	/**
	 * Boxed Byte, so it stays null until set, unlike the boolean flags, which default to false
	 * except forceOnline, which starts true.
	 */
	public Byte getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(Byte transactionType) {
		this.transactionType = transactionType;
	}

	public String getAuthorizedAmount() {
		return authorizedAmount;
	}

	public void setAuthorizedAmount(String authorizedAmount) {
		this.authorizedAmount = authorizedAmount;
	}

	public String getOtherAmount() {
		return otherAmount;
	}

	public void setOtherAmount(String otherAmount) {
		this.otherAmount = otherAmount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
