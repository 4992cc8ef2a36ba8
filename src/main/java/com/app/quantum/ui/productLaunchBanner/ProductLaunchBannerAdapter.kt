/*
 * Feeds a ViewPager with one banner page per ProductLaunchData entry. instantiateItem inflates a
 * page, adds it to the container and loads its bannerImage; destroyItem removes that same view;
 * isViewFromObject matches a page to the key it came from.
 */
package com.app.quantum.ui.productLaunchBanner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.app.quantum.R
import com.app.quantum.model.ProductLaunchData
import com.app.quantum.utils.ImageUtils

class ProductLaunchBannerAdapter(
    private val mediaList: List<ProductLaunchData>,
    private val listener: IProductLaunchBanner
) : PagerAdapter() {

    override fun getCount(): Int = mediaList.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The key returned by instantiateItem is the page view itself, so a page matches only its
        // own key.
        return view == `object` as FrameLayout
    }

    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_product_launch_banner, viewGroup, false)
        viewGroup.addView(view)
        val ivProductBanner: ImageView = view.findViewById(R.id.iv_product_banner)
        val model = mediaList[position]

        ImageUtils.loadImage(model.bannerImage, ivProductBanner, 0)
        // Every banner fires the same callback with no position, so the listener is not told which
        // page was tapped.
        ivProductBanner.setOnClickListener {
            listener.onItemClick()
        }

        return view
    }

    override fun destroyItem(viewGroup: ViewGroup, position: Int, `object`: Any) {
        viewGroup.removeView(`object` as FrameLayout)
    }

    interface IProductLaunchBanner {
        fun onItemClick()
    }
}
