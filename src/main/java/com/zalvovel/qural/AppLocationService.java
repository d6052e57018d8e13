/*
 * Reports the device position from the last known fix of GPS or of the network provider, and
 * registers itself for updates on that provider. Whether each provider was enabled is read once in
 * the constructor. getLocation() prefers GPS, and getLocation(provider) uses only the provider it
 * is given. The first update received removes this listener from the location manager.
 */
package com.zalvovel.qural;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

@SuppressLint("MissingPermission")
public class AppLocationService implements LocationListener {
    /**
     * Captured once in the constructor and never refreshed.
     */
    boolean isNetworkEnabled;
    /**
     * Holds the last known location returned most recently; it can be null or stale when the
     * provider has no recent fix.
     */
    Location lastLocation;
    protected LocationManager locationManager;
    public boolean isGPSEnabled = false;
    boolean isLocationUpdating = false;
    /**
     * Updates come at most every 60,000 ms (1000 × 60) and only after 10 m of movement.
     */
    private static final long MIN_DISTANCE_FOR_UPDATE = 10;
    private static final long MIN_TIME_FOR_UPDATE = 1000 * 60;

    public AppLocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //getting GPS status
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.v("isGPSEnabled", "=" + isGPSEnabled);
        //getting network status
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Log.v("isNetworkEnabled", "=" + isNetworkEnabled);

    }

    @SuppressLint("MissingPermission")
    public Location getLocation() {
        // First check if GPS isEnabledByUser
        if (isGPSEnabled || isNetworkEnabled) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_FOR_UPDATE, this);
                if (locationManager != null) {
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    return lastLocation;
                }
            }
            else if (isNetworkEnabled && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_FOR_UPDATE, this);
                if (locationManager != null) {
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    return lastLocation;
                }
            }
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public Location getLocation(String provider) {
        if(locationManager.isProviderEnabled(provider)) {
            locationManager.requestLocationUpdates(provider,MIN_TIME_FOR_UPDATE, MIN_DISTANCE_FOR_UPDATE, this);
            if (locationManager != null) {
                lastLocation = locationManager.getLastKnownLocation(provider);
                return lastLocation;
            }
        }
        return null;
    }

    @Override
    public void onLocationChanged(Location loc) {
        Log.v("yo_onLocationChanged",loc.getProvider());
        locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.v("yo_onProviderDisabled",provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.v("yo_onProviderEnabled",provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.v("yo_onStatusChanged",provider);
    }
}
