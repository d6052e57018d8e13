/*
 * Serializable BMI entry holding two ids, age, gender, height, weight, units, start date and the
 * UserBMI result, all as strings.
 */
package com.zalvovel.dao;

import java.io.Serializable;

public class BMI implements Serializable {
    public String BMIUserID="";
    public String BMIPrimaryID="";
    public String Age="";
    public String Gender="";
    public String Height="";
    public String Weight="";
    public String Units="";
    public String StartDate="";
    public String UserBMI="";
}
