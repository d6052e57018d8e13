/*
 * Serializable page wrapper with a count, two strings and a ThyroCareLabOrderNewDAO list that
 * starts empty rather than null.
 */
package com.zalvovel.dao

import java.io.Serializable
import java.util.ArrayList

class ThyroCareLabOrderResultDAO : Serializable{
    var totalCount: Int = 0
    var statusCode: String = ""
    var approvedPageNumber: String = ""
    var result: ArrayList<ThyroCareLabOrderNewDAO> = ArrayList()
}
