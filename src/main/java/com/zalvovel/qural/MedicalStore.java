/*
 * A Serializable value holder for one store's contact details, delivery flag, picture string and
 * offers count. The constructor sets every field. Afterwards only offersCount, profilePicString
 * and locality have setters. The fields are package-private, so classes in this package can also
 * read or change them directly.
 */
package com.zalvovel.qural;

import java.io.Serializable;

public class MedicalStore implements Serializable {

	/**
	 * No value is checked or trimmed, so null and empty strings are kept as given.
	 */
	String name, medicalStoreName, email, address, city, locality, phoneNo,
			landline, verify, profilePicString;
	/**
	 * The count is held as text, not as a number.
	 */
	String offersCount;
	long storeId;
	boolean homeDelivery;
	/**
	 * Arguments must be passed in this order: id, name, email, phone, address, city, locality,
	 * store name, landline, verify, homeDelivery, picture, offersCount. This differs from the
	 * order the fields are declared in, so swapping two String arguments compiles without error.
	 */
	public MedicalStore(long idInt, String name, String email, String phoneNo,
			String address, String city, String locality, String medicalStoreName,
			String landline, String verify, boolean homeDelivery,String profilePicString,String offersCount) {
		this.storeId = idInt;
		this.name = name;
		this.email = email;
		this.phoneNo = phoneNo;
		this.address = address;
		this.city = city;
		this.locality=locality;
		this.medicalStoreName = medicalStoreName;
		this.landline = landline;
		this.verify = verify;
		this.homeDelivery = homeDelivery;
		this.profilePicString=profilePicString;
		this.offersCount=offersCount;
	}

	public String getOffersCount() {
		return offersCount;
	}

	public void setOffersCount(String offersCount) {
		this.offersCount = offersCount;
	}

	public String getName() {
		return name;
	}

	public String getProfilePicString() {
		return profilePicString;
	}

	public void setProfilePicString(String profilePicString) {
		this.profilePicString = profilePicString;
	}

	/**
	 * The value comes from storeId, which is set only through the constructor.
	 */
	public long getId() {
		return storeId;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getLocality() {
		return locality;
	}

	public boolean gethomeDelivery() {
		return homeDelivery;
	}

	public String getEmail() {
		return email;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getMedicalStoreName() {
		return medicalStoreName;
	}

	public String getLandline() {
		return landline;
	}

	public String getVerify() {
		return verify;
	}

}
