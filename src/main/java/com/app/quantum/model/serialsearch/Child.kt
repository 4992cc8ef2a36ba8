/*
 * Describes one child item in a nested structure: its level, item identity, description, quantity,
 * and its own and parent instance ids. Gson fills it from JSON, and it moves between Android
 * components as a Parcelable. Reading and writing share one fixed field order, so a new field must
 * go at the same position in both writeToParcel and the Parcel constructor.
 */
package com.app.quantum.model.serialsearch

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Child() : Parcelable {

    @SerializedName("level")
    @Expose
    var level: Int? = null

    @SerializedName("itemNumber")
    @Expose
    var itemNumber: String? = null

    @SerializedName("itemType")
    @Expose
    var itemType: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("quantity")
    @Expose
    var quantity: Int? = null

    @SerializedName("instanceId")
    @Expose
    var instanceId: String? = null

    @SerializedName("parentInstanceId")
    @Expose
    var parentInstanceId: String? = null

    constructor(parcel: Parcel) : this() {
        // readValue pairs with writeValue, which stores a type tag, so a null level survives the
        // round trip instead of becoming 0.
        level = parcel.readValue(Int::class.java.classLoader) as? Int
        itemNumber = parcel.readString()
        itemType = parcel.readString()
        description = parcel.readString()
        quantity = parcel.readValue(Int::class.java.classLoader) as? Int
        instanceId = parcel.readString()
        parentInstanceId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(level)
        parcel.writeString(itemNumber)
        parcel.writeString(itemType)
        parcel.writeString(description)
        parcel.writeValue(quantity)
        parcel.writeString(instanceId)
        parcel.writeString(parentInstanceId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Child> {
        override fun createFromParcel(parcel: Parcel): Child {
            return Child(parcel)
        }

        override fun newArray(size: Int): Array<Child?> {
            return arrayOfNulls(size)
        }
    }

}
