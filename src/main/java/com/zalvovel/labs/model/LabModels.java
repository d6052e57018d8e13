/*
 * Holds one lab account's profile, login and status data as a plain serializable bean that has no
 * logic of its own, only field getters and setters. Other code fills it through the setters and
 * reads it back through the getters. Its nested address is a separate LabAddressModels object held
 * by reference, so a reader and a writer that share one instance see each other's changes.
 */
package com.zalvovel.labs.model;

import java.io.Serializable;

/**
 * Implementing Serializable means that writing an instance also writes every non-transient field,
 * including address; if the LabAddressModels class does not implement Serializable, writing an
 * instance whose address is not null throws NotSerializableException.
 */
public class LabModels  implements Serializable {

    /**
     * The default is 0 until setId is called, so an object that has not been filled in yet has id
     * 0.
     */
    private long id;
    private String firstName;
    private String email;
    private String userName;
    private String medicalStoreName;
    private String phoneNum;
    private long userRoleID;
    private long userTokenID;
    private String profilePicString;
    private String password;
    private String createdBy;
    private String modifiedBy;
    /**
     * The default is 0, and the class only stores the count: it never increments, resets or checks
     * it.
     */
    private int loginFailureCount;
    private String iosToken;
    private String gcmToken;
    private String requestFrom;
    /**
     * The bean property name is agreeTerms, taken from isAgreeTerms and setAgreeTerms, not the
     * field name.
     */
    private boolean isAgreeTerms;
    private LabAddressModels address;
    /**
     * This field has no access modifier, so classes in the same package can read or write it
     * directly without calling the setter.
     */
    String distance;
    private String approveReason;
    private String accreditation;
    private boolean active;
    private String diagnosislabNew;
    private String verify;
    /**
     * The offer count is kept as text and is never parsed here, so a non-numeric value is stored
     * unchanged.
     */
    private String offersCount;

    public String getAccreditation() {
        return accreditation;
    }

    public LabAddressModels getAddress() {
        return address;
    }

    public String getApproveReason() {
        return approveReason;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDiagnosislabNew() {
        return diagnosislabNew;
    }

    public String getDistance() {
        return distance;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGcmToken() {
        return gcmToken;
    }

    public long getId() {
        return id;
    }

    public String getIosToken() {
        return iosToken;
    }

    public int getLoginFailureCount() {
        return loginFailureCount;
    }

    public String getMedicalStoreName() {
        return medicalStoreName;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }


    public String getOffersCount() {
        return offersCount;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getProfilePicString() {
        return profilePicString;
    }

    public String getRequestFrom() {
        return requestFrom;
    }

    public String getUserName() {
        return userName;
    }

    public long getUserRoleID() {
        return userRoleID;
    }

    public long getUserTokenID() {
        return userTokenID;
    }

    public String getVerify() {
        return verify;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAgreeTerms() {
        return isAgreeTerms;
    }

    public void setAccreditation(String accreditation) {
        this.accreditation = accreditation;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAddress(LabAddressModels address) {
        this.address = address;
    }

    /**
     * The field name differs from the parameter name, so the plain assignment needs no this
     * qualifier.
     */
    public void setAgreeTerms(boolean agreeTerms) {
        isAgreeTerms = agreeTerms;
    }

    public void setApproveReason(String approveReason) {
        this.approveReason = approveReason;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setDiagnosislabNew(String diagnosislabNew) {
        this.diagnosislabNew = diagnosislabNew;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGcmToken(String gcmToken) {
        this.gcmToken = gcmToken;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIosToken(String iosToken) {
        this.iosToken = iosToken;
    }

    public void setLoginFailureCount(int loginFailureCount) {
        this.loginFailureCount = loginFailureCount;
    }

    public void setMedicalStoreName(String medicalStoreName) {
        this.medicalStoreName = medicalStoreName;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setOffersCount(String offersCount) {
        this.offersCount = offersCount;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setProfilePicString(String profilePicString) {
        this.profilePicString = profilePicString;
    }

    public void setRequestFrom(String requestFrom) {
        this.requestFrom = requestFrom;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRoleID(long userRoleID) {
        this.userRoleID = userRoleID;
    }

    public void setUserTokenID(long userTokenID) {
        this.userTokenID = userTokenID;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
