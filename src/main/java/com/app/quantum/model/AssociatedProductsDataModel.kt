/*
 * A Gson-mapped summary of a related product. The JSON key "SKU" is uppercase while the property
 * is sku, and the image list may be null.
 */
package com.app.quantum.model

import com.google.gson.annotations.SerializedName

data class AssociatedProductsDataModel(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("SKU") var sku: String? = null,
    @SerializedName("productName") var productName: String? = null,
    @SerializedName("productImages") var productImages: List<String>? = null
)
