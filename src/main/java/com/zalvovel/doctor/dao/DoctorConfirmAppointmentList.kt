/*
 * Serializable page of ConfirmAppointmentsDataDAO results, with a total count, status code and
 * page number. The list starts empty.
 */
package com.zalvovel.doctor.dao

import java.io.Serializable
import java.util.ArrayList

class DoctorConfirmAppointmentList : Serializable {
    val totalCount: Int = 0

    val statusCode: String = ""

    val approvedPageNumber: String = ""

    val result: ArrayList<ConfirmAppointmentsDataDAO> = arrayListOf()
}
