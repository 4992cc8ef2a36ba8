/*
 * Holds one specification row, filled from JSON by Gson names and sent through a Parcel. The Int?
 * id is preceded by a presence flag, while the strings are written directly because Parcel string
 * calls carry null themselves. createFromParcel reads in exactly the order writeToParcel writes.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SpecificationsListItem(
    @SerializedName("name") var name: String? = null,
    @SerializedName("id") var id: Int? = null,
    @SerializedName("value") var value: String? = null,
    @SerializedName("footNoteNum") var footNoteNum: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpecificationsListItem> = Creator()
    }

    class Creator : Parcelable.Creator<SpecificationsListItem> {
        override fun createFromParcel(parcel: Parcel): SpecificationsListItem {
            return SpecificationsListItem(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SpecificationsListItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // A leading 1 marks a present id, 0 a null one
        val id = this.id
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(value)
        parcel.writeString(footNoteNum)
    }

}
