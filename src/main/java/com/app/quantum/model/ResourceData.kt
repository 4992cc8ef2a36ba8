/*
 * Holds an id, a string and a flag, and moves them through a Parcel in the fixed order id, string,
 * flag.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

data class ResourceData(
val  id:Int,
val toekn:String,
val passwordRememebred:Boolean
) :Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(toekn)
        // The flag is stored as 1 or 0, and createFromParcel turns any nonzero value back into
        // true.
        parcel.writeInt(if(passwordRememebred)1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResourceData> {
        override fun createFromParcel(parcel: Parcel): ResourceData {
            return ResourceData(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt()!=0)
        }

        override fun newArray(size: Int): Array<ResourceData?> {
            return arrayOfNulls(size)
        }
    }
}
