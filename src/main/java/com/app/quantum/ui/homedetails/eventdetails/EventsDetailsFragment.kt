/*
 * Shows one event's details. The event id is read from the fragment arguments in onCreate, the
 * view model is asked for the event once the view exists, and the screen is filled when the
 * LiveData answer arrives. Back, direction, call and media clicks are not handled here: they go to
 * the host activity through IEventsDetailsHost, which onAttach requires. showDataOnUI stores the
 * contact number, coordinates, event type and meeting link in fields, and onClick reads them later
 * to decide what to send to the host.
 */
package com.app.quantum.ui.homedetails.eventdetails

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.EventDetailDataModel
import com.app.quantum.model.MediaFile
import com.app.quantum.ui.homedetails.MediaViewPagerAdapter
import com.app.quantum.utils.DateAndTimeUtils
import com.app.quantum.utils.ResourceUtils

import kotlinx.android.synthetic.main.fragment_event_details.*

class EventsDetailsFragment : BaseFragment(), View.OnClickListener,
    MediaViewPagerAdapter.IMediaListener {

    // Set in onAttach. Because it is lateinit, any use before attachment throws.
    private lateinit var listener: EventsDetailsFragment.IEventsDetailsHost
    // 0.0 stands for "no coordinates". onClick skips the direction request when either latitude or
    // longitude is 0.0.
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var eventType: String? = null
    private var eventMeetingLink: String? = null
    private var mediaList: MutableList<MediaFile> = mutableListOf()
    // Replaced in onCreate. It becomes null when the fragment has no arguments bundle, and 0 when
    // the bundle lacks the "eventId" key.
    private var eventId: Int? = 0
    private var number: String? = null

    // eventType from the server is compared to these codes with string equality. A type matching
    // neither code gets no location or direction handling.
    companion object {
        // Event type codes as sent by the server
        var VIRTUAL_MEETING = "2"
        var PHYSICAL_MEETING = "1"

        fun getInstance(): EventsDetailsFragment {
            return EventsDetailsFragment()
        }
    }

    // Built on first access, which is in onViewCreated. The factory supplies the repository
    // singleton to the view model.
    val viewModel: EventDetailsViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory { EventDetailsViewModel(EventDetailsRepository.getInstance()) }
        ).get(EventDetailsViewModel::class.java)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> listener.onBackClick()
            R.id.tv_direction -> {
                // The same button does different things by event type. Physical events send
                // coordinates, virtual events send the meeting link, and blank or unknown types do
                // nothing.
                if (eventType.isNullOrBlank()) {
                } else if (eventType == PHYSICAL_MEETING) {
                    if (latitude != 0.0 && longitude != 0.0) {
                        listener.onDirectionClick(latitude, longitude)
                    }
                } else if (eventType == VIRTUAL_MEETING) {
                    if (!eventMeetingLink.isNullOrEmpty()) {
                        listener.onMeetingLinkClick(eventMeetingLink!!)
                    }
                }
            }
            R.id.tv_call -> {
                // A missing or blank number means the tap is ignored.
                if (!number.isNullOrBlank()) {
                    listener.onCallClick(number)

                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the callback interface fails at attach time, so the
        // listener can't be left uninitialised.
        if (context is EventsDetailsFragment.IEventsDetailsHost) {
            listener = context
        } else
            throw ClassCastException("host must implement ${IEventsDetailsHost::class.java.simpleName}")
    }

    // The host carries out every user action on this screen: navigation, maps, dialing, opening
    // meeting links and image zoom.
    interface IEventsDetailsHost {
        fun onBackClick()
        fun onDirectionClick(lat: Double, lng: Double)
        fun onCallClick(number: String?)
        fun onMeetingLinkClick(eventMeetingLink: String)
        fun onZoomImageClick(mediaFile: String?)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here. Error observers and the data observer are registered, the click
        // handlers and pager are set up, and only then is the request sent. When offline, no
        // request is made and the content views stay hidden.
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        subscribeObserver()
        setListener()
        setupViewPager()
        if (isInternetAvailable()) {
            showProgressDialog(false)
            viewModel.getEventDetails(eventId)
        } else
            showNoNetworkError()
    }

    private fun setupViewPager() {
        // The adapter keeps this same list instance. This lets showDataOnUI refill the list and
        // notify the adapter without creating a new one.
        vp_media.adapter = MediaViewPagerAdapter(mediaList, false, this)
    }

    private fun setListener() {
        iv_back.setOnClickListener(this)
        tv_direction.setOnClickListener(this)
        tv_call.setOnClickListener(this)
        vp_media.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // The shown position is 1-based. For example, page index 2 out of 5 items formats
                // "3" and "5" into the image_counter string.
                tv_image_counter.text = String.format(
                    getString(R.string.image_counter),
                    (position + 1).toString(), mediaList.size.toString()
                )
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_event_details, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the arguments here makes eventId ready before onViewCreated sends the request.
        initVariables()
    }


    private fun subscribeObserver() {
        // The observer is tied to viewLifecycleOwner, so it stops with the view. Each answer
        // reveals the bottom buttons and the scroll view and closes the progress dialog.
        viewModel.eventDetailsLiveData.observe(
            viewLifecycleOwner,
            Observer { response: BaseResponse<EventDetailDataModel>? ->
                cv_button_bottom.visibility = View.VISIBLE
                nsv_main.visibility = View.VISIBLE
                hideProgressDialog()
                showDataOnUI(response?.data)
            })
    }

    private fun showDataOnUI(eventDetails: EventDetailDataModel?) {
        number = eventDetails?.contactNo
        // These fields must be set before the views change, because onClick depends on them after
        // the data arrives.
        latitude = eventDetails?.latitude!!
        longitude = eventDetails.longitude
        eventType = eventDetails.eventType
        eventMeetingLink = eventDetails.meetingLink

        rel_main.visibility = View.VISIBLE
        tv_title.text = eventDetails.title
        // The description is rendered as HTML with clickable links and trimmed of surrounding
        // whitespace. If the description is empty, the view keeps whatever text it already had.
        if (!eventDetails.description.isNullOrEmpty() && !eventDetails.description.isNullOrBlank()) {
            val html = eventDetails.description
            val myHTMLString = HtmlCompat.fromHtml(html!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
            tv_description.movementMethod = LinkMovementMethod.getInstance()
            tv_description.text = myHTMLString.trim()
        }

        // The booth icon, heading and value are shown or hidden as a group.
        if (!eventDetails.boothNumber.isNullOrBlank()) {
            iv_booth.visibility = View.VISIBLE
            tv_booth_heading.visibility = View.VISIBLE
            tv_booth.visibility = View.VISIBLE
            tv_booth.text = eventDetails.boothNumber
        } else {
            iv_booth.visibility = View.GONE
            tv_booth_heading.visibility = View.GONE
            tv_booth.visibility = View.GONE
        }

        // Physical events show the location and a "get direction" label. Virtual events hide the
        // location and label the button for the meeting link. Other types leave these views
        // unchanged.
        if (eventDetails.eventType == PHYSICAL_MEETING) {
            tv_location_heading.visibility = View.VISIBLE
            tv_location.visibility = View.VISIBLE
            iv_location.visibility = View.VISIBLE
            tv_location.text = eventDetails.location
            tv_direction.text = getString(R.string.get_direction)
        } else if (eventDetails.eventType == VIRTUAL_MEETING) {
            tv_location_heading.visibility = View.GONE
            tv_location.visibility = View.GONE
            iv_location.visibility = View.GONE
            tv_direction.text = getString(R.string.get_meeting_link)
        }

        // A call button appears only when there is a contact number. Without one, the direction
        // button takes the right-rounded gradient with white text.
        if (!eventDetails.contactNo.isNullOrBlank()) {
            if (eventDetails.contactNo!!.length > 0) {
                tv_call.visibility = View.VISIBLE
            } else {
                tv_direction.setBackgroundResource(R.drawable.shape_right_rounded_rectangle_gradient)
                tv_direction.setTextColor(
                    ResourceUtils.getInstance().getColor(R.color.colorWhite)
                )
            }
        } else {
            tv_direction.setBackgroundResource(R.drawable.shape_right_rounded_rectangle_gradient)
            tv_direction.setTextColor(ResourceUtils.getInstance().getColor(R.color.colorWhite))
        }

        // The start and end dates are each converted from the server's ISO-like pattern to month,
        // day and year, then joined with " - ".
        tv_date.text = DateAndTimeUtils.convertFormatOfDate(
            true,
            eventDetails.startDate!!,
            "yyyy-MM-dd'T'HH:mm:ss",
            "MMM dd, yyyy"
        ) + " - " +
                "${DateAndTimeUtils.convertFormatOfDate(
                    true,
                    eventDetails.endDate!!,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "MMM dd, yyyy"
                )}"

        val currentTime = System.currentTimeMillis()
        val eventTime = DateAndTimeUtils.convertDateToMiliseconds(
            eventDetails.endDate!!,
            "yyyy-MM-dd'T'HH:mm:ss"
        )

        Log.d("DEBUG", "EVENT TIME = $eventTime")
        // The end time is compared with the current time. The date gets a green background while
        // the event has not ended and dark grey otherwise. An end time exactly equal to now counts
        // as ended.
        when {
            eventTime > currentTime -> {
                tv_date.background =
                    ResourceUtils.getInstance().getDrawable((R.drawable.shape_round_10dp_corner_green))
            }
            eventTime <= currentTime -> {
                tv_date.background =
                    ResourceUtils.getInstance().getDrawable((R.drawable.shape_round_10dp_corner_dark_grey))
            }
        }
        // The adapter was built around this same list, so refilling it and notifying is enough to
        // show the new pages. It is cleared first, as a recreated view gets the answer again.
        mediaList.clear()
        // A null media list from the server leaves the pager list empty.
        eventDetails.mediaFile?.let { mediaList.addAll(it) }
        if (mediaList.isNotEmpty()) {
            vp_media?.adapter?.notifyDataSetChanged()
            // The counter shows only when there is more than one item. It starts at "1" because
            // the pager begins on the first page.
            if (mediaList.size > 1) {
                tv_image_counter.visibility = View.VISIBLE
                tv_image_counter.text = String.format(
                    getString(R.string.image_counter),
                    "1", mediaList.size.toString()
                )
            }
        }
    }

    private fun initVariables() {
        // A default of 0 is used when the key is absent.
        eventId = arguments?.getInt("eventId", 0)
    }

    override fun onMediaClick(pos: Int) {
        // The position must fall inside the list and the item must have a non-empty file path
        // before the host is asked to zoom it.
        if (mediaList.isNotEmpty() && mediaList.size > pos) {
            if (!mediaList[pos]?.mediaFile.isNullOrEmpty()) {
                listener.onZoomImageClick(mediaList[pos]?.mediaFile)
            }
        }
    }
}
