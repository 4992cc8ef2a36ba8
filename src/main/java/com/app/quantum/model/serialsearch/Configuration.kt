/*
 * Wraps one optional RootItem, read from the JSON key rootItem, as the top of an item tree. It
 * parcels by delegating to RootItem's own parcel code.
 */
package com.app.quantum.model.serialsearch

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Configuration() : Parcelable {

    @SerializedName("rootItem")
    @Expose
    var rootItem: RootItem? = null

    constructor(parcel: Parcel) : this() {
        // writeParcelable stores the class name first, so a null rootItem reads back as null.
        // RootItem's class loader resolves that name.
        rootItem = parcel.readParcelable(RootItem::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(rootItem, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Configuration> {
        override fun createFromParcel(parcel: Parcel): Configuration {
            return Configuration(parcel)
        }

        override fun newArray(size: Int): Array<Configuration?> {
            return arrayOfNulls(size)
        }
    }

}
