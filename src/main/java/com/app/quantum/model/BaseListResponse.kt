/*
 * A generic envelope for list replies, holding a status code, a message and a nullable list of T
 * under the key "data".
 */
package com.app.quantum.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BaseListResponse<T>(
    @SerializedName("statusCode")
    @Expose var statusCode: Int? = null,

    @SerializedName("message")
    @Expose
    var message: String? = null,

    @SerializedName("data")
    @Expose
    var data: List<T>? = null,
)
