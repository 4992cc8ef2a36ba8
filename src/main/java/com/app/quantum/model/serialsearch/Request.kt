/*
 * Builds a search request: detail and history switches, an item type, a structure value and a
 * nested Filter. Gson serializes it, and it is also passed as a Parcelable. The Booleans are
 * nullable, so a flag can be left unset rather than false. The parcel order mixes tagged values, a
 * nested parcelable and plain strings.
 */
package com.app.quantum.model.serialsearch

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Request() : Parcelable {

    @SerializedName("enableDetail")
    @Expose
    var enableDetail: Boolean? = null

    @SerializedName("filter")
    @Expose
    var filter: Filter? = null

    @SerializedName("itemType")
    @Expose
    var itemType: String? = null

    @SerializedName("showDetail")
    @Expose
    var showDetail: Boolean? = null

    @SerializedName("showHistory")
    @Expose
    var showHistory: Boolean? = null

    @SerializedName("structure")
    @Expose
    var structure: String? = null

    constructor(parcel: Parcel) : this() {
        // readValue returns null for a flag written as null. The as? cast leaves the field null
        // rather than throwing when the stored value is not a Boolean.
        enableDetail = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        filter = parcel.readParcelable(Filter::class.java.classLoader)
        itemType = parcel.readString()
        showDetail = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        showHistory = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        structure = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(enableDetail)
        // The nested Filter is written along with its class name. It may be null, and reading it
        // needs Filter's class loader.
        parcel.writeParcelable(filter, flags)
        parcel.writeString(itemType)
        parcel.writeValue(showDetail)
        parcel.writeValue(showHistory)
        parcel.writeString(structure)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Request> {
        override fun createFromParcel(parcel: Parcel): Request {
            return Request(parcel)
        }

        override fun newArray(size: Int): Array<Request?> {
            return arrayOfNulls(size)
        }
    }

}
