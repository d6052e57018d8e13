/*
 * Gson mapping for one appointment inside AppointmentsResponseModel's result list. Dates, ids and
 * status come through as raw strings, with no parsing or validation, so callers must interpret
 * formats themselves. The doctor's address and clinic are nested objects, each filled by its own
 * mapping. Getters and setters only expose fields; Gson fills the fields directly.
 */
package com.zalvovel.scheduling.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    /**
     * Kept as the server's text; Gson does no date parsing here, so both format and time zone are
     * left to callers.
     */
    @SerializedName("appointmentDateTime")
    @Expose
    private String appointmentDateTime;
    @SerializedName("apptmtId")
    @Expose
    private String apptmtId;
    /**
     * Status is a free string, so any comparison against expected values must match the server's
     * spelling.
     */
    @SerializedName("apptmtStatus")
    @Expose
    private String apptmtStatus;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("createdDate")
    @Expose
    private String createdDate;
    @SerializedName("doctorAddress")
    @Expose
    private DoctorAddress doctorAddress;
    /**
     * The JSON key "clinic" differs from the field name; renaming the field is harmless, but
     * changing this string stops the clinic from being parsed.
     */
    @SerializedName("clinic")
    @Expose
    private DoctorClinic doctorClinic;
    @SerializedName("doctorFirstName")
    @Expose
    private String doctorFirstName;
    @SerializedName("doctorId")
    @Expose
    private String doctorId;
    @SerializedName("doctorLastName")
    @Expose
    private String doctorLastName;
    /**
     * The key spelling "doctorProfilPic" must match the server exactly, or the field stays null.
     */
    @SerializedName("doctorProfilPic")
    @Expose
    private String doctorProfilPic;
    @SerializedName("patientFirstName")
    @Expose
    private String patientFirstName;
    @SerializedName("patientLastName")
    @Expose
    private String patientLastName;
    @SerializedName("patientReqDate")
    @Expose
    private String patientReqDate;
    /**
     * "reason" and "reasonForVisit" are separate keys and fill separate fields; neither is a
     * fallback for the other.
     */
    @SerializedName("reason")
    @Expose
    private String reason;
    @SerializedName("reasonForVisit")
    @Expose
    private String reasonForVisit;
    /**
     * Holds the specialty as text, not as an id.
     */
    @SerializedName("speciality")
    @Expose
    private String speciality;


    /**
     * Each getter returns null when its key was missing from the reply.
     */
    public String getAppointmentDateTime() {
        return appointmentDateTime;
    }

    public String getApptmtId() {
        return apptmtId;
    }

    public String getApptmtStatus() {
        return apptmtStatus;
    }

    public String getComment() {
        return comment;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public DoctorAddress getDoctorAddress() {
        return doctorAddress;
    }

    /**
     * Both this and getDoctorClinic return the same field; Gson reads fields rather than getters,
     * so neither getter affects parsing.
     */
    public DoctorClinic getDoctorClinics() {
        return doctorClinic;
    }

    public DoctorClinic getDoctorClinic() {
        return doctorClinic;
    }

    public String getDoctorFirstName() {
        return doctorFirstName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorLastName() {
        return doctorLastName;
    }

    public String getDoctorProfilPic() {
        return doctorProfilPic;
    }

    public String getPatientFirstName() {
        return patientFirstName;
    }

    public String getPatientLastName() {
        return patientLastName;
    }

    public String getPatientReqDate() {
        return patientReqDate;
    }

    public String getReason() {
        return reason;
    }

    public String getReasonForVisit() {
        return reasonForVisit;
    }

    public String getSpeciality() {
        return speciality;
    }



    /**
     * Setters only change the object in memory; Gson deserialization writes fields reflectively
     * and does not call them.
     */
    public void setAppointmentDateTime(String appointmentDateTime) {
        this.appointmentDateTime = appointmentDateTime;
    }

    public void setApptmtId(String apptmtId) {
        this.apptmtId = apptmtId;
    }

    public void setApptmtStatus(String apptmtStatus) {
        this.apptmtStatus = apptmtStatus;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDoctorAddress(DoctorAddress doctorAddress) {
        this.doctorAddress = doctorAddress;
    }

    /**
     * The single setter for the field that both clinic getters read.
     */
    public void setDoctorClinic(DoctorClinic doctorClinic) {
        this.doctorClinic = doctorClinic;
    }

    public void setDoctorFirstName(String doctorFirstName) {
        this.doctorFirstName = doctorFirstName;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorLastName(String doctorLastName) {
        this.doctorLastName = doctorLastName;
    }

    public void setDoctorProfilPic(String doctorProfilPic) {
        this.doctorProfilPic = doctorProfilPic;
    }

    public void setPatientFirstName(String patientFirstName) {
        this.patientFirstName = patientFirstName;
    }

    public void setPatientLastName(String patientLastName) {
        this.patientLastName = patientLastName;
    }

    public void setPatientReqDate(String patientReqDate) {
        this.patientReqDate = patientReqDate;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
    }

    /**
     * Like the other setters, this stores the value exactly as given, with no trimming or null
     * check.
     */
    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }
}
