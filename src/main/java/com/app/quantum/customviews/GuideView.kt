package com.app.quantum.customviews

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

/**
 * A coach mark: dims the whole activity window except a rounded cut-out around the target view,
 * and shows the tips layout beside it. show() adds it over the activity's decor view, so the
 * activity's findViewById reaches the tips layout's views; dismiss() or hide() removes it.
 */
@SuppressLint("ViewConstructor")
class GuideView private constructor(private val activity: Activity) : FrameLayout(activity) {
    private var targetView: View? = null
    private var tipsView: View? = null
    private var offsetX = 0
    private var offsetY = 0
    private var radian = 0f
    private var roundRectOffset = 0
    private var layoutGravity = Gravity.TOP
    private var onDismissListener: OnDismissListener? = null
    private val targetRect = RectF()
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    init {
        setWillNotDraw(false)
        // Its own software layer: the cut-out clears only this view, and the blur needs software
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * The tips layout goes below the target, or with Gravity.BOTTOM above it, moved by the offsets.
     */
    fun show() {
        val decorView = activity.window.decorView as ViewGroup
        val location = IntArray(2)
        targetView?.let {
            it.getLocationInWindow(location)
            targetRect.set(location[0].toFloat(), location[1].toFloat(),
                (location[0] + it.width).toFloat(), (location[1] + it.height).toFloat())
            targetRect.inset(-roundRectOffset.toFloat(), -roundRectOffset.toFloat())
        }
        tipsView?.let {
            val params = it.layoutParams as LayoutParams
            params.gravity = layoutGravity
            params.leftMargin = offsetX
            if (layoutGravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM) {
                params.bottomMargin = decorView.height - targetRect.top.toInt() + offsetY
            } else {
                params.topMargin = targetRect.bottom.toInt() + offsetY
            }
            addView(it)
        }
        decorView.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun dismiss() {
        val parent = parent as? ViewGroup ?: return
        parent.removeView(this)
        removeAllViews()
        onDismissListener?.onDismiss()
    }

    fun hide() = dismiss()

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(DIM_COLOR)
        if (targetView != null) canvas.drawRoundRect(targetRect, radian, radian, clearPaint)
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    class Builder(private val activity: Activity) {
        private val guideView = GuideView(activity)

        fun targetView(view: View) = apply { guideView.targetView = view }

        fun tipsView(@LayoutRes layoutResId: Int) = apply {
            guideView.tipsView = LayoutInflater.from(activity).inflate(layoutResId, guideView, false)
        }

        fun offsetX(offsetX: Int) = apply { guideView.offsetX = offsetX }

        fun offsetY(offsetY: Int) = apply { guideView.offsetY = offsetY }

        /** Corner radius of the cut-out. */
        fun radian(radian: Float) = apply { guideView.radian = radian }

        /** Space between the target and the edge of the cut-out. */
        fun roundRectOffset(roundRectOffset: Int) = apply { guideView.roundRectOffset = roundRectOffset }

        fun layoutGravity(gravity: Int) = apply { guideView.layoutGravity = gravity }

        /** Softens the edge of the cut-out by this radius. */
        fun blurRadius(blurRadius: Float) = apply {
            guideView.clearPaint.maskFilter =
                if (blurRadius > 0) BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL) else null
        }

        fun onDismissListener(listener: OnDismissListener) = apply { guideView.onDismissListener = listener }

        fun create() = guideView
    }

    companion object {
        private val DIM_COLOR = Color.argb(0xB3, 0, 0, 0)
    }
}
