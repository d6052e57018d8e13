/*
 * Serializable holder of four mutable strings, each empty until assigned.
 */
package com.zalvovel.dao

import java.io.Serializable

class PostOrderResponseDAO : Serializable {
    var STATUS: String = ""
    var RESPONSE: String = ""
    var MESSAGE: String = ""
    var statusCode: String = ""
}
