/*
 * Holds a category reference (name, numeric id, info-type code and a free string value) that Gson
 * maps from JSON and that can be flattened into an Android Parcel. The Parcel constructor rebuilds
 * it by reading fields back in the same order writeToParcel emits them.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AssociatedCategory(
    @SerializedName("catName") var catName: String? = null,
    @SerializedName("categoryId") var categoryId: Int? = null,
    @SerializedName("infoType") var infoType: Int? = null,
    var value: String = "",
) : Parcelable {
    // Nullable ints are preceded by a 1/0 presence flag
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString()!!
    )

    /**
     * The write order must match the Parcel constructor exactly. For example, categoryId 7 writes
     * 1 then 7, while null writes only 0, so the reader consumes either two ints or one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(catName)
        if (categoryId != null) {
            parcel.writeInt(1)
            parcel.writeInt(categoryId!!)
        } else {
            parcel.writeInt(0)
        }
        if (infoType != null) {
            parcel.writeInt(1)
            parcel.writeInt(infoType!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(value)
    }

    /**
     * No file descriptors are written, so this returns zero.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AssociatedCategory> {
        override fun createFromParcel(parcel: Parcel): AssociatedCategory {
            return AssociatedCategory(parcel)
        }

        override fun newArray(size: Int): Array<AssociatedCategory?> {
            return arrayOfNulls(size)
        }
    }
}
