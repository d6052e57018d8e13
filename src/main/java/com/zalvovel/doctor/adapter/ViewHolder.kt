/*
 * Looks up each row view once by id when the holder is created, so the adapter binds rows through
 * fields instead of searching the layout on every scroll. Each lookup is cast to the declared
 * type, so a missing id or a different view type in the layout throws when the holder is built.
 */
package com.zalvovel.doctor.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zalvovel.qural.R

/**
 * Caches the view_list_item views of a pending appointment row (DoctorPendingAppointmentRCVAdapter).
 */
class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val patientNameTV: TextView = view.findViewById<View>(R.id.patient_name_TV) as TextView

    val patientAgeGenderTV: TextView = view.findViewById<View>(R.id.patient_age_n_gender_TV) as TextView

    val patientProfileIMV: ImageView = view.findViewById<View>(R.id.patient_profile_IMV) as ImageView

    /**
     * Title and value views are read from the same layout by id, so renaming an id in that layout
     * means renaming it here too.
     */
    val reqIdTitleTV: TextView = view.findViewById<View>(R.id.req_id_title_TV) as TextView

    val reqIdValueTV: TextView = view.findViewById<View>(R.id.req_id_value_TV) as TextView

    val requestStatusTitleTV: TextView = view.findViewById<View>(R.id.request_status_title_TV) as TextView

    val requestStatusValueTV: TextView = view.findViewById<View>(R.id.request_status_value_TV) as TextView

    val clinicNameTitleTV: TextView = view.findViewById<View>(R.id.clinic_name_title_TV) as TextView

    val clinicNameValueTV: TextView = view.findViewById<View>(R.id.clinic_name_value_TV) as TextView

    val preferredDateTitleTV: TextView = view.findViewById<View>(R.id.preferred_date_title_TV) as TextView

    val preferredDateValueTV: TextView = view.findViewById<View>(R.id.preferred_date_value_TV) as TextView

    val preferredTimeTitleTV: TextView = view.findViewById<View>(R.id.preferred_time_title_TV) as TextView

    val preferredTimeValueTV: TextView = view.findViewById<View>(R.id.preferred_time_value_TV) as TextView

    val reasonForVisitTitleTV: TextView = view.findViewById<View>(R.id.reason_for_visit_title_TV) as TextView

    val reasonForVisitValueTV: TextView = view.findViewById<View>(R.id.reason_for_visit_value_TV) as TextView

    val declineRequestTV: TextView = view.findViewById<View>(R.id.decline_request_TV) as TextView

    val sendDateTimeTV: TextView = view.findViewById<View>(R.id.send_date_time_TV) as TextView
}
