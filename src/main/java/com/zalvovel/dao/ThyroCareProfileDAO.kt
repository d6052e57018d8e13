/*
 * Holds one profile record: mostly string properties, plus a nested RateDAO and lists of ChildDAO
 * and ImageDAO. Each property is a val with a default, so a new instance holds empty strings, a
 * fresh RateDAO and empty lists.
 */
package com.zalvovel.dao

import java.io.Serializable

class ThyroCareProfileDAO : Serializable {
    val test_count: String = ""
    val edta: String = ""
    val Booked_Count: String = ""
    val HCRInclude: String = ""
    val fasting: String = ""
    val serum: String = ""
    val urine: String = ""
    val rate: RateDAO = RateDAO()
    val fluoride: String = ""
    val Additional_Tests = ""
    val code: String = ""
    val valid_to: String = ""
    /**
     * Java serialization writes these list elements along with the object, so ChildDAO, like
     * RateDAO and ImageDAO, must be Serializable or writing fails.
     */
    val childs: ArrayList<ChildDAO> = ArrayList<ChildDAO>()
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
    val image_master: ArrayList<ImageDAO> = ArrayList<ImageDAO>()
    val ben_multiple: String = ""
    val New: String = ""
    val normal_val: String = ""


}
