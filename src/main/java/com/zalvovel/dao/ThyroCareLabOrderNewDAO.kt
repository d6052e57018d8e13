/*
 * Serializable record of twenty-one mutable string fields, and ThyroCareLabOrderResultDAO keeps a
 * list of these records.
 */
package com.zalvovel.dao

import java.io.Serializable

/**
 * Every field is a string defaulting to empty, including customer_rate.
 */
class ThyroCareLabOrderNewDAO : Serializable{
    var id: String = ""
    var address: String = ""
    var booked_by: String = ""
    var customer_rate: String = ""
    var email_id: String = ""
    var fasting: String = ""
    var mobile_number: String = ""
    var mode: String = ""
    var age: String = ""
    var gender: String = ""
    var lead_id: String = ""
    var name: String = ""
    var order_number: String = ""
    var pay_type: String = ""
    var product: String = ""
    var report_hard_copy: String = ""
    var res_id: String = ""
    var service_type: String = ""
    var user_qural_id: String = ""
    var actual_user_qural_id: String = ""
    var product_image: String = ""
}
