/*
 * One page of launches from JSON, with the next page number.
 */
package com.app.quantum.model

import com.google.gson.annotations.SerializedName

data class ProductLaunchModel(
    @SerializedName("data")  var data: List<ProductLaunchData>,
    @SerializedName("nextPage")  var nextPage: Int
)
