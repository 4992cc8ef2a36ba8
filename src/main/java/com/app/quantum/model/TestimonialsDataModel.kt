/*
 * Wraps one page of testimonials from Gson, with nextPage null when absent.
 */
package com.app.quantum.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TestimonialsDataModel(
    @Expose
    @SerializedName("data")
    var data: List<Testimonial>? = null,
    @Expose
    @SerializedName("nextPage")
    var nextPage: Int? = null
)
