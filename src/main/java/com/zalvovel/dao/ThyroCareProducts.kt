/*
 * Serializable product response with text fields, a nested MasterDAO, and B2B_MASTERS kept as
 * plain text.
 */
package com.zalvovel.dao

import java.io.Serializable

class ThyroCareProducts : Serializable {

    var USER_TYPE: String = ""
    var RES_ID: String = ""
    var RESPONSE: String = ""

    var MASTERS: MasterDAO = MasterDAO()
    var B2B_MASTERS: String = ""

}
