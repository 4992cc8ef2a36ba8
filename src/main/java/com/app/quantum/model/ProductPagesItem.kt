/*
 * Holds a name and value pair for a product page and lets Android parcel it so it can be passed
 * between components.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ProductPagesItem (
    @SerializedName("name")  var name: String? = null,
    @SerializedName("value")  var value: String? = null

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductPagesItem> {
            // Reads name then value, matching the order writeToParcel writes them; changing the
            // order on only one side would swap the two fields.
            override fun createFromParcel(parcel: Parcel): ProductPagesItem {
                return ProductPagesItem(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            // Returns an array of nulls of the requested size for the platform to fill.
            override fun newArray(size: Int): Array<ProductPagesItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
