/*
 * Holds one record's metadata as Gson parses it from JSON, with each field matched to the key in
 * its SerializedName, and lets the record pass between Android components as a Parcelable. All
 * eleven fields are nullable strings. They are written in constructor order and read back by
 * CREATOR in that same order, so the two sequences must stay aligned.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ActiveResponseModel(@SerializedName("createdAt")
                               val createdAt: String? = null,

                               @SerializedName("country")
                               val country: String? = null,

                               @SerializedName("revisionNumber")
                               val revisionNumber: String? = null,

                               @SerializedName("createdBy")
                               val createdBy: String? = null,

                               @SerializedName("name")
                               val name: String? = null,

                               @SerializedName("partNumber")
                               val partNumber: String? = null,

                               @SerializedName("language")
                               val language: String? = null,

                               @SerializedName("id")
                               val id: String? = null,

                               @SerializedName("title")
                               val title: String? = null,

                               @SerializedName("version")
                               val version: String? = null,

                               @SerializedName("mediaLink")
                               val mediaLink: String? = null) : Parcelable {
    /**
     * Zero marks that the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * writeString accepts null, so a null field comes back as null. A new field needs its write
     * here and its read in createFromParcel at the same position; otherwise every later field
     * shifts one slot, for example title landing in version.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(createdAt)
        writeString(country)
        writeString(revisionNumber)
        writeString(createdBy)
        writeString(name)
        writeString(partNumber)
        writeString(language)
        writeString(id)
        writeString(title)
        writeString(version)
        writeString(mediaLink)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActiveResponseModel> = object : Parcelable.Creator<ActiveResponseModel> {
            // Each readString consumes the next value, and Kotlin evaluates arguments left to
            // right. So the first read fills createdAt and the eleventh fills mediaLink.
            override fun createFromParcel(source: Parcel): ActiveResponseModel = ActiveResponseModel(source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString())

            // Returns an all-null array of the requested size for the caller to fill.
            override fun newArray(size: Int): Array<ActiveResponseModel?> = arrayOfNulls(size)
        }
    }
}
