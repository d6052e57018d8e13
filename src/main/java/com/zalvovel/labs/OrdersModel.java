/*
 * Serializable holder for one lab order; the search fragment puts labRefId in id, the record id in
 * prescId, and a Complete or Pending readStatus.
 */
package com.zalvovel.labs;

import java.io.Serializable;

public class OrdersModel implements Serializable {

    public int id;
    public int prescId;
    public String testName;
    public String testCategory;
    public String testType;
    public String date;
    public String readStatus;
    public String redgno;
    public String signatureURL;
    public String docPhno;
    public int labId;
    public String patientGender, patientAge, doctorName, pateintName, price;
    public boolean isFavourite;
    public boolean assignStatus;
}
