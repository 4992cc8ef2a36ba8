// Stand-in for ExoPlayer's old SimpleExoPlayerView (not in the served ExoPlayer 2.14.2): the served PlayerView under the old name.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet

class SimpleExoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerView(context, attrs, defStyleAttr)
