/*
 * Holds one order line (item number, quantity, description, line number and its list of
 * components) as fields mapped by Gson, and writes it to and reads it from an Android Parcel. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, starting
 * with the isExpanded int. Any field that is added or moved must be changed in both places.
 */
package com.app.quantum.model.ordertrack

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OrderLinesItem(
    var isExpanded: Boolean = false,
    @SerializedName("itemNumber")
    val itemNumber: String? = null,
    @SerializedName("components")
    val components: List<ComponentsItem>? = null,
    @SerializedName("quantity")
    val quantity: Int? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("lineNumber")
    val lineNumber: Int? = null
) : Parcelable {
    // Nullable values are preceded by a 1/0 presence flag
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() != 0) {
            // The count comes right after the list's presence flag. For components [a, b], the
            // parcel holds 1, 2, then a's fields and b's fields, which ComponentsItem.CREATOR
            // reads back in turn.
            val size = parcel.readInt()
            ArrayList<ComponentsItem>(size).apply {
                repeat(size) { add(ComponentsItem.CREATOR.createFromParcel(parcel)) }
            }
        } else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isExpanded) 1 else 0)
        parcel.writeString(itemNumber)
        // Elements carry no flag of their own because the element type is non-null. The reader
        // loops exactly size times.
        if (components != null) {
            parcel.writeInt(1)
            parcel.writeInt(components.size)
            for (item in components) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // For example, quantity 5 writes 1 then 5, while a null quantity writes only 0 and no
        // value follows.
        if (quantity != null) {
            parcel.writeInt(1)
            parcel.writeInt(quantity)
        } else {
            parcel.writeInt(0)
        }
        // writeString encodes null by itself, so the string fields need no separate flag.
        parcel.writeString(description)
        if (lineNumber != null) {
            parcel.writeInt(1)
            parcel.writeInt(lineNumber)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderLinesItem> {
        override fun createFromParcel(parcel: Parcel): OrderLinesItem {
            return OrderLinesItem(parcel)
        }

        override fun newArray(size: Int): Array<OrderLinesItem?> {
            return arrayOfNulls(size)
        }
    }
}
