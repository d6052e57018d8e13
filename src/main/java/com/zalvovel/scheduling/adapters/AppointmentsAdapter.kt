/*
 * Binds a list of appointment Result records into RecyclerView rows, showing the doctor, clinic,
 * date, status and any comment or reason for each. onCreateViewHolder inflates one item layout per
 * row, and the holder looks up its views once. onBindViewHolder then fills those views from the
 * record at that position and attaches three click handlers. Tapping the doctor area opens
 * NewShowDocotor with the doctor's details as extras. The two buttons change nothing themselves:
 * they report the position, a date string, a target status, the doctor's name and the appointment
 * id to the AppointmentStatusClickListener. The confrim_appointment flag is shared by every row
 * and every click.
 */
package com.zalvovel.scheduling.adapters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.zalvovel.Utils.UtilityHelper
import com.zalvovel.qural.R
import com.zalvovel.scheduling.models.Result
import com.zalvovel.scheduling.patient.NewShowDocotor
import com.zalvovel.views.TextViewPlus
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

/**
 * mContext may be null: the doctor-detail activity is started only when it is present, but the
 * comment and reason titles read resources through mContext!!. btnlistener receives every button
 * click from every row.
 */
class AppointmentsAdapter(val mDoctorsList: List<Result>, val mContext: Activity?, val btnlistener: AppointmentsAdapter.AppointmentStatusClickListener) : RecyclerView.Adapter<AppointmentsAdapter.AppointmentsViewHolder>() {

    /**
     * Starts false. The status button sets it true whenever the row has an appointment time or a
     * requested date, and nothing resets it. After one such click, every later callback from any
     * row passes true, including the cancel button and rows with no date.
     */
    var confrim_appointment: Boolean = false

