/*
 * Holds one pharmacy's profile and listing data as plain getters and setters, with no validation
 * or parsing of its own.
 */
package com.zalvovel.patient.pharmacyOrdering.models;

import java.io.Serializable;

public class PharmacyModel implements Serializable{

    /**
     * Primitive long, so an unset id reads as 0 rather than null.
     */
    private long userId;
    private String mobileNumber;
    private boolean status;
    private String medicalStorName;
    private String profilePicString;
    private String address;
    /**
     * Stored as a String; nothing here converts or checks it.
     */
    private String distance;
    /**
     * Starts as an empty string, as locality does, so its getter returns "" rather than null
     * before a setter runs; the other String fields start null.
     */
    private String offersCount = "";
    /**
     * The field name starts with a capital letter, so setRoleOrNew can assign it without "this."
     * because the parameter roleOrNew differs in case.
     */
    private String RoleOrNew;
    private String city;
    private String locality = "";
    /**
     * Defaults to false until its setter is called, as status does; both are read through
     * is-prefixed getters.
     */
    private boolean pharmacyHomeDelivery;

    public String getMedicalStorName() {
        return medicalStorName;
    }
    public String getOffersCount() {
        return offersCount;
    }
    public String getProfilePicString() {
        return profilePicString;
    }
    public String getDistance() {
        return distance;
    }
    public long getUserId() {
        return userId;
    }
    public String getRoleOrNew() {
        return RoleOrNew;
    }
    public String getMobileNumber() {
        return mobileNumber;
    }
    public String getAddress() {
        return address;
    }
    public boolean isStatus() {
        return status;
    }
    public String getCity() {
        return city;
    }
    public String getLocality() {
        return locality;
    }

    public boolean isPharmacyHomeDelivery() {
        return pharmacyHomeDelivery;
    }
    public void setDistance(String distance) {
        this.distance = distance;
    }
    public void setOffersCount(String offersCount) {
        this.offersCount = offersCount;
    }
    public void setProfilePicString(String profilePicString) {
        this.profilePicString = profilePicString;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
    public void setStatus(boolean status) {
        this.status = status;
    }
    public void setRoleOrNew(String roleOrNew) {
        RoleOrNew = roleOrNew;
    }
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
    public void setMedicalStorName(String medicalStorName) {
        this.medicalStorName = medicalStorName;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public void setLocality(String locality) {
        this.locality = locality;
    }
    public void setPharmacyHomeDelivery(boolean pharmacyHomeDelivery) {
        this.pharmacyHomeDelivery = pharmacyHomeDelivery;
    }
}
