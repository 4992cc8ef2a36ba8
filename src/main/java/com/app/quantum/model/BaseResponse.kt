/*
 * A generic envelope for single-object replies. Its status comes from the key "code", unlike the
 * list envelope's "statusCode".
 */
package com.app.quantum.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("code")
    @Expose var code: Int? = null,

    @SerializedName("message")
    @Expose
    var message: String? = null,

    @SerializedName("data")
    @Expose
    var data: T? = null,
)
