// Stand-in for ExoPlayer's old ExtractorMediaSource (not in the served ExoPlayer 2.14.2): hands on to ProgressiveMediaSource.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.upstream.DataSource

object ExtractorMediaSource {

    class Factory(dataSourceFactory: DataSource.Factory) {
        private val factory = ProgressiveMediaSource.Factory(dataSourceFactory)

        fun setExtractorsFactory(extractorsFactory: ExtractorsFactory?): Factory {
            factory.setExtractorsFactory(extractorsFactory)
            return this
        }

        /**
         * Gives a ProgressiveMediaSource, where ExoPlayer's old factory gave an
         * ExtractorMediaSource.
         */
        fun createMediaSource(uri: Uri): MediaSource = factory.createMediaSource(MediaItem.fromUri(uri))
    }
}
