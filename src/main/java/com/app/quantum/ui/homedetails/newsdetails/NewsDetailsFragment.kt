/*
 * Shows one news item passed in the fragment arguments: a swipeable media pager with page dots,
 * the title, an HTML description with clickable links, and a reformatted creation date. onCreate
 * reads the News parcel. onViewCreated then attaches an adapter backed by mediaList and fills that
 * list and the text views. A tap on a media page comes back through onMediaClick, which passes the
 * file on to the host activity. The host must implement INewsDetailsHost, or attaching fails.
 */
package com.app.quantum.ui.homedetails.newsdetails

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.customviews.DynamicHeightViewPager
import com.app.quantum.model.MediaFile
import com.app.quantum.model.News
import com.app.quantum.ui.homedetails.MediaViewPagerAdapter
import com.app.quantum.utils.DateAndTimeUtils
import com.make.dots.dotsindicator.DotsIndicator

class NewsDetailsFragment : BaseFragment(), MediaViewPagerAdapter.IMediaListener  {

    /**
     * Set in onCreate from the arguments and read by every view step, so it must be set before
     * onViewCreated runs.
     */
    private lateinit var news: News
    private lateinit var listener: INewsDetailsHost
    /**
     * The same list instance is given to the pager adapter and is only changed in place, never
     * reassigned, so the adapter always sees the current media.
     */
    private val mediaList = mutableListOf<MediaFile>()

    companion object {
        fun getInstance(): NewsDetailsFragment {
            return NewsDetailsFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is checked at attach time, so listener is always set before any media click can
        // arrive.
        if (context is INewsDetailsHost) listener = context
        else throw ClassCastException("host must implement ${INewsDetailsHost::class.java.simpleName}")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_news_details, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVariable()


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter already holds mediaList, so setDataOnui only refills that list and calls
        // notifyDataSetChanged.
        setupViewPager()
        setDataOnui()
    }

    private fun setupViewPager() {

        with(requireView().findViewById<DynamicHeightViewPager>(R.id.vp_media)) {
            adapter = MediaViewPagerAdapter(mediaList, true, this@NewsDetailsFragment)
            pageMargin = resources.getDimensionPixelSize(R.dimen.dimen_side_margin)
        }
    }

    private fun setDataOnui() {

        // Cleared first, as a recreated view fills the list again
        mediaList.clear()
        news.mediaFile?.let { mediaList.addAll(it) }
        if (mediaList.isNotEmpty()) {

            with(requireView().findViewById<DynamicHeightViewPager>(R.id.vp_media)) {
                visibility = View.VISIBLE
                adapter?.notifyDataSetChanged()
                // The dots indicator is wired only for two or more pages, so a single image shows
                // no dots.
                if (mediaList.size > 1) requireView().findViewById<DotsIndicator>(R.id.piv_news).setViewPager(
                    this)
            }

        } else {
            requireView().findViewById<DynamicHeightViewPager>(R.id.vp_media).visibility =
                View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_title).text = news.title

        // Null, empty or whitespace-only descriptions skip this block and leave tv_description as
        // the layout set it.
        if (!news.description.isNullOrEmpty() && !news.description!!.isBlank()) {
            HtmlCompat.fromHtml(news.description!!, HtmlCompat.FROM_HTML_MODE_LEGACY)

            // API 24 and above use the flag overload of Html.fromHtml; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requireView().findViewById<TextView>(R.id.tv_description).text = Html.fromHtml(news.description,
                    Html.FROM_HTML_MODE_COMPACT) //set with html format
            } else {
                requireView().findViewById<TextView>(R.id.tv_description).text = Html.fromHtml(news.description) //set with html format
            }
            requireView().findViewById<TextView>(R.id.tv_description).movementMethod = LinkMovementMethod.getInstance() // for clickable link

        }

        // The date is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and shown as MMM dd, yyyy; a
        // null or blank value leaves tv_date unchanged.
        news.createdAt.let {
            if (!it.isNullOrBlank()) {
                requireView().findViewById<TextView>(R.id.tv_date).text =
                    DateAndTimeUtils.convertFormatOfDate(true,
                        it,
                        "yyyy-MM-dd'T'HH:mm:ss",
                        "MMM dd, yyyy")
            }
        }
    }

    private fun initVariable() {
        // The !! throws if the arguments or the "newsData" entry are missing, so callers must put
        // a News parcel under this key.
        news = arguments?.getParcelable<News>("newsData")!!
    }

    /**
     * Implemented by the hosting activity, which receives the media file string of the tapped
     * page.
     */
    interface INewsDetailsHost {
        fun onZoomImageClick(mediaFile: String?)
    }

    override fun onMediaClick(pos: Int) {
        // pos must be below the list size, and entries with a null or empty file are ignored, so
        // the host never receives an empty value.
        if (mediaList.isNotEmpty() && mediaList.size > pos) {
            if (!mediaList[pos]?.mediaFile.isNullOrEmpty()) {
                listener.onZoomImageClick(mediaList[pos]?.mediaFile)
            }
        }
    }
}
