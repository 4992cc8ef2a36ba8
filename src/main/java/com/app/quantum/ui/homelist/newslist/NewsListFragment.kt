package com.app.quantum.ui.homelist.newslist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.News
import com.app.quantum.utils.GridRecyclerViewItemDecoration
import com.app.quantum.utils.PaginationListener
import com.app.quantum.utils.VerticalRecylerViewItemDecoration

import kotlinx.android.synthetic.main.fragment_news_list.*

class NewsListFragment : BaseFragment(), NewsListAdapter.INewsListener, PaginationListener.PaginationListenerCallbacks {
    // Shared with the adapter and cleared when a view is created or a page-1 response arrives, so
    // a refresh keeps old rows visible until new ones land.
    private var newsList: MutableList<News> = ArrayList()
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mNewsAdapter: NewsListAdapter
    private lateinit var mPaginationListener: PaginationListener
    // Next page to request: starts at 1, rises by one per non-last response, and resets to 1 on
    // pull-to-refresh and when a view is created.
    private var page = 1

    interface INewsHost {
        fun onNewsClick(newsModel: News)
    }

    // position indexes newsList, the list the adapter was built over.
    override fun onNewsClick(position: Int) {
        listener.onNewsClick(newsList[position])
    }

    val viewModel: NewsListViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            NewsListViewModel(NewsListRepository.getInstance())
        }).get(NewsListViewModel::class.java)
    }


    private lateinit var listener: INewsHost

    // Attaching to a host that doesn't implement INewsHost fails at once with ClassCastException.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is INewsHost) {
            listener = context
        } else throw ClassCastException("host must implement ${INewsHost::class.java.simpleName}")
    }

    override fun loadMoreItems() {
        mNewsAdapter.showProgress()
        viewModel.getNewsList(page)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialization()
    }

    // Order matters: the error observers must be set before anything reads them, and the recycler
    // view must exist before the first request or the no-network path, since both use the adapter
    // and pagination listener.
    private fun initialization() {
        // A recreated view starts again from page 1 with an empty list, as the first view did.
        page = 1
        newsList.clear()
        viewModel.setGenericListeners(errorObserver, failureResponseObserver)
        subscribeObserver()
        setListeners()
        setupRecyclerView()
        if (isInternetAvailable()) {
            viewModel.getNewsList(page)
        } else {
            showNoNetworkError()
        }
    }

    private fun setListeners() {
        sl_refresh.setOnRefreshListener {
            // While a later page loads (its loader row is last), the refresh waits: the observer
            // starts it when that page's answer comes.
            if (newsList.isNotEmpty() && newsList.last().title == null) return@setOnRefreshListener
            page = 1
            // Loading is marked true so scrolling can't start a second request while the refresh
            // runs.
            mPaginationListener.setLoadingStatus(true)
            mPaginationListener.setLastPageStatus(false)
            viewModel.getNewsList(page)
        }
    }

    private fun subscribeObserver() {
        // The live data hands a recreated view its last answer again; that answer was shown already.
        val shown = viewModel.getNewsListLiveData().value
        viewModel.getNewsListLiveData().observe(viewLifecycleOwner,
                { newsDataModelBaseResponse ->
                    if (shown != null && newsDataModelBaseResponse === shown) return@observe
                    // A refresh pulled while this later page loaded: the page is dropped and the
                    // refresh asks for page 1 now.
                    if (page != 1 && sl_refresh.isRefreshing) {
                        mNewsAdapter.removeProgress()
                        page = 1
                        mPaginationListener.setLastPageStatus(false)
                        viewModel.getNewsList(page)
                        return@observe
                    }
                    sl_refresh.isRefreshing = false
                    sl_news.visibility = View.GONE
                    // Page 1 replaces the list; later pages drop the spinner footer and append.
                    if (page == 1) {
                        newsList.clear()
                    } else {
                        mNewsAdapter.removeProgress()
                    }
                    // a next page of -1 marks the last page
                    if (newsDataModelBaseResponse?.data?.nextPage == -1) {
                        mPaginationListener.setLastPageStatus(true)
                    } else {
                        // The page only advances while more pages exist, and loading is released
                        // so the next scroll can fetch.
                        page++
                        mPaginationListener.setLoadingStatus(false)
                    }
                    newsDataModelBaseResponse?.data?.data?.let { newsList.addAll(it) }
                    mNewsAdapter.notifyDataSetChanged()
                })
    }

    private fun setupRecyclerView() {
        if (isTablet()) {
            // GridLayoutManager extends LinearLayoutManager, so one field covers both; tablets get
            // two columns.
            mLinearLayoutManager = GridLayoutManager(requireContext(), 2)
            rv_news.addItemDecoration(GridRecyclerViewItemDecoration(resources.getDimensionPixelSize(R.dimen.dimen_shadowes_view_top_margin)))
        } else {
            mLinearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            rv_news.addItemDecoration(VerticalRecylerViewItemDecoration(resources.getDimensionPixelSize(R.dimen.dimen_shadowes_view_top_margin)))
        }

        mNewsAdapter = NewsListAdapter(newsList, this)
        rv_news.adapter = mNewsAdapter
        rv_news.layoutManager = mLinearLayoutManager
        mPaginationListener = PaginationListener(mLinearLayoutManager, this, 2)
        rv_news.addOnScrollListener(mPaginationListener)
    }


    override fun showNoNetworkError() {
        super.showNoNetworkError()
        mPaginationListener.setLoadingStatus(false)
        sl_refresh.isRefreshing = false
        sl_news.visibility = View.GONE
        mNewsAdapter.removeProgress()
    }

    override fun onErrorOccurred(throwable: Throwable) {
        super.onErrorOccurred(throwable)
        // Cleanup runs whatever the message; the toast shows only a non-empty one.
        mPaginationListener.setLoadingStatus(false)
        sl_refresh.isRefreshing = false
        sl_news.visibility = View.GONE
        mNewsAdapter.removeProgress()
    }

    override fun onFailure(failureResponse: FailureResponse) {
        super.onFailure(failureResponse)
        mPaginationListener.setLoadingStatus(false)
        sl_refresh.isRefreshing = false
        sl_news.visibility = View.GONE
        mNewsAdapter.removeProgress()
    }

    companion object {
        /**
         * A getter, so each read builds a new fragment.
         */
        val instance: NewsListFragment get() = NewsListFragment()
    }
}
