package com.app.quantum.utils.shimmer

import android.content.Context
import android.util.AttributeSet

/**
 * The app's name for Facebook's shimmer layout, which animates its children while content loads.
 */
class ShimmerFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.facebook.shimmer.ShimmerFrameLayout(context, attrs)
