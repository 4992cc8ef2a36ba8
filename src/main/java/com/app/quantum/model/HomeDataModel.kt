/*
 * Carries a Gson-mapped response made of three optional lists and one optional update record, and
 * lets it travel through an Android Parcel. writeToParcel and the CREATOR's createFromParcel must
 * walk the fields in the same order (category, banner, testimonial, update), because a Parcel is
 * read back by position with no field names. Each nested element is written by its own
 * writeToParcel and rebuilt by its own CREATOR, so changes to those element types must stay in
 * step with this class.
 */
package com.app.quantum.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class HomeDataModel(
    @SerializedName("categoryList") var categoryList: MutableList<CategoryList>? = null,
    @SerializedName("bannerList") var bannerList: MutableList<BannerList>? = null,
    @SerializedName("testimonialList") var testimonialList: MutableList<TestimonialList>? = null,
    @SerializedName("appUpdate") var appUpdate: AppUpdate? = null
) : Parcelable {

    // Each nullable value is written as a presence flag (1/0); lists then carry their size and items.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val categoryList = this.categoryList
        // A list of two categories is written as 1, 2 and then each item's own fields. A null list
        // writes only 0, so the reader can tell null from empty, which writes 1, 0.
        if (categoryList != null) {
            parcel.writeInt(1)
            parcel.writeInt(categoryList.size)
            for (item in categoryList) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        val bannerList = this.bannerList
        if (bannerList != null) {
            parcel.writeInt(1)
            parcel.writeInt(bannerList.size)
            for (item in bannerList) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        val testimonialList = this.testimonialList
        if (testimonialList != null) {
            parcel.writeInt(1)
            parcel.writeInt(testimonialList.size)
            for (item in testimonialList) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // This is a single record rather than a list, so after the flag 1 its fields follow
        // directly with no count.
        val appUpdate = this.appUpdate
        if (appUpdate != null) {
            parcel.writeInt(1)
            appUpdate.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds parcelled objects through the static CREATOR field, so the companion must
     * keep this name.
     */
    companion object CREATOR : Parcelable.Creator<HomeDataModel> {
        override fun createFromParcel(parcel: Parcel): HomeDataModel {
            var categoryList: MutableList<CategoryList>? = null
            // Reads must mirror writeToParcel exactly; reading any field out of order would shift
            // every later field.
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val list = ArrayList<CategoryList>(size)
                // Counts down from the stored size, using up one nested item's data on each pass.
                while (size != 0) {
                    list.add(CategoryList.CREATOR.createFromParcel(parcel))
                    size--
                }
                categoryList = list
            }
            var bannerList: MutableList<BannerList>? = null
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val list = ArrayList<BannerList>(size)
                while (size != 0) {
                    list.add(BannerList.CREATOR.createFromParcel(parcel))
                    size--
                }
                bannerList = list
            }
            var testimonialList: MutableList<TestimonialList>? = null
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val list = ArrayList<TestimonialList>(size)
                while (size != 0) {
                    list.add(TestimonialList.CREATOR.createFromParcel(parcel))
                    size--
                }
                testimonialList = list
            }
            val appUpdate = if (parcel.readInt() != 0) AppUpdate.CREATOR.createFromParcel(parcel) else null
            return HomeDataModel(categoryList, bannerList, testimonialList, appUpdate)
        }

        override fun newArray(size: Int): Array<HomeDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
