package com.zalvovel.dao

/**
 * Unlike the other DAOs shown, this does not implement Serializable.
 */
class TimeSlotsDAO {
    var SlotMasterId = ""
    var Id = ""
    var Slot = ""
}
