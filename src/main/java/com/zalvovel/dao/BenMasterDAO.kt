/*
 * Holds one record of nine string fields that callers read and write freely.
 */
package com.zalvovel.dao

import java.io.Serializable

class BenMasterDAO : Serializable {
    var NAME: String
    var ID: String
    var GENDER: String
    var AGE: String
    var MOBILE: String
    var STATUS: String
    var REMINDER: String
    var URL: String
    var Barcode: String

    /**
     * Every field is set to an empty string, so a new instance never holds null.
     */
    init {
        NAME = ""
        ID = ""
        GENDER = ""
        AGE = ""
        MOBILE = ""
        STATUS = ""
        REMINDER = ""
        URL = ""
        Barcode = ""
    }
}
