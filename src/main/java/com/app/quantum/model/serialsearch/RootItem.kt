/*
 * Forms the top node of an item tree: a level, an instance id and a list of Child entries. Gson
 * fills it from JSON, and it is parcelled in that same order. The children field is an ArrayList,
 * which matches what createTypedArrayList returns.
 */
package com.app.quantum.model.serialsearch

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RootItem() : Parcelable {
    @SerializedName("level")
    @Expose
    var level: Int? = null

    @SerializedName("instanceId")
    @Expose
    var instanceId: String? = null

    @SerializedName("children")
    @Expose
    var children: ArrayList<Child>? = null

    constructor(parcel: Parcel) : this() {
        level = parcel.readValue(Int::class.java.classLoader) as? Int
        instanceId = parcel.readString()
        // Each Child is rebuilt through its CREATOR. A list written as null reads back as null.
        children = parcel.createTypedArrayList(Child)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(level)
        parcel.writeString(instanceId)
        parcel.writeTypedList(children)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RootItem> {
        override fun createFromParcel(parcel: Parcel): RootItem {
            return RootItem(parcel)
        }

        override fun newArray(size: Int): Array<RootItem?> {
            return arrayOfNulls(size)
        }
    }

}
