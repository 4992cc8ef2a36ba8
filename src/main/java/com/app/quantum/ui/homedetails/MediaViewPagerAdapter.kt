/*
 * Supplies ViewPager pages, one per MediaFile, each showing that file's image with rounded or
 * square corners chosen by isRounded, and reports image taps to the listener by position.
 * instantiateItem inflates view_media, attaches it to the container and returns the same root view
 * as the page key. isViewFromObject and destroyItem then cast that key to ConstraintLayout, so the
 * layout's root must be a ConstraintLayout.
 */
package com.app.quantum.ui.homedetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter

import com.app.quantum.R
import com.app.quantum.model.MediaFile
import com.app.quantum.utils.ImageUtils
import com.app.quantum.utils.ResourceUtils

class MediaViewPagerAdapter(
    private val mediaList: List<MediaFile>,
    private val isRounded: Boolean,
    private val listener: IMediaListener
) : PagerAdapter() {

    interface IMediaListener {
        fun onMediaClick(position: Int)
    }

    override fun getCount(): Int {
        return mediaList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The page key is the inflated root view itself, so a page matches only its own view.
        return view == (obj as ConstraintLayout)
    }

    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        val view: View = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.view_media, viewGroup, false
        )
        // PagerAdapter expects the adapter to attach the page itself. destroyItem removes the same
        // view later.
        viewGroup.addView(view)

        val ivMedia = view.findViewById<ImageView>(R.id.iv_media)
        val flTransparency = view.findViewById<FrameLayout>(R.id.fl_transparency)
        // Rounded mode uses a 10-corner drawable overlay and card radius. Otherwise the overlay is
        // a flat colour and the card has square corners.
        if (isRounded) {
            flTransparency.background = ResourceUtils.getInstance().getDrawable(R.drawable.shape_round_10dp_transparent_black)
            view.findViewById<CardView>(R.id.cv_media).radius = 10f
        } else {
            flTransparency.setBackgroundColor(ResourceUtils.getInstance().getColor(R.color.colorTransparentBlack))
            view.findViewById<CardView>(R.id.cv_media).radius = 0f
        }

        ImageUtils.loadImage(mediaList[position].mediaFile, ivMedia, 0)

        // The position is captured when the page is created, so each tap reports the index of its
        // own MediaFile.
        ivMedia.setOnClickListener {
            listener.onMediaClick(position)
        }

        return view
    }

    override fun destroyItem(viewGroup: ViewGroup, position: Int, obj: Any) {
        // Removes the exact view that instantiateItem returned for this page.
        viewGroup.removeView(obj as ConstraintLayout)
    }
}
