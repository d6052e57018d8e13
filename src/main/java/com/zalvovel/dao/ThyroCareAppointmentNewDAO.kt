/*
 * Serializable record of seven mutable strings, each starting empty, and
 * ThyroCareAppointmentResultDAO gathers instances of it in its result list.
 */
package com.zalvovel.dao

import java.io.Serializable

class ThyroCareAppointmentNewDAO : Serializable{
    var id: String = ""
    var pin_code: String = ""
    var appointment_date: String = ""
    var res_id: String = ""
    var user_qural_id: String = ""
    var actual_user_qural_id: String = ""
    var visitId: String = ""
}
