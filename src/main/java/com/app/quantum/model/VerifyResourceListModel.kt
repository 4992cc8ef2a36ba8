/*
 * Parcels a list of ResourceData as its size followed by each element in ResourceData's own
 * layout. It rebuilds the list by reading that count and creating that many elements through
 * ResourceData.CREATOR, so both sides depend on this count-then-items order.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VerifyResourceListModel(
    @SerializedName("resourceList")
    val resourceList: List<ResourceData>
) :Parcelable {
    /**
     * A count of 0 makes repeat add nothing, which gives an empty list.
     */
    constructor(parcel: Parcel) : this(
        mutableListOf<ResourceData>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(ResourceData.CREATOR.createFromParcel(parcel))
            }
        }.toMutableList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(resourceList.size)
        resourceList.forEach { resourceData ->
            resourceData.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VerifyResourceListModel> {
        override fun createFromParcel(parcel: Parcel): VerifyResourceListModel =
            VerifyResourceListModel(parcel)

        override fun newArray(size: Int): Array<VerifyResourceListModel?> =
            arrayOfNulls(size)
    }
}
