/*
 * Serializable BFC entry holding two ids, age, gender, height, weight, units, start date and the
 * UserBFC result, all as strings.
 */
package com.zalvovel.dao;

import java.io.Serializable;

public class BFC implements Serializable
{
    public String BFCUserID= "";
    public String BFCPrimaryID ="";
    public String Age ="";
    public String Gender= "";
    public String Height= "";
    public String Weight= "";
    public String Units= "";
    public String StartDate ="";
    public String UserBFC= "";
}
