/*
 * Holds one reward entry: its title, user level, point count and activity message. All four values
 * are set together through setPrescription and read back through plain getters.
 */
package com.zalvovel.qural;

public class RewardPoints {
    private String prescription_title;
    private String prescription_userlevel;
    private int prescription_noOfPoints;
    private String activity_message;

    public String getActivity_message() {
        return activity_message;
    }

    public int getPrescription_noOfPoints() {
        return prescription_noOfPoints;
    }

    public String getPrescription_title() {
        return prescription_title;
    }

    public String getPrescription_userlevel() {
        return prescription_userlevel;
    }

    /**
     * Replaces all four fields in one call; none can be set alone. Before the first call, the
     * strings are null and the point count is 0.
     */
    public void setPrescription(String prescription_title, String prescription_userlevel, int prescription_noOfPoints, String activity_message) {
        this.prescription_title = prescription_title;
        this.prescription_userlevel = prescription_userlevel;
        this.prescription_noOfPoints = prescription_noOfPoints;
        this.activity_message = activity_message;
    }
}
