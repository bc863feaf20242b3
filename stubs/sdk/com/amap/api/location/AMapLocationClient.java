// Stand-in for the AMap location SDK's AMapLocationClient: hands on to Android's LocationManager (best enabled
// provider, fine accuracy) and reports each fix, or a failure (no provider / no permission), to the listener as an
// AMapLocation on the main thread. With setOnceLocation(true) it stops after the first fix.
package com.amap.api.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager locationManager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.onceLocation) {
                stopLocation();
            }
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(location));
            }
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

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        String provider = locationManager == null ? null : locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            fail("none");
            return;
        }
        try {
            // Fixes come from one Android provider every 2000 ms, and the mode, address and
            // latest-fix options are never read, so unlike the AMap SDK no address fields or SDK
            // positioning are ever returned.
            locationManager.requestLocationUpdates(provider, 2000, 0, systemListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException e) {
            fail(provider);
        }
    }

    public void stopLocation() {
        if (started) {
            locationManager.removeUpdates(systemListener);
            started = false;
        }
    }

    private void fail(final String provider) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(new AMapLocation(provider, AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION));
                }
            }
        });
    }
}
