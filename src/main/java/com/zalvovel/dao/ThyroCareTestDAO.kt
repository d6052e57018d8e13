/*
 * Holds one test record with the same property names as ThyroCareProfileDAO, where rate, childs
 * and image_master get their types by inference.
 */
package com.zalvovel.dao

import java.io.Serializable

class ThyroCareTestDAO : Serializable {
    val test_count: String = ""
    val edta: String = ""
    val Booked_Count: String = ""
    val HCRInclude: String = ""
    val fasting: String = ""
    val serum: String = ""
    val urine: String = ""
    /**
     * Every property is a val, so these defaults cannot be reassigned from Kotlin after
     * construction: empty strings, a new RateDAO and empty lists.
     */
    val rate=RateDAO()
    val fluoride: String = ""
    val Additional_Tests = ""
    val code: String = ""
    val valid_to: String = ""
    val childs= ArrayList<ChildDAO>()
   val image_location: String = ""
    val ownpkg: String = ""
    val hc: String = ""
    val specimen_type: String = ""
    val name: String = ""
    val margin: String = ""
    val type: String = ""
    val aliasName: String = ""
    val ben_min: String = ""
    val disease_group: String = ""
    val units: String = ""
    val testnames: String = ""
    val ben_max: String = ""
    val group_name: String = ""
    val pay_type: String = ""
    val volume: String = ""
    val image_master= ArrayList<ImageDAO>()
    val ben_multiple: String = ""
    val New: String = ""
    val normal_val: String = ""

}
