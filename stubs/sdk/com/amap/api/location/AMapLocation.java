// Stand-in for the AMap location SDK (com.amap.api.location): only the members the app calls.
// Like the real class it is an android.location.Location; city and address stay empty (no reverse
// geocoding here).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int mErrorCode;
    String mCity = "";
    String mAddress = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 = a fix; 12 = no permission or no location (AMap's code for a missing permission). */
    public int getErrorCode() {
        return mErrorCode;
    }

    public String getCity() {
        return mCity;
    }

    public String getAddress() {
        return mAddress;
    }
}
