/*
 * Mutable, java.io.Serializable holder of four strings, each starting empty.
 */
package com.zalvovel.dao

import java.io.Serializable

class PostOrderDataResponseDAO : Serializable{
    var AGE: String = ""
    var GENDER: String = ""
    var LEAD_ID: String = ""
    var NAME: String = ""
}
