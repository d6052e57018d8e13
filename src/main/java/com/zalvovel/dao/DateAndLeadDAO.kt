/*
 * Pairs a date string with a lead id string; both start empty.
 */
package com.zalvovel.dao

import java.io.Serializable

class DateAndLeadDAO : Serializable {
    var DATE: String
    var LEAD_ID: String

    init {
        DATE = ""
        LEAD_ID = ""
    }
}
