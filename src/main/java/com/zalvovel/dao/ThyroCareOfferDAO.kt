/*
 * Serializable record of one offer entry. It holds text fields, a nested RateDAO, and image and
 * child lists, and each field starts with an empty or newly built default.
 */
package com.zalvovel.dao

import java.io.Serializable

class ThyroCareOfferDAO : Serializable {

    var type: String = ""
    var name: String = ""
    /**
     * Fields declared val keep their initial value in Kotlin code. Only type, name, fasting, code,
     * testnames and isChecked can be reassigned.
     */
    val normal_val: String = ""
    val disease_group: String = ""
    val group_name: String = ""
    var fasting: String = ""
    val units: String = ""
    val specimen_type: String = ""
    var code: String = ""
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
     * Java serialization of this object also needs RateDAO, ImageDAO and ChildDAO to be
     * serializable.
     */
    val rate: RateDAO = RateDAO()
    val image_location: String = ""
    val image_master: ArrayList<ImageDAO> = ArrayList()
    var testnames: String = ""
    val childs: ArrayList<ChildDAO> = ArrayList()
    /**
     * Mutable flag that starts false; nothing else in this class reads or sets it.
     */
    var isChecked: Boolean = false

}
