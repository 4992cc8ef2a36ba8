/*
 * Wraps one page of news entries together with the number of the next page and passes them through
 * a Parcel, writing the flagged list first and nextPage last.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

data class NewsDataModel(
    var data: List<News>?,
    var nextPage: Int
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val data = this.data
        if (data != null) {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            for (news in data) {
                // Each News is written inline without a class name, so the reader must rebuild it
                // through News.CREATOR rather than readParcelable.
                news.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // nextPage is a non-null Int, so it needs no presence flag and is always the last value
        // read.
        parcel.writeInt(nextPage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewsDataModel> {
        override fun createFromParcel(parcel: Parcel): NewsDataModel {
            var data: List<News>? = null
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val list = ArrayList<News>(size)
                while (size != 0) {
                    list.add(News.CREATOR.createFromParcel(parcel))
                    size--
                }
                data = list
            }
            val nextPage = parcel.readInt()
            return NewsDataModel(data, nextPage)
        }

        override fun newArray(size: Int): Array<NewsDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
