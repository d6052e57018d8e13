/*
 * Serializable holder of eleven mutable strings, and even EXISTS and LOYALITY_DISCOUNT are plain
 * text, so callers must compare or parse them as strings.
 */
package com.zalvovel.dao

import java.io.Serializable

class ThyroCareLoginDAO : Serializable{
    var API_KEY: String = ""
    var EMAIL: String = ""
    var EXISTS: String = ""
    var LOYALITY_DISCOUNT: String = ""
    var MOBILE: String = ""
    var NAME: String = ""
    var RESPONSE: String = ""
    var RES_ID: String = ""
    var UID: String = ""
    var USER_TYPE: String = ""
    var VER_KEY: String = ""
}
