// Stand-in for the AMap location SDK (com.amap.api.location): only the members the app calls.
// startLocation delivers one AMapLocation to the listener on the main thread, taken from Android's
// LocationManager (newest last known location of the enabled providers); without permission or
// without any location it delivers errorCode 12.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class AMapLocationClient {
    private static final int ERROR_NO_LOCATION = 12;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption;
    private AMapLocationListener mListener;
    private Runnable mPending;

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        // The option is only stored and never read, so mode, interval and once-only settings have
        // no effect, unlike the AMap SDK, which applies them.
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        stopLocation();
        final AMapLocation result = locate();
        mPending = new Runnable() {
            @Override
            public void run() {
                mPending = null;
                if (mListener != null) {
                    mListener.onLocationChanged(result);
                }
            }
        };
        mMainHandler.post(mPending);
    }

    public void stopLocation() {
        if (mPending != null) {
            mMainHandler.removeCallbacks(mPending);
            mPending = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private AMapLocation locate() {
        Location best = null;
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                try {
                    for (String provider : lm.getProviders(true)) {
                        Location l = lm.getLastKnownLocation(provider);
                        if (l != null && (best == null || l.getTime() > best.getTime())) {
                            best = l;
                        }
                    }
                } catch (SecurityException e) {
                    best = null;
                }
            }
        }
        if (best == null) {
            AMapLocation none = new AMapLocation("lbs");
            none.mErrorCode = ERROR_NO_LOCATION;
            return none;
        }
        AMapLocation fix = new AMapLocation(best.getProvider());
        // Fields are copied unchanged from the Android fix, so coordinates stay as Android reports
        // them rather than being converted to GCJ-02 as the AMap SDK does.
        fix.set(best);
        fix.mErrorCode = 0;
        return fix;
    }

    private boolean hasPermission(String permission) {
        return mContext.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
