/*
 * Carries one product image's optional id and media file name, and lets Android parcel it so it
 * can be passed between components.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ProductImagesItem(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("mediaFile") var mediaFile: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 1/0 flag marks whether an id follows
        id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?: kotlin.run {
            parcel.writeInt(0)
        }
        parcel.writeString(mediaFile)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductImagesItem> {
            override fun createFromParcel(parcel: Parcel): ProductImagesItem {
                // Reads fields in the order writeToParcel wrote them: the flag comes first, and
                // the id is read only when the flag is nonzero, so a null id comes back as null.
                return ProductImagesItem(
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ProductImagesItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
