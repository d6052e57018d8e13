/*
 * Groups date-and-lead entries into eight lists, one for each kind of lead event.
 */
package com.zalvovel.dao

import java.io.Serializable

class LeadHistoryMasterDAO : Serializable {
    val BOOKED_ON = ArrayList<DateAndLeadDAO>()
    val REPORTED_ON = ArrayList<DateAndLeadDAO>()
    val REJECTED_ON = ArrayList<DateAndLeadDAO>()
    val SERVICED_ON = ArrayList<DateAndLeadDAO>()
    val ASSIGN_TSP_ON = ArrayList<DateAndLeadDAO>()
    val APPOINT_ON = ArrayList<DateAndLeadDAO>()
    val REAPPOINT_ON = ArrayList<DateAndLeadDAO>()
    /**
     * Each list is a val, so the reference can't be swapped, but entries can still be added; every
     * list starts empty.
     */
    val DELIVERD_ON = ArrayList<DateAndLeadDAO>()

}
