/*
 * Mutable location record holding coordinates and postal fields, each defaulting to zero or empty.
 */
package com.zalvovel.doctor.dao

class AddressDAO {
    var id: Int = 0
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var address: String = ""
    var city: String = ""
    var state: String = ""
    var country: String = ""
    var zip: String = ""
}
