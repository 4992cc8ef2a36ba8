/*
 * Shows the details of one banner. The host activity supplies callbacks, and the fragment
 * arguments supply a banner id and a layout template. The view model fetches the banner, and its
 * data then fills the inflated layout. The template read in onCreate decides which layout
 * onCreateView inflates, whether the host toolbar shows, whether the back button is wired, and
 * whether the second description and rounded video corners apply. A banner of type "image" is
 * loaded into an ImageView; otherwise a non-blank media URL plays muted and looping in an
 * ExoPlayer that follows the fragment's pause, resume and destroy callbacks.
 */
package com.app.quantum.ui.homedetails.bannerdetails

import android.content.Context
import android.graphics.Outline
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.BannerDetailsDataModel
import com.app.quantum.model.BaseResponse
import com.app.quantum.utils.DateAndTimeUtils
import com.app.quantum.utils.ImageUtils
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

class BannerDetailsFragment : BaseFragment() {

    /**
     * Created only in the video branch of setDataOnUi and stays null for image banners, so the
     * mute handler and lifecycle callbacks reach it through safe calls.
     */
    private var exoPlayer: SimpleExoPlayer? = null

    /**
     * Callbacks the host activity must implement, which onAttach enforces. onLayoutRender receives
     * a View visibility constant for the host's toolbar.
     */
    interface IBannerDetailsHost {
        fun onBackClick()
        fun onLayoutRender(visibility: Int)
    }

    /**
     * Filled from the fragment arguments in onCreate. Both become null when the fragment has no
     * arguments, and default to 0 when a key is missing.
     */
    private var bannerId: Int? = 0
    private var template: Int? = 0
    /**
     * Assigned in onAttach, before any lifecycle method that calls it.
     */
    lateinit var listener: IBannerDetailsHost

