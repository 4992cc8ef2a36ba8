// Stand-in for ExoPlayer's old ExoPlayerFactory (not in the served ExoPlayer 2.14.2): hands on to SimpleExoPlayer.Builder.
package com.google.android.exoplayer2

import android.content.Context
import com.google.android.exoplayer2.trackselection.TrackSelector

object ExoPlayerFactory {

    /** The player's context is the one the app gave its DefaultRenderersFactory (the old call took none). */
    fun newSimpleInstance(
        renderersFactory: RenderersFactory,
        trackSelector: TrackSelector,
        loadControl: LoadControl
    ): SimpleExoPlayer {
        val context = DefaultRenderersFactory::class.java.getDeclaredField("context")
            .apply { isAccessible = true }.get(renderersFactory) as Context
        return SimpleExoPlayer.Builder(context, renderersFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .build()
    }
}
