/*
 * Serializable BMR entry holding two ids, age, gender, height, weight, units, start date and the
 * UserBMR result, all as strings.
 */
package com.zalvovel.dao;

import java.io.Serializable;

public class BMR implements Serializable
{
    public String BMRUserID= "";
    public String BMRPrimaryID ="";
    public String Age ="";
    public String Gender= "";
    public String Height= "";
    public String Weight= "";
    public String Units= "";
    public String StartDate ="";
    public String UserBMR= "";
}
