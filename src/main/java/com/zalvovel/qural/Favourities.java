/*
 * Stores one prescription entry as plain fields: drug descriptors (generic and brand name,
 * strength, unit, form, oral name, frequency, duration, instructions) alongside the patient's id,
 * name and phone, plus a separate title, status and picture-URL trio. Nothing here validates,
 * converts or combines values; every getter and setter reads or writes its field directly. The
 * thirteen-argument constructor fills the prescription and patient fields and leaves the trio
 * null, while the three-argument constructor fills only the trio and leaves both ids at 0 and the
 * other strings null.
 */
package com.zalvovel.qural;

public class Favourities {
	/**
	 * Reads as 0 after the no-arg or three-argument constructor, so code here cannot tell an unset
	 * id from an id of 0.
	 */
	int    prescriptionId;
	int patientId;
	String genericName;
	String brandName;
	String strengthName;
	String unitName;
	String formName;
	String oralName;
	String frequency;
	String duration;
	String instructions;
	/**
	 * Only these three fields are private. The rest are package-private, so code in
	 * com.zalvovel.qural can read and write them without the getters.
	 */
	private String  detailTitle,
    detailStatus,
    detailPicUrl;
	/**
	 * Set only through the thirteen-argument constructor, the setters or direct package access.
	 */
	String patientName;
	String patientPhoneNum;
	
	
	 /**
	  * Leaves every String null and both ints 0; values then arrive through the setters or
	  * package-private field writes.
	  */
	 public Favourities () {
      
    }
	 
	 
	
/**
 * The parameters list oralName before formName, the reverse of the field order above, so
 * positional callers must pass them in this parameter order.
 */
public Favourities(int prescriptionId, int patientId, String genericName,
				String brandName, String strengthName, String unitName,
				String oralName, String formName, String frequency,
				String duration, String instructions, String patientName,
				String patientPhoneNum) {
			super();
			this.prescriptionId = prescriptionId;
			this.patientId = patientId;
			this.genericName = genericName;
			this.brandName = brandName;
			this.strengthName = strengthName;
			this.unitName = unitName;
			this.oralName = oralName;
			this.formName = formName;
			this.frequency = frequency;
			this.patientName = patientName;
			this.patientPhoneNum = patientPhoneNum;
			this.duration = duration;
			this.instructions = instructions;
		}

/**
 * A Favourities built this way returns null from getGenericName, getPatientName and the other
 * prescription getters, and 0 from both id getters.
 */
public Favourities(String detailTitle, String detailStatus, String detailPicUrl) {
    super();
    this.detailTitle = detailTitle;
    this.detailStatus = detailStatus;
    this.detailPicUrl = detailPicUrl;
}
/**
 * The accessors below do no checks or copying, and the setters accept null.
 */
public String getDetailTitle() {
    return detailTitle;
    }
public void setDetailTitle(String detailTitle) {
    this.detailTitle = detailTitle;
    }
public String getDetailStatus() {
    return detailStatus;
    }
public void setDetailStatus(String detailStatus) {
    this.detailStatus = detailStatus;
    }
public String getDetailPicUrl() {
    return detailPicUrl;
    }
public void setDetailPicUrl(String detailPicUrl) {
    this.detailPicUrl = detailPicUrl;
    }


public int getPrescriptionId() {
	return prescriptionId;
}


public void setPrescriptionId(int prescriptionId) {
	this.prescriptionId = prescriptionId;
}


public int getPatientId() {
	return patientId;
}


public void setPatientId(int patientId) {
	this.patientId = patientId;
}


public String getGenericName() {
	return genericName;
}


public void setGenericName(String genericName) {
	this.genericName = genericName;
}


public String getBrandName() {
	return brandName;
}


public void setBrandName(String brandName) {
	this.brandName = brandName;
}


public String getStrengthName() {
	return strengthName;
}


public void setStrengthName(String strengthName) {
	this.strengthName = strengthName;
}


public String getUnitName() {
	return unitName;
}


public void setUnitName(String unitName) {
	this.unitName = unitName;
}


public String getFormName() {
	return formName;
}


public void setFormName(String formName) {
	this.formName = formName;
}


public String getOralName() {
	return oralName;
}


public void setOralName(String oralName) {
	this.oralName = oralName;
}


public String getFrequency() {
	return frequency;
}


public void setFrequency(String frequency) {
	this.frequency = frequency;
}


public String getDuration() {
	return duration;
}


public void setDuration(String duration) {
	this.duration = duration;
}


public String getInstructions() {
	return instructions;
}


public void setInstructions(String instructions) {
	this.instructions = instructions;
}


public String getPatientName() {
	return patientName;
}


public void setPatientName(String patientName) {
	this.patientName = patientName;
}


public String getPatientPhoneNum() {
	return patientPhoneNum;
}


public void setPatientPhoneNum(String patientPhoneNum) {
	this.patientPhoneNum = patientPhoneNum;
}


	}
