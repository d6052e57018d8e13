/*
 * Holds one speciality category as Gson reads it from JSON: an id, a name, an image reference and
 * a video count, all as nullable Strings reached through getters and setters.
 */
package com.zalvovel.healthline.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HealthlineSingleCategory {

    @SerializedName("speciality_id")
    @Expose
    private var specialityId:String?=null

    @SerializedName("speciality_name")
    @Expose
    private var specialityName:String?=null

    @SerializedName("speciality_image")
    @Expose
    private var specialityImage:String?=null

    /**
     * The JSON key and the Kotlin name both use an underscore, so the accessors are
     * getvideos_count and setvideos_count, and callers must parse the text to get a count.
     */
    @SerializedName("videos_count")
    @Expose
    private var videos_count:String?=null

    fun getSpecialityId(): String? {
        return specialityId
    }

    fun setSpecialityId(specialityId: String) {
        this.specialityId = specialityId
    }

    fun getSpecialityName(): String? {
        return specialityName
    }

    fun setSpecialityName(specialityName: String) {
        this.specialityName = specialityName
    }

    fun getSpecialityImage(): String? {
        return specialityImage
    }

    fun setSpecialityImage(specialityImage: String) {
        this.specialityImage = specialityImage
    }

    fun getvideos_count(): String? {
        return videos_count
    }

    fun setvideos_count(videos_count: String) {
        this.videos_count = videos_count
    }
}
