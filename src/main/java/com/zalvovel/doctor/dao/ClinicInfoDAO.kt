/*
 * Mutable clinic record whose nested AddressDAO starts empty rather than null.
 */
package com.zalvovel.doctor.dao

class ClinicInfoDAO {
    var id: Int = 0

    var clinicName: String = ""

    var locationName: String = ""

    var address: AddressDAO = AddressDAO()
}
