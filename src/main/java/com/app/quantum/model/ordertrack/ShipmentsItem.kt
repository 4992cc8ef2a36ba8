/*
 * Holds one shipment (carrier, waybill, tracking link, ship date, destination, status and its list
 * of lines) and moves it through a Parcel. The Parcel constructor mirrors writeToParcel field by
 * field: the isExpanded int, four strings, the lines list, then two more strings. Unlike
 * components on an order line, each element of lines may be null, so every element gets its own
 * presence flag.
 */
package com.app.quantum.model.ordertrack

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ShipmentsItem(
    var isExpanded: Boolean = false,
    @SerializedName("carrier")
    val carrier: String? = null,
    @SerializedName("wayBill")
    val wayBill: String? = null,
    @SerializedName("trackingLink")
    val trackingLink: String? = null,
    @SerializedName("shipDate")
    val shipDate: String? = null,
    @SerializedName("lines")
    val lines: List<LinesItem?>? = null,
    @SerializedName("deliverTo")
    val deliverTo: String? = null,
    @SerializedName("shipmentStatus")
    val shipmentStatus: String? = null
) : Parcelable {
    // The list and each of its elements are preceded by a 1/0 presence flag
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) {
            // For lines [x, null], the writer emits 1, 2, 1, x's fields, 0. This loop reads size,
            // then one flag per element, and builds a LinesItem only when the flag is 1.
            val size = parcel.readInt()
            ArrayList<LinesItem?>(size).apply {
                repeat(size) {
                    add(if (parcel.readInt() != 0) LinesItem.CREATOR.createFromParcel(parcel) else null)
                }
            }
        } else null,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isExpanded) 1 else 0)
        // These strings go through writeString, which handles null itself, so no flag precedes
        // them.
        parcel.writeString(carrier)
        parcel.writeString(wayBill)
        parcel.writeString(trackingLink)
        parcel.writeString(shipDate)
        if (lines != null) {
            parcel.writeInt(1)
            parcel.writeInt(lines.size)
            for (item in lines) {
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
        // deliverTo and shipmentStatus are read only after the whole list, so any mismatch in how
        // the list is encoded shifts these two reads.
        parcel.writeString(deliverTo)
        parcel.writeString(shipmentStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShipmentsItem> {
        override fun createFromParcel(parcel: Parcel): ShipmentsItem {
            return ShipmentsItem(parcel)
        }

        override fun newArray(size: Int): Array<ShipmentsItem?> {
            return arrayOfNulls(size)
        }
    }
}
