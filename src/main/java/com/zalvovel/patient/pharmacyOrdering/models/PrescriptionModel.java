/*
 * Holds one prescription's details. Utils builds it from an order's nested "prescription" object
 * only when that object's prescriptionId is not the text "null", and attaches it to MyOrdersModel.
 */
package com.zalvovel.patient.pharmacyOrdering.models;

import java.io.Serializable;

public class PrescriptionModel implements Serializable {

    /**
     * Read with getLong from "prescriptionId", which also accepts a numeric string; it is 0 when
     * never set.
     */
    private long presId ;
    private String patientName;
    /**
     * Filled from the prescription's "createdDate" key and kept as raw text.
     */
    private String date ;
    private String instructions;
    private String genericName ;
    private String brandName;
    /**
     * Filled from "doctorFirstName", so it holds only the first name.
     */
    private String doctorName;
    /**
     * Filled from "noOfDays" and kept as a String, so no arithmetic is done on it here.
     */
    private String numOfdays ;
    private String diagnosis;


    public long getPresId() {
        return presId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getDate() {
        return date;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getGenericName() {
        return genericName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getNumOfdays() {
        return numOfdays;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setPresId(long presId) {
        this.presId = presId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setGenericName(String genericName) {
        this.genericName = genericName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setNumOfdays(String numOfdays) {
        this.numOfdays = numOfdays;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }
}
