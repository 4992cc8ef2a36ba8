package com.app.quantum.ui.homelist.eventlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.Event
import com.app.quantum.model.FailureResponse
import com.app.quantum.utils.DateAndTimeUtils
import com.app.quantum.utils.PaginationListener
import com.app.quantum.utils.VerticalRecylerViewItemDecoration
import kotlinx.android.synthetic.main.fragment_events_list.*

/**
 * This is used to list out the events.
 */
class EventsListFragment : BaseFragment(), EventsListAdapter.IEventsListener, PaginationListener.PaginationListenerCallbacks {

    /**
     * private variable region
     */
    private lateinit var mLinearLayoutManager : LinearLayoutManager
    private lateinit var listener : IEventHost
    private lateinit var mEventsAdapter : EventsListAdapter
    private var eventsList = mutableListOf<Event>()
    private var pastAndUpcomingEventList = mutableListOf<Any>()

    /**
     * Pagination related variable
     */
    private lateinit var mPaginationListener: PaginationListener
    private var page = 1

    /**
     * @param context the activity, this class will use this context as its host.
     * to send the data. Throws exception if this interface not implemented by context.
     */
    override fun onAttach(context : Context) {
        super.onAttach(context)
        if(context is IEventHost) {
            listener = context
        } else {
            // Attaching to a host that lacks IEventHost fails at once, so listener is always set
            // before any click.
            throw ClassCastException("host must implement ${IEventHost::class.java.name}")
        }
    }

