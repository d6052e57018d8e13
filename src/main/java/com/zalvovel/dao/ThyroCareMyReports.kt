/*
 * Serializable holder of four mutable text fields, each starting as an empty string.
 */
package com.zalvovel.dao

import java.io.Serializable

class ThyroCareMyReports : Serializable {

    var RESPONSE: String = ""
    var RES_ID: String = ""
    var LEAD_MASTER: String = ""

    var URL: String = ""

}
