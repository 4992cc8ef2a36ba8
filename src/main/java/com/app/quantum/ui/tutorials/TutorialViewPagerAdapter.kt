/*
 * Turns each TutorialModel into an inflated page for a ViewPager, using the page view itself as
 * the key the pager tracks.
 */
package com.app.quantum.ui.tutorials

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.app.quantum.R
import com.app.quantum.model.TutorialModel

class TutorialViewPagerAdapter(private val tutorialModelList: MutableList<TutorialModel>) :
    PagerAdapter() {

    override fun getCount(): Int =
        tutorialModelList.size

    /**
     * instantiateItem returns the page view as its key, so identity decides the match; the cast
     * needs the page layout's root to be a LinearLayout.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean =
        view === `object` as LinearLayout

    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        val view: View =
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.view_tutorial_page, viewGroup, false)
        // Inflated without attaching, then added here once, so it stays in the pager until
        // destroyItem removes it.
        viewGroup.addView(view)

        // Bind the page content
        view.findViewById<TextView>(R.id.tv_title).text = tutorialModelList[position].title
        view.findViewById<TextView>(R.id.tv_description).setText(tutorialModelList[position].description)
        view.findViewById<ImageView>(R.id.iv_tut_image)
            .setImageResource(tutorialModelList[position].icon!!)

        return view
    }

    override fun destroyItem(viewGroup: ViewGroup, position: Int, `object`: Any) {
        viewGroup.removeView(`object` as LinearLayout)
    }
}
