/*
 * Bundles the patient and doctor references, a requested date string and an appointment status
 * into one Gson request body. The two reference models nest under "patient" and "doctor". Only
 * those two have getters, so the date and status are reachable only through serialization.
 */
package com.zalvovel.scheduling.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PateintAppointmentRequestModel internal constructor(
    @field:SerializedName("patient")
    @field:Expose
    private val patientReqModel: PatientReqModel?,
    @field:SerializedName("doctor")
    @field:Expose
    private val doctorReqModel: DoctorReqModel?,
    @field:SerializedName("patientReqDate")
    @field:Expose
    private val patientReqDate: String?,
    @field:SerializedName("apptmtStatus")
    @field:Expose
    private val apptmtStatus:String?
) {
    fun getdoctorReqModel(): DoctorReqModel? {
        return doctorReqModel
    }

    fun getpatientReqModel(): PatientReqModel? {
        return patientReqModel
    }
}
