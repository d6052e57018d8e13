/*
 * Serializable holder for one offer record. Gson reads and writes its four fields under the JSON
 * keys given in the SerializedName annotations, and Expose marks each field for inclusion when
 * Gson is set to honour that annotation. The getters and setters only copy values and check
 * nothing.
 */
package com.zalvovel.doctor.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OfferDoctor implements Serializable {

	@Expose
	@SerializedName("firstName")
	private String firstName;
	@Expose
	@SerializedName("from")
	private String from;
	@Expose
	@SerializedName("id")
	private int id;
	@Expose
	@SerializedName("patientID")
	private String patientID;
	
	public String getFirstName() {
		return firstName;
	}
	
	public String getFrom() {
		return from;
	}
	
	public int getId() {
		return id;
	}
	
	public String getPatientID() {
		return patientID;
	}
	
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	public void setFrom(String from) {
		this.from = from;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setPatientID(String patientID) {
		this.patientID = patientID;
	}
}
