/*
 * Carries one resource record whose fields Gson fills from the matching JSON keys, and flattens it
 * into an Android Parcel. writeToParcel and CREATOR.createFromParcel walk the fields in one fixed
 * order: code, then documentType as a presence int plus its value, then seven strings. Both sides
 * must change together, because a field added or moved on only one side shifts every later read.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ProductResources(

    @SerializedName("code"           ) var code           : String? = null,
    @SerializedName("documentType"   ) var documentType   : Int?    = null,
    @SerializedName("folderStructure") var folderStructure: String? = null,
    @SerializedName("name"           ) var name           : String? = null,
    @SerializedName("folderIcon"     ) var folderIcon     : String? = null,
    @SerializedName("folderType"     ) var folderType     : String? = null,
    @SerializedName("linkUrl"        ) var linkUrl        : String? = null,
    @SerializedName("link"           ) var link           : String? = null,
    @SerializedName("isProtected"    ) var isProtected    : String? = null

): Parcelable {
    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        // Presence flag followed by the value, or a single 0 when absent
        val documentType = documentType
        if (documentType != null) {
            parcel.writeInt(1)
            parcel.writeInt(documentType)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(folderStructure)
        parcel.writeString(name)
        parcel.writeString(folderIcon)
        parcel.writeString(folderType)
        parcel.writeString(linkUrl)
        parcel.writeString(link)
        parcel.writeString(isProtected)
    }

    companion object CREATOR : Parcelable.Creator<ProductResources> {
        override fun createFromParcel(parcel: Parcel): ProductResources {
            return ProductResources(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ProductResources?> {
            return arrayOfNulls(size)
        }
    }
}
