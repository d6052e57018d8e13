/*
 * Clinic name and id pair, built either empty or with both values through the secondary
 * constructor.
 */
package com.zalvovel.doctor.dao

class ClinicInfo() {
    var clinicName: String=""

    var clinicId:Int=0

    constructor(clinicName:String,clinicId:Int): this(){
        this.clinicName=clinicName
        this.clinicId=clinicId
    }
}
