package com.zalvovel.qural;

/**
 * One entry of a profile section (education, service, award...): its id as name, its image as
 * type, its text as description, and its review status.
 */
public class DataModel {

    private String name;
    private String type;
    private String description;
    private String status;

    public DataModel() {
    }

    public DataModel(String name, String type, String description, String status) {
        this.name = name;
        this.type = type;
        this.description = description;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
