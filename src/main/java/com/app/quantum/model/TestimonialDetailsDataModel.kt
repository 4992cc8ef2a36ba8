/*
 * Holds one testimonial's full record as parsed by Gson, each field bound to its JSON key by
 * @SerializedName. Every field is nullable and defaults to null, so keys absent from the JSON
 * leave null, and every field carries @Expose for Gson setups that include only exposed fields.
 */
package com.app.quantum.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TestimonialDetailsDataModel(
    @Expose
    @SerializedName("id")
    var id: Int? = null,
    @Expose
    @SerializedName("name")
    var name: String? = null,
    @Expose
    @SerializedName("title")
    var title: String? = null,
    @Expose
    @SerializedName("location")
    var location: String? = null,
    @Expose
    @SerializedName("customerReview")
    var customerReview: String? = null,
    @Expose
    @SerializedName("shortDescription")
    var shortDescription: String? = null,
    @Expose
    @SerializedName("fullDescription")
    var fullDescription: String? = null,
    @Expose
    @SerializedName("createdAt")
    var createdAt: String? = null,
    @Expose
    @SerializedName("images")
    var images: List<String>? = null,
)
