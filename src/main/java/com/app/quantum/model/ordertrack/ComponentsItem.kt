/*
 * Holds one component of an order line, mapped from JSON by Gson and flattened into an Android
 * Parcel by hand. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them, so the two must change together.
 */
package com.app.quantum.model.ordertrack

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ComponentsItem(
    @SerializedName("itemNumber")
    val itemNumber: String? = null,
    @SerializedName("quantity")
    val quantity: Int? = null,
    @SerializedName("componentNumber")
    val componentNumber: Int? = null,
    @SerializedName("description")
    val description: String? = null
) : Parcelable {
    /**
     * A nullable Int is read as a leading flag: 0 means null and no value follows, otherwise the
     * next int is the value; quantity 3 is stored as 1, 3.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemNumber)
        // The flag lets a null quantity be told apart from a real 0, which a bare writeInt could
        // not show.
        parcel.writeInt(quantity?.let { 1 } ?: 0)
        quantity?.let { parcel.writeInt(it) }
        parcel.writeInt(componentNumber?.let { 1 } ?: 0)
        componentNumber?.let { parcel.writeInt(it) }
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because the Parcelable framework looks up that static field to rebuild
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<ComponentsItem> {
        override fun createFromParcel(parcel: Parcel): ComponentsItem {
            return ComponentsItem(parcel)
        }

        override fun newArray(size: Int): Array<ComponentsItem?> {
            return arrayOfNulls(size)
        }
    }
}
