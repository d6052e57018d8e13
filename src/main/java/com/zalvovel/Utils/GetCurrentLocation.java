/*
 * All the work happens in the constructor, so creating an instance is the call. If a provider is
 * already on, the callback fires at once. If not, Play services checks the high-accuracy location
 * setting and either reports success or shows a dialog that can resolve it. An activity that does
 * not implement LocationInterface gets no callback on success.
 */
package com.zalvovel.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.zalvovel.interfaces.LocationInterface;

/**
 * Makes sure location is switched on before the caller tracks it. When it is on, the activity's
 * LocationInterface.locationRequested(true) runs at once. Otherwise the system dialog that turns
 * it on is shown, and its outcome reaches the activity's onActivityResult with request code
 * REQUEST_CHECK_SETTINGS.
 */
public class GetCurrentLocation {

    /**
     * The activity's onActivityResult must compare against this same value to recognise the
     * settings dialog's result.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2;

    public GetCurrentLocation(final Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or the network provider being enabled is enough, so the settings check below
        // runs only when both are off.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (activity instanceof LocationInterface) ((LocationInterface) activity).locationRequested(true);
            return;
        }
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY))
                .setAlwaysShow(true)
                .build();
        LocationServices.getSettingsClient(activity).checkLocationSettings(request)
                .addOnSuccessListener(activity, response -> {
                    if (activity instanceof LocationInterface) ((LocationInterface) activity).locationRequested(true);
                })
                .addOnFailureListener(activity, e -> {
                    // Only a resolvable failure can show the dialog; any other failure ends
                    // without any callback to the activity.
                    if (e instanceof ResolvableApiException) {
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sendException) {
                            sendException.printStackTrace();
                        }
                    }
                });
    }
}
