/*
 * Serializable response holder whose four lists start empty. Only RESPONSE can be reassigned from
 * Kotlin code.
 */
package com.zalvovel.dao

import java.io.Serializable

class ThyroCareOrderSummaryValueDAO : Serializable {

    var RESPONSE: String = ""
    val RES_ID: String = ""

    /**
     * TSP_MASTER and ORDER_MASTER share the element type OrderMasterDAO.
     */
    val TSP_MASTER: ArrayList<OrderMasterDAO> = ArrayList()

    val BEN_MASTER: ArrayList<BenMasterDAO> = ArrayList()

    val ORDER_MASTER: ArrayList<OrderMasterDAO> = ArrayList()

    val LEADHISORY_MASTER: ArrayList<LeadHistoryMasterDAO> = ArrayList()

}
