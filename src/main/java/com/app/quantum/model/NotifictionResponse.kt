package com.app.quantum.model

import com.google.gson.annotations.SerializedName

/**
 * One page of notifications; a nextPage of -1 marks the last page.
 */
data class NotifictionResponse(
    @SerializedName("data") var data: List<NotificationDataItem>? = null,
    @SerializedName("nextPage") var nextPage: Int? = null
)
