/*
 * Holds a doctor identifier that Gson serializes under the JSON key "id"; getDoctorId returns it,
 * possibly null.
 */
package com.zalvovel.scheduling.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Doctor model
 */
class DoctorReqModel internal constructor(
    @field:SerializedName("id")
    @field:Expose
    private val id:String?){
    fun getDoctorId(): String? {
        return id
    }
}
