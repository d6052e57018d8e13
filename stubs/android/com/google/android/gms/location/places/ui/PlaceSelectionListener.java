// Stand-in for Google Play services Places (not served by any registry here): told the place
// picked in a PlaceAutocompleteFragment, or the error the place UI returned.
package com.google.android.gms.location.places.ui;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public interface PlaceSelectionListener {
    void onPlaceSelected(Place place);

    void onError(Status status);
}
