/*
 * Serializable record of the app user's profile, contact, location, role and registration details,
 * with every field a String that starts as empty text rather than null.
 */
package com.zalvovel.dao;

import java.io.Serializable;

public class ApplicationUser implements Serializable {
    public String QuralUserID="";
    /**
     * ReminderDialog checks this field: when it is empty, the greeting uses a generic wording
     * instead of the first name.
     */
    public String FirstName="";
    public String LastName="";
    public String SurName ="";
    public String UserName="";
    public String Email="";
    public String Password="";
    public String LanguageCode="";
    public String PhoneNumber="";
    public String RoleCode="";
    public String PhotoPath = "";
    public String Address="";
    public String Area="";
    public String City="";
    public String State="";
    public String PinCode="";
    public String Latitude="";
    public String Longitude="";
    public String CountryName="";
    public String CountryCode="";
    public String RegisteredDate="";
    public String Status="";
    public String BarCodePath="";
}
