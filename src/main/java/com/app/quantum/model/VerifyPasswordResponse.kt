/*
 * Holds a response code, message and token that Gson reads and that can be passed as a Parcelable.
 * The Parcel constructor, which CREATOR uses, reads the fields in the same order writeToParcel
 * writes them.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VerifyPasswordResponse(

        @SerializedName("code")
        val code: Int? = null,

        @SerializedName("message")
        val message: String? = null,

        @field:SerializedName("token")
        val token: String? = null
) : Parcelable {
    /**
     * A 0 flag yields a null code and no further int is read; otherwise the next int is the code,
     * so 1 followed by 200 gives 200.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 1 marks a present code, a single 0 marks null
        val code = this.code
        if (code != null) {
            parcel.writeInt(1)
            parcel.writeInt(code)
        } else {
            parcel.writeInt(0)
        }
        // The constructor reads message before token, so swapping these two writes would swap the
        // two values.
        parcel.writeString(message)
        parcel.writeString(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VerifyPasswordResponse> {
        override fun createFromParcel(parcel: Parcel): VerifyPasswordResponse {
            return VerifyPasswordResponse(parcel)
        }

        override fun newArray(size: Int): Array<VerifyPasswordResponse?> {
            return arrayOfNulls(size)
        }
    }
}
