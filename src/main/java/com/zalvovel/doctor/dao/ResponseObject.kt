/*
 * Read-only status code and message pair, both defaulting to empty.
 */
package com.zalvovel.doctor.dao

class ResponseObject() {
    val statusCode:String=""

    val message:String=""
}
