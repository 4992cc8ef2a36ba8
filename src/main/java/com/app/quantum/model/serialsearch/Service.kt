/*
 * Gson model for one service record, made of eight text fields and a list of actions, which
 * Android can pass between components as a Parcelable. writeToParcel writes the strings in
 * declaration order and the action list last, and the parcel constructor reads them back in the
 * same order. Adding, removing or reordering a field means editing both methods and keeping them
 * aligned. Otherwise every later field is read into the wrong property.
 */
package com.app.quantum.model.serialsearch

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Service : Parcelable {

    @SerializedName("serviceRequest")
    @Expose
    var serviceRequest: String? = null

    @SerializedName("serviceDate")
    @Expose
    var serviceDate: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("serialNumber")
    @Expose
    var serialNumber: String? = null

    @SerializedName("accountNumber")
    @Expose
    var accountNumber: String? = null

    @SerializedName("accountName")
    @Expose
    var accountName: String? = null

    @SerializedName("reportedProblem")
    @Expose
    var reportedProblem: String? = null

    @SerializedName("resolution")
    @Expose
    var resolution: String? = null

    @SerializedName("actions")
    @Expose
    var actions: List<Action>? = null

    constructor() {}

    /**
     * Each readString returns null where null was written, so fields absent from the JSON survive
     * the round trip.
     */
    constructor(parcel: Parcel) : this() {
        this.serviceRequest = parcel.readString()
        this.serviceDate = parcel.readString()
        this.status = parcel.readString()
        this.serialNumber = parcel.readString()
        this.accountNumber = parcel.readString()
        this.accountName = parcel.readString()
        this.reportedProblem = parcel.readString()
        this.resolution = parcel.readString()
        // Actions are rebuilt with Action.CREATOR, so Action must itself be Parcelable, and a null
        // list stays null.
        this.actions = parcel.createTypedArrayList(Action.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.serviceRequest)
        dest.writeString(this.serviceDate)
        dest.writeString(this.status)
        dest.writeString(this.serialNumber)
        dest.writeString(this.accountNumber)
        dest.writeString(this.accountName)
        dest.writeString(this.reportedProblem)
        dest.writeString(this.resolution)
        dest.writeTypedList(this.actions)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Service> {
        override fun createFromParcel(source: Parcel): Service {
            return Service(source)
        }

        override fun newArray(size: Int): Array<Service?> {
            return arrayOfNulls(size)
        }
    }

}
