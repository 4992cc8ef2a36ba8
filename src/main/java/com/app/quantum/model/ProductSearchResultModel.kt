/*
 * Bundles search results as two nullable lists, resource items and product items, which Gson fills
 * and which travel as a Parcel. Each list is written as a presence int, then its size, then each
 * item through the item's own writeToParcel. createFromParcel reads them back in that exact order
 * using each item type's createFromParcel. A null list writes only 0, while an empty list writes 1
 * and then size 0, so the two stay distinct after a round trip.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ProductSearchResultModel(

    @SerializedName("resourceData"                                          ) val resourceData                                              : List<ResourceDataItem>?                = null,
    @SerializedName("productData"                                           ) val productData                                               : List<ProductDataItem>?                 = null

): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (resourceData != null) {
            parcel.writeInt(1)
            parcel.writeInt(resourceData!!.size)
            resourceData!!.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (productData != null) {
            parcel.writeInt(1)
            parcel.writeInt(productData!!.size)
            productData!!.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductSearchResultModel> {
        override fun createFromParcel(parcel: Parcel): ProductSearchResultModel {
            return ProductSearchResultModel(
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<ResourceDataItem>(size).apply {
                        repeat(size) {
                            add(ResourceDataItem.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                }, if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<ProductDataItem>(size).apply {
                        repeat(size) {
                            add(ProductDataItem.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                })
        }

        override fun newArray(size: Int): Array<ProductSearchResultModel?> {
            return arrayOfNulls(size)
        }
    }
}
