/*
 * Status code plus a list of ClinicInfo entries that starts empty.
 */
package com.zalvovel.doctor.dao

import java.util.ArrayList

class DoctorClinicList() {
    val statusCode:String=""

    val result:ArrayList<ClinicInfo> = arrayListOf()
}
