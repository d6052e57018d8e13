/*
 * Gson model for a server response that lists the videos of one speciality. Each field is bound to
 * its JSON key through @SerializedName, and the getters and setters read and write those fields
 * with no extra logic.
 */
package com.zalvovel.healthline.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HealthlineSpecialaisationVideosResponse {

    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Boxed Integer, so it is null rather than 0 when the key is missing from the JSON.
     */
    @SerializedName("no_of_videos")
    @Expose
    private Integer noOfVideos;
    @SerializedName("speciality_id")
    @Expose
    private String specialityId;
    @SerializedName("speciality_videos")
    @Expose
    private List<SpecialityVideo> specialityVideos = null;
    @SerializedName("status")
    @Expose
    private Integer status;

    public String getMessage() {
        return message;
    }

    public Integer getNoOfVideos() {
        return noOfVideos;
    }

    public String getSpecialityId() {
        return specialityId;
    }

    public List<SpecialityVideo> getSpecialityVideos() {
        return specialityVideos;
    }

    public Integer getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNoOfVideos(Integer noOfVideos) {
        this.noOfVideos = noOfVideos;
    }

    public void setSpecialityId(String specialityId) {
        this.specialityId = specialityId;
    }

    public void setSpecialityVideos(List<SpecialityVideo> specialityVideos) {
        this.specialityVideos = specialityVideos;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
