/*
 * Carries a short testimonial entry that Gson fills and that can be passed between Android
 * components as a Parcelable. The Parcel constructor, which CREATOR uses, must read in the same
 * order writeToParcel writes: the id flag and value, then name, title and images.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TestimonialList(
    @SerializedName("id")
    var id: Int? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("images")
    var images: List<String>? = null

) : Parcelable {
    /**
     * A 0 flag gives a null id; any other flag means the next int is the id, so 1 followed by 42
     * gives 42.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 1 marks a present id, a single 0 marks null
        val id = this.id
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(title)
        // A null list is written as -1 and read back as null.
        parcel.writeStringList(images)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TestimonialList> {
        override fun createFromParcel(parcel: Parcel): TestimonialList {
            return TestimonialList(parcel)
        }

        override fun newArray(size: Int): Array<TestimonialList?> {
            return arrayOfNulls(size)
        }
    }

}
