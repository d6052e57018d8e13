/*
 * Mutable order-result record of text fields plus one nested OrderResponseDAO, each given an empty
 * or newly built default. The class does not implement Serializable.
 */
package com.zalvovel.dao

class ThyroCareProductOrderResultDAO {

    var RES_ID: String = ""
    var RESPONSE: String = ""
    /**
     * Each instance builds its own OrderResponseDAO, which callers may replace since the field is
     * var.
     */
    var ORDERRESPONSE: OrderResponseDAO = OrderResponseDAO()
    var SERVICE_TYPE : String = ""
    var MOBILE : String = ""
    var EMAIL : String = ""
    var ADDRESS : String = ""
    var PRODUCT : String = ""
    var PRODUCT_IMAGE : String = ""
    var CUSTOMER_RATE : String = ""
    var FASTING : String = ""
    var ORDER_NO : String = ""
    var MODE : String = ""
    var REPORT_HARD_COPY : String = ""
    var BOOKED_BY : String = ""
    var STATUS : String = ""
    var PAY_TYPE : String = ""



}
