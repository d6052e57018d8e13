package com.zalvovel.dao

/**
 * Like the other DAOs shown, this implements Serializable.
 */
class TimeSlotsDAO : java.io.Serializable {
    var SlotMasterId = ""
    var Id = ""
    var Slot = ""
}
