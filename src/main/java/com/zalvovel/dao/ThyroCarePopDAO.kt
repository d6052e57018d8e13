/*
 * Serializable record with the same fields as ThyroCareOfferDAO except isChecked. Every field here
 * is val, so Kotlin code cannot reassign any of them after construction.
 */
package com.zalvovel.dao

import java.io.Serializable

class ThyroCarePopDAO : Serializable {

    val type: String = ""
    val name: String = ""
    val normal_val: String = ""
    val disease_group: String = ""
    val group_name: String = ""
    val fasting: String = ""
    val units: String = ""
    val specimen_type: String = ""
    val code: String = ""
    val Additional_Tests: String = ""
    val test_count: String = ""
    val margin: String = ""
    val ownpkg: String = ""
    val edta: String = ""
    val hc: String = ""
    val New: String = ""
    val Booked_Count: String = ""
    val urine: String = ""
    val serum: String = ""
    val volume: String = ""
    val fluoride: String = ""
    val ben_multiple: String = ""
    val ben_max: String = ""
    val ben_min: String = ""
    val aliasName: String = ""
    val valid_to: String = ""
    val HCRInclude: String = ""
    val pay_type: String = ""
    /**
     * Each instance gets its own new RateDAO and empty lists. The list contents can still be
     * changed even though the references are fixed.
     */
    val rate: RateDAO = RateDAO()
    val image_location: String = ""
    val image_master: ArrayList<ImageDAO> = ArrayList()
    val testnames: String = ""
    val childs: ArrayList<ChildDAO> = ArrayList()


}
