/*
 * Wraps one page of events together with the next page number and parcels both. The list goes out
 * as a flag, a count and then each Event's own fields. The Parcel constructor reads them back in
 * that order and reads nextPage last.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class EventsDataModel(
    var data: List<Event>?,
    var nextPage: Int
) : Parcelable {
    // The list is preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            // Read only when the flag is nonzero; it sets both the capacity and how many Events
            // are decoded.
            val size = parcel.readInt()
            ArrayList<Event>(size).apply {
                repeat(size) {
                    // Calls Event's constructor directly, matching the direct event.writeToParcel
                    // in writeToParcel, which stores no class name before each item.
                    add(Event.CREATOR.createFromParcel(parcel))
                }
            }
        } else null,
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val data = this.data
        if (data != null) {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            for (event in data) {
                event.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // Written after the list so the constructor's final readInt gets it; moving it on only one
        // side shifts every later read.
        parcel.writeInt(nextPage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EventsDataModel> {
        override fun createFromParcel(parcel: Parcel): EventsDataModel {
            return EventsDataModel(parcel)
        }

        override fun newArray(size: Int): Array<EventsDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
