/*
 * Holds one test's reference range, age bounds and gender as strings, so numeric use needs
 * parsing, and parsing the empty default with toInt throws NumberFormatException.
 */
package com.zalvovel.dao

import java.io.Serializable

class ThyroCareTestMasterDAO : Serializable {
    val MAX_RANGE: String = ""
    val AGE_FROM: String = ""
    val MIN_RANGE: String = ""
    val GENDER: String = ""
    val TEST_CODE: String = ""
    val AGE_TO: String = ""
    val TEST_NAME: String = ""

}
