/*
 * Turns a list of image URLs into swipeable pages. instantiateItem inflates a page, attaches it
 * and starts its image load, and that page view is the key that isViewFromObject and destroyItem
 * compare against.
 */
package com.app.quantum.ui.homedetails.testimonialdetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.app.quantum.R
import com.app.quantum.utils.ImageUtils

/**
 * One image page per testimonial image URL. The pages take no taps.
 */
class TestimonialMediaViewPagerAdapter(private val mediaList: MutableList<String>) : PagerAdapter() {

    override fun getCount(): Int {
        return mediaList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        val view: View = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.view_testimonial_media, viewGroup, false
        )
        viewGroup.addView(view)
        // Placeholder 0 leaves the view empty while the image loads or after it fails.
        ImageUtils.loadImage(mediaList[position], view.findViewById(R.id.iv_media), 0)
        return view
    }

    override fun destroyItem(viewGroup: ViewGroup, position: Int, obj: Any) {
        viewGroup.removeView(obj as View)
    }
}
