/*
 * Carries a country name and an optional numeric id, mapped from JSON by Gson and written to a
 * Parcel as the string followed by a flagged id.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ListingCountriesItem(
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("id")
    val id: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(country)
        val id = this.id
        // The id is written as 1 and then its value, or as just 0 when null, so an id of 0 reads
        // back as 0 rather than null.
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ListingCountriesItem> {
        override fun createFromParcel(parcel: Parcel): ListingCountriesItem {
            return ListingCountriesItem(parcel.readString(), if (parcel.readInt() != 0) parcel.readInt() else null)
        }

        override fun newArray(size: Int): Array<ListingCountriesItem?> {
            return arrayOfNulls(size)
        }
    }
}
