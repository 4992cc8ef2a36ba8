/*
 * Wraps the optional Order received under "order" and passes it through a Parcel as a 1/0 flag.
 * When the flag is 1, the Order's own fields follow.
 */
package com.app.quantum.model.ordertrack

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TrackOrderDetailsDataModel(
    @SerializedName("order")
    val order: Order? = null
) : Parcelable {
    /**
     * A 0 flag gives a model with a null order and nothing more is read. A 1 hands the rest of the
     * parcel to Order.CREATOR.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) Order.CREATOR.createFromParcel(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (order != null) {
            parcel.writeInt(1)
            // The Order writes itself inline, matching the inline read in the constructor.
            order.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrackOrderDetailsDataModel> {
        override fun createFromParcel(parcel: Parcel): TrackOrderDetailsDataModel {
            return TrackOrderDetailsDataModel(parcel)
        }

        override fun newArray(size: Int): Array<TrackOrderDetailsDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
