/*
 * Serializable ideal-weight entry holding gender, age, height, units, weight, two ids, the
 * UserIdealWeight result and a start date, all as strings.
 */
package com.zalvovel.dao;

import java.io.Serializable;

public class IdealWeight implements Serializable
{
    public String Gender="";
    public String Age="";
    public String Height="";
    public String Units="";
    public String Weight="";
    public String IdealWeightPrimaryID="";
    public String IdealWeightUserID="";
    public String UserIdealWeight="";
    public String StartDate="";
}
