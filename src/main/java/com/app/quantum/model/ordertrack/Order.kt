/*
 * Holds an order with its lines and shipments, mapped from JSON by Gson and made Parcelable by
 * hand. writeToParcel flattens the scalar fields and hands each nested item to its own
 * writeToParcel. The Parcel constructor mirrors that sequence and rebuilds nested items through
 * their CREATOR objects. Reads and writes must keep the same order and encodings, or every later
 * field is misread.
 */
package com.app.quantum.model.ordertrack

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Order(
    @SerializedName("orderType")
    val orderType: String? = null,
    @SerializedName("bookDate")
    val bookDate: String? = null,
    @SerializedName("orderNumber")
    val orderNumber: String? = null,
    @SerializedName("orderLines")
    val orderLines: ArrayList<OrderLinesItem>? = null,
    @SerializedName("enteredBy")
    val enteredBy: String? = null,
    @SerializedName("shipments")
    val shipments: ArrayList<ShipmentsItem>? = null,
    @SerializedName("customerName")
    val customerName: String? = null,
    @SerializedName("headerId")
    val headerId: Int? = null,
    @SerializedName("status")
    val status: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        // Lists are stored as a presence flag, then the size, then each item
        parcel.readInt().let {
            // A flag of 0 means orderLines was null. A present but empty list is written as 1, 0
            // and comes back as an empty ArrayList, not null.
            if (it == 0) null else {
                val size = parcel.readInt()
                ArrayList<OrderLinesItem>(size).apply {
                    // Each item reads its own fields from the shared Parcel, so items must be read
                    // one after another in the order written; two lines are stored as 1, 2, line
                    // one, line two.
                    repeat(size) { add(OrderLinesItem.CREATOR.createFromParcel(parcel)) }
                }
            }
        },
        parcel.readString(),
        parcel.readInt().let {
            if (it == 0) null else {
                val size = parcel.readInt()
                ArrayList<ShipmentsItem>(size).apply {
                    // Shipments use the same flag, size and inline-item layout as orderLines.
                    repeat(size) { add(ShipmentsItem.CREATOR.createFromParcel(parcel)) }
                }
            }
        },
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderType)
        parcel.writeString(bookDate)
        parcel.writeString(orderNumber)
        // The presence flag separates a null list from an empty one, matching the read side.
        parcel.writeInt(orderLines?.let { 1 } ?: 0)
        orderLines?.let { lines ->
            parcel.writeInt(lines.size)
            // Nested items are written inline into this same Parcel, so the constructor can read
            // them back with CREATOR directly.
            lines.forEach { it.writeToParcel(parcel, 0) }
        }
        parcel.writeString(enteredBy)
        parcel.writeInt(shipments?.let { 1 } ?: 0)
        shipments?.let { items ->
            parcel.writeInt(items.size)
            items.forEach { it.writeToParcel(parcel, 0) }
        }
        parcel.writeString(customerName)
        // headerId uses the same null flag, so a null id is not confused with 0.
        parcel.writeInt(headerId?.let { 1 } ?: 0)
        headerId?.let { parcel.writeInt(it) }
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Order> {
        override fun createFromParcel(parcel: Parcel): Order {
            return Order(parcel)
        }

        override fun newArray(size: Int): Array<Order?> {
            return arrayOfNulls(size)
        }
    }
}
