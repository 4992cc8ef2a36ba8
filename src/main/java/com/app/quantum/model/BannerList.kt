/*
 * A banner entry that Gson parses from JSON and that can also travel through a Parcel. Nullable
 * ints carry a presence flag, and isSelected is a local flag that defaults to false.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BannerList(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("bannerType") var bannerType: String? = null,
    @SerializedName("bannerImage") var bannerImage: String? = null,
    @SerializedName("template") var template: Int? = null,
    var isSelected: Boolean = false,
) : Parcelable {
    // Nullable ints are preceded by a 1/0 presence flag
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readInt() != 0
    )

    /**
     * The write order is: id flag/value, title, bannerType, bannerImage, template flag/value, then
     * isSelected. The Parcel constructor reads in this same order, so adding a field means
     * changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
        parcel.writeString(bannerType)
        parcel.writeString(bannerImage)
        if (template != null) {
            parcel.writeInt(1)
            parcel.writeInt(template!!)
        } else {
            parcel.writeInt(0)
        }
        // The Boolean goes out as an int: true writes 1, and the reader treats any non-zero value
        // as true.
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BannerList> {
        override fun createFromParcel(parcel: Parcel): BannerList {
            return BannerList(parcel)
        }

        override fun newArray(size: Int): Array<BannerList?> {
            return arrayOfNulls(size)
        }
    }
}
