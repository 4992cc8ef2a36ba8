/*
 * Holds one search response as five optional sections. Gson fills them from the JSON keys named in
 * the annotations, and the class travels between Android components as a Parcelable. The parcel
 * constructor reads the sections in exactly the order writeToParcel writes them, so both methods
 * must change together.
 */
package com.app.quantum.model.serialsearch

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SearchDataModel : Parcelable {

    @SerializedName("request")
    @Expose
    var request: Request? = null

    @SerializedName("message")
    @Expose
    var message: Message? = null

    @SerializedName("serialDetail")
    @Expose
    var serialDetail: SerialDetail? = null

    @SerializedName("deviceHistory")
    @Expose
    var deviceHistory: DeviceHistory? = null

    @SerializedName("configuration")
    @Expose
    var configuration: Configuration? = null

    constructor() {}

    /**
     * CREATOR calls this to rebuild an instance. Each nested section is read with its own class
     * loader, and a section written as null comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        this.request = parcel.readParcelable(Request::class.java.classLoader)
        this.message = parcel.readParcelable(Message::class.java.classLoader)
        this.serialDetail = parcel.readParcelable(SerialDetail::class.java.classLoader)
        this.deviceHistory = parcel.readParcelable(DeviceHistory::class.java.classLoader)
        this.configuration = parcel.readParcelable(Configuration::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.request, flags)
        dest.writeParcelable(this.message, flags)
        dest.writeParcelable(this.serialDetail, flags)
        dest.writeParcelable(this.deviceHistory, flags)
        dest.writeParcelable(this.configuration, flags)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchDataModel> {
        override fun createFromParcel(source: Parcel): SearchDataModel {
            return SearchDataModel(source)
        }

        override fun newArray(size: Int): Array<SearchDataModel?> {
            return arrayOfNulls(size)
        }
    }

}
