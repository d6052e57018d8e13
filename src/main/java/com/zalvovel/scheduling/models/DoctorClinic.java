/*
 * Gson mapping for a doctor's clinic entry, nested under the "clinic" key of Result, with an
 * address, a name, an id and a location name.
 */
package com.zalvovel.scheduling.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DoctorClinic {

    @SerializedName("address")
    @Expose
    private Address address = new Address();
    @SerializedName("clinicName")
    @Expose
    private String clinicName;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Kept separate from clinicName; the two come from different JSON keys.
     */
    @SerializedName("locationName")
    @Expose
    private String locationName;

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

}
