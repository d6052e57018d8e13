/*
 * Holds a patient identifier that Gson serializes under the JSON key "id"; getPatientId returns
 * it, possibly null.
 */
package com.zalvovel.scheduling.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 *Patient Model
 */
class PatientReqModel internal constructor(
    @field:SerializedName("id")
    @field:Expose
    private val id: String?
) {
    fun getPatientId(): String? {
        return id
    }
}
