/*
 * Gson model for serial-number details that is parcelled field by field, so the read order in the
 * parcel constructor must mirror writeToParcel.
 */
package com.app.quantum.model.serialsearch

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SerialDetail : Parcelable {

    @SerializedName("completionDate")
    @Expose
    var completionDate: String? = null

    @SerializedName("age")
    @Expose
    var age: Int? = null

    @SerializedName("orderInfo")
    @Expose
    var orderInfo: List<OrderInfo>? = null

    constructor() {}

    constructor(parcel: Parcel) : this() {
        this.completionDate = parcel.readString()
        // writeValue and readValue keep a null age distinct from zero, and the safe cast yields
        // null if the stored value is not an Int.
        this.age = parcel.readValue(Int::class.java.classLoader) as? Int
        // A null list written by writeTypedList comes back as null, not as an empty list.
        this.orderInfo = parcel.createTypedArrayList(OrderInfo.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.completionDate)
        dest.writeValue(this.age)
        dest.writeTypedList(orderInfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SerialDetail> {
        override fun createFromParcel(source: Parcel): SerialDetail {
            return SerialDetail(source)
        }

        override fun newArray(size: Int): Array<SerialDetail?> {
            return arrayOfNulls(size)
        }
    }

}
