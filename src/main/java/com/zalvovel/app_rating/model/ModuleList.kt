/*
 * Maps a JSON object of on/off module switches onto nullable Boolean properties, with each
 * @SerializedName giving the JSON key a property is filled from. Every flag starts as null, so
 * null means the key never arrived, which is distinct from an explicit false. The class has no
 * methods; readers check each flag on its own.
 */
package com.zalvovel.app_rating.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ModuleList {

    @SerializedName("lab_account_creation")
    @Expose
     var labAccountCreation: Boolean? = null
        /**
         * Only code inside this class can assign the property. Gson writes fields by reflection,
         * so deserialization can still fill it.
         */
        private set

    @SerializedName("doctor_account_creation")
    @Expose
     var doctorAccountCreation: Boolean? = null

    @SerializedName("pharma_account_creation")
    @Expose
     var pharmaAccountCreation: Boolean? = null

    @SerializedName("patient_rating_add_lab")
    @Expose
     var patientRatingAddLab: Boolean? = null

    @SerializedName("patient_rating_add_store")
    @Expose
     var patientRatingAddStore: Boolean? = null

    @SerializedName("patient_rating_assaining_doctor")
    @Expose
     var patientRatingAssainingDoctor: Boolean? = null

    @SerializedName("add_family_member_rating")
    @Expose
     var addFamilyMemberRating: Boolean? = null

    @SerializedName("patient_rating_setup_reminder")
    @Expose
     var patientRatingSetupReminder: Boolean? = null

    @SerializedName("patient_rating_upload_document")
    @Expose
     var patientRatingUploadDocument: Boolean? = null

    @SerializedName("patient_account_creation")
    @Expose
     var patientAccountCreation: Boolean? = null

}
