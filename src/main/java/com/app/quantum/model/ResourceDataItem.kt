/*
 * Describes one resource document entry, mapped from JSON by Gson and passed between Android
 * components as a Parcelable. writeToParcel writes the eight properties in declaration order, and
 * CREATOR.createFromParcel reads them in that same order, so the two must be edited together.
 * Strings go through writeString, which stores null itself. The two Int? values and the list each
 * carry an extra int flag.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The listingCountries property is matched to the capitalised key ListingCountries, unlike the
 * camelCase keys beside it, and Gson compares keys case-sensitively by default.
 */
data class ResourceDataItem(@field:SerializedName("country")
                            val country: String? = null,
                            @field:SerializedName("documentType")
                            val documentType: Int? = null,
                            @field:SerializedName("language")
                            val language: String? = null,
                            @field:SerializedName("activeVersion")
                            val activeVersion: String? = null,
                            @field:SerializedName("id")
                            val id: Int? = null, @field:SerializedName("title")
                            val title: String? = null, @field:SerializedName("mediaLink")
                            val mediaLink: String? = null, @field:SerializedName("ListingCountries")
                            val listingCountries: List<ListingCountriesItem?>? = null
) : Parcelable {

    // Each nullable non-string value is preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(country)
        if(documentType != null) {
            parcel.writeInt(1);
            // With documentType = 3 this writes 1 then 3; a null writes only 0, so the reader
            // consumes either one or two ints here.
            parcel.writeInt(documentType)
        }
        else{
            parcel.writeInt(0);
        }
        parcel.writeString(language)
        parcel.writeString(activeVersion)
        if(id != null) {
            parcel.writeInt(1);
            parcel.writeInt(id)
        }
        else{
            parcel.writeInt(0);
        }
        parcel.writeString(title)
        parcel.writeString(mediaLink)
        if(listingCountries != null) {
            parcel.writeInt(1);
            parcel.writeInt(listingCountries.size)
            listingCountries.forEach {
                // Entries may be null, so each has its own flag: [x, null] writes 1, 2, 1, x's
                // fields, 0.
                if(it != null){
                    parcel.writeInt(1)
                    it.writeToParcel(parcel,0)
                }else{
                    parcel.writeInt(0)
                }
            }
        }
        else{
            parcel.writeInt(0);
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResourceDataItem> {
        override fun createFromParcel(parcel: Parcel): ResourceDataItem {
            val country = parcel.readString()
            // The flag read first decides whether a second int follows; skipping it would shift
            // every later field.
            val documentType = if (parcel.readInt() != 0) parcel.readInt() else null
            val language = parcel.readString()
            val activeVersion = parcel.readString()
            val id = if (parcel.readInt() != 0) parcel.readInt() else null
            val title = parcel.readString()
            val mediaLink = parcel.readString()
            val listingCountries = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // The stored count sets the initial capacity, and the list comes back as an
                // ArrayList.
                val list = ArrayList<ListingCountriesItem?>(size)
                repeat(size) {
                    list.add(if (parcel.readInt() != 0)
                        ListingCountriesItem.CREATOR.createFromParcel(parcel) else null)
                }
                list
            } else null
            return ResourceDataItem(country, documentType, language, activeVersion, id, title, mediaLink,
                listingCountries)
        }

        /**
         * The framework uses this to allocate arrays, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<ResourceDataItem?> {
            return arrayOfNulls(size)
        }
    }
}
