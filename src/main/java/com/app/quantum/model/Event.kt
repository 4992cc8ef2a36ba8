/*
 * Carries one event read from JSON through Gson field names and passes it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, with a presence flag before the nullable id and before the media list. CREATOR
 * rebuilds instances by calling that constructor.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Event(

    @Expose
    @SerializedName("eventType")
    var eventType: String = "",

    @SerializedName("id")
    var id: Int?,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("location")
    var location: String? = null,

    @SerializedName("startDate")
    var startDate: String? = null,

    @SerializedName("endDate")
    var endDate: String? = null,

    @SerializedName("mediaFile")
    var mediaFile: ArrayList<MediaFile>? = null
) : Parcelable {
    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) {
            // Read only after a nonzero flag; the count says how many MediaFile entries follow, so
            // flag 1 and size 2 are followed by two parcelables.
            val size = parcel.readInt()
            ArrayList<MediaFile>(size).apply {
                repeat(size) {
                    // Pairs with writeParcelable in writeToParcel, which records each item's class
                    // so this class loader can rebuild it.
                    add(parcel.readParcelable<MediaFile>(Event::class.java.classLoader) as MediaFile)
                }
            }
        } else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(eventType)
        // Copied to a local so the smart cast to Int holds for the var property; a null id writes
        // only 0, while 7 writes 1 then 7.
        val id = this.id
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
        parcel.writeString(location)
        parcel.writeString(startDate)
        parcel.writeString(endDate)
        val mediaFile = this.mediaFile
        if (mediaFile != null) {
            parcel.writeInt(1)
            parcel.writeInt(mediaFile.size)
            for (file in mediaFile) {
                parcel.writeParcelable(file, flags)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Event> {
        override fun createFromParcel(parcel: Parcel): Event {
            return Event(parcel)
        }

        override fun newArray(size: Int): Array<Event?> {
            return arrayOfNulls(size)
        }
    }
}
