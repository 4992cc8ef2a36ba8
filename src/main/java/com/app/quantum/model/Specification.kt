/*
 * Carries notes and a list of specification items, filled from JSON by Gson's field names and
 * passed between Android components as a Parcel. writeToParcel and Creator.createFromParcel must
 * handle the same fields in the same order: notes, a list presence flag, the list size, then a
 * flag per item followed by that item's own fields. Each item's fields are written and read by
 * SpecificationsListItem.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Specification(
    @SerializedName("notes") var notes: String? = null,
    @SerializedName("specificationsList") var specificationsList: ArrayList<SpecificationsListItem?>? = null,
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Specification> = Creator()
    }

    class Creator : Parcelable.Creator<Specification> {
        override fun createFromParcel(parcel: Parcel): Specification {
            val notes = parcel.readString()
            var list: ArrayList<SpecificationsListItem?>? = null
            // A flag of 0 means the list was null, so it stays null rather than becoming empty.
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                list = ArrayList(size)
                while (size != 0) {
                    // Each entry's own flag puts null items back at their positions; for example,
                    // [a, null] is written as 1, 2, 1, a's fields, 0.
                    list.add(if (parcel.readInt() != 0) SpecificationsListItem.CREATOR.createFromParcel(parcel) else null)
                    size--
                }
            }
            return Specification(notes, list)
        }

        override fun newArray(size: Int): Array<Specification?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int  = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(notes)
        // A leading 1 marks a present list or item, 0 a null one
        val list = specificationsList
        if (list != null) {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (item in list) {
                if (item != null) {
                    parcel.writeInt(1)
                    item.writeToParcel(parcel, 0)
                } else {
                    parcel.writeInt(0)
                }
            }
        } else {
            parcel.writeInt(0)
        }
    }


}
