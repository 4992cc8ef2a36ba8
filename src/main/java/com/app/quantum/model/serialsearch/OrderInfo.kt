/*
 * Holds order details that arrive as JSON: order, PO and account numbers, the account name, dates,
 * freight terms, the model and who entered the order. Gson keeps every field as a nullable string.
 * The object moves between Android components as a Parcelable, and its nine strings are written
 * and read in one fixed order.
 */
package com.app.quantum.model.serialsearch

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderInfo() : Parcelable {

    /**
     * Fields stay null when their JSON key is absent. Gson maps them by the SerializedName values,
     * so renaming a property leaves the JSON mapping unchanged.
     */
    @SerializedName("orderNumber")
    @Expose
    var orderNumber: String? = null

    /**
     * The date is kept as the raw string with no parsing, so its format is whatever the JSON
     * supplied.
     */
    @SerializedName("orderDate")
    @Expose
    var orderDate: String? = null

    @SerializedName("poNumber")
    @Expose
    var poNumber: String? = null

    @SerializedName("freightTerms")
    @Expose
    var freightTerms: String? = null

    @SerializedName("accountNumber")
    @Expose
    var accountNumber: String? = null

    @SerializedName("accountName")
    @Expose
    var accountName: String? = null

    @SerializedName("model")
    @Expose
    var model: String? = null

    @SerializedName("enteredBy")
    @Expose
    var enteredBy: String? = null

    @SerializedName("shipDate")
    @Expose
    var shipDate: String? = null

    /**
     * Reads must mirror writeToParcel field for field. All nine are strings, so swapping two lines
     * fails without any error, for example by putting the order date into orderNumber.
     */
    constructor(parcel: Parcel) : this() {
        orderNumber = parcel.readString()
        orderDate = parcel.readString()
        poNumber = parcel.readString()
        freightTerms = parcel.readString()
        accountNumber = parcel.readString()
        accountName = parcel.readString()
        model = parcel.readString()
        enteredBy = parcel.readString()
        shipDate = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderNumber)
        parcel.writeString(orderDate)
        parcel.writeString(poNumber)
        parcel.writeString(freightTerms)
        parcel.writeString(accountNumber)
        parcel.writeString(accountName)
        parcel.writeString(model)
        parcel.writeString(enteredBy)
        parcel.writeString(shipDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderInfo> {
        override fun createFromParcel(parcel: Parcel): OrderInfo {
            return OrderInfo(parcel)
        }

        override fun newArray(size: Int): Array<OrderInfo?> {
            return arrayOfNulls(size)
        }
    }

}
