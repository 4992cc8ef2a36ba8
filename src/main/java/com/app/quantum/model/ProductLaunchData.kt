/*
 * One scheduled product launch with its banner, description, timestamps and nested product
 * details, read by Gson from JSON.
 */
package com.app.quantum.model

import com.google.gson.annotations.SerializedName

/**
 * isSelected has no default value, so each construction in code must supply it.
 */
data class ProductLaunchData(
    @SerializedName("id") var id: Int,
    @SerializedName("productId") var productId: Int,
    @SerializedName("bannerImage") var bannerImage: String,
    @SerializedName("description") var description: String,
    @SerializedName("scheduleDate") var scheduleDate: String,
    @SerializedName("createdAt") var createdAt: String,
    @SerializedName("updatedAt") var updatedAt: String,
    @SerializedName("productDetails") var productDetails: ProductDetailsData,

    var isSelected: Boolean
)
