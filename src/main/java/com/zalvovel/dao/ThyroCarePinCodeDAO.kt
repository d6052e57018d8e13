/*
 * Three mutable text fields, each starting empty; this class does not implement Serializable.
 */
package com.zalvovel.dao

class ThyroCarePinCodeDAO {

    var Res_id: String = ""
    var Response_Pincode: String = ""
    var status: String = ""
}
