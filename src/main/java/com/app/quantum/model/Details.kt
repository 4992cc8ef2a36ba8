package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The descriptive part of a product. features and description are HTML, introVideo is a YouTube
 * URL and video360 a link to the 360° view.
 */
data class Details(
    @SerializedName("productName") var productName: String? = null,
    @SerializedName("modelNumber") var modelNumber: String? = null,
    @SerializedName("series") var series: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("features") var features: String? = null,
    @SerializedName("introVideo") var introVideo: String? = null,
    @SerializedName("video360") var video360: String? = null,
    @SerializedName("productPages") var productPages: List<ProductPagesItem?>? = null
) : Parcelable {
    // writeTypedList keeps a null list and null items apart, and createTypedArrayList reads them back
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(ProductPagesItem.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productName)
        parcel.writeString(modelNumber)
        parcel.writeString(series)
        parcel.writeString(description)
        parcel.writeString(features)
        parcel.writeString(introVideo)
        parcel.writeString(video360)
        parcel.writeTypedList(productPages)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Details> {
        override fun createFromParcel(parcel: Parcel): Details {
            return Details(parcel)
        }

        override fun newArray(size: Int): Array<Details?> {
            return arrayOfNulls(size)
        }
    }
}
