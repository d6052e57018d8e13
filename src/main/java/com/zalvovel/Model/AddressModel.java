/*
 * Holds three parts of an address as plain strings: a long name, a short name and types. The
 * snake_case accessors read and write the camelCase fields.
 */
package com.zalvovel.Model;

public class AddressModel {
    String longName;
    String shortName;
    String types;

    public String getLong_name() {
        return longName;
    }

    public String getShort_name() {
        return shortName;
    }

    public String getTypes() {
        return types;
    }

    public void setLong_name(String long_name) {
        this.longName = long_name;
    }

    public void setShort_name(String short_name) {
        this.shortName = short_name;
    }

    public void setTypes(String types) {
        this.types = types;
    }
}
