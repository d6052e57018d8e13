/*
 * Holds the rating-status response: a nullable rating flag, a status code string and a nested
 * ModuleList of feature switches. The status code and module list are private fields reached
 * through explicit getters and setters, while ratingStatus is a plain public property.
 */
package com.zalvovel.app_rating.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class appRatingResponse {

    @SerializedName("ratingStatus")
    @Expose
     var ratingStatus: kotlin.Boolean? = null

    @SerializedName("statusCode")
    @Expose
     private var statusCode: kotlin.String? = null

    @SerializedName("moduleList")
    @Expose
     private var moduleList: ModuleList? = null

    fun getStatusCode(): kotlin.String? = statusCode

    // Setter only accepts non-null values, while the field may stay null until set
    fun setStatusCode(statusCode: kotlin.String) {
        this.statusCode = statusCode
    }

    fun getModuleList(): ModuleList? = moduleList

    /**
     * The non-null parameter means this setter can replace the module list but can never put it
     * back to null.
     */
    fun setModuleList(moduleList: ModuleList) {
        this.moduleList = moduleList
    }

}
