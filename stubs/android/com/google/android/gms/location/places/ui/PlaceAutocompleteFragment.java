// Stand-in for Google Play services Places (not served by any registry here): a search box that
// opens Google's place autocomplete (a screen of the Play services host app) when tapped, and
// hands its listener the place or the error Status the result carries.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.location.places.Place;

public class PlaceAutocompleteFragment extends Fragment {

    private static final int REQUEST_AUTOCOMPLETE = 30421;

    private TextView searchBox;
    private CharSequence hint;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        searchBox = new TextView(getActivity());
        searchBox.setHint(hint);
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(PlaceAutocomplete.intent(), REQUEST_AUTOCOMPLETE);
            }
        });
        return searchBox;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (searchBox != null) {
            searchBox.setHint(hint);
        }
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTOCOMPLETE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            Place place = PlaceAutocomplete.getPlace(getActivity(), data);
            searchBox.setText(place.getName());
            listener.onPlaceSelected(place);
        } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
            listener.onError(PlaceAutocomplete.getStatus(getActivity(), data));
        }
    }
}
