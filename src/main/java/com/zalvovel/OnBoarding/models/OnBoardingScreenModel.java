/*
 * A Gson target for one onboarding entry. SerializedName binds the JSON keys "description" and
 * "pic" to the fields, which stay null when a key is missing.
 */
package com.zalvovel.OnBoarding.models;

import com.google.gson.annotations.SerializedName;

public class OnBoardingScreenModel {
    @SerializedName("description")
    String description;
    @SerializedName("pic")
    String pic;

    public String getDescription() {
        return description;
    }

    public String getPic() {
        return pic;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
