/*
 * Holds one order-tracking line with item, invoice, quantity, serial numbers and schedule date,
 * mapped from JSON by Gson and made Parcelable by hand. A Parcel carries no field names, so
 * writeToParcel and the Parcel constructor must list the fields in the same sequence.
 */
package com.app.quantum.model.ordertrack

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LinesItem(
    @SerializedName("itemNumber")
    val itemNumber: String? = null,

    @SerializedName("invoiceNumber")
    val invoiceNumber: String? = null,

    @SerializedName("quantity")
    val quantity: Int? = null,

    @SerializedName("serialNumbers")
    val serialNumbers: List<String?>? = null,

    @SerializedName("scheduleDate")
    val scheduleDate: String? = null
) : Parcelable {
    /**
     * createStringArrayList returns null when writeStringList was given null, so a missing serial
     * list stays null after the round trip, and null entries inside the list come back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.createStringArrayList(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemNumber)
        parcel.writeString(invoiceNumber)
        // Uses the same flag scheme the constructor expects: 0 for a null quantity, otherwise 1
        // followed by the value.
        parcel.writeInt(quantity?.let { 1 } ?: 0)
        quantity?.let { parcel.writeInt(it) }
        parcel.writeStringList(serialNumbers)
        parcel.writeString(scheduleDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LinesItem> {
        override fun createFromParcel(parcel: Parcel): LinesItem {
            return LinesItem(parcel)
        }

        override fun newArray(size: Int): Array<LinesItem?> {
            return arrayOfNulls(size)
        }
    }
}
