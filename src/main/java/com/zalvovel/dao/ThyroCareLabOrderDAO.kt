/*
 * Serializable holder of two read-only strings fixed at empty, with no setters.
 */
package com.zalvovel.dao

import java.io.Serializable

class ThyroCareLabOrderDAO : Serializable{
    val QuralUserID = ""

    val UserName = ""
}