    /**
     * Created on first access and scoped to this fragment; the factory builds the view model
     * around the repository returned by BannerDetailsRepository.getInstance().
     */
    val viewModel: BannerDetailsViewModel by lazy {
        val viewModelFunction: (() -> BannerDetailsViewModel)? = { BannerDetailsViewModel(BannerDetailsRepository.getInstance()) }
        if (viewModelFunction == null) {
            ViewModelProvider(this).get(
                BannerDetailsViewModel::class.java
            )
        } else ViewModelProvider(
            this,
            BaseViewModelFactory(viewModelFunction)
        ).get(BannerDetailsViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to any other host fails at once, so later listener calls never reach an
        // uninitialised lateinit.
        if (context is IBannerDetailsHost) {
            listener = context
        } else {
            throw ClassCastException("host must implement ${IBannerDetailsHost::class.java.simpleName}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be read here, before onCreateView runs, because the template chooses the
        // layout to inflate.
        initVariables()
    }

    private fun subscribeObserver() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed. Every
        // emission dismisses the progress dialog shown in onViewCreated, and a response without
        // data leaves the layout as inflated.
        viewModel.bannerDetailsLiveData.observe(viewLifecycleOwner, Observer<BaseResponse<BannerDetailsDataModel>> {
            hideProgressDialog()
            when (it.data) {
                null -> {
                }
                else -> {
                    setDataOnUi(it.data!!)
                }
            }
        })
    }

    /**
     * Looks views up by id in whichever layout was inflated, so each layout must carry these ids.
     * The details and details2 fields are rendered as HTML only when they hold non-whitespace
     * text.
     */
    private fun setDataOnUi(data: BannerDetailsDataModel) {

        // Main Details
        requireView().findViewById<ConstraintLayout>(R.id.cl_main).visibility =
            View.VISIBLE

        requireView().findViewById<TextView>(R.id.tv_title).text = data.title

        if (!data.details.isNullOrEmpty() && data.details!!.isNotBlank()) {
            // trim drops the trailing whitespace that block tags leave, and LinkMovementMethod
            // makes links in the text tappable.
            val html = HtmlCompat.fromHtml(data.details!!, HtmlCompat.FROM_HTML_MODE_LEGACY);
            requireView().findViewById<TextView>(R.id.tv_description).movementMethod =
                LinkMovementMethod.getInstance();
            requireView().findViewById<TextView>(R.id.tv_description).text = html.trim()
        }

        // Parses createdAt with the pattern yyyy-MM-dd'T'HH:mm:ss and shows it as an abbreviated
        // month name, a two-digit day and a four-digit year.
        if (!data.createdAt.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_date).text =
                DateAndTimeUtils.convertFormatOfDate(
                    true,
                    data.createdAt!!,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "MMM dd, yyyy"
                )
        }

        // Only template 2 inflates a layout with a second description to fill.
        if(template==BANNER_LAYOUT_TYPE_CURVED_IMAGE_WITH_TWO_DESCRIPTION) {
            if (!data.details2.isNullOrEmpty() && data.details2!!.isNotBlank()) {
                val html = HtmlCompat.fromHtml(data.details2!!, HtmlCompat.FROM_HTML_MODE_LEGACY);
                requireView().findViewById<TextView>(R.id.tv_description_two).movementMethod =
                    LinkMovementMethod.getInstance();
                requireView().findViewById<TextView>(R.id.tv_description_two).text = html.trim()
            }
        }

        // Type "image" takes this branch whatever the URL. Any other type needs a non-blank
        // bannerImage, which is then treated as a media URL; if neither branch runs, the views
        // keep the visibility set in the layout.
        if(data.bannerType!! == "image") {
            requireView().findViewById<ImageView>(R.id.iv_banner).visibility = View.VISIBLE
            requireView().findViewById<SimpleExoPlayerView>(R.id.pv_banner).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_mute).visibility = View.GONE

            ImageUtils.loadImage(data.bannerImage, requireView().findViewById(R.id.iv_banner), 0)
        }else if(!data.bannerImage.isNullOrEmpty() && data.bannerImage!!.isNotBlank()){
            requireView().findViewById<ImageView>(R.id.iv_banner).visibility = View.GONE
            requireView().findViewById<SimpleExoPlayerView>(R.id.pv_banner).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_mute).visibility = View.VISIBLE

            exoPlayer = initializePlayer(requireView().findViewById<SimpleExoPlayerView>(R.id.pv_banner).context)

            requireView().findViewById<SimpleExoPlayerView>(R.id.pv_banner).requestFocus()
            // With the controller off, the player shows no playback controls, and the mute button
            // is the only control.
            requireView().findViewById<SimpleExoPlayerView>(R.id.pv_banner).controllerAutoShow=false
            requireView().findViewById<SimpleExoPlayerView>(R.id.pv_banner).useController=false
            requireView().findViewById<SimpleExoPlayerView>(R.id.pv_banner).keepScreenOn=true

            if (template == BANNER_LAYOUT_TYPE_CURVED_IMAGE_WITH_ONE_DESCRIPTION || template == BANNER_LAYOUT_TYPE_CURVED_IMAGE_WITH_TWO_DESCRIPTION) {
                // Rounds the player's corners for the curved layouts
                requireView().findViewById<SimpleExoPlayerView>(R.id.pv_banner).outlineProvider =
                    object : ViewOutlineProvider() {
                        override fun getOutline(view: View, outline: Outline) {
                            // The radius is 16 dp in pixels; for example, it is 32 px at density
                            // 2.0.
                            outline.setRoundRect(
                                0,
                                0,
                                view.width,
                                view.height,
                                16 * view.resources.displayMetrics.density
                            )
                        }
                    }
            }

            // For templates other than 1 and 2, clipping follows the view's own outline provider.
            requireView().findViewById<SimpleExoPlayerView>(R.id.pv_banner).clipToOutline=true

            requireView().findViewById<SimpleExoPlayerView>(R.id.pv_banner).player = exoPlayer

            val appUrl=data.bannerImage
            val uri = Uri.parse(appUrl)

            // When buildMediaSource returns null, prepare is never called and the player has
            // nothing to play.
            buildMediaSource(requireView().findViewById<SimpleExoPlayerView>(R.id.pv_banner).context,uri)?.let { exoPlayer?.prepare(it) }

            exoPlayer?.playWhenReady = true

            // Starts muted to match the mute handler, whose first tap raises the volume to 1.
            // REPEAT_MODE_ONE loops the clip.
            exoPlayer?.volume = 0f
            exoPlayer?.repeatMode = Player.REPEAT_MODE_ONE
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hands the generic error and failure observers to the view model before the request is
        // made.
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        subscribeObserver()
        setUpToolBar()
        setListener()
        // The progress dialog stays up until the observer's first emission. When offline, no
        // request is made and only the network error is shown.
        if (isInternetAvailable()) {
            showProgressDialog(false)
            viewModel.getBannerDetails(bannerId)
        } else {
            showNoNetworkError()
        }
    }

