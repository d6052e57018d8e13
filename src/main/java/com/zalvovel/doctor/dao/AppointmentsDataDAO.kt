/*
 * Serializable record of one listed appointment, with patient details and its clinic. Only reason,
 * apptmtStatus, appointmentDateTime and patientReqDate can be reassigned.
 */
package com.zalvovel.doctor.dao

import java.io.Serializable

class AppointmentsDataDAO : Serializable {
    val apptmtId: Int = 0

    var reason: String = ""

    val patientId: Int = 0

    val patientSex: String = ""

    val patientFirstName: String = ""

    var apptmtStatus: String = ""

    val patientLastName: String = ""

    val patientProfilPic: String = ""

    val createdDate: String = ""

    val patientAge: String = ""

    var appointmentDateTime: String = ""

    val comment: String = ""

    val reasonForVisit: String = ""

    /**
     * Starts as an empty ClinicInfoDAO rather than null.
     */
    val clinic: ClinicInfoDAO = ClinicInfoDAO()

    var patientReqDate: String = ""
}
