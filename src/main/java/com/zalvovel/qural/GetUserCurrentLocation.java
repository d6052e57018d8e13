/*
 * Runs as a started service that tracks the device location through the Google Play fused location
 * API. onCreate builds and connects a GoogleApiClient and prepares a high-accuracy request; once
 * connected, onConnected reads the last known location and asks for updates, each step only when
 * fine location permission is granted. Every update is broadcast inside this app with action
 * "yhb_user_point" and the Location as an extra, forwarded to an OtpActivity if one was passed as
 * context, and cached in mLastLocation for the getters. onDestroy removes the updates and
 * disconnects the client.
 */
package com.zalvovel.qural;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GetUserCurrentLocation extends Service implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Set only by the one-argument constructor; when the system creates the service through the
     * no-arg constructor it stays null, and instanceof on null is false.
     */
    Context context;
    public GetUserCurrentLocation(){

    }
    public GetUserCurrentLocation(Context mcontext){
        context=mcontext;
    }
    private Location mLastLocation;
    private static final String TAG = "GetUserCurrentLocation";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private GoogleApiClient mGoogleApiClient;

    public static boolean want_location = false;
    private LocationRequest mLocationRequest;


    /**
     * Interval values are in milliseconds and DISPLACEMENT is in metres, so updates come at most
     * once a second and only after moving at least 1 m.
     */
    private static int UPDATE_INTERVAL = 1000;
    private static int FATEST_INTERVAL = 1000;
    private static int DISPLACEMENT = 1;
    /**
     * Cache the last coordinates handed out by the getters; both read 0.0 until a location is
     * known.
     */
    double latitude;
    double longitude;


    @Override
    public void onCreate() {
        super.onCreate();
        buildGoogleApiClient();
        mLocationRequest = new LocationRequest();
        // The request is ready here because connect only completes later, and onConnected passes
        // it to requestLocationUpdates.
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
        Log.e("user oncreate", "service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("user onStartCommand", "service");
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read, so a null redelivery has no effect.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        // connect returns at once; the outcome arrives later through onConnected or
        // onConnectionFailed.
        mGoogleApiClient.connect();

    }



    private void displayLocation() {
        // Without the permission mLastLocation keeps its previous value, which may still be null.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLastLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);
        }

        // displaying the output.
        if (mLastLocation != null) {
            Log.e("user Location point", mLastLocation.getLatitude()+
                    "  :: "+mLastLocation.getLongitude());

        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "Google play services connection failed.");
    }

    @Override
    public void onConnected(Bundle arg0) {
        // The last known fix is read before updates are requested, so a cached position is logged
        // even before the first update arrives.
        displayLocation();
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects on any suspension cause; onConnected then requests updates again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {

        try {
            Intent in_user = new Intent("yhb_user_point");
            // setPackage limits delivery of the broadcast to receivers in this app's own package.
            in_user.setPackage(getPackageName());
            in_user.putExtra("yhb_user_location_point", location);
            sendBroadcast(in_user);
            if(context instanceof OtpActivity){
                OtpActivity activity = (OtpActivity)context;
                activity.getLatLangs(location.getLatitude(),location.getLongitude());
            }
            // The cache is written after the broadcast and the OtpActivity call, so an exception
            // in either leaves mLastLocation at its earlier value.
            mLastLocation = location;

            Log.e("user location changed", mLastLocation.getLatitude()+
                    "  :: "+mLastLocation.getLongitude());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "user service destroy called");
        // stopping location updates.
        stopUsingGPS();
    }

    public Location getLocation() {
        return mLastLocation;
    }

    boolean locationAvailable = false;

    public boolean canGetLocation() {
        return this.locationAvailable;
    }

    /**
     * Function to get latitude
     * */
    public double getLatitude() {
        // Falls back to the previously cached latitude, or 0.0, while no location has been
        // received.
        if (mLastLocation != null) {
            latitude = mLastLocation.getLatitude();
        }
        return latitude;
    }

    /**
     * Function to get longitude
     * */
    public double getLongitude() {
        if (mLastLocation != null) {
            longitude = mLastLocation.getLongitude();
        }
        return longitude;
    }

    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }
    }

    private void stopLocationUpdates() {
        try {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        mGoogleApiClient, this);
            }
        } catch (Exception ex) {
        }
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    /**
     * Stop using GPS listener Calling this function will stop using GPS in your
     * app
     * */
    public void stopUsingGPS() {

        // Removal is skipped without permission and its exceptions are swallowed, so the
        // disconnect below still runs.
        try {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        mGoogleApiClient, this);
            }
        } catch (Exception ex) {
        }

        mGoogleApiClient.disconnect();
    }

}
