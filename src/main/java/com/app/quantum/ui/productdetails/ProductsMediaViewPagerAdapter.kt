/*
 * Supplies the pages of a ViewPager that shows a product's media, with one inflated view for each
 * item of mediaList. Each page loads its item's mediaFile into iv_media through ImageUtils and
 * reports a tap by page position to the IMediaListener. The page view itself is the key object, so
 * instantiateItem, isViewFromObject and destroyItem all rely on the view_product_media root being
 * a ConstraintLayout.
 */
package com.app.quantum.ui.productdetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.app.quantum.R
import com.app.quantum.model.ProductImagesItem
import com.app.quantum.utils.ImageUtils

class ProductsMediaViewPagerAdapter(private val mediaList: List<ProductImagesItem> , private val listener: IMediaListener) :PagerAdapter() {
    interface IMediaListener {
        fun onMediaClick(position: Int)
    }

    override fun getCount(): Int {
        return mediaList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj as ConstraintLayout
    }

    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.view_product_media, viewGroup, false)
        // The adapter adds the page to the container itself, and destroyItem later removes that
        // same view.
        viewGroup.addView(view)
        val ivMedia = view.findViewById<ImageView>(R.id.iv_media)
        val mediaFile = mediaList[position].mediaFile
        ImageUtils.loadImage(mediaFile, ivMedia, 0)
        ivMedia.setOnClickListener {
            listener.onMediaClick(position)
        }
        return view
    }

    override fun destroyItem(viewGroup: ViewGroup, position: Int, obj: Any) {
        viewGroup.removeView(obj as ConstraintLayout)
    }

    override fun getItemPosition(obj: Any): Int {
        // Reporting every page as gone makes the pager rebuild all pages on notifyDataSetChanged,
        // so a changed media list is redrawn.
        return POSITION_NONE
    }
}
