/*
 * Holds one color option of a product, filled from JSON by Gson, plus a local isSelected flag, and
 * can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle fields in the same order, since a Parcel is read back strictly in
 * sequence.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ProductColorsItem(

	var isSelected:Boolean,

	@SerializedName("colorName") val colorName: String? = null,

	@SerializedName("colorIcon") val colorIcon: String? = null,

	@SerializedName("colorCode") val colorCode: String? = null,

	@SerializedName("id") val id: Int? = null,

	@SerializedName("type") val type: String? = null,

	@SerializedName("mediaFileArray") val mediaFile: List<String>? = null

) : Parcelable {
	constructor(parcel: Parcel) : this(
		parcel.readInt()!=0,
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		if (parcel.readInt()!=0) parcel.readInt() else null,
		parcel.readString(),
		parcel.createStringArrayList()
	)

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(if(isSelected==true) 1 else 0)
		parcel.writeString(colorName)
		parcel.writeString(colorIcon)
		parcel.writeString(colorCode)
		parcel.writeInt(if(id!=null) 1 else 0)
		if (id!=null){
			parcel.writeInt(id)
		}
		parcel.writeString(type)
		parcel.writeStringList(mediaFile)
	}

	companion object CREATOR : Parcelable.Creator<ProductColorsItem> {
		override fun createFromParcel(parcel: Parcel): ProductColorsItem {
			return ProductColorsItem(parcel)
		}

		override fun newArray(size: Int): Array<ProductColorsItem?> {
			return arrayOfNulls(size)
		}
	}
}
