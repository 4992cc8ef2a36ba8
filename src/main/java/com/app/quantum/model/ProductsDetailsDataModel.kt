/*
 * Carries a product's detail data, filled from JSON by Gson through the SerializedName keys and
 * passed between Android components as a Parcelable. writeToParcel writes the seven properties in
 * declaration order, and CREATOR.createFromParcel reads them back in that same order. The two
 * methods must change together, or every later value is read from the wrong position. Nested
 * models are written with their own writeToParcel and rebuilt with their own CREATOR, so no class
 * names go into the parcel.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProductsDetailsDataModel(

	@field:SerializedName("productImages")
	var productImages: List<ProductImagesItem>? = null,

	@field:SerializedName("associatedCategories")
	var associatedCategories: List<AssociatedCategory>? = null,

	@field:SerializedName("specification")
	var specification: Specification? = null,

	@field:SerializedName("productColors")
	var productColors: MutableList<ProductColorsItem?>? = null,

	@field:SerializedName("resourcesList")
	var resourcesList: ArrayList<ProductResources>? = null,

	@field:SerializedName("details")
	var details: Details? = null,

	@field:SerializedName("shareUrl")
	var shareUrl: String? = null

) : Parcelable {

	// Each nullable value is preceded by a presence flag (1 = present, 0 = null)
	override fun writeToParcel(parcel: Parcel, flags: Int) {

		// Copying the var property into a local lets the compiler smart-cast it to non-null, which
		// it will not do for a mutable property.
		val productImages = this.productImages
		if(productImages != null) {
			parcel.writeInt(1);
			// The count follows the flag so the reader knows how many items to rebuild: two images
			// write 1, 2, then two image payloads, while a null list writes just 0.
			parcel.writeInt(productImages.size);
			productImages.forEach {
				it.writeToParcel(parcel, 0)
			}
		}
		else{
			parcel.writeInt(0);
		}

		val associatedCategories = this.associatedCategories
		if(associatedCategories != null) {
			parcel.writeInt(1);
			parcel.writeInt(associatedCategories.size);
			associatedCategories.forEach {
				it.writeToParcel(parcel, 0)
			}
		}
		else{
			parcel.writeInt(0);
		}

		val specification = this.specification
		if(specification != null) {
			parcel.writeInt(1);
			specification.writeToParcel(parcel, 0);
		}
		else{
			parcel.writeInt(0);
		}

		val productColors = this.productColors
		if(productColors != null) {
			parcel.writeInt(1);
			parcel.writeInt(productColors.size);
			productColors.forEach {
				// Elements of this list may themselves be null, so each gets its own flag: [a,
				// null] writes 1, 2, 1, a's fields, 0.
				if(it != null){
					parcel.writeInt(1)
					it.writeToParcel(parcel, 0)
				}else{
					parcel.writeInt(0)
				}
			}
		}
		else{
			parcel.writeInt(0);
		}
		val resourcesList = this.resourcesList
		if(resourcesList != null) {
			parcel.writeInt(1);
			parcel.writeInt(resourcesList.size);
			resourcesList.forEach {
				it.writeToParcel(parcel, 0)
			}
		}
		else{
			parcel.writeInt(0);
		}

		val details = this.details
		if(details != null) {
			parcel.writeInt(1);
			details.writeToParcel(parcel, 0);
		}
		else{
			parcel.writeInt(0);
		}

		// writeString encodes null itself, so shareUrl needs no presence flag.
		parcel.writeString(shareUrl)
	}

	/**
	 * Returning 0 declares no special contents such as file descriptors.
	 */
	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<ProductsDetailsDataModel> {
		override fun createFromParcel(parcel: Parcel): ProductsDetailsDataModel {
			// A nonzero flag means the list was present, and the next int is its count, exactly as
			// writeToParcel laid them out.
			val productImages = if (parcel.readInt() != 0) {
				val size = parcel.readInt()
				// The stored count sets the initial capacity, so the list does not grow while it
				// is filled.
				val list = ArrayList<ProductImagesItem>(size)
				repeat(size) {
					list.add(ProductImagesItem.CREATOR.createFromParcel(parcel))
				}
				list
			} else null
			val associatedCategories = if (parcel.readInt() != 0) {
				val size = parcel.readInt()
				val list = ArrayList<AssociatedCategory>(size)
				repeat(size) {
					list.add(AssociatedCategory.CREATOR.createFromParcel(parcel))
				}
				list
			} else null
			val specification = if (parcel.readInt() != 0)
				Specification.CREATOR.createFromParcel(parcel) else null
			val productColors = if (parcel.readInt() != 0) {
				val size = parcel.readInt()
				val list = ArrayList<ProductColorsItem?>(size)
				repeat(size) {
					// This per-element flag matches the one written for productColors, so null
					// entries come back as null.
					list.add(if (parcel.readInt() != 0)
						ProductColorsItem.CREATOR.createFromParcel(parcel) else null)
				}
				list
			} else null
			val resourcesList = if (parcel.readInt() != 0) {
				val size = parcel.readInt()
				val list = ArrayList<ProductResources>(size)
				repeat(size) {
					list.add(ProductResources.CREATOR.createFromParcel(parcel))
				}
				list
			} else null
			val details = if (parcel.readInt() != 0)
				Details.CREATOR.createFromParcel(parcel) else null
			val shareUrl = parcel.readString()
			return ProductsDetailsDataModel(productImages, associatedCategories, specification, productColors,
				resourcesList, details, shareUrl)
		}

		/**
		 * The framework uses this to allocate arrays of this type, and every slot starts as null.
		 */
		override fun newArray(size: Int): Array<ProductsDetailsDataModel?> {
			return arrayOfNulls(size)
		}
	}
}
