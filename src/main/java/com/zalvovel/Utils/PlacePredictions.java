package com.zalvovel.Utils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The Places autocomplete reply: its "predictions" list.
 */
public class PlacePredictions {

    @SerializedName("predictions")
    private ArrayList<PlaceAutoComplete> places;

    public ArrayList<PlaceAutoComplete> getPlaces() {
        return places;
    }
}
