package com.ronglibrary.locations;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * 定位: the device's position through the LocationManager, once or continuously.
 */
public class LocationUtils implements LocationListener {
    private static LocationUtils instan;
    private LocationManager manager;

    public static synchronized LocationUtils getInstan() {
        if (instan == null) instan = new LocationUtils();
        return instan;
    }

    /**
     * Starts locating when the location permission is granted.
     *
     * @param isContinue true: keep updating; false: one fix
     */
    public void startLocation(Context context, boolean isContinue) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            if (isContinue) manager.requestLocationUpdates(provider, 60000, 100, this);
            else manager.requestSingleUpdate(provider, this, null);
        }
    }

    public void onDestroy() {
        if (manager != null) manager.removeUpdates(this);
        manager = null;
    }

    @Override
    public void onLocationChanged(Location location) {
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
}
