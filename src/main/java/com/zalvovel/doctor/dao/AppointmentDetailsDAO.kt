/*
 * Serializable record of one appointment's patient, doctor and status details. Only patientId and
 * comment are declared var, so they are the only fields that can be reassigned after construction.
 */
package com.zalvovel.doctor.dao

import java.io.Serializable

class AppointmentDetailsDAO : Serializable {
    val apptmtId: Int = 0

    var patientId: Int = 0

    val doctorId: Int = 0

    val patientAge: String = ""

    val doctorFirstName: String = ""

    val apptmtStatus: String = ""

    val doctorLastName: String = ""

    val patientFirstName: String = ""

    val statusCode: String = ""

    val patientLastName: String = ""

    val patientSex: String = ""

    var comment: String = ""

    val createdDate: String = ""
}
