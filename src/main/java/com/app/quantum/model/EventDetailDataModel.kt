package com.app.quantum.model

import com.google.gson.annotations.SerializedName

/**
 * eventType "1" is a physical meeting, "2" a virtual one. Dates are "yyyy-MM-dd'T'HH:mm:ss" and
 * description is HTML.
 */
data class EventDetailDataModel(
    @SerializedName("title") var title: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("eventType") var eventType: String? = null,
    @SerializedName("location") var location: String? = null,
    @SerializedName("latitude") var latitude: Double = 0.0,
    @SerializedName("longitude") var longitude: Double = 0.0,
    @SerializedName("meetingLink") var meetingLink: String? = null,
    @SerializedName("boothNumber") var boothNumber: String? = null,
    @SerializedName("contactNo") var contactNo: String? = null,
    @SerializedName("startDate") var startDate: String? = null,
    @SerializedName("endDate") var endDate: String? = null,
    @SerializedName("mediaFile") var mediaFile: ArrayList<MediaFile>? = null
)
