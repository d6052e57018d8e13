/*
 * Holds just one url string, nested in KnownImages.cn.
 */
package com.lorrino.network.model.response;

public class Cn {
    public String url;
}
