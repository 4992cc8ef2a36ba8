/*
 * Carries the list of Service entries found under the JSON key service. It moves between
 * components as a Parcelable holding one typed list, which is read back with Service's companion
 * creator.
 */
package com.app.quantum.model.serialsearch

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeviceHistory() : Parcelable {

    @SerializedName("service")
    @Expose
    var service: List<Service>? = null

    constructor(parcel: Parcel) : this() {
        // A list written as null comes back as null, so callers still have to check for it.
        service = parcel.createTypedArrayList(Service)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(service)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceHistory> {
        override fun createFromParcel(parcel: Parcel): DeviceHistory {
            return DeviceHistory(parcel)
        }

        override fun newArray(size: Int): Array<DeviceHistory?> {
            return arrayOfNulls(size)
        }
    }


}
