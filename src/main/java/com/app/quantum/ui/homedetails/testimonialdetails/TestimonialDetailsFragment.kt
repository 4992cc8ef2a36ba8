/*
 * Loads one testimonial by id through the view model and shows its name, title, HTML full and
 * short descriptions, review, location and an image pager. onCreate reads the id from the
 * arguments. onViewCreated wires the error observers, subscribes to the details LiveData and
 * attaches the pager adapter over mediaList. It then either shows a progress dialog and requests
 * the details, or shows a no-network error. When the answer arrives, the observer hides the dialog
 * and showDataOnUI fills the views, refilling mediaList in place so the adapter that is already
 * attached picks up the images.
 */
package com.app.quantum.ui.homedetails.testimonialdetails

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider

import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.customviews.DynamicHeightViewPager
import com.app.quantum.model.TestimonialDetailsDataModel
import com.make.dots.dotsindicator.DotsIndicator

class TestimonialDetailsFragment : BaseFragment() {

    /**
     * This is the same list instance passed to the adapter in setupViewPager, so it is refilled in
     * place rather than replaced.
     */
    private var mediaList = mutableListOf<String>()
    /**
     * Created lazily on first use in onViewCreated and scoped to this fragment; the factory builds
     * it through TestimonialDetailsViewModelInitializer.
     */
    val viewModel: TestimonialDetailsViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory(TestimonialDetailsViewModelInitializer))
            .get(TestimonialDetailsViewModel::class.java)
    }
    /**
     * Stays 0 when the key is absent, and becomes null only when the fragment has no arguments
     * bundle.
     */
    private var testimonialId: Int? = 0

    companion object {
        fun getInstance(): TestimonialDetailsFragment {
            return TestimonialDetailsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_testimonial_details, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVariables()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        subscribeObserver()
        // The adapter is attached before the request is made, so it already exists when
        // showDataOnUI notifies it of new images.
        setupViewPager()
        if (isInternetAvailable()) {
            showProgressDialog(false)
            viewModel.getTestimonialDetails(testimonialId)
        } else showNoNetworkError()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun subscribeObserver() {

        /* Testimonial details */
        viewModel.getTestimonialDetailsLiveData().observe(viewLifecycleOwner) {
            hideProgressDialog()
            showDataOnUI(it.data)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showDataOnUI(data: TestimonialDetailsDataModel?) {

        // The main layout becomes visible only once a response has arrived.
        requireView().findViewById<ConstraintLayout>(R.id.cl_main).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.tv_user_name).text = data?.name

        requireView().findViewById<TextView>(R.id.tv_title).text = data?.title

        // Null, empty or blank text skips the block. trim removes surrounding whitespace from the
        // converted text, such as trailing line breaks that closing paragraph tags add.
        if (!data?.fullDescription.isNullOrEmpty() && !data?.fullDescription!!.isBlank()) {

            val convertedText = HtmlCompat.fromHtml( //convert to html if not in html format
                data.fullDescription!!, HtmlCompat.FROM_HTML_MODE_LEGACY).trim()
            requireView().findViewById<TextView>(R.id.tv_description).movementMethod =
                LinkMovementMethod.getInstance() // for clickable link

            requireView().findViewById<TextView>(R.id.tv_description).text = convertedText

        }

        // This follows the same rules as the full description, but writes to tv_short_description.
        if (!data?.shortDescription.isNullOrEmpty() && !data?.shortDescription!!.isBlank()) {
            val convertedText = HtmlCompat.fromHtml( //convert to html if not in html format
                data.shortDescription!!, HtmlCompat.FROM_HTML_MODE_LEGACY).trim()
            requireView().findViewById<TextView>(R.id.tv_short_description).movementMethod =
                LinkMovementMethod.getInstance() // for clickable link

            requireView().findViewById<TextView>(R.id.tv_short_description).text = convertedText
        }

        // A null field, or null data, sets empty text.
        requireView().findViewById<TextView>(R.id.tv_feedback).text = data?.customerReview

        requireView().findViewById<TextView>(R.id.tv_location).text = data?.location

        /* Set images */
        if (!data?.images.isNullOrEmpty()) {

            val media = requireView().findViewById<DynamicHeightViewPager>(R.id.vp_media)
            media.visibility = View.VISIBLE
            // Cleared first, as a recreated view gets the answer again
            mediaList.clear()
            mediaList.addAll(data?.images!!)
            media.adapter?.notifyDataSetChanged()

            // Pager dots are wired only when there are two or more images.
            if (mediaList.size > 1) requireView().findViewById<DotsIndicator>(R.id.di_media).setViewPager(
                media)
        } else {
            requireView().findViewById<DynamicHeightViewPager>(R.id.vp_media).visibility =
                View.GONE
        }
    }

    private fun initVariables() {
        // getInt gives 0 when the key is missing.
        testimonialId = arguments?.getInt("testimonialId", 0)
    }

    private fun setupViewPager() {

        with(requireView().findViewById<DynamicHeightViewPager>(R.id.vp_media)) {
            adapter = TestimonialMediaViewPagerAdapter(mediaList)
            pageMargin = resources.getDimensionPixelSize(R.dimen.dimen_side_margin)
        }
    }
}
