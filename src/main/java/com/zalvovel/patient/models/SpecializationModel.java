/*
 * Holds one specialization as an id and a name, both strings; the SerializedName annotations let
 * Gson fill each field from the JSON key of the same name.
 */
package com.zalvovel.patient.models;

import com.google.gson.annotations.SerializedName;

public class SpecializationModel {

    @SerializedName("id")
    String id;
    @SerializedName("specializationName")
    String specializationName;

    public String getId() {
        return id;
    }

    public String getSpecializationName() {
        return specializationName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSpecializationName(String specializationName) {
        this.specializationName = specializationName;
    }

}
