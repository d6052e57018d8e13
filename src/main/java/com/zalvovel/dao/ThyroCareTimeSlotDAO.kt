/*
 * Wraps the list of time slots, which starts empty.
 */
package com.zalvovel.dao

import java.io.Serializable

class ThyroCareTimeSlotDAO : Serializable {
    val LSlotDataRes = ArrayList<TimeSlotsDAO>()
}
