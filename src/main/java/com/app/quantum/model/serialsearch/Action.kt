/*
 * Holds one action entry that Gson fills from JSON and that moves between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them:
 * two strings, then a typed list of ServiceDetail, then a final string. CREATOR rebuilds each
 * instance through that constructor.
 */
package com.app.quantum.model.serialsearch

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Action() : Parcelable {

    @SerializedName("serviceType")
    @Expose
    var serviceType: String? = null

    @SerializedName("replacementQuote")
    @Expose
    var replacementQuote: String? = null

    @SerializedName("serviceDetails")
    @Expose
    var serviceDetails: List<ServiceDetail>? = null

    @SerializedName("replacementOrder")
    @Expose
    var replacementOrder: String? = null

    constructor(parcel: Parcel) : this() {
        serviceType = parcel.readString()
        replacementQuote = parcel.readString()
        // Passing ServiceDetail hands over its companion creator. A list written as null comes
        // back as null, not as an empty list.
        serviceDetails = parcel.createTypedArrayList(ServiceDetail)
        replacementOrder = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serviceType)
        parcel.writeString(replacementQuote)
        parcel.writeTypedList(serviceDetails)
        parcel.writeString(replacementOrder)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Action> {
        override fun createFromParcel(parcel: Parcel): Action {
            return Action(parcel)
        }

        override fun newArray(size: Int): Array<Action?> {
            return arrayOfNulls(size)
        }
    }

}
