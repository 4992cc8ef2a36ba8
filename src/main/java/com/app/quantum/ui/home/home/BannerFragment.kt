/*
 * Shows one banner, received in the fragment arguments under "bannerData", either as a still image
 * or as a looping video in an ExoPlayer view. The host activity must implement IBannerHost, and
 * taps on the banner are passed to it with the banner's id and template. For video, onViewCreated
 * builds and prepares the player, onPause mutes and pauses it, onResume restarts it, and onDestroy
 * stops and releases it. The host can also pause or resume playback through pauseOrResumeVedio.
 * The mute button and every path that silences the player keep the icon and the volume in step.
 */
package com.app.quantum.ui.home.home

import android.content.Context
import android.graphics.Outline
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.lifecycle.ViewModelProvider
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.BannerList
import com.app.quantum.ui.home.more.MoreRepository
import com.app.quantum.ui.home.more.MoreViewModel
import com.app.quantum.utils.ImageUtils
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import kotlinx.android.synthetic.main.fragment_banner.*

class BannerFragment : BaseFragment() {
    // Set in onAttach, which throws unless the host implements IBannerHost, so it is always
    // initialized before any click can reach it.
    private lateinit var listener: IBannerHost
    private var banner: BannerList ?= null
    // Stays null for image banners, because only the video path creates a player.
    private var exoPlayer: SimpleExoPlayer?= null


    // Acts only on video banners that have a player. Pausing also mutes the player and resets the
    // icon. Resuming does not restore the volume, so the video plays silently until the mute
    // button is tapped.
    fun pauseOrResumeVedio(isPlayWhenReady : Boolean){
        if(banner?.bannerType == "video"){
            if(exoPlayer != null){
                exoPlayer?.playWhenReady = isPlayWhenReady

                if (!isPlayWhenReady) {
                    exoPlayer?.volume = 0f
                    iv_mute.setImageResource(R.drawable.ic_unmute)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is IBannerHost) {
            listener = context
        } else {
            throw ClassCastException("host must implement ${IBannerHost::class.java.simpleName}")
        }
    }

    val viewModel: MoreViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { MoreViewModel(MoreRepository.getInstance()) })
            .get(MoreViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null when no arguments were supplied; the companion instance creates the fragment
        // without any, so the caller has to attach the bundle.
        banner = arguments?.getParcelable("bannerData")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_banner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setListener()
        setDataOnUI()
    }

    private fun setDataOnUI() {
        // Any type other than "image" takes the video path, and a missing banner or type makes the
        // !! throw.
        if(banner?.bannerType!! == "image"){
            iv_banner.visibility = View.VISIBLE
            pv_banner.visibility = View.GONE
            iv_mute.visibility = View.GONE

            ImageUtils.loadImage(banner?.bannerImage, iv_banner, 0)

        } else {
            // A player left from an earlier view of this fragment is released before it is replaced.
            exoPlayer?.release()
            exoPlayer = initializePlayer(pv_banner.context)
            iv_mute.visibility = View.VISIBLE
            iv_banner.visibility = View.GONE
            pv_banner.visibility = View.VISIBLE

            pv_banner.requestFocus()
            // With the controller off, the view shows only the video. keepScreenOn stops the
            // screen from dimming while this view is displayed.
            pv_banner.controllerAutoShow = false
            pv_banner.useController = false
            pv_banner.keepScreenOn = true
            // Rounds the video's corners to the _8sdp dimension. The clipToOutline line below is
            // what makes the video itself follow the outline.
            pv_banner.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(
                        0, 0, view.width, view.height,
                        iv_banner.context.resources.getDimensionPixelSize(R.dimen._8sdp).toFloat()
                    )
                }
            }
            pv_banner.clipToOutline = true
            pv_banner.player = exoPlayer
            // For video banners, the bannerImage field holds the video address.
            val videoUri = Uri.parse(banner?.bannerImage)
            // When no media source can be built, prepare is skipped and the player shows nothing.
            buildMediaSource(pv_banner.context, videoUri)?.let { exoPlayer?.prepare(it) }
            exoPlayer?.repeatMode = Player.REPEAT_MODE_ONE
            // Playback starts muted, so the first tap on the mute button turns the sound on.
            exoPlayer?.volume = 0f
        }
    }

    private fun setListener() {
        cl_main.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener.onBannerClick(banner?.id, banner?.template)
            }
        })

        iv_mute.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Toggles between volume 0 and 1. For example, at 0 a tap sets the volume to 1 and
                // shows ic_mute, and the next tap goes back to 0 with ic_unmute.
                if (exoPlayer?.volume == 0f) {
                    iv_mute.setImageResource(R.drawable.ic_mute)
                    exoPlayer?.volume = 1f
                } else {
                    iv_mute.setImageResource(R.drawable.ic_unmute)
                    exoPlayer?.volume = 0f
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        if(exoPlayer != null){
            exoPlayer?.volume = 0f
            iv_mute.setImageResource(R.drawable.ic_unmute)
            exoPlayer?.playWhenReady = false
        }
    }

    // Resumes playback only; the volume set to 0 in onPause stays at 0.
    override fun onResume() {
        super.onResume()
        if(exoPlayer != null){
            exoPlayer?.playWhenReady = true
        }
    }

    // Releases the player only when the fragment is destroyed, so it outlives a destroyed view
    // until setDataOnUI replaces it or the fragment ends.
    override fun onDestroy() {
        super.onDestroy()
        if(exoPlayer != null){
            exoPlayer?.stop()
            exoPlayer?.release()
        }
    }

    // Only mp3/mp4 sources are supported; anything else yields no media source, and the player
    // is then left unprepared.
    private fun buildMediaSource(context : Context, uri : Uri) : MediaSource? {
        // This is a substring test on the last path segment: "clip.mp4" passes, "clip.m3u8" does
        // not, and "mp4clip.mov" also passes. A URI with no path segment makes the !! throw.
        if(uri.lastPathSegment!!.contains("mp3") || uri.lastPathSegment!!.contains("mp4")){
            // The second argument is the user-agent string sent with the HTTP requests.
            val dataSourceFactory : DataSource.Factory = DefaultDataSourceFactory(context, "exoplayer-codelab")

            val extractorsFactory : ExtractorsFactory = DefaultExtractorsFactory()

            return ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(extractorsFactory).createMediaSource(uri)
        }
        return null
    }

    private fun initializePlayer(context: Context) : SimpleExoPlayer {
        val trackSelector : TrackSelector = DefaultTrackSelector()
        val loadControl : LoadControl = DefaultLoadControl()
        val renderFactory : RenderersFactory = DefaultRenderersFactory(context)
        return ExoPlayerFactory.newSimpleInstance(renderFactory, trackSelector, loadControl)

    }

    // Implemented by the host activity; id and template are null when the banner is missing.
    interface IBannerHost {
        fun onBannerClick(id: Int?, template: Int?)
    }

    companion object{
        /**
         * Each read returns a new fragment without arguments.
         */
        val instance: BannerFragment
            get() {
                return BannerFragment()
            }
    }
}
