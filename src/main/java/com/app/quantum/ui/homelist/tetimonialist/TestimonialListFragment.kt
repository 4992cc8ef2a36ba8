/*
 * Shows a paged list of testimonials that loads more pages as the user scrolls and starts over on
 * swipe-to-refresh. Each request goes through the view model, whose live data brings every page's
 * answer back to one observer. That observer appends to testimonialList, the same list object the
 * adapter reads, so the list is only cleared and refilled in place. The page counter and the
 * pagination listener's loading and last-page flags are the state shared by the scroll callback,
 * the refresh listener and the observer. The host must implement ITestimonialListHost.
 */
package com.app.quantum.ui.homelist.tetimonialist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.Testimonial
import com.app.quantum.model.TestimonialsDataModel
import com.app.quantum.utils.PaginationListener
import com.app.quantum.utils.VerticalRecylerViewItemDecoration
import com.app.quantum.utils.shimmer.ShimmerFrameLayout

class TestimonialListFragment : BaseFragment(), TestimonialListAdapter.ITestimonialListListener, PaginationListener.PaginationListenerCallbacks {
    private lateinit var listener: ITestimonialListHost
    /**
     * Created on first use and kept by ViewModelProvider for this fragment, so it outlives a
     * recreated view; the factory gives it the shared repository instance.
     */
    val viewModel: TestimonialListViewModel by lazy {
        val factory = BaseViewModelFactory {
            TestimonialListViewModel(TestimonialListRepository.getInstance())
        }
        ViewModelProvider(this, factory)[TestimonialListViewModel::class.java]
    }
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mTestimonialAdapter: TestimonialListAdapter
    private lateinit var mPaginationListener: PaginationListener
    /**
     * Next page to request. A value of 1 means the list restarts, and the old items are cleared
     * when that response arrives. Each new view starts again from page 1.
     */
    private var page: Int = 1
    /**
     * Handed to the adapter by reference in setupRecyclerView and only cleared and refilled, never
     * reassigned, so the adapter always reads the current items.
     */
    private var testimonialList: MutableList<Testimonial> = mutableListOf()

    companion object {
        fun getInstance(): TestimonialListFragment {
            return TestimonialListFragment()
        }
    }

    interface ITestimonialListHost {
        fun onTellUsYourStoryClick()
        fun onTestimonialClick(id: Int?)
    }

    /**
     * Called through PaginationListener. The page counter already points past the last loaded page
     * (for example 3 after pages 1 and 2 arrived), because the observer advances it only on a
     * successful answer.
     */
    override fun loadMoreItems() {
        mTestimonialAdapter.showProgress()
        viewModel.getTestimonialList(page)
    }

