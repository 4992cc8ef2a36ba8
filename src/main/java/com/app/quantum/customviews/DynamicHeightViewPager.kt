package com.app.quantum.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * A ViewPager as tall as its current page: the child laid out nearest the scroll position (the
 * first child before the first layout). The height is taken again on each page change and when a
 * scroll settles.
 */
class DynamicHeightViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = requestLayout()

            override fun onPageScrollStateChanged(state: Int) {
                if (state == SCROLL_STATE_IDLE) requestLayout()
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // ViewPager adds its pages in this pass without asking for another layout, so the page is
        // measured after it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val page = (0 until childCount).map { getChildAt(it) }
            .minByOrNull { abs(it.left - paddingLeft - scrollX) } ?: return
        page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val height = page.measuredHeight + paddingTop + paddingBottom
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
}
