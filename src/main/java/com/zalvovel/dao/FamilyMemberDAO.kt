/*
 * Holds a family member's identity, contact details, address and coordinates, all as mutable
 * strings. Latitude and longitude are stored as text, not numbers, so callers must parse them
 * before any calculation.
 */
package com.zalvovel.dao

import java.io.Serializable

class FamilyMemberDAO : Serializable {

    var id: String
    var firstName: String
    var lastName: String
    var mobileNumber: String

    var age: String
    var gender: String
    var address: String

    var country: String
    var zip: String
    var latitude: String

    var longitude: String
    var state: String
    var city: String

    var emailId:String

    /**
     * The assignments run in a different order from the declarations, but all fourteen fields are
     * covered, so none is left unset.
     */
    init {
        id = ""
        zip = ""
        city = ""
        state = ""
        gender = ""
        age = ""
        firstName = ""
        lastName = ""
        mobileNumber = ""
        address = ""
        country = ""
        latitude = ""
        longitude = ""
        emailId=""
    }

}
