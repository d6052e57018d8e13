/*
 * Holds one promotion's dates, name, content, active flag and id, and implements Parcelable so it
 * can be written into and rebuilt from a Parcel. The parcel constructor must read fields in
 * exactly the order writeToParcel writes them. CREATOR is what Android calls to rebuild instances.
 */
package com.zalvovel.store.models

import android.os.Parcel
import android.os.Parcelable

class Promotion() : Parcelable {
    var endDate: String = ""
    var name: String = ""
    var startDate: String = ""
    var content: String = ""
    var active: Boolean = false
    var id: Long = 0

    constructor(parcel: Parcel) : this() {
        endDate = parcel.readString()
        name = parcel.readString()
        startDate = parcel.readString()
        content = parcel.readString()
        active = parcel.readByte() != 0.toByte()
        id = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(endDate)
        parcel.writeString(name)
        parcel.writeString(startDate)
        parcel.writeString(content)
        // The flag is written as a byte, 1 for active and 0 otherwise; the reader treats any
        // nonzero byte as true.
        parcel.writeByte(if (active) 1 else 0)
        parcel.writeLong(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Promotion> {
        override fun createFromParcel(parcel: Parcel): Promotion {
            return Promotion(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<Promotion?> {
            return arrayOfNulls(size)
        }
    }


}
