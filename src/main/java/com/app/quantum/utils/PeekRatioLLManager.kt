/*
 * Linear layout manager that sizes each child to a fixed fraction of the RecyclerView's inner
 * space along the scroll axis, so neighbouring items show at the edge. Every layout-params factory
 * passes its result through scaledLayoutParams. That method overwrites the width in horizontal
 * mode or the height in vertical mode and leaves the other dimension as the superclass set it.
 */
package com.app.quantum.utils

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PeekRatioLLManager(context: Context?, orientation: Int = VERTICAL, reverseLayout: Boolean = false, private val ratio: Float)
    : LinearLayoutManager(context, orientation, reverseLayout) {

    private val horizontalSpace: Int get() = width - paddingStart - paddingEnd
    private val verticalSpace: Int get() = height - paddingTop - paddingBottom

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        val default = super.generateDefaultLayoutParams()
        return scaledLayoutParams(default)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): RecyclerView.LayoutParams {
        val default = super.generateLayoutParams(lp)
        return scaledLayoutParams(default)
    }

    override fun generateLayoutParams(c: Context?, attrs: AttributeSet?): RecyclerView.LayoutParams {
        val default = super.generateLayoutParams(c, attrs)
        return scaledLayoutParams(default)
    }

    private fun scaledLayoutParams(layoutParams: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        when (orientation) {
            // For example, a width of 1080 with 40 padding on each side and a ratio of 0.8 gives
            // 1000 * 0.8 = 800 px.
            HORIZONTAL -> layoutParams.width = (horizontalSpace * ratio).toInt()
            VERTICAL -> layoutParams.height = (verticalSpace * ratio).toInt()
        }
        return layoutParams
    }
}
