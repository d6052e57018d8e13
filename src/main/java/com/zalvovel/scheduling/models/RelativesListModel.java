/*
 * Holds one row of RelativesListRecyclerAdapter, with five string fields and plain getters and
 * setters. The adapter reads the name, profilePic and prescriptionId fields. Implementing
 * Serializable lets an instance travel through Java serialization, for example in a Bundle.
 */
package com.zalvovel.scheduling.models;

import java.io.Serializable;

public class RelativesListModel implements Serializable {
    /**
     * All fields are strings, including docCount, so any counting or id comparison is done by
     * callers.
     */
    private String userId;
    private String docCount;
    private String name;
    private String prescriptionId;
    /**
     * Used by the adapter as the Picasso load URL; null or empty values fall back to the
     * placeholder or error image.
     */
    private String profilePic;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getDocCount() {
        return docCount;
    }

    public String getPrescriptionId() {
        return prescriptionId;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDocCount(String docCount) {
        this.docCount = docCount;
    }

    public void setPrescriptionId(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }
}
