// Stand-in for Google Play services Places (not served by any registry here): Google's place
// autocomplete is a screen of the Play services host app. This opens it, and reads the place or
// the error Status (extra "status") its result Intent carries; RESULT_ERROR is its error result.
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {

    public static final int RESULT_ERROR = 2;

    static Intent intent() {
        return new Intent("com.google.android.gms.location.places.ui.AUTOCOMPLETE")
                .setPackage("com.google.android.gms");
    }

    static Place getPlace(Context context, Intent data) {
        return Place.fromResult(data);
    }

    public static Status getStatus(Context context, Intent data) {
        return data == null ? null : (Status) data.getParcelableExtra("status");
    }
}
