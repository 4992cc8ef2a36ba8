/*
 * Holds one testimonial mapped from JSON. @Expose includes each field when Gson filters by
 * exposure, and every field may be null.
 */
package com.app.quantum.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Testimonial (
    @SerializedName("id") @Expose var id: Int? = null,
    @SerializedName("name") @Expose var name: String? = null,
    @SerializedName("title") @Expose var title: String? = null,
    @SerializedName("location") @Expose var location: String? = null,
    @SerializedName("images") @Expose var images: List<String>? = null

)
