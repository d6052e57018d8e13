/*
 * Mutable data holder for one patient record, filled either by one of two bulk setters or field by
 * field, and read back through getters. setData fills the identity fields plus the report and
 * prescription counts. setDataWithPic fills the identity fields plus the picture URL. Fields that
 * a given setter does not touch keep their earlier value, which is null on a new object.
 */
package com.zalvovel.qural;

@SuppressWarnings({"DefaultFileTemplate", "WeakerAccess"})
public class Patient {
    // Every value is kept as a String, including age and both counts, so no parsing or range
    // checks happen here.
    private String firstName, lastname, age, mobileNumber, sex, userId, id, profilePicUrl, doc_report_count, prev_presc_count, appointmentID, appointmentTime, clinicName, patientRefId;

    // Returns the value stored as userId by setData or setDataWithPic. It is distinct from id,
    // which getId returns.
    public String geUserID() {
        return userId;
    }

    public String getAppointmentID() {
        return appointmentID;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public String getClinicId() {
        return clinicId;
    }

    private String clinicId;

    // Both flags default to false until setPrescribed or setAssigned is called.
    public boolean isPrescribed() {
        return isPrescribed;
    }

    private boolean isPrescribed, isAssigned;

    public boolean isAssigned() {
        return isAssigned;
    }

    public void setAppointmentID(String appointmentID) {
        this.appointmentID = appointmentID;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public void setAssigned(boolean assigned) {
        isAssigned = assigned;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public void setPatientRefId(String patientRefId) {
        this.patientRefId = patientRefId;
    }

    public String getPatientRefId() {
        return patientRefId;
    }

    // Leaves profilePicUrl, clinic and appointment fields untouched.
    public void setData(String first, String last, String age, String mob, String sex, String id, String userId, String doc_report_count, String prev_presc_count) {
        this.firstName = first;
        this.lastname = last;
        this.age = age;
        this.mobileNumber = mob;
        this.sex = sex;
        this.id = id;
        this.userId = userId;
        this.doc_report_count = doc_report_count;
        this.prev_presc_count = prev_presc_count;
    }

    // Leaves both count fields, clinic and appointment fields untouched.
    public void setDataWithPic(String first, String last, String age, String mob, String sex, String id, String userId, String url) {
        this.firstName = first;
        this.lastname = last;
        this.age = age;
        this.mobileNumber = mob;
        this.sex = sex;
        this.id = id;
        this.userId = userId;
        this.profilePicUrl = url;
    }

    public void setDoc_report_count(String doc_report_count) {
        this.doc_report_count = doc_report_count;
    }

    public void setPrescribed(boolean prescribed) {
        isPrescribed = prescribed;
    }

    public void setPrev_presc_count(String prev_presc_count) {
        this.prev_presc_count = prev_presc_count;
    }

    public void setProfilePicUrl(String profilePicUrl) { this.profilePicUrl = profilePicUrl; }

    public String getClinicName() { return clinicName; }

    public void setClinicName(String clinicName) { this.clinicName = clinicName; }

    public String getDoc_report_count() {
        return doc_report_count;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastname;
    }

    public String getPrev_presc_count() {
        return prev_presc_count;
    }

    public String getProfilePicUrl() { return profilePicUrl; }

    // Returns age.
    public String getagr() {
        return age;
    }

    public String getmobileno() {
        return mobileNumber;
    }

    public String getsex() {
        return sex;
    }
}
