/*
 * Acts as the Parcelable creator for EmvTransData: rebuilds one object through its Parcel
 * constructor and allocates typed arrays of the requested size.
 */
package com.android.topwise.kayoumposusdk.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link EmvTransData#CREATOR}。
 */
class EmvTransDataCreator implements Parcelable.Creator<EmvTransData> {

    @Override
    public EmvTransData createFromParcel(Parcel source) {
        return new EmvTransData(source);
    }

    @Override
    public EmvTransData[] newArray(int size) {
        return new EmvTransData[size];
    }
}
