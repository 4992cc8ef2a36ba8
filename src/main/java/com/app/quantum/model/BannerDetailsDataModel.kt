/*
 * A Gson-mapped banner detail record in which every field is nullable, so absent JSON keys stay
 * null. createdAt is kept as the raw string.
 */
package com.app.quantum.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BannerDetailsDataModel {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("template")
    @Expose
    var template: Int? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("bannerType")
    @Expose
    var bannerType: String? = null

    @SerializedName("bannerImage")
    @Expose
    var bannerImage: String? = null

    @SerializedName("details")
    @Expose
    var details: String? = null

    /**
     * details2 comes from its own JSON key, separate from details.
     */
    @SerializedName("details2")
    @Expose
    var details2: String? = null


    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null
}
