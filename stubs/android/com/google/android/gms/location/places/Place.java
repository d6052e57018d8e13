// Stand-in for Google Play services Places (com.google.android.gms.location.places, not served by
// any registry here): a place picked in Google's place UI, as its result Intent carries it
// (extras "name", "address" and "attributions" as text, "latLng" as a LatLng).
package com.google.android.gms.location.places;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    private final CharSequence name;
    private final CharSequence address;
    private final CharSequence attributions;
    private final LatLng latLng;

    private Place(CharSequence name, CharSequence address, CharSequence attributions, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.attributions = attributions;
        this.latLng = latLng;
    }

    /** The place a result Intent carries, or null when it carries none. */
    public static Place fromResult(Intent data) {
        if (data == null || !data.hasExtra("latLng")) {
            return null;
        }
        return new Place(data.getCharSequenceExtra("name"), data.getCharSequenceExtra("address"),
                data.getCharSequenceExtra("attributions"), (LatLng) data.getParcelableExtra("latLng"));
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public CharSequence getAttributions() {
        return attributions;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
