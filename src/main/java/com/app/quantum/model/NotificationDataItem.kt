/*
 * Holds one notification-list row that Gson fills and that can be passed in a Parcel. The Parcel
 * constructor must read fields in the exact order writeToParcel writes them: the id flag and id,
 * then status, then the notification flag and body, then createdAt. Changing one side without the
 * other misreads every later field.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A row of the notification list. status "0" is unread, "1" read; createdAt is
 * "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".
 */
data class NotificationDataItem(
    @SerializedName("notificationId") var notificationId: Int? = null,
    @SerializedName("status") var status: String? = null,
    @SerializedName("notification") var notification: NotificationData? = null,
    @SerializedName("createdAt") var createdAt: String? = null
) : Parcelable {
    // Nullable values that are not strings are preceded by a 1/0 presence flag
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) NotificationData.CREATOR.createFromParcel(parcel) else null,
        parcel.readString()
    )

    /**
     * A null id writes only the flag 0, so it comes back as null rather than 0. An id of 7 writes
     * 1 and then 7.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val notificationId = this.notificationId
        if (notificationId != null) {
            parcel.writeInt(1)
            parcel.writeInt(notificationId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(status)
        val notification = this.notification
        if (notification != null) {
            parcel.writeInt(1)
            // The nested object is written inline, so it must be read back at the same point
            // through NotificationData.CREATOR.
            notification.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(createdAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationDataItem> {
        override fun createFromParcel(parcel: Parcel): NotificationDataItem {
            return NotificationDataItem(parcel)
        }

        override fun newArray(size: Int): Array<NotificationDataItem?> {
            return arrayOfNulls(size)
        }
    }
}
