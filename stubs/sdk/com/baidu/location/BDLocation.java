// Stand-in for the Baidu location SDK (com.baidu.location): only the members the app calls.
// City and address stay empty (no reverse geocoding here).
package com.baidu.location;

public class BDLocation {
    double mLatitude = Double.MIN_VALUE;
    double mLongitude = Double.MIN_VALUE;
    int mLocType = 62;
    String mCity = "";
    String mAddrStr = "";

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return mCity;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    /** 61 = GPS fix, 161 = network fix, 62 = no location (as in the Baidu SDK). */
    public int getLocType() {
        return mLocType;
    }
}
