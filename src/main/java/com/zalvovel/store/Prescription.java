/*
 * Holds one prescribed drug as plain strings, filled by one of three constructors. Each
 * constructor passes the eleven drug fields to the private setDrug, so they are assigned the same
 * way whichever form is used. The 21-argument form first delegates to the 19-argument form and
 * then adds id and date. The 14-argument form sets only the drug fields, id, refil and refilCount,
 * and leaves doctor, diagnosis and vitals null. Date, signature URL and generic info URL can be
 * changed after construction through their setters.
 */
package com.zalvovel.store;

/**
 * One prescribed drug with the prescription it belongs to. The 19- and 21-argument forms come
 * from a patient's history (with the doctor and vitals), the 14-argument form from a pharmacy's
 * view of a prescription (with its refill count).
 */
public class Prescription {

    /**
     * Stays 0 for objects built with the 19-argument constructor, which never assigns it.
     */
    private int id;
    /**
     * Null unless the 21-argument constructor or setDate supplies it.
     */
    private String date;
    /**
     * Assigned only in setDrug, which every constructor calls.
     */
    private String genericName, brandName, strengthName, unitName, formName, oralName, frequency,
            instructionName, duration, quantity, quantityType;
    /**
     * Set only by the 19-argument constructor, directly or through the 21-argument one, and null
     * after the 14-argument form.
     */
    private String doctorname, prescriptionRefId, diagnosis, bp, weight, pulse, temperature;
    /**
     * Public and also read through getRefil; every constructor assigns it.
     */
    public String refil;
    /**
     * Assigned only by the 14-argument constructor and read through getRefilcount, so it is null
     * for the other forms.
     */
    public String refilCount;
    /**
     * No constructor sets it, so it is null until setDoctorSignatureUrl is called.
     */
    private String doctorSignatureUrl;
    /**
     * Starts as an empty string rather than null, so getGenericInfoUrl returns a non-null value
     * until a caller sets null.
     */
    private String genericInfoUrl = "";

    /**
     * Leaves id at 0 and date null; the 21-argument form is the one that fills them.
     */
    public Prescription(String genericName, String brandName, String strengthName, String unitName, String formName,
                        String oralName, String frequency, String instructionName, String duration, String quantity,
                        String quantityType, String doctorname, String prescriptionRefId, String diagnosis, String refil,
                        String bp, String weight, String pulse, String temperature) {
        setDrug(genericName, brandName, strengthName, unitName, formName, oralName, frequency, instructionName,
                duration, quantity, quantityType);
        this.doctorname = doctorname;
        this.prescriptionRefId = prescriptionRefId;
        this.diagnosis = diagnosis;
        this.refil = refil;
        this.bp = bp;
        this.weight = weight;
        this.pulse = pulse;
        this.temperature = temperature;
    }

    public Prescription(String genericName, String brandName, String strengthName, String unitName, String formName,
                        String oralName, String frequency, String instructionName, String duration, String quantity,
                        String quantityType, String doctorname, String prescriptionRefId, String diagnosis, String refil,
                        String bp, String weight, String pulse, String temperature, int id, String date) {
        // The this call must come first, so id and date are assigned only after every other field
        // is set.
        this(genericName, brandName, strengthName, unitName, formName, oralName, frequency, instructionName, duration,
                quantity, quantityType, doctorname, prescriptionRefId, diagnosis, refil, bp, weight, pulse, temperature);
        this.id = id;
        this.date = date;
    }

    /**
     * Takes id first, unlike the other forms; doctor, reference, diagnosis and vitals stay null.
     */
    public Prescription(int id, String genericName, String brandName, String strengthName, String unitName,
                        String formName, String oralName, String frequency, String instructionName, String duration,
                        String quantity, String quantityType, String refil, String refilCount) {
        setDrug(genericName, brandName, strengthName, unitName, formName, oralName, frequency, instructionName,
                duration, quantity, quantityType);
        this.id = id;
        this.refil = refil;
        this.refilCount = refilCount;
    }

    /**
     * Shared by all three constructors so the drug fields are set in one place.
     */
    private void setDrug(String genericName, String brandName, String strengthName, String unitName, String formName,
                         String oralName, String frequency, String instructionName, String duration, String quantity,
                         String quantityType) {
        this.genericName = genericName;
        this.brandName = brandName;
        this.strengthName = strengthName;
        this.unitName = unitName;
        this.formName = formName;
        this.oralName = oralName;
        this.frequency = frequency;
        this.instructionName = instructionName;
        this.duration = duration;
        this.quantity = quantity;
        this.quantityType = quantityType;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGenericName() {
        return genericName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getStrengthName() {
        return strengthName;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getFormName() {
        return formName;
    }

    public String getOralName() {
        return oralName;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getInstructionName() {
        return instructionName;
    }

    public String getDuration() {
        return duration;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getQuantityType() {
        return quantityType;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getBp() {
        return bp;
    }

    public String getWeight() {
        return weight;
    }

    public String getPulse() {
        return pulse;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getRefil() {
        return refil;
    }

    /**
     * The c is lower case in the name; returns null unless the 14-argument constructor was used.
     */
    public String getRefilcount() {
        return refilCount;
    }

    public String getDoctorSignatureUrl() {
        return doctorSignatureUrl;
    }

    public void setDoctorSignatureUrl(String doctorSignatureUrl) {
        this.doctorSignatureUrl = doctorSignatureUrl;
    }

    /**
     * Returns an empty string, not null, until a setter is called.
     */
    public String getGenericInfoUrl() {
        return genericInfoUrl;
    }

    public void setGenericInfoUrl(String genericInfoUrl) {
        this.genericInfoUrl = genericInfoUrl;
    }
}
