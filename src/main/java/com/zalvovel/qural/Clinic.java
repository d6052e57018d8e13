/*
 * Serializable value holder for a clinic, filled from a server JSON object whose address parts sit
 * under a nested "addressId" object. Only the location name can be changed after construction.
 */
package com.zalvovel.qural;

import java.io.Serializable;

import org.json.JSONObject;

public class Clinic implements Serializable{
    String clinicName, locationName,address,locality,city,state,country,zip;
    int clinicId;

    /**
     * Leaves every string null and clinicId 0.
     */
    public Clinic()
    {
    }

    public Clinic(JSONObject jsonobject)
    {
        // Fields are filled in order, and the first missing key stops the rest with only a logged
        // stack trace; e.g. a missing "locality" leaves address and city set but locality, state,
        // country and zip null.
        try {
            this.clinicId = jsonobject.getInt("id");
            this.clinicName = jsonobject.getString("clinicName");
            this.locationName = jsonobject.getString("locationName");
            this.address = jsonobject.getJSONObject("addressId").getString("address");
            this.city = jsonobject.getJSONObject("addressId").getString("city");
            this.locality = jsonobject.getJSONObject("addressId").getString("locality");
            this.state = jsonobject.getJSONObject("addressId").getString("state");
            this.country = jsonobject.getJSONObject("addressId").getString("country");
            this.zip = jsonobject.getJSONObject("addressId").getString("zip");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAddress()
    {
        return address;
    }

    public String getCity()
    {
        return city;
    }


    public String getClinicName()
    {
        return clinicName;
    }

    public String getCountry()
    {
        return country;
    }

    public int getId()
    {
        return clinicId;
    }

    public String getLocationName()
    {
        return locationName;
    }

    public String getState()
    {
        return state;
    }

    public String getZip()
    {
        return zip;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
