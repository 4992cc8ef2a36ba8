/*
 * Holds a media type, a media file string and an id, mapped by Gson through @Expose fields. It
 * travels through a Parcel by way of a secondary constructor that reads the three values in the
 * same order that writeToParcel writes them.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MediaFile()  :Parcelable{

    @Expose
    @SerializedName("mediaType")
    var mediaType: String? = null

    @Expose
    @SerializedName("mediaFile")
    var mediaFile: String? = null

    @Expose
    @SerializedName("id")
    var id: Int? = null
    constructor(parcel: Parcel) : this() {
        mediaType = parcel.readString()
        mediaFile = parcel.readString()
        // Reads the id as a plain int, matching the write below, which stores it with no presence
        // flag.
        id = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mediaType)
        parcel.writeString(mediaFile)
        parcel.writeInt(id!!)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaFile> {
        override fun createFromParcel(parcel: Parcel): MediaFile {
            return MediaFile(parcel)
        }

        override fun newArray(size: Int): Array<MediaFile?> {
            return arrayOfNulls(size)
        }
    }
}
