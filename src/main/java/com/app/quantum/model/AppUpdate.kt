/*
 * Carries app update details parsed from JSON and passes them between components as a Parcelable.
 * When parceled, a missing Int field stays distinct from 0.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AppUpdate(@SerializedName("versionUpdate")
                          val versionUpdate: Int? = null,

                          @SerializedName("forceUpdate")
                          val forceUpdate: Int? = null,

                          @SerializedName("message")
                          val message: String? = null,
                          @SerializedName("newVersion")
                          val newVersion: String? = null) : Parcelable {
    override fun describeContents() = 0

    // Nullable ints are written as a presence flag followed by the value
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (versionUpdate != null) {
            writeInt(1)
            writeInt(versionUpdate)
        } else {
            writeInt(0)
        }
        if (forceUpdate != null) {
            writeInt(1)
            writeInt(forceUpdate)
        } else {
            writeInt(0)
        }
        writeString(message)
        writeString(newVersion)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppUpdate> = object : Parcelable.Creator<AppUpdate> {
            // Arguments are read left to right, so each flag is read just before its value. For
            // versionUpdate 3 and forceUpdate null, the parcel holds 1, 3, 0, and reading yields 3
            // then null before message and newVersion.
            override fun createFromParcel(source: Parcel): AppUpdate = AppUpdate(if (source.readInt() != 0) source.readInt() else null,
                    if (source.readInt() != 0) source.readInt() else null,
                    source.readString(),
                    source.readString())

            override fun newArray(size: Int): Array<AppUpdate?> = arrayOfNulls(size)
        }
    }
}
