/*
 * Serializable page wrapper holding totalCount (starting at 0), two strings and a
 * ThyroCareAppointmentNewDAO list that starts empty rather than null.
 */
package com.zalvovel.dao

import java.io.Serializable
import java.util.ArrayList

class ThyroCareAppointmentResultDAO : Serializable{
    var totalCount: Int = 0
    var statusCode: String = ""
    var approvedPageNumber: String = ""
    var result: ArrayList<ThyroCareAppointmentNewDAO> = ArrayList()
}
