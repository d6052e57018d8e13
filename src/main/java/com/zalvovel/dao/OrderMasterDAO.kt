/*
 * Holds one order as seventeen mutable string fields covering ids, status, address, products,
 * payment and remarks. Values such as RATE, PINCODE and Incentive are kept as text, so callers
 * must parse them before doing any arithmetic.
 */
package com.zalvovel.dao

import java.io.Serializable

class OrderMasterDAO : Serializable {
    var APPOINTMENT_ID: String
    var ORDER_NO: String
    var STATUS: String
    var REMARKS: String
    var PATIENT_ID: String
    var PINCODE: String
    var ADDRESS: String
    var PRODUCTS: String
    var IDS: String
    var TSP: String
    var Incentive: String
    var SERVICE_TYPE: String
    var PAY_TYPE: String
    var RATE: String
    var cancel_remarks: String
    var BOOKING_THROUGH: String
    var NAMES: String

    /**
     * Every field starts as an empty string, so a new order never holds null.
     */
    init {
        APPOINTMENT_ID = ""
        ORDER_NO = ""
        REMARKS = ""
        STATUS = ""
        PATIENT_ID = ""
        PINCODE = ""
        ADDRESS = ""
        PRODUCTS = ""
        IDS = ""
        TSP = ""
        Incentive = ""
        SERVICE_TYPE = ""
        PAY_TYPE = ""
        RATE = ""
        cancel_remarks = ""
        BOOKING_THROUGH = ""
        NAMES = ""
    }
}
