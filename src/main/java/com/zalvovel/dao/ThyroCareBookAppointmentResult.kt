/*
 * Serializable holder of two mutable strings, both starting empty.
 */
package com.zalvovel.dao

import java.io.Serializable

class ThyroCareBookAppointmentResult : Serializable{
    var RESPONSE: String = ""
    var RES_ID: String = ""
}