    /**
     * The position indexes testimonialList directly, the same list the adapter shows.
     */
    override fun onItemClick(position: Int) {
        listener.onTestimonialClick(testimonialList[position].id)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ITestimonialListHost)
            listener = context
        else throw ClassCastException("host must implement ${ITestimonialListHost::class.java.name}")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_testimonial_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view starts again from page 1 with an empty list, as the first view did.
        page = 1
        testimonialList.clear()
        // Must be set before the first request, because the view model's error and failure
        // observers are lateinit; each new view replaces the previous view's observers.
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        subscribeObserver()
        setupRecyclerView()
        setListeners()
        // When offline, no request is made, and showNoNetworkError hides the shimmer and the
        // refresh spinner.
        if (isInternetAvailable())
            viewModel.getTestimonialList(page)
        else
            showNoNetworkError()
    }

    private fun subscribeObserver() {
        // The live data hands a recreated view its last answer again; that answer was shown already.
        val shown = viewModel.getTestimonialListLiveData().value
        viewModel.getTestimonialListLiveData().observe(viewLifecycleOwner) { testimonialsData: BaseResponse<TestimonialsDataModel> ->
            if (shown != null && testimonialsData === shown) return@observe
            // A refresh pulled while this later page loaded: the page is dropped and the refresh
            // asks for page 1 now.
            if (page != 1 && requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing) {
                // For example, page 3 is loading when the user pulls: the refresh listener returns
                // early, page 3's answer arrives here, its loader row is removed and page 1 is
                // requested. That later answer then clears the list below.
                mTestimonialAdapter.removeProgress()
                page = 1
                mPaginationListener.setLastPageStatus(false)
                viewModel.getTestimonialList(page)
                return@observe
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
            requireView().findViewById<ShimmerFrameLayout>(R.id.sl_testimonial).visibility = View.GONE
            // A page-1 answer replaces everything, including after a refresh; a later page first
            // drops the loader row that loadMoreItems added.
            if (page == 1)
                testimonialList.clear()
            else mTestimonialAdapter.removeProgress()
            // A nextPage of -1 marks the end and leaves the page counter as it is. Any other
            // value, including null when data is missing, advances it, so the next load asks for
            // the following page number.
            if (testimonialsData.data?.nextPage == -1) mPaginationListener.setLastPageStatus(true)
            else {
                page += 1
                mPaginationListener.setLoadingStatus(false)
            }
            // With no items the adapter is still notified, so a page-1 answer without data leaves
            // the list empty.
            testimonialsData.data?.data?.let { testimonialList.addAll(it) }
            mTestimonialAdapter.notifyDataSetChanged()
        }
    }

    private fun setListeners() {

        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).setOnRefreshListener {
            // While a later page loads (its loader row is last), the refresh waits: the observer
            // starts it when that page's answer comes.
            if (testimonialList.isNotEmpty() && testimonialList.last().name == null) return@setOnRefreshListener
            page = 1
            // Marked as loading for the refresh; the observer clears the mark once page 1 arrives
            // and is not the last page.
            mPaginationListener.setLoadingStatus(true)
            mPaginationListener.setLastPageStatus(false)
            viewModel.getTestimonialList(page)
        }


        requireView().findViewById<ConstraintLayout>(R.id.cl_create_your_story).setOnClickListener {
            listener.onTellUsYourStoryClick()
        }

    }

    private fun setupRecyclerView() {
        // Tablets get a two-column grid. GridLayoutManager is a LinearLayoutManager, so the same
        // field and pagination listener serve both layouts.
        mLinearLayoutManager = if (isTablet()) {
            GridLayoutManager(context, 2)
        } else LinearLayoutManager(context)


        mTestimonialAdapter = TestimonialListAdapter(testimonialList, this)
        requireView().findViewById<RecyclerView>(R.id.rv_data).apply {
            adapter = mTestimonialAdapter
            layoutManager = mLinearLayoutManager
            addItemDecoration(VerticalRecylerViewItemDecoration(resources.getDimensionPixelSize(R.dimen.dimen_shadowes_view_top_margin)))
        }
        mPaginationListener = PaginationListener(mLinearLayoutManager, this, 2L)
        requireView().findViewById<RecyclerView>(R.id.rv_data).addOnScrollListener(mPaginationListener)

    }

    override fun showNoNetworkError() {
        super.showNoNetworkError()
        // The page counter is left as it is here, so the next scroll load asks again for the page
        // that was not fetched.
        mPaginationListener.setLoadingStatus(false)
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
        requireView().findViewById<ShimmerFrameLayout>(R.id.sl_testimonial).visibility = View.GONE
        mTestimonialAdapter.removeProgress()
    }

    override fun onErrorOccurred(throwable: Throwable) {
        super.onErrorOccurred(throwable)
        // Any message, even none, resets the loading, refresh and progress UI; the toast shows
        // only a non-empty one. onFailure follows the same rule.
        mPaginationListener.setLoadingStatus(false)
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
        requireView().findViewById<ShimmerFrameLayout>(R.id.sl_testimonial).visibility = View.GONE
        mTestimonialAdapter.removeProgress()
    }

    override fun onFailure(failureResponse: FailureResponse) {
        super.onFailure(failureResponse)
        mPaginationListener.setLoadingStatus(false)
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
        requireView().findViewById<ShimmerFrameLayout>(R.id.sl_testimonial).visibility = View.GONE
        mTestimonialAdapter.removeProgress()
    }
}
