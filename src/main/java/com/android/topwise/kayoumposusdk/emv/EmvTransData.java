/*
 * Carries the parameters of one EMV transaction as already-encoded bytes so they can pass through
 * an Android Parcel. The fields mirror what EMVBinder.emvTransact packs into its frame: amounts,
 * serial and date-time as byte arrays, and the type and five option flags as single bytes. The
 * terminal id, merchant id and merchant name are byte arrays too. writeToParcel and the Parcel
 * constructor must list the fields in the same order, since a Parcel is read back strictly in
 * write order.
 */
package com.android.topwise.kayoumposusdk.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交易数据
 */
public class EmvTransData implements Parcelable {

    /**
     * Parcel unmarshalling looks this static field up by name, so it must stay public and named
     * CREATOR.
     */
    public static final Parcelable.Creator<EmvTransData> CREATOR = new EmvTransDataCreator();
    /** 金额 */
    private byte[] transAmount;

    /** 其它金额  */
    private byte[] othersAmount;

    /** 流水号 */
    private byte[] tradNo;

    /** 交易类型 */
    private byte transType;

    /** 交易时间 */
    private byte[] transDateTime;

    /** 卡类型 */
    private byte cardType;

    /** emv流程 */
    private byte emvFlow;

    /** 是否支持电子现金*/
    private byte isSupportEcash;

    /** 是否支持国密*/
    private byte isSmEnable;

    /** 是否强制联机*/
    private byte isForceOnline;

    /** 终端号 */
    private byte[] termId;

    /** 商户号 */
    private byte[] merId;

    /** 商户名 */
    private byte[] merName;

    /**
     * Reads in exactly the order writeToParcel writes. readValue returns null for an array written
     * as null, so missing arrays survive the round trip.
     */
    public EmvTransData(Parcel in) {
        this.transAmount = (byte[])in.readValue(byte[].class.getClassLoader());
        this.othersAmount = (byte[])in.readValue(byte[].class.getClassLoader());
        this.tradNo = (byte[])in.readValue(byte[].class.getClassLoader());
        this.transType = in.readByte();
        this.transDateTime = (byte[])in.readValue(byte[].class.getClassLoader());
        this.cardType = in.readByte();
        this.emvFlow = in.readByte();
        this.isSupportEcash = in.readByte();
        this.isSmEnable = in.readByte();
        this.isForceOnline = in.readByte();
        this.termId = (byte[])in.readValue(byte[].class.getClassLoader());
        this.merId = (byte[])in.readValue(byte[].class.getClassLoader());
        this.merName = (byte[])in.readValue(byte[].class.getClassLoader());
    }

    /**
     * Stores the arrays as given without copying, so later changes by the caller show up here. The
     * getters below likewise return these same arrays.
     */
    public EmvTransData(byte[] transAmount, byte[] othersAmount, byte[] tradNo, byte transType
            , byte[] transDateTime, byte cardType, byte emvFlow, byte isSupportEcash
            , byte isSmEnable, byte isForceOnline, byte[] termId
            , byte[] merId, byte[] merName) {
        this.transAmount = transAmount;
        this.othersAmount = othersAmount;
        this.tradNo = tradNo;
        this.transType = transType;
        this.transDateTime = transDateTime;
        this.cardType = cardType;
        this.emvFlow = emvFlow;
        this.isSupportEcash = isSupportEcash;
        this.isSmEnable = isSmEnable;
        this.isForceOnline = isForceOnline;
        this.termId = termId;
        this.merId = merId;
        this.merName = merName;
    }

    public byte getCardType() {
        return cardType;
    }

    public byte getEmvFlow() {
        return emvFlow;
    }

    public byte getIsForceOnline() {
        return isForceOnline;
    }

    public byte getIsSmEnable() {
        return isSmEnable;
    }

    public byte getIsSupportEcash() {
        return isSupportEcash;
    }

    public byte[] getMerId() {
        return merId;
    }

    public byte[] getMerName() {
        return merName;
    }

    public byte[] getOthersAmount() {
        return othersAmount;
    }

    public byte[] getTermId() {
        return termId;
    }

    public byte[] getTradNo() {
        return tradNo;
    }

    public byte[] getTransAmount() {
        return transAmount;
    }

    public byte[] getTransDateTime() {
        return transDateTime;
    }

    public byte getTransType() {
        return transType;
    }

    /**
     * Setters replace fields in place with no length checks. termId and merId here are therefore
     * not held to the 8 and 15 byte sizes emvTransact enforces on its strings.
     */
    public void setCardType(byte cardType) {
        this.cardType = cardType;
    }

    public void setEmvFlow(byte emvFlow) {
        this.emvFlow = emvFlow;
    }

    public void setIsForceOnline(byte isForceOnline) {
        this.isForceOnline = isForceOnline;
    }

    public void setIsSmEnable(byte isSmEnable) {
        this.isSmEnable = isSmEnable;
    }

    public void setIsSupportEcash(byte isSupportEcash) {
        this.isSupportEcash = isSupportEcash;
    }

    public void setMerId(byte[] merId) {
        this.merId = merId;
    }

    public void setMerName(byte[] merName) {
        this.merName = merName;
    }

    public void setOthersAmount(byte[] othersAmount) {
        this.othersAmount = othersAmount;
    }

    public void setTermId(byte[] termId) {
        this.termId = termId;
    }

    public void setTradNo(byte[] tradNo) {
        this.tradNo = tradNo;
    }

    public void setTransAmount(byte[] transAmount) {
        this.transAmount = transAmount;
    }

    public void setTransDateTime(byte[] transDateTime) {
        this.transDateTime = transDateTime;
    }

    public void setTransType(byte transType) {
        this.transType = transType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Byte arrays go through writeValue, which records a type tag before the data and accepts
        // null, while single flags use writeByte. Reordering any line here needs the same change
        // in the Parcel constructor.
        dest.writeValue(transAmount);
        dest.writeValue(othersAmount);
        dest.writeValue(tradNo);
        dest.writeByte(transType);
        dest.writeValue(transDateTime);
        dest.writeByte(cardType);
        dest.writeByte(emvFlow);
        dest.writeByte(isSupportEcash);
        dest.writeByte(isSmEnable);
        dest.writeByte(isForceOnline);
        dest.writeValue(termId);
        dest.writeValue(merId);
        dest.writeValue(merName);
    }
}
