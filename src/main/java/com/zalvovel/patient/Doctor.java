/*
 * Holds one doctor's profile as plain fields: an int id, with everything else kept as free-form
 * strings, including fee, verification flag and offer count. Five overlapping constructors each
 * fill a larger subset of fields, and any field a constructor skips stays null unless a setter
 * later fills it. Id, names, specialization, contact details, city, address, gender and image can
 * only be set at construction. The descriptive sections, locality, fee, verification and offer
 * count can also be replaced afterwards through setters.
 */
package com.zalvovel.patient;

public class Doctor {


    private int id;
    /**
     * All five constructors assign firstName, lastName, specialization and city, so the
     * empty-string defaults here are always replaced, and by null if the caller passes null.
     */
    private String firstName, lastName = "", specialization = "";
    private String address;
    private String middleName;
    private String profileImage;
    private String mobileNo;
    private String state;
    /**
     * Filled from the constructor's isVerified_ argument or from setVerify, and kept as a string,
     * so callers compare its text rather than a boolean.
     */
    private String verify;
    private String emailId;
    private String city = "";
    private String gender;
    private String eduInfo;
    private String serviceInfo;
    private String awards;
    private String expInfo;
    private String membershipInfo;
    private String regInfo;
    private String feedbackInfo;
    private String locality;
    /**
     * Fee and offer count are stored as text with no parsing, so whatever the caller passes is
     * kept as is, including an empty or non-numeric string.
     */
    private String doctorConsultationFee;
    private String offersCount;

    /**
     * The smallest constructor takes city, address and specialization last, in that order, while
     * the larger ones put specialization before city. Every argument is a String, so swapping them
     * still compiles. Email, mobile, gender, image and every detail field stay null.
     */
    public Doctor(int id, String firstName, String lastName, String middleName, String city, String address, String specialization) {

        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.middleName = middleName;
        this.specialization = specialization;
        this.city = city;
        this.address = address;
    }

    /**
     * Adds email, mobile number and gender to the basic identity; the profile image and the detail
     * sections stay null.
     */
    public Doctor(int id, String firstName, String lastName, String middleName, String specialization, String city, String address, String emailId, String mobileNo, String gender) {

        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.middleName = middleName;
        this.specialization = specialization;
        this.city = city;
        this.address = address;
        this.emailId = emailId;
        this.mobileNo = mobileNo;

        this.gender = gender;

    }

    /**
     * Same as the ten-argument form plus the profile image; the capitalised ProfileImage parameter
     * is stored in profileImage.
     */
    public Doctor(int id, String firstName, String lastName, String middleName, String specialization, String city, String address, String emailId, String mobileNo, String gender,String ProfileImage) {

        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.middleName = middleName;
        this.specialization = specialization;
        this.city = city;
        this.address = address;
        this.emailId = emailId;
        this.mobileNo = mobileNo;

        this.gender = gender;
        this.profileImage = ProfileImage;

    }

    /**
     * Adds the seven free-text sections after the image, in the order education, services, awards,
     * experience, membership, registration, feedback. Locality, fee, verification and offer count
     * stay null until their setters run.
     */
    public Doctor(int id, String firstName, String lastName, String middleName, String specialization, String city, String address, String emailId, String mobileNo, String gender,String ProfileImage,String eduInfo_, String serviceInfo_, String awards_ , String expInfo_, String membershipInfo_, String regInfo_, String feedbackInfo_) {

        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.middleName = middleName;
        this.specialization = specialization;
        this.city = city;
        this.address = address;
        this.emailId = emailId;
        this.mobileNo = mobileNo;

        this.gender = gender;
        this.profileImage = ProfileImage;

        this.eduInfo = eduInfo_;
        this.serviceInfo = serviceInfo_;
        this.awards = awards_;
        this.expInfo = expInfo_;
        this.membershipInfo = membershipInfo_;
        this.regInfo = regInfo_;
        this.feedbackInfo = feedbackInfo_;

    }

    /**
     * The only constructor that sets locality, which sits between city and address in the argument
     * list. It is also the only one that sets fee, verification and offer count, which come last.
     */
    public Doctor(int id, String firstName, String lastName, String middleName, String specialization, String city,String locality, String address, String emailId, String mobileNo, String gender,String ProfileImage,String eduInfo_, String serviceInfo_, String awards_ , String expInfo_, String membershipInfo_, String regInfo_, String feedbackInfo_, String doctorConsultationFee_, String isVerified_, String offerCount__) {

        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.middleName = middleName;
        this.specialization = specialization;
        this.city = city;
        this.locality = locality;
        this.address = address;
        this.emailId = emailId;
        this.mobileNo = mobileNo;

        this.gender = gender;
        this.profileImage = ProfileImage;

        this.eduInfo = eduInfo_;
        this.serviceInfo = serviceInfo_;
        this.awards = awards_;
        this.expInfo = expInfo_;
        this.membershipInfo = membershipInfo_;
        this.regInfo = regInfo_;
        this.feedbackInfo = feedbackInfo_;

        this.doctorConsultationFee = doctorConsultationFee_;
        this.verify = isVerified_;
        this.offersCount = offerCount__;

    }

    public String getAddress() {
        return address;
    }

    public String getAwards() {
        return awards;
    }

    public String getCity() {
        return city;
    }

    public String getDoctorConsultationFee() {
        return doctorConsultationFee;
    }

    public String getEduInfo() {
        return eduInfo;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getExpInfo() {
        return expInfo;
    }

    public String getFeedbackInfo() {
        return feedbackInfo;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }


    public String getLocality() {
        return locality;
    }

    public String getMembershipInfo() {
        return membershipInfo;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getOffersCount() {
        return offersCount;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getRegInfo() {
        return regInfo;
    }

    public String getServiceInfo() {
        return serviceInfo;
    }

    public String getSpecialization() {
        return specialization;
    }

    public String getState() {
        return state;
    }

    public String getVerify() {
        return verify;
    }

    /**
     * Setters exist only for the descriptive and commercial fields; each replaces the stored value
     * outright, null included, with no check.
     */
    public void setAwards(String awards) {
        this.awards = awards;
    }

    public void setDoctorConsultationFee(String doctorConsultationFee) {
        this.doctorConsultationFee = doctorConsultationFee;
    }

    public void setEduInfo(String eduInfo) {
        this.eduInfo = eduInfo;
    }

    public void setExpInfo(String expInfo) {
        this.expInfo = expInfo;
    }

    public void setFeedbackInfo(String feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setMembershipInfo(String membershipInfo) {
        this.membershipInfo = membershipInfo;
    }

    public void setOffersCount(String offersCount) {
        this.offersCount = offersCount;
    }

    public void setRegInfo(String regInfo) {
        this.regInfo = regInfo;
    }

    public void setServiceInfo(String serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
