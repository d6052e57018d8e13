/*
 * Serializable holder of five mutable strings, all empty until assigned.
 */
package com.zalvovel.dao

import java.io.Serializable

class RateDAO : Serializable{
    var b2b: String = ""
    var b2c: String = ""
    var id: String = ""
    var offer_rate: String = ""
    var pay_amt: String = ""
}
