/*
 * Describes one news entry (id, title, description, attached media files and a creation time
 * string), mapped from JSON by Gson and flattened into a Parcel. The write and read sides walk the
 * fields in the same order. The id and the media list are each guarded by a presence flag, while
 * the strings are written directly.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class News(
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("mediaFile")
    var mediaFile: ArrayList<MediaFile>? = null,
    @SerializedName("createdAt")
    var createdAt: String? = null
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val id = this.id
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
        parcel.writeString(description)
        val mediaFile = this.mediaFile
        if (mediaFile != null) {
            parcel.writeInt(1)
            parcel.writeInt(mediaFile.size)
            for (file in mediaFile) {
                // writeParcelable stores the item's class name ahead of its fields, unlike the
                // direct writeToParcel calls in HomeDataModel, so the reader has to use
                // readParcelable with a class loader.
                parcel.writeParcelable(file, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(createdAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<News> {
        override fun createFromParcel(parcel: Parcel): News {
            val id = if (parcel.readInt() != 0) parcel.readInt() else null
            val title = parcel.readString()
            val description = parcel.readString()
            var mediaFile: ArrayList<MediaFile>? = null
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val list = ArrayList<MediaFile>(size)
                while (size != 0) {
                    // The class loader from News resolves the stored MediaFile class name; both
                    // classes are in this package.
                    list.add(parcel.readParcelable<MediaFile>(News::class.java.classLoader))
                    size--
                }
                mediaFile = list
            }
            val createdAt = parcel.readString()
            return News(id, title, description, mediaFile, createdAt)
        }

        override fun newArray(size: Int): Array<News?> {
            return arrayOfNulls(size)
        }
    }
}
