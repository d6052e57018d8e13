/*
 * Plain data holder for one prescribed drug, the patient's vitals and contact details, and a
 * diagnosis, with no logic beyond getters and setters. Every value except dosageQuantity,
 * isFavourite and selectedStoresArray is kept as a String, so any number parsing or formatting
 * happens in the code that fills or reads the object. Several accessor names differ from their
 * field names, for example getDrug_noofdays for drugNoOfDays and getMobileno for mobileNo, so
 * callers must use the accessor spellings. The fields have package access, so classes in this
 * package can also read and write them directly.
 */
package com.zalvovel.qural;

import org.json.JSONArray;

public class PrescribedMedicine {

    /**
     * Starts at 0 rather than unset, so a medicine whose quantity was never set reads back as 0,
     * not as a missing value.
     */
    int dosageQuantity = 0;
    String drugForms;
    String drugWithGeneric;
    String drugNoOfDays;
    String drugFrequencies;
    String drugRoutes;
    String dosageQuantityType;
    String drugInstructions;
    String noOfRefills;
    String generic;
    String drugStrengths;
    String drugStrengthUnits;
    /**
     * The setter stores the caller's JSONArray reference, so later changes to that array by the
     * caller show through this getter.
     */
    JSONArray selectedStoresArray;
    /**
     * Kept separately from isAlreadyFavourite below, and nothing here converts between the boolean
     * and the String form.
     */
    boolean isFavourite;
    String isAlreadyFavourite;

    /**
     * The vitals are free-form strings, so a value such as "98.6" is stored exactly as given, with
     * no unit or range check.
     */
    String weight;
    String pulse;
    String temperature;
    String bp;
    String mobileNo;
    String patientName;

    String diagnosis;


    public String getBp() {
        return bp;
    }

    public void setBp(String bp) {
        this.bp = bp;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getDrugStrengths() {
        return drugStrengths;
    }

    public void setDrugStrengths(String drugStrengths) {
        this.drugStrengths = drugStrengths;
    }

    public String getDrugStrengthUnits() {
        return drugStrengthUnits;
    }

    public void setDrugStrengthUnits(String drugStrengthUnits) {
        this.drugStrengthUnits = drugStrengthUnits;
    }

    public String getNoOfRefills() {
        return noOfRefills;
    }

    public void setNoOfRefills(String noOfRefills) {
        this.noOfRefills = noOfRefills;
    }



    public String getMobileno() {
        return mobileNo;
    }

    public void setMobileno(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getPatientname() {
        return patientName;
    }

    public void setPatientname(String patientName) {
        this.patientName = patientName;
    }



    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    /**
     * Getter and setter use the spelling "Isfavourite", so bean-style tools that expect
     * isFavourite will not match them.
     */
    public boolean isIsfavourite() {
        return isFavourite;
    }

    public void setIsfavourite(boolean isfavourite) {
        this.isFavourite = isfavourite;
    }

    public String getIsAlreadyFavourite() {
        return isAlreadyFavourite;
    }

    public void setIsAlreadyFavourite(String isalreadyfavourite) {
        this.isAlreadyFavourite = isalreadyfavourite;
    }

    public String getGeneric() {
        return generic;
    }

    public void setGeneric(String generic) {
        this.generic = generic;
    }

    public JSONArray getSelectedStoresarray() {
        return selectedStoresArray;
    }

    public void setSelectedStoresarray(JSONArray selectedStoresArray) {
        this.selectedStoresArray = selectedStoresArray;
    }

    public String getDrug_withgeneric() {
        return drugWithGeneric;
    }

    public void setDrug_withgeneric(String drugWithGeneric) {
        this.drugWithGeneric = drugWithGeneric;
    }

    public String getDrug_noofdays() {
        return drugNoOfDays;
    }

    public void setDrug_noofdays(String drugNoOfDays) {
        this.drugNoOfDays = drugNoOfDays;
    }

    public String getDrugFrequencies() {
        return drugFrequencies;
    }

    public void setDrugFrequencies(String drugFrequencies) {
        this.drugFrequencies = drugFrequencies;
    }

    public String getDrugForms() {
        return drugForms;
    }

    public void setDrugForms(String drugForms) {
        this.drugForms = drugForms;
    }

    public String getDrugRoutes() {
        return drugRoutes;
    }

    public void setDrugRoutes(String drugRoutes) {
        this.drugRoutes = drugRoutes;
    }

    public String getDosage_quantity_type() {
        return dosageQuantityType;
    }

    public void setDosage_quantity_type(String dosageQuantityType) {
        this.dosageQuantityType = dosageQuantityType;
    }

    /**
     * The only numeric accessor pair; it returns 0 until setDosage_quantity is called.
     */
    public int getDosage_quantity() {
        return dosageQuantity;
    }

    public void setDosage_quantity(int dosageQuantity) {
        this.dosageQuantity = dosageQuantity;
    }

    public String getDrugInstructions() {
        return drugInstructions;
    }

    public void setDrugInstructions(String drugInstructions) {
        this.drugInstructions = drugInstructions;
    }


}
