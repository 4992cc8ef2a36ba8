/*
 * Holds the serial number used as a filter. It maps from the JSON key serialNumber and is
 * parcelled as a single string.
 */
package com.app.quantum.model.serialsearch

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Filter() : Parcelable {

    @SerializedName("serialNumber")
    @Expose
    var serialNumber: String? = null

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // The destination parameter is nullable here, so a null parcel makes the call write
        // nothing and return.
        dest?.writeString(serialNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Filter> {
        override fun createFromParcel(parcel: Parcel): Filter {
            return Filter(parcel)
        }

        override fun newArray(size: Int): Array<Filter?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this() {
        serialNumber = parcel.readString()
    }

}