    /**
     * viewModel is used to call the events related api
     * it help us to manage the view of the events list
     */
    val viewModel : EventsListViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { EventsListViewModel(EventsListRepository.getInstance()) })
                .get(EventsListViewModel::class.java)
    }
    override fun onEventClick(eventId: Int) {
        listener.onEventClick(eventId)
    }
    interface IEventHost {
        fun onEventClick(eventId: Int?)
    }

    companion object {
        fun getInstance() : EventsListFragment {
            return EventsListFragment()
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_events_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view starts again from page 1 with an empty list, as the first view did.
        page = 1
        pastAndUpcomingEventList.clear()
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        subscribeObserver()
        setListeners()
        // This must run before the request or the no-network path, because the observer and
        // showNoNetworkError both use mPaginationListener and mEventsAdapter.
        setupRecyclerView()
        if(isInternetAvailable()) {
            viewModel.getEventList(page)
        }else{
            showNoNetworkError()
        }
    }

    /**
     * This method is used to set the listener.
     */
    private fun setListeners() {
        sl_refresh.setOnRefreshListener {
            // While a later page loads (its loader row is last), the refresh waits: the observer
            // starts it when that page's answer comes.
            if (pastAndUpcomingEventList.lastOrNull() == "Progress") return@setOnRefreshListener
            // Refresh restarts from page 1. Marking it as loading keeps the scroll listener from
            // requesting another page meanwhile, and clearing the last-page flag lets pagination
            // resume.
            page = 1
            mPaginationListener.setLoadingStatus(true)
            mPaginationListener.setLastPageStatus(false)
            viewModel.getEventList(page)
        }
    }

    /**
     * This method is used to add some observers.
     */
    private fun subscribeObserver() {
        // The live data hands a recreated view its last answer again; that answer was shown already.
        val shown = viewModel.getEventsListLiveData().value
        viewModel.getEventsListLiveData().observe(viewLifecycleOwner, Observer {
            if (shown != null && it === shown) return@Observer
            // A refresh pulled while this later page loaded: the page is dropped and the refresh
            // asks for page 1 now.
            if (page != 1 && sl_refresh.isRefreshing) {
                mEventsAdapter.removeProgress()
                page = 1
                mPaginationListener.setLastPageStatus(false)
                viewModel.getEventList(page)
                return@Observer
            }
            sl_refresh.isRefreshing = false
            sl_event.visibility = View.GONE
            // eventsList holds only the page just received, so prepareList appends that page alone
            // and never re-adds earlier ones.
            eventsList.clear()
            // Page 1 means a first load or a pull-to-refresh, so the whole displayed list is
            // rebuilt. On later pages, only the trailing progress row added by loadMoreItems is
            // removed before new items are appended.
            if (page == 1) pastAndUpcomingEventList.clear() else mEventsAdapter.removeProgress()
            // A nextPage of -1 marks the last page and stops further loads. Otherwise page moves
            // forward, so the next scroll-triggered load asks for the following page.
            if (it?.data?.nextPage == -1) {
                mPaginationListener.setLastPageStatus(true)
            } else {
                page += 1
                mPaginationListener.setLoadingStatus(false)
            }
            it?.data?.data?.run {
                eventsList.addAll(this)
            }
            prepareList()
            mEventsAdapter.notifyDataSetChanged()
        })
    }

    /**
     * This method is used to prepare events data list to display on list.
     */
    private fun prepareList() {
        val currentTimeInMilliSecond = System.currentTimeMillis()
        // partition keeps the server order within each group and puts upcoming events before past
        // ones on this page. A null endDate throws here.
        val (upcomingEvent,pastEvent) = eventsList.partition {
            DateAndTimeUtils.convertDateToMiliseconds(it.endDate!!, "yyyy-MM-dd'T'HH:mm:ss") >= currentTimeInMilliSecond
        }
        eventsList.clear()
        eventsList.addAll(upcomingEvent)
        eventsList.addAll(pastEvent)
        for(item in eventsList){
            val endEventTime : Long = DateAndTimeUtils.convertDateToMiliseconds(item.endDate!!, "yyyy-MM-dd'T'HH:mm:ss")
            // Each header string is added at most once to the combined list, so later pages append
            // under the headers already shown instead of repeating them.
            if(endEventTime > currentTimeInMilliSecond && !pastAndUpcomingEventList.contains(getString(R.string.upcoming_events))){
                pastAndUpcomingEventList.add(getString(R.string.upcoming_events))
            }else if(endEventTime <= currentTimeInMilliSecond && !pastAndUpcomingEventList.contains(getString(R.string.past_events))){
                pastAndUpcomingEventList.add(getString(R.string.past_events))
            }
            pastAndUpcomingEventList.add(item)
        }
    }

    /**
     * This method is used to setup the RecyclerView
     */
    private fun setupRecyclerView() {
        mLinearLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // The adapter is given pastAndUpcomingEventList, which is never reassigned; the observer
        // changes it in place and then calls notifyDataSetChanged.
        mEventsAdapter = EventsListAdapter(pastAndUpcomingEventList, this)
        rv_events.adapter = mEventsAdapter
        rv_events.layoutManager = mLinearLayoutManager
        val verticalSpaceHeight = resources.getDimensionPixelSize(R.dimen.dimen_shadowes_view_top_margin)
        rv_events.addItemDecoration(VerticalRecylerViewItemDecoration(verticalSpaceHeight))
        mPaginationListener = PaginationListener(mLinearLayoutManager,this,2)
        rv_events.addOnScrollListener(mPaginationListener)
    }

    /**
     * This method is used to display the network error view and remove the progressbar.
     */
    override fun showNoNetworkError(){
        super.showNoNetworkError()
        mPaginationListener.setLoadingStatus(false)
        sl_refresh.isRefreshing = false
        sl_event.visibility = View.GONE
        mEventsAdapter.removeProgress()
    }

    /**
     * This method is used to display some error message and hide progressbar.
     * @param throwable is used to display the error message
     */
    override fun onErrorOccurred(throwable: Throwable) {
        super.onErrorOccurred(throwable)
        // Whatever the message, the refresh indicator and progress row go; the toast shows only a
        // non-empty one.
        mPaginationListener.setLoadingStatus(false)
        sl_refresh.isRefreshing = false
        sl_event.visibility = View.GONE
        mEventsAdapter.removeProgress()

    }

    override fun onFailure(failureResponse: FailureResponse) {
        super.onFailure(failureResponse)
        mPaginationListener.setLoadingStatus(false)
        sl_refresh.isRefreshing = false
        sl_event.visibility = View.GONE
        mEventsAdapter.removeProgress()
    }
    /**
     *
     * Pagination listener
     * This method gets called when we reach at the end of recycler view item of events list
     * sets the progressbar visible on end of list and
     * hit the api to get next page items
     */
    override fun loadMoreItems() {
        mEventsAdapter.showProgress()
        viewModel.getEventList(page)
    }
}
