/*
 * Holds a report reply as four reassignable strings, each empty until set.
 */
package com.zalvovel.dao

import java.io.Serializable

class ThyroCareReportResponseDAO : Serializable {
    var RES_ID: String = ""
    var RESPONSE: String = ""
    var LEAD_MASTER: String = ""
    var URL: String = ""
}
