/*
 * Shows events and news fetched through a view model, each in its own list with a "view all" link.
 * onAttach requires the host activity to implement IEventsAndNewsHost; onViewCreated then wires
 * error observers, sets up the lists, subscribes to results, attaches click and refresh listeners
 * and starts the first fetch. Each result clears and refills the same eventsList and newsList
 * objects handed to the adapters, rebuilds the events adapter and layout manager, and toggles
 * section visibility. setupRecyclerView must run before subscribeObserver, because the observer's
 * path reaches mNewsAdapter, a lateinit set only in setupRecyclerView.
 */
package com.app.quantum.ui.home.eventsandnews

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.Event
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.News
import com.app.quantum.ui.homelist.newslist.NewsListAdapter
import com.app.quantum.utils.HorizontalRecyclerViewItemDecoration
import com.app.quantum.utils.PeekRatioLLManager
import com.app.quantum.utils.VerticalRecylerViewItemDecoration
import com.app.quantum.utils.shimmer.ShimmerFrameLayout

class EventsAndNewsFragment : BaseFragment(), View.OnClickListener, EventsAdapter.IEventsListener,
        NewsListAdapter.INewsListener {
    /**
     * Assigned in onAttach; any click callback reaching it before attach would throw because it is
     * lateinit.
     */
    private lateinit var listener: IEventsAndNewsHost
    /**
     * Built on first access, which is in onViewCreated, and scoped to this fragment through
     * ViewModelProvider(this), so the factory runs only when no view model is stored yet.
     */
    val viewModel: EventsAndNewsViewModel by lazy {

        ViewModelProvider(this,
                BaseViewModelFactory {
                    EventsAndNewsViewModel(
                            EventsAndNewsRepository.getInstance()
                    )
                }).get(EventsAndNewsViewModel::class.java)


    }
    private lateinit var mNewsAdapter: NewsListAdapter
    /**
     * Nullable because it is replaced by a fresh adapter on every result in setLayoutManagers; on
     * phones it stays null until the first result arrives.
     */
    private var mEventsAdapter: EventsAdapter? = null
    /**
     * These list instances are never reassigned, only cleared and refilled, so the objects passed
     * to the adapters stay the same ones this fragment edits.
     */
    private var eventsList: MutableList<Event> = ArrayList()
    private var newsList: MutableList<News> = ArrayList()

    companion object {
        fun getInstance(): EventsAndNewsFragment {
            return EventsAndNewsFragment()
        }
    }

    /**
     * The position indexes newsList directly, so it must be in range of the list as last refilled.
     */
    override fun onNewsClick(position: Int) {
        listener.onNewsClick(newsList[position])
    }

    override fun onEventClick(position: Int) {
        // The non-null assertion throws if the clicked event carries a null id.
        listener.onEventClick(eventsList[position].id!!)
    }

    /**
     * A null view or any id other than the two "view all" links falls through with no action.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tv_view_all_events -> {
                listener.onViewAllEventsCLick()
            }
            R.id.tv_view_all_news -> {
                listener.onViewAllNewsCLick()
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing fast here makes a host that lacks the interface crash at attach time instead of
        // at the first click.
        if (context is IEventsAndNewsHost)
            listener = context
        else {
            throw ClassCastException("host must implement ${IEventsAndNewsHost::class.java.simpleName}")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.fragment_event_and_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the fetch so errors and failures from the first request reach
        // onErrorOccurred and onFailure.
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        setupRecyclerView()
        subscribeObserver()
        setListeners()
        // True so an offline first load shows the no-network error instead of leaving the shimmer
        // visible.
        getEventsAndNews(true)
    }

    /**
     * When offline and showNoNetworkError is false, nothing is requested and nothing on screen
     * changes.
     */
    fun getEventsAndNews(showNoNetworkError: Boolean) {
        if (isInternetAvailable()) {
            viewModel.getEventAndNewsList()
        } else {

            if (showNoNetworkError) {
                showNoNetworkError()
            }
        }
    }

    private fun subscribeObserver() {
        // Tied to viewLifecycleOwner so the observer is dropped when the view is destroyed, while
        // the view model keeps the last result.
        viewModel.eventsAndNewsLiveData.observe(viewLifecycleOwner, { response ->

            requireView().findViewById<ShimmerFrameLayout>(R.id.sl_event_and_news).visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
            // Both lists are cleared here, before either is refilled, so a response missing one
            // section leaves that section empty instead of stale.
            eventsList.apply {
                clear()
                newsList.clear()

                response?.data?.eventlist?.let { addAll(it) }
                // Called after events are added because setLayoutManagers picks the layout manager
                // from eventsList.size.
                setLayoutManagers()

            }
            newsList.apply {
                response?.data?.news?.let {
                    addAll(it)

                }

            }
            // The empty-state animation shows only when both lists are empty; for example 0 events
            // and 3 news hides it and lets the news block below show the news section.
            if (eventsList.isEmpty()) {
                if (newsList.isEmpty()) {

                    requireView().findViewById<RecyclerView>(R.id.rv_news).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_news).visibility = View.GONE

                    requireView().findViewById<TextView>(R.id.tv_events).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rv_events).visibility = View.GONE
                    requireView().findViewById<LottieAnimationView>(R.id.lv_no_result).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LottieAnimationView>(R.id.lv_no_result).visibility = View.GONE
                }
            } else {
                requireView().findViewById<LottieAnimationView>(R.id.lv_no_result).visibility = View.GONE
            }


            if (eventsList.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_events).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rv_events).visibility = View.VISIBLE
                // The "view all" link appears only at 5 or more items; 4 events show the section
                // without the link.
                if (eventsList.size >= 5)
                    requireView().findViewById<TextView>(R.id.tv_view_all_events).visibility = View.VISIBLE
                else
                    requireView().findViewById<TextView>(R.id.tv_view_all_events).visibility = View.GONE


            } else {
                requireView().findViewById<TextView>(R.id.tv_events).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_events).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_view_all_events).visibility = View.GONE
            }
            if (newsList.isNotEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rv_news).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_news).visibility = View.VISIBLE
                // Same 5-item threshold for news: 3 news items show the list but hide
                // tv_view_all_news.
                if (newsList.size >= 5)
                    requireView().findViewById<TextView>(R.id.tv_view_all_news).visibility = View.VISIBLE
                else
                    requireView().findViewById<TextView>(R.id.tv_view_all_news).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_news).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_news).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_view_all_news).visibility = View.GONE
            }
            // The main container is made visible on every result, including an all-empty one.
            requireView().findViewById<ConstraintLayout>(R.id.cl_main).visibility = View.VISIBLE
        })
    }


    private fun setListeners() {
        requireView().findViewById<TextView>(R.id.tv_view_all_news).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_view_all_events).setOnClickListener(this)
        // Pull-to-refresh calls the view model directly, skipping the connectivity check done in
        // getEventsAndNews.
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).setOnRefreshListener {
            viewModel.getEventAndNewsList()
        }
    }

    private fun setupRecyclerView() {

        mNewsAdapter = NewsListAdapter(newsList, this)
        requireView().findViewById<RecyclerView>(R.id.rv_news).adapter = mNewsAdapter
        // On first creation eventsList is empty, so the tablet branch takes the plain
        // LinearLayoutManager; a view recreated while this fragment instance lives keeps the old
        // lists and may take the peek branch.
        if (isTablet()) {
            mEventsAdapter = EventsAdapter(eventsList, this)
            requireView().findViewById<RecyclerView>(R.id.rv_events).adapter = mEventsAdapter
            if (eventsList.size > 1) {
                requireView().findViewById<RecyclerView>(R.id.rv_events).layoutManager = PeekRatioLLManager(requireContext(), RecyclerView.HORIZONTAL, false, 0.5f)
            } else {
                requireView().findViewById<RecyclerView>(R.id.rv_events).layoutManager =
                        LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            }
            requireView().findViewById<RecyclerView>(R.id.rv_events).addItemDecoration(HorizontalRecyclerViewItemDecoration(resources.getDimensionPixelSize(R.dimen._5sdp)))
            // Tablets show news in a two-column grid; phones use the vertical list below.
            requireView().findViewById<RecyclerView>(R.id.rv_news).layoutManager = GridLayoutManager(requireContext(), 2)
            requireView().findViewById<RecyclerView>(R.id.rv_news).addItemDecoration(HorizontalRecyclerViewItemDecoration(resources.getDimensionPixelSize(R.dimen._5sdp)))
        } else {
            // On phones no events layout manager is set here; setLayoutManagers assigns one when
            // the first result arrives.
            requireView().findViewById<RecyclerView>(R.id.rv_events).addItemDecoration(HorizontalRecyclerViewItemDecoration(resources.getDimensionPixelSize(R.dimen._3sdp)))
            requireView().findViewById<RecyclerView>(R.id.rv_news).layoutManager = LinearLayoutManager(requireContext(),
                    RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rv_news).addItemDecoration(VerticalRecylerViewItemDecoration(resources.getDimensionPixelSize(R.dimen._3sdp)))
        }

    }

    /**
     * Replaces the events adapter on every result and picks the last PeekRatioLLManager argument
     * from platform and count: 0.5 on tablets and 0.9 on phones with two or more events, 1 with
     * zero or one event.
     */
    private fun setLayoutManagers() {
        mEventsAdapter = null
        mEventsAdapter = EventsAdapter(eventsList, this)
        requireView().findViewById<RecyclerView>(R.id.rv_events).adapter = mEventsAdapter
        if (isTablet()) {
            if (eventsList.size > 1) {
                requireView().findViewById<RecyclerView>(R.id.rv_events).layoutManager = PeekRatioLLManager(requireContext(), RecyclerView.HORIZONTAL, false, 0.5f)
            } else {
                requireView().findViewById<RecyclerView>(R.id.rv_events).layoutManager = PeekRatioLLManager(requireContext(), RecyclerView.HORIZONTAL, false, 1f)
            }
        } else {
            if (eventsList.size > 1) {
                requireView().findViewById<RecyclerView>(R.id.rv_events).layoutManager = PeekRatioLLManager(requireContext(), RecyclerView.HORIZONTAL, false, 0.9f)
            } else {
                requireView().findViewById<RecyclerView>(R.id.rv_events).layoutManager = PeekRatioLLManager(requireContext(), RecyclerView.HORIZONTAL, false, 1f)
            }
        }
        // News uses the same adapter for the fragment's view lifetime, so only a data-change
        // notification is sent to it.
        mNewsAdapter.notifyDataSetChanged()
    }

    /**
     * Stops the refresh spinner and hides the loading shimmer so an offline attempt does not look
     * like it is still loading.
     */
    override fun showNoNetworkError() {
        super.showNoNetworkError()
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
        requireView().findViewById<ShimmerFrameLayout>(R.id.sl_event_and_news).visibility = View.GONE
        requireView().findViewById<ShimmerFrameLayout>(R.id.sl_event_and_news).visibility = View.GONE
    }

    override fun onErrorOccurred(throwable: Throwable) {
        super.onErrorOccurred(throwable)
        // The spinner and shimmer are reset only when the throwable has a message; one with a null
        // or empty message leaves them as they were.
        if (!throwable.message.isNullOrEmpty()) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
            requireView().findViewById<ShimmerFrameLayout>(R.id.sl_event_and_news).visibility = View.GONE
            requireView().findViewById<ShimmerFrameLayout>(R.id.sl_event_and_news).visibility = View.GONE
        }
    }

    override fun onFailure(failureResponse: FailureResponse) {
        super.onFailure(failureResponse)
        // As with errors, the loading state is cleared only when the failure carries a non-empty
        // message.
        if (!failureResponse.errorMessage.isNullOrEmpty()) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
            requireView().findViewById<ShimmerFrameLayout>(R.id.sl_event_and_news).visibility = View.GONE
            requireView().findViewById<ShimmerFrameLayout>(R.id.sl_event_and_news).visibility = View.GONE
        }
    }

    /**
     * The host activity must implement this; events are passed up by id, news as the whole item.
     */
    interface IEventsAndNewsHost {
        fun onEventClick(id: Int)
        fun onNewsClick(news : News)
        fun onViewAllEventsCLick()
        fun onViewAllNewsCLick()
    }

}
