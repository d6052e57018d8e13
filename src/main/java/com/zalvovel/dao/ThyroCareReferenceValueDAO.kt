/*
 * Wraps a response with an id, a reassignable response text and a list of test reference ranges.
 */
package com.zalvovel.dao

import java.io.Serializable

class ThyroCareReferenceValueDAO : Serializable {
    val RES_ID: String = ""
    var RESPONSE: String = ""
    val TEST_MASTER: ArrayList<ThyroCareTestMasterDAO> = ArrayList<ThyroCareTestMasterDAO>()
}
