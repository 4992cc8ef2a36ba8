/*
 * Request holding an optional password and resource type, made Parcelable by hand. writeToParcel
 * and the Parcel constructor must keep the same field order: password first, then the resourceType
 * flag and value.
 */
package com.app.quantum.model.requestmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VerifyResourceRequestModel(
    @SerializedName("password")
    val password: String? = null,
    @SerializedName("resourceType")
    val resourceType: Int? = null
) : Parcelable {

    // A leading flag tells whether resourceType was written
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(password)
        // For example, 7 is written as 1 then 7, while null is written as a single 0 with no value
        // after it.
        if (resourceType != null) {
            parcel.writeInt(1)
            parcel.writeInt(resourceType)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up CREATOR to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<VerifyResourceRequestModel> {
        override fun createFromParcel(parcel: Parcel): VerifyResourceRequestModel {
            return VerifyResourceRequestModel(parcel)
        }

        override fun newArray(size: Int): Array<VerifyResourceRequestModel?> {
            return arrayOfNulls(size)
        }
    }
}
