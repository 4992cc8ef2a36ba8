/*
 * Holds a product's id and name, read by Gson from JSON.
 */
package com.app.quantum.model

import com.google.gson.annotations.SerializedName

data class ProductDetailsData(
    @SerializedName("id") var id: Int,
    @SerializedName("productName") var productName: String
)
