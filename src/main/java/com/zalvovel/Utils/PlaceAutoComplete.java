/*
 * Gson fills the two fields from the "description" and "place_id" keys of one prediction; a key
 * that is missing leaves its field null.
 */
package com.zalvovel.Utils;

import com.google.gson.annotations.SerializedName;

/**
 * One prediction of the Places autocomplete reply.
 */
public class PlaceAutoComplete {

    @SerializedName("description")
    private String placeDesc;

    @SerializedName("place_id")
    private String placeID;

    public String getPlaceDesc() {
        return placeDesc;
    }

    public String getPlaceID() {
        return placeID;
    }
}
