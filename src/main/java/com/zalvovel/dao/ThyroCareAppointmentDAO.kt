/*
 * Serializable record of six mutable strings, and date_time is plain text, so nothing here parses
 * or validates it.
 */
package com.zalvovel.dao

import java.io.Serializable

class ThyroCareAppointmentDAO : Serializable{
    var order_number: String = ""
    var pin_code: String = ""
    var date_time: String = ""
    var res_id: String = ""
    var user_qural_id: String = ""
    var actual_user_qural_id: String = ""
}
