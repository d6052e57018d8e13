/*
 * Serializable appointment record held in DoctorConfirmAppointmentList results, with patient
 * details and clinic. Only apptmtStatus and createdDate can be reassigned.
 */
package com.zalvovel.doctor.dao

import java.io.Serializable

class ConfirmAppointmentsDataDAO : Serializable {
    val apptmtId: Int = 0

    val patientId: Int = 0

    val patientAge: String = ""

    val patientLastName: String = ""

    val patientProfilPic: String = ""

    /**
     * Starts as an empty ClinicInfoDAO, not null.
     */
    val clinic: ClinicInfoDAO = ClinicInfoDAO()

    var apptmtStatus: String = ""

    val patientSex: String = ""

    val comment: String = ""

    var createdDate: String = ""

    val appointmentDateTime: String = ""

    val patientReqDate: String = ""

    val patientFirstName: String = ""

    val reasonForVisit: String = ""
}
