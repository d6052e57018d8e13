package com.lorrino.network.model.response;

/**
 * One FAQ entry; code names the experience it opens.
 */
public class DataInfo {
    public String code;
    public int isFeatured;
    public String title;
    public String subTitle;
    public String description;
}
