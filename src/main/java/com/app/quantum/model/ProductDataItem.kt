/*
 * Holds one product entry as mapped from JSON by Gson, including a list of images, and makes it a
 * Parcelable. writeToParcel writes fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. Each nullable Int and the image list carry a 1/0 presence flag first,
 * while strings rely on Parcel's own null handling. Each image is encoded by ProductImagesItem.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ProductDataItem(

	@SerializedName("productImages") var productImages: MutableList<ProductImagesItem?>? = null,

	@SerializedName("coverImage") val coverImage: String? = null,

	@SerializedName("createdAt") val createdAt: String? = null,

	@SerializedName("sortOrder") val sortOrder: Int? = null,

	@SerializedName("id") val id: Int? = null,

	@SerializedName("SKU") val sku: String? = null,

	@SerializedName("productName") val productName: String? = null,

	@SerializedName("colorCount") val colorCount: Int? = null,

	@SerializedName("updatedAt") val updatedAt: String? = null,

	@SerializedName("status") val status: String? = null
) : Parcelable {
	constructor(parcel: Parcel) : this(
		// presence flag, size, then a presence flag before each image
		if (parcel.readInt()!=0) {
			// For images [a, null] the stream holds 1, 2, 1, a's fields, 0, so size is 2, a is
			// rebuilt through ProductImagesItem.CREATOR and the second slot becomes null.
			val size = parcel.readInt()
			val list = ArrayList<ProductImagesItem?>(size)
			repeat(size) {
				list.add(if (parcel.readInt()!=0) ProductImagesItem.CREATOR.createFromParcel(parcel) else null)
			}
			list
		} else null,
		parcel.readString(),
		parcel.readString(),
		if (parcel.readInt()!=0) parcel.readInt() else null,
		if (parcel.readInt()!=0) parcel.readInt() else null,
		parcel.readString(),
		parcel.readString(),
		if (parcel.readInt()!=0) parcel.readInt() else null,
		parcel.readString(),
		parcel.readString()
	)

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Copying the var into a local lets the compiler treat it as non-null below.
		val images = productImages
		if (images != null) {
			parcel.writeInt(1)
			parcel.writeInt(images.size)
			for (image in images) {
				if (image != null) {
					parcel.writeInt(1)
					image.writeToParcel(parcel, 0)
				} else {
					parcel.writeInt(0)
				}
			}
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(coverImage)
		parcel.writeString(createdAt)
		parcel.writeInt(if(sortOrder!=null) 1 else 0)
		// Nothing follows a 0 flag, which matches the constructor, since it only reads the value
		// after a non-zero flag.
		sortOrder?.let { parcel.writeInt(it) }
		parcel.writeInt(if(id!=null) 1 else 0)
		id?.let { parcel.writeInt(it) }
		parcel.writeString(sku)
		parcel.writeString(productName)
		parcel.writeInt(if(colorCount!=null) 1 else 0)
		colorCount?.let { parcel.writeInt(it) }
		parcel.writeString(updatedAt)
		parcel.writeString(status)
	}

	companion object CREATOR : Parcelable.Creator<ProductDataItem> {
		override fun createFromParcel(parcel: Parcel): ProductDataItem {
			return ProductDataItem(parcel)
		}

		override fun newArray(size: Int): Array<ProductDataItem?> {
			return arrayOfNulls(size)
		}
	}
}
