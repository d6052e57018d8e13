/*
 * Gson mapping for a paged appointments reply, holding the page number, the status code and a list
 * of Result entries. The @Expose marks only matter if the Gson instance excludes fields that lack
 * them.
 */
package com.zalvovel.scheduling.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppointmentsResponseModel {

    @SerializedName("approvedPageNumber")
    @Expose
    private Integer approvedPageNumber;
    @SerializedName("result")
    @Expose
    private List<Result> result = null;
    @SerializedName("statusCode")
    @Expose
    private String statusCode;

    public Integer getApprovedPageNumber() {
        return approvedPageNumber;
    }

    public void setApprovedPageNumber(Integer approvedPageNumber) {
        this.approvedPageNumber = approvedPageNumber;
    }

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

}
