/*
 * Serializable calorie entry holding gender, age, height, weight, units, two ids, the UserCalorie
 * result and a start date, all as strings.
 */
package com.zalvovel.dao;

import java.io.Serializable;

public class Calorie implements Serializable {
    public String Gender="";
    public String Age="";
    public String Height="";
    public String Weight="";
    public String Units="";
    public String CaloriePrimaryID="";
    public String CalorieUserID="";
    public String UserCalorie="";
    public String StartDate ="";
}
