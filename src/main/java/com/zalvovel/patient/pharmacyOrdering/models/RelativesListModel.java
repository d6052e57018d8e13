/*
 * Holds one relative's id, picture, name, document count and prescription id, plus an isChecked
 * selection flag, through plain accessors with no validation.
 */
package com.zalvovel.patient.pharmacyOrdering.models;

import java.io.Serializable;

public class RelativesListModel implements Serializable {

    /**
     * Both ids are primitive longs and read 0 until set.
     */
    private long userId;
    private String profilePic;
    private String name;
    /**
     * The document count is kept as a String, not a number.
     */
    private String docCount;
    private long prescriptionId;
    /**
     * Defaults to false; its accessors are isChecked and setChecked, so the setter drops the "is"
     * prefix.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public String getDocCount() {
        return docCount;
    }

    public String getName() {
        return name;
    }

    public long getPrescriptionId() {
        return prescriptionId;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public long getUserId() {
        return userId;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDocCount(String docCount) {
        this.docCount = docCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrescriptionId(long prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
