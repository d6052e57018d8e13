/*
 * Serializable mutable record of a named filter, with a date range and a clinic id.
 */
package com.zalvovel.doctor.dao

import java.io.Serializable

class AppointmentFilterResultDAO : Serializable {
    var id: Int = 0

    var startDate: String = ""

    var endDate: String = ""

    var name: String = ""

    var clinicId: Int = 0
}