    override fun getItemCount(): Int {
        return mDoctorsList.size
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView reuses a holder
     * only for the same position. This matters because onBindViewHolder does not reset every view
     * it changes, for example the status layout it hides.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Every field comes from mDoctorsList[position]. Most holder views are null-checked, but
     * clinicDetails, clinicDetailsTV, status and both buttons are dereferenced with !!, so the
     * item layout must contain them.
     */
    override fun onBindViewHolder(holder: AppointmentsViewHolder, position: Int) {
        if (holder.doctornametv != null)
            holder.doctornametv!!.text = mDoctorsList[position].getDoctorFirstName()

        // The picture is loaded only for a non-null, non-empty URL; otherwise doc_img keeps its
        // current image. MemoryPolicy.NO_CACHE makes Picasso skip its memory cache, so the picture
        // is fetched again on each bind.
        if (mDoctorsList[position].getDoctorProfilPic() != null &&
                mDoctorsList[position].getDoctorProfilPic().isNotEmpty()) {
            Picasso.with(mContext).load(mDoctorsList[position].getDoctorProfilPic())
                    .placeholder(R.drawable.role_doctors)
                    .error(R.drawable.role_doctors)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.doc_img)
        }

        // The listener captures the position from this bind and reads the record at that index
        // when tapped.
        holder.imgview.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {

                // The profile image and name are added only when non-null, while address, city and
                // status are always added. The whole bundle goes under "doctor", and the image is
                // repeated as a top-level "profileImage" extra next to "from" and "doctor_Id".
                val bundle = Bundle()
                val intent = Intent(mContext, NewShowDocotor::class.java)
                if (mDoctorsList[position].getDoctorProfilPic() != null)
                    bundle.putString("profileImage", mDoctorsList[position].getDoctorProfilPic())
                if (mDoctorsList[position].getDoctorFirstName() != null)
                    bundle.putString("name", mDoctorsList[position].getDoctorFirstName())
                bundle.putString("address", mDoctorsList[position].getDoctorAddress().getAddress())
                bundle.putString("city", mDoctorsList[position].getDoctorAddress().getCity())
                bundle.putString("status", mDoctorsList[position].getApptmtStatus())
                intent.putExtra("doctor", bundle)
                intent.putExtra("from", "appointments")
                intent.putExtra("doctor_Id", mDoctorsList[position].getDoctorId())
                intent.putExtra("profileImage", mDoctorsList[position].getDoctorProfilPic())
                if (mContext != null)
                    mContext!!.startActivity(intent)
            }
        })

        if (mDoctorsList[position].getSpeciality() != null) {
            if (holder.docSpeciality != null)
                holder.docSpeciality!!.text = mDoctorsList[position].getSpeciality()
        }

        // With a clinic, clinicDetails shows two lines: the clinic name, then its street address.
        // Without one, both clinic views are hidden, though the CONFIRMED check further down can
        // make them visible again.
        if (mDoctorsList[position].getDoctorClinics() != null) {
            holder.clinicDetails!!.visibility = View.VISIBLE
            Log.v("ClinicName", mDoctorsList[position].getDoctorClinics().getClinicName())

            holder.clinicDetailsTV!!.visibility = View.VISIBLE
            holder.clinicDetails!!.text = mDoctorsList[position].getDoctorClinics().getClinicName() + "\n" + mDoctorsList[position].getDoctorClinics().getAddress().getAddress()
        } else {
            holder.clinicDetails!!.visibility = View.GONE
            holder.clinicDetailsTV!!.visibility = View.GONE
        }
        // The confirmed appointment time wins and is shown as the helper's date, a space, then its
        // time. Otherwise the requested date is shown as given. With neither, the date value and
        // its label are both hidden.
        if (mDoctorsList[position].getAppointmentDateTime() != null) {

            val date = UtilityHelper.getDate(mDoctorsList[position].getAppointmentDateTime())
            val time = UtilityHelper.getTime(mDoctorsList[position].getAppointmentDateTime())
            holder.appointmentDate!!.text = "$date $time"
        } else {
            if (mDoctorsList[position].getPatientReqDate() != null) {
                if (holder.appointmentDate != null)
                    holder.appointmentDate!!.text = mDoctorsList[position].getPatientReqDate()
            } else {
                if (holder.appointmentDate != null)
                    holder.appointmentDate!!.visibility = View.GONE
                if (holder.appointmentDateTV != null)
                    holder.appointmentDateTV!!.visibility = View.GONE
            }
        }


        if (holder.city != null)
            holder.city!!.text = mDoctorsList[position].getDoctorAddress().getCity()
        if (holder.requestId != null)
            holder.requestId!!.text = mDoctorsList[position].getApptmtId().toString()
        if (holder.requestStatus != null)
            holder.requestStatus!!.text = mDoctorsList[position].getApptmtStatus()

        if (holder.patientName != null)
            holder.patientName!!.text = mDoctorsList[position].getPatientFirstName()
        // Only the two patient-side statuses show the details block. For example,
        // DECLINED_BY_PATIENT with reason "busy" shows the R.string.reason title and "busy".
        // CANCELLED_BY_PATIENT uses getComment with the R.string.comments title instead. A null or
        // empty text, or any other status, hides both views.
        if (mDoctorsList[position].getApptmtStatus().equals("DECLINED_BY_PATIENT")) {
            if (mDoctorsList[position].getReason() == null) {
                if (holder.appointmentDetails != null)
                    holder.appointmentDetails!!.visibility = View.GONE
                if (holder.commentsTitleTV != null)
                    holder.commentsTitleTV!!.visibility = View.GONE
            } else {
                if (mDoctorsList[position].getReason().length == 0) {
                    if (holder.appointmentDetails != null)
                        holder.appointmentDetails!!.visibility = View.GONE
                    if (holder.commentsTitleTV != null)
                        holder.commentsTitleTV!!.visibility = View.GONE
                } else {
                    if (holder.appointmentDetails != null)
                        holder.appointmentDetails!!.visibility = View.VISIBLE
                    if (holder.commentsTitleTV != null)
                        holder.commentsTitleTV!!.visibility = View.VISIBLE
                    if (holder.commentsTitleTV != null)
                        holder.commentsTitleTV!!.text = mContext!!.resources.getString(R.string.reason)
                    if (holder.appointmentDetails != null)
                        holder.appointmentDetails!!.text = mDoctorsList[position].getReason()
                }
            }
        } else {
            if (mDoctorsList[position].getApptmtStatus().equals("CANCELLED_BY_PATIENT")) {
                if (mDoctorsList[position].getComment() == null) {
                    if (holder.appointmentDetails != null)
                        holder.appointmentDetails!!.visibility = View.GONE
                    if (holder.commentsTitleTV != null)
                        holder.commentsTitleTV!!.visibility = View.GONE
                } else if (mDoctorsList[position].getComment().length == 0) {
                    if (holder.appointmentDetails != null)
                        holder.appointmentDetails!!.visibility = View.GONE
                    if (holder.commentsTitleTV != null)
                        holder.commentsTitleTV!!.visibility = View.GONE
                } else {
                    if (holder.appointmentDetails != null)
                        holder.appointmentDetails!!.visibility = View.VISIBLE
                    if (holder.commentsTitleTV != null)
                        holder.commentsTitleTV!!.visibility = View.VISIBLE
                    if (holder.commentsTitleTV != null)
                        holder.commentsTitleTV!!.text = mContext!!.resources.getString(R.string.comments)
                    if (holder.appointmentDetails != null)
                        holder.appointmentDetails!!.text = mDoctorsList[position].getComment()
                }
            } else {
                if (holder.appointmentDetails != null)
                    holder.appointmentDetails!!.visibility = View.GONE
                if (holder.commentsTitleTV != null)
                    holder.commentsTitleTV!!.visibility = View.GONE
            }
        }

        // The reason for visit is skipped when it is null or is the literal text "null"; in that
        // case the view keeps its current text.
        if (mDoctorsList[position].getReasonForVisit() != null) {
            if (!mDoctorsList[position].getReasonForVisit().equals("null")) {
                if (holder.reasonForVisitTV != null)
                    holder.reasonForVisitTV!!.text = mDoctorsList[position].getReasonForVisit()
            }
        }


        // NEW turns the main button into a red "Cancel Appointment" and hides the second button.
        // PENDING makes it "Confirm Appointment" with the second button visible. Other statuses
        // keep the layout's own label and button visibility.
        if (mDoctorsList[position].getApptmtStatus().equals("NEW")) {
            holder.appointmentStatusBtn!!.text = "Cancel Appointment"
            holder.cancelAppointmentBtn!!.visibility = View.INVISIBLE
            holder.appointmentStatusBtn!!.setBackgroundResource(R.color.red_btn_bg_color)
        }
        if (mDoctorsList[position].getApptmtStatus().equals("PENDING")) {
            holder.appointmentStatusBtn!!.text = "Confirm Appointment"
            holder.cancelAppointmentBtn!!.visibility = View.VISIBLE
            holder.appointmentStatusBtn!!.setBackgroundResource(R.color.neck_bg_color)
        }

        // Cancelled, declined and expired rows hide the whole status layout. CONFIRMED hides it as
        // well, and forces the clinic views visible even when the clinic check above hid them.
        if (mDoctorsList[position].getApptmtStatus().equals("CANCELLED_BY_PATIENT") || mDoctorsList[position].getApptmtStatus().equals("DECLINED_BY_PATIENT") || mDoctorsList[position].getApptmtStatus().equals("DECLINED_BY_DOCTOR") || mDoctorsList[position].getApptmtStatus().equals("CANCELLED_BY_DOCTOR")) {
            holder.status!!.visibility = View.GONE
        }

        if (mDoctorsList[position].getApptmtStatus().equals("CONFIRMED")) {
            holder.clinicDetails!!.visibility = View.VISIBLE
            holder.clinicDetailsTV!!.visibility = View.VISIBLE
            holder.status!!.visibility = View.GONE
        }

        if (mDoctorsList[position].getApptmtStatus().equals("EXPIRED")) {
            holder.status!!.visibility = View.GONE
        }
        // The target status depends on the status at click time: NEW becomes CANCELLED_BY_PATIENT,
        // PENDING becomes CONFIRMED, CONFIRMED becomes DECLINED_BY_PATIENT, and EXPIRED becomes
        // CANCELLED_BY_PATIENT. Any other status leaves requestStatus as "".
        if (holder.appointmentStatusBtn != null) {
            holder.appointmentStatusBtn!!.setOnClickListener { view ->
                var requestStatus: String? = ""

                //Handle NEW - Cancel Apptmt.
                if (mDoctorsList[position].getApptmtStatus().equals("NEW")) {

                    requestStatus = "CANCELLED_BY_PATIENT"
                }

                //Handle PENDING - Confirm Apptmt.
                if (mDoctorsList[position].getApptmtStatus().equals("PENDING")) {

                    requestStatus = "CONFIRMED"
                }

                //Handle CONFIRMED - Cancel Apptmt.
                if (mDoctorsList[position].getApptmtStatus().equals("CONFIRMED")) {

                    requestStatus = "DECLINED_BY_PATIENT"
                }

                //Handle EXPIRED - Cancel Apptmt.
                if (mDoctorsList[position].getApptmtStatus().equals("EXPIRED")) {

                    requestStatus = "CANCELLED_BY_PATIENT"
                }

                // Exactly one of the three calls below runs. With no appointment time but a
                // requested date, the requested date is sent. With an appointment time, that time
                // is sent. With neither, an empty date is sent and the flag is left unchanged.
                if (mDoctorsList[position].getAppointmentDateTime() == null && mDoctorsList[position].getPatientReqDate() != null) {
                    confrim_appointment = true
                    btnlistener.onItemClick(position, mDoctorsList[position].getPatientReqDate(), confrim_appointment, mDoctorsList[position].getDoctorFirstName(),
                            requestStatus!!, mDoctorsList[position].getApptmtId().toString())
                }

                if (mDoctorsList[position].getAppointmentDateTime() != null) {
                    confrim_appointment = true
                    btnlistener.onItemClick(position, mDoctorsList[position].getAppointmentDateTime(), confrim_appointment, mDoctorsList[position].getDoctorFirstName(),
                            requestStatus!!, mDoctorsList[position].getApptmtId().toString())
                }

                if (mDoctorsList[position].getAppointmentDateTime() == null && mDoctorsList[position].getPatientReqDate() == null) {
                    btnlistener.onItemClick(position, "", confrim_appointment, mDoctorsList[position].getDoctorFirstName(),
                            requestStatus!!, mDoctorsList[position].getApptmtId().toString())
                }

            }
        }
        if (holder.cancelAppointmentBtn != null) {
            // Whatever the row's status, this button always reports DECLINED_BY_PATIENT, together
            // with the current shared confrim_appointment value.
            holder.cancelAppointmentBtn!!.setOnClickListener { view ->
                val date: String
                // With the "" fallback, requestDate is non-null whenever either date exists, so the
                // first branch below only runs if both lookups give null.
                date = if (mDoctorsList[position].getPatientReqDate() != null) {
                    mDoctorsList[position].getPatientReqDate()
                } else ""
                // The confirmed appointment time takes precedence over the requested date
                val requestDate = if (mDoctorsList[position].getAppointmentDateTime() != null) {
                    mDoctorsList[position].getAppointmentDateTime()
                } else date
                if (requestDate == null) {
                    btnlistener.onItemClick(position, "", confrim_appointment, mDoctorsList[position].getDoctorFirstName(),
                            "DECLINED_BY_PATIENT", mDoctorsList[position].getApptmtId().toString())
                } else {
                    // For example, a row with an appointment time sends that time, a row with only
                    // a requested date sends that date, and a row with neither sends "".
                    btnlistener.onItemClick(position, requestDate!!, confrim_appointment, mDoctorsList[position].getDoctorFirstName(),
                            "DECLINED_BY_PATIENT", mDoctorsList[position].getApptmtId().toString())
                }
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view to the parent itself; parent
     * is still passed so the layout params come from the list.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppointmentsViewHolder {

        val itemView = LayoutInflater.from(mContext).inflate(R.layout.appointments_list_item_view, parent, false)
        return AppointmentsViewHolder(itemView)
    }

    /**
     * Each view is looked up once per holder. findViewById returns null when the layout has no
     * view with that id, which is why binding null-checks most of these fields.
     */
    class AppointmentsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val imgview = view.findViewById<RelativeLayout>(R.id.imgview)
        val doc_img = view.findViewById<CircleImageView>(R.id.doc_img)
        val doctornametv = view.findViewById<TextViewPlus>(R.id.doctornametv)
        val docSpeciality = view.findViewById<TextViewPlus>(R.id.docSpeciality)
        val city = view.findViewById<TextViewPlus>(R.id.city)
        val requestId = view.findViewById<TextViewPlus>(R.id.requestId)
        val requestStatus = view.findViewById<TextViewPlus>(R.id.requestStatus)
        val patientName = view.findViewById<TextViewPlus>(R.id.patientName)
        val appointmentDetails = view.findViewById<TextViewPlus>(R.id.appointmentDetails)
        val appointmentStatusBtn = view.findViewById<TextViewPlus>(R.id.appointmentStatusBtn)
        val cancelAppointmentBtn = view.findViewById<TextViewPlus>(R.id.cancelAppointmentBtn)
        val clinicDetailsTV = view.findViewById<TextViewPlus>(R.id.clinicDetailsTV)
        val clinicDetails = view.findViewById<TextViewPlus>(R.id.clinicDetails)
        val directionBtn = view.findViewById<TextViewPlus>(R.id.directionBtn)
        val appointmentDate = view.findViewById<TextViewPlus>(R.id.appointmentDate)
        val appointmentDateTV = view.findViewById<TextViewPlus>(R.id.appointmentDateTV)
        val commentsTitleTV = view.findViewById<TextViewPlus>(R.id.commentsTitleTV)
        val reasonForVisitTV = view.findViewById<TextViewPlus>(R.id.reasonForVisit)
        val status = view.findViewById<RelativeLayout>(R.id.status)
    }

    interface AppointmentStatusClickListener {
        /**
         * requestDate is an appointment time, a requested date or "". apptmtStatus is the status
         * the row should move to, and appointmentId is the id converted to a string.
         */
        fun onItemClick(position: Int, requestDate: String, confrim_appointment: Boolean, doctorName: String, apptmtStatus: String, appointmentId: String)
    }
}