    private fun setListener() {
        // Wires only the full-image layout's back button, which hands navigation to the host.
        if (template == BANNER_LAYOUT_TYPE_FULL_IMAGE) {
            requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
                listener.onBackClick()
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_mute).setOnClickListener {
            // Volume stands in for the mute state, where 0 means muted. A tap while muted sets the
            // volume to 1 and shows ic_mute; otherwise it sets the volume to 0 and shows
            // ic_unmute. setDataOnUi makes the button visible only in its video branch.
            if(exoPlayer?.volume==0f){
                requireView().findViewById<ImageView>(R.id.iv_mute).setImageResource(R.drawable.ic_mute)
                exoPlayer?.volume = 1f
            }else{
                requireView().findViewById<ImageView>(R.id.iv_mute).setImageResource(R.drawable.ic_unmute)
                exoPlayer?.volume = 0f
            }
        }
    }

    private fun setUpToolBar() {
        // Curved templates ask the host to show its toolbar and the full-image template asks it to
        // hide it; any other template value leaves the host unchanged.
        if (template == BANNER_LAYOUT_TYPE_CURVED_IMAGE_WITH_ONE_DESCRIPTION || template == BANNER_LAYOUT_TYPE_CURVED_IMAGE_WITH_TWO_DESCRIPTION) {
            listener.onLayoutRender(View.VISIBLE)
        } else if (template == BANNER_LAYOUT_TYPE_FULL_IMAGE) {
            listener.onLayoutRender(View.GONE)
        }
    }

    private fun initVariables() {
        bannerId = arguments?.getInt("bannerId", 0)
        template = arguments?.getInt("template", 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Unknown templates, including the default 0, fall back to the one-description layout,
        // while setUpToolBar and setListener treat 0 as matching no template.
        return when (template) {
            BANNER_LAYOUT_TYPE_CURVED_IMAGE_WITH_ONE_DESCRIPTION -> {
                inflater.inflate(
                    R.layout.fragment_banner_details_layout_one, container, false
                )
            }
            BANNER_LAYOUT_TYPE_CURVED_IMAGE_WITH_TWO_DESCRIPTION -> {
                inflater.inflate(
                    R.layout.fragment_banner_details_layout_two, container, false
                )
            }
            BANNER_LAYOUT_TYPE_FULL_IMAGE -> {
                inflater.inflate(
                    R.layout.fragment_banner_details_layout_three, container, false
                )
            }
            else -> {
                inflater.inflate(
                    R.layout.fragment_banner_details_layout_one, container, false
                )
            }
        }
    }

    private fun buildMediaSource(context: Context, uri: Uri):MediaSource?{
        // Only a last path segment containing "mp3" or "mp4" anywhere gets a source, so "clip.mp4"
        // matches. Anything else returns null and the player is left without a source.
        if(uri.lastPathSegment!!.contains("mp3")||uri.lastPathSegment!!.contains("mp4")){
            return ExtractorMediaSource.Factory(DefaultDataSourceFactory(context,"exoplayer-codelab"))
                .setExtractorsFactory(DefaultExtractorsFactory())
                .createMediaSource(uri)
        }
        else{
            return null
        }
    }

    /**
     * Builds a player with default track selection, load control and renderers. The caller
     * attaches it to the view and prepares it with a media source.
     */
    private fun initializePlayer(context: Context):SimpleExoPlayer{
        val trackSelector=DefaultTrackSelector()
        val loadControl=DefaultLoadControl()
        val renderersFactory=DefaultRenderersFactory(context)
        return ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector,loadControl)
    }

    // The banner video always plays, so it pauses while the screen is paused and plays again on
    // resume.
    override fun onPause() {
        super.onPause()
        exoPlayer?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()
        exoPlayer?.playWhenReady = true
    }

    /**
     * Stops the player and frees its resources once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (exoPlayer!=null){
            exoPlayer?.stop()
            exoPlayer?.release()
        }
    }

    companion object {
        /**
         * Values that the "template" argument is compared against.
         */
        var BANNER_LAYOUT_TYPE_CURVED_IMAGE_WITH_ONE_DESCRIPTION = 1
        var BANNER_LAYOUT_TYPE_CURVED_IMAGE_WITH_TWO_DESCRIPTION = 2
        var BANNER_LAYOUT_TYPE_FULL_IMAGE = 3

        /**
         * Returns a fragment without arguments. The caller must set bannerId and template in its
         * arguments before it is attached; otherwise both fields read as null.
         */
        fun getInstance(): BannerDetailsFragment {
            return BannerDetailsFragment()
        }
    }
}
