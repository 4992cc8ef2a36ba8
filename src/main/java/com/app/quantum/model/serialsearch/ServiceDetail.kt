/*
 * Gson model carrying three part descriptions for a service, parcelled as three strings.
 */
package com.app.quantum.model.serialsearch

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServiceDetail : Parcelable {

    @SerializedName("replacementPart")
    @Expose
    var replacementPart: String? = null

    @SerializedName("returnedPart")
    @Expose
    var returnedPart: String? = null

    @SerializedName("replacedPart")
    @Expose
    var replacedPart: String? = null

    constructor() {}

    /**
     * Reads replacementPart, returnedPart and replacedPart in the same order writeToParcel writes
     * them. All three are strings, so changing the order on one side would raise no error but
     * would silently mix up the values.
     */
    constructor(parcel: Parcel) : this() {
        this.replacementPart = parcel.readString()
        this.returnedPart = parcel.readString()
        this.replacedPart = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.replacementPart)
        dest.writeString(this.returnedPart)
        dest.writeString(this.replacedPart)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android calls createFromParcel through this object when it unparcels a ServiceDetail.
     */
    companion object CREATOR : Parcelable.Creator<ServiceDetail> {
        override fun createFromParcel(source: Parcel): ServiceDetail {
            return ServiceDetail(source)
        }

        override fun newArray(size: Int): Array<ServiceDetail?> {
            return arrayOfNulls(size)
        }
    }

}
