/*
 * Fullscreen player for the YouTube video whose URL arrives in the "url" intent extra. onCreate
 * extracts a video id from the URL, binds the player view to the activity lifecycle and attaches a
 * listener. Once the player reports it is ready, the listener loads the video from the start.
 * onDestroy detaches the listener and releases the player.
 */
package com.app.quantum.ui.common

import android.os.Bundle
import com.app.quantum.R
import com.app.quantum.base.BaseActivity
import com.app.quantum.utils.StringUtils
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class YoutubeActivity : BaseActivity() {
    private var youtubeVedioUrl: String? = null
    private var youtubeVedioId: String? = null
    /**
     * Set in initVariables during onCreate, and onDestroy reads it, so it must be assigned before
     * the activity is destroyed.
     */
    private lateinit var youtubelistener: AbstractYouTubePlayerListener
    override fun getResourceId(): Int {
        return R.layout.activity_youtube
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeActivityFullscreen()
        initVariables()
    }

    private fun initVariables() {
        youtubeVedioUrl = intent?.getStringExtra("url")
        if (youtubeVedioUrl?.isNotBlank() == true && youtubeVedioUrl!!.isNotEmpty()) {
            youtubeVedioId = StringUtils.getIdFromUrl(youtubeVedioUrl)
        }
        lifecycle.addObserver(findViewById<YouTubePlayerView>(R.id.ypv_vdo))
        youtubelistener = object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // Without an id the player stays idle instead of loading anything.
                if(youtubeVedioId.isNullOrEmpty()){
                    return
                }
                // A start position of 0 seconds plays the video from the beginning.
                youTubePlayer.loadVideo(
                    youtubeVedioId!!,
                    0F
                )
            }
        }
        findViewById<YouTubePlayerView>(R.id.ypv_vdo).addYouTubePlayerListener(youtubelistener)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<YouTubePlayerView>(R.id.ypv_vdo).removeYouTubePlayerListener(youtubelistener)
        findViewById<YouTubePlayerView>(R.id.ypv_vdo).release()
    }
}
