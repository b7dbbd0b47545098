// Stand-in for Baidu location SDK (LocationClient) written for this build.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locates with the framework's LocationManager (the newest last known fix of the enabled
 * providers, else one new fix, given up after 10 s) and names the place with its Geocoder.
 * Listeners hear on the main thread; a failed request gives a BDLocation without city.
 */
public class LocationClient {
    private static final long TIMEOUT = 10000;
    private final Context mContext;
    private final LocationManager mManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
    private boolean mStarted;
    private int mRequest;

    private final LocationListener mUpdate = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mHandler.removeCallbacks(mTimeout);
            resolve(location, mRequest);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            mManager.removeUpdates(mUpdate);
            resolve(null, mRequest);
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
        mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * This stub ignores the option, unlike the Baidu SDK, where it sets things such as the scan
     * interval and whether an address is wanted. Here each request answers once and always tries
     * to look up the city.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        mStarted = true;
        requestLocation();
    }

    public void stop() {
        mStarted = false;
        mRequest++;
        mHandler.removeCallbacks(mTimeout);
        mManager.removeUpdates(mUpdate);
    }

    public void requestLocation() {
        if (!mStarted) {
            return;
        }
        final int request = ++mRequest;
        Location best = null;
        try {
            List<String> providers = mManager.getProviders(true);
            for (String p : providers) {
                Location l = mManager.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best == null && !providers.isEmpty()) {
                mManager.requestSingleUpdate(providers.get(0), mUpdate, Looper.getMainLooper());
                mHandler.postDelayed(mTimeout, TIMEOUT);
                return;
            }
        } catch (SecurityException e) {
            best = null;
        }
        resolve(best, request);
    }

    /** Looks the place up off the main thread, then tells the listeners if the request still stands. */
    private void resolve(final Location location, final int request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String city = null, district = null;
                if (location != null && Geocoder.isPresent()) {
                    try {
                        List<Address> list = new Geocoder(mContext, Locale.getDefault())
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (list != null && !list.isEmpty()) {
                            city = list.get(0).getLocality();
                            district = list.get(0).getSubLocality();
                        }
                    } catch (Exception e) {
                        city = null;
                    }
                }
                final BDLocation result = location == null ? new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null, null)
                        : new BDLocation(location.getLatitude(), location.getLongitude(), city, district);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStarted && request == mRequest) {
                            for (BDLocationListener l : mListeners) {
                                l.onReceiveLocation(result);
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
