// Stand-in for the Baidu location SDK (com.baidu.location): only the members the app calls.
// start() delivers one BDLocation to every registered listener on the main thread, taken from
// Android's LocationManager (newest last known location of the enabled providers); without
// permission or without any location it delivers locType 62.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption;
    private boolean mStarted;
    private Runnable mPending;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        // The option is only stored and never read, so scan span and coordinate type have no
        // effect, unlike the Baidu SDK, which applies them.
        mOption = option;
    }

    public void start() {
        if (mPending != null) {
            mMainHandler.removeCallbacks(mPending);
        }
        mStarted = true;
        final BDLocation result = locate();
        mPending = new Runnable() {
            @Override
            public void run() {
                mPending = null;
                for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(result);
                }
            }
        };
        mMainHandler.post(mPending);
    }

    public void stop() {
        mStarted = false;
        if (mPending != null) {
            mMainHandler.removeCallbacks(mPending);
            mPending = null;
        }
    }

    public boolean isStarted() {
        return mStarted;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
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
        if (best != null) {
            // Latitude and longitude are taken as Android reports them, with no conversion to the
            // coordinate type chosen in the option as the Baidu SDK does.
            result.mLatitude = best.getLatitude();
            result.mLongitude = best.getLongitude();
            result.mLocType = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? 61 : 161;
        }
        return result;
    }

    private boolean hasPermission(String permission) {
        return mContext.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
