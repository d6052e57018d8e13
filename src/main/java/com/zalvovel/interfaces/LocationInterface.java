/*
 * Callback contract for location events: a request flag, a chosen Place with its address parts,
 * and raw latitude and longitude.
 */
package com.zalvovel.interfaces;

import com.google.android.gms.location.places.Place;

public interface LocationInterface{
    void locationRequested(boolean isRequested);
    void onGeoLocationSelect(Place place, String address, String city, String state, String country);
    void getLatLangs(double latitude, double longitude);
}
