package com.app.quantum.ui.homelist.productlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.Product
import com.app.quantum.utils.PaginationListener
import kotlinx.android.synthetic.main.fragment_product_list.*

class ProductListFragment : BaseFragment(), ProductListAdapter.IProductListListener,
    PaginationListener.PaginationListenerCallbacks {

    // Next page to request. Page 1 makes the response replace the list; higher pages append. It is
    // incremented only after a response that is not the last page, and each new view starts again
    // from page 1.
    private var page: Int = 1

    // The query of the shown results; later pages and a refresh ask with it too.
    private var searchString: CharSequence = ""

    private var viewType = VIEW_TYPE_GRID

    // The adapter is built on this list, so the list is cleared and refilled in place and then
    // followed by notifyDataSetChanged.
    private var productsList = mutableListOf<Product>()

    private var categoryId = 0

    interface IProductListHost {
        fun onListToGridViewChange(icList: Int)
        fun onProductClick(id: Int?) {}
    }

    private lateinit var listener: IProductListHost

    private lateinit var mPaginationListener: PaginationListener

    private lateinit var mProductListAdapter: ProductListAdapter

    private lateinit var mLinearLayoutManager: LinearLayoutManager

    private lateinit var mGridLayoutManager: GridLayoutManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_product_list, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVariables()
    }

    val viewModel: ProductListViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            ProductListViewModel(
                ProductListRepository.getInstance()
            )
        }).get(ProductListViewModel::class.java)
    }

    private fun initVariables() {
        // Requires an arguments bundle, or the !! throws. A missing key gives category 0.
        categoryId = arguments?.getInt("categoryId", 0)!!
        mProductListAdapter = ProductListAdapter(productsList, this)

        // On tablets the "list" mode is still a two-column grid and grid mode uses three columns.
        // Phones use one column and two.
        if (isTablet() == true) {
            mGridLayoutManager = GridLayoutManager(context, 3)
            mLinearLayoutManager = GridLayoutManager(context, 2)
        } else {
            mGridLayoutManager = GridLayoutManager(context, 2)
            mLinearLayoutManager = LinearLayoutManager(context)
        }
    }

    private fun subscribeObserver() {
        // The live data hands a recreated view its last answer again; that answer was shown already.
        val shown = viewModel.productListLiveData.value
        viewModel.productListLiveData.observe(viewLifecycleOwner, Observer { productsResponse ->
            if (shown != null && productsResponse === shown) return@Observer
            // A refresh pulled while this later page loaded: the page is dropped and the refresh
            // asks for page 1 now.
            if (page != 1 && sl_refresh.isRefreshing) {
                pb_loader_bottom.visibility = View.GONE
                page = 1
                mPaginationListener.setLastPageStatus(false)
                viewModel.getProductList(page, categoryId, searchString)
                return@Observer
            }
            sl_refresh.isRefreshing = false
            sl_shimmer.visibility = View.GONE
            // A first-page response replaces the list. Later pages are appended and hide the
            // bottom loader.
            if (page == 1) {
                productsList.clear()
            } else pb_loader_bottom.visibility = View.GONE
            productsResponse.data?.data?.let { productsList.addAll(it) }
            mProductListAdapter.notifyDataSetChanged()
            lv_no_result.visibility = if (productsList.size > 0) View.GONE else View.VISIBLE

            // A next page of -1 marks the last page
            if (productsResponse.data?.nextPage == -1) {
                mPaginationListener.setLastPageStatus(true)
            } else {
                // Advance only when more pages exist, so loadMoreItems asks for the following
                // page.
                page++
                mPaginationListener.setLoadingStatus(false)
            }
        })
    }

    fun onShowListOrGridViewClick() {
        // Each tap toggles the mode. The icon sent to the host is for the mode the next tap
        // switches to.
        when (viewType) {
            ViEW_TYPE_LIST -> {
                viewType = VIEW_TYPE_GRID
                rv_data.layoutManager = mGridLayoutManager
                listener.onListToGridViewChange(R.drawable.ic_list)
            }
            VIEW_TYPE_GRID -> {
                viewType = ViEW_TYPE_LIST
                rv_data.layoutManager = mLinearLayoutManager
                listener.onListToGridViewChange(R.drawable.ic_grid)
            }
        }
    }

    fun getSearchResults(s: CharSequence) {
        // A new query starts from page 1, so mark loading before the request and clear any
        // last-page flag left by earlier results.
        page = 1
        searchString = s.toString()
        mPaginationListener.setLoadingStatus(true)
        mPaginationListener.setLastPageStatus(false)
        viewModel.getProductList(page, categoryId, s)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IProductListHost. Any other host fails here at attach
        // time, not on the first click.
        if (context is IProductListHost) {
            listener = context
        } else throw ClassCastException("host must implement ${IProductListHost::class.java.simpleName}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view starts again from page 1 with an empty list, as the first view did.
        page = 1
        productsList.clear()
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        subscribeObserver()
        setupRecyclerView()
        setListeners()
    }

    // This runs after onViewCreated, so the observer and mPaginationListener exist before the
    // first request.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (isInternetAvailable()) {
            viewModel.getProductList(page, categoryId, searchString)
        } else {
            showNoNetworkError()
        }
    }

    private fun setListeners() {
        sl_refresh.setOnRefreshListener {
            // While a later page loads (the bottom loader shows), the refresh waits: the observer
            // starts it when that page's answer comes.
            if (pb_loader_bottom.visibility == View.VISIBLE) return@setOnRefreshListener
            page = 1
            mPaginationListener.setLoadingStatus(true)
            mPaginationListener.setLastPageStatus(false)
            viewModel.getProductList(page, categoryId, searchString)
        }
    }

    private fun setupRecyclerView() {
        rv_data.adapter = mProductListAdapter
        rv_data.layoutManager = mGridLayoutManager
        // The listener reads whichever of the two managers the RecyclerView holds at the time
        mPaginationListener = PaginationListener(mLinearLayoutManager, this, 2L)
        rv_data.addOnScrollListener(mPaginationListener)
    }

    override fun onDestroyView() {
        // The layout managers outlive the view; each must be let go by this RecyclerView before a
        // recreated view can take it.
        rv_data.layoutManager = null
        super.onDestroyView()
    }

    // position indexes productsList, the list the adapter displays.
    override fun onItemClick(position: Int) = listener.onProductClick(productsList[position].id)

    override fun loadMoreItems() {
        pb_loader_bottom.visibility = View.VISIBLE
        viewModel.getProductList(page, categoryId, searchString)
    }

    override fun showNoNetworkError() {
        super.showNoNetworkError()
        mPaginationListener.setLoadingStatus(false)
        sl_refresh.isRefreshing = false
        sl_shimmer.visibility = View.GONE
        pb_loader_bottom.visibility = View.GONE
    }

    // Views are reset whatever the message; the toast shows only a non-empty one.
    override fun onErrorOccurred(throwable: Throwable) {
        super.onErrorOccurred(throwable)
        mPaginationListener.setLoadingStatus(false)
        sl_refresh.isRefreshing = false
        sl_shimmer.visibility = View.GONE
        pb_loader_bottom.visibility = View.GONE
    }

    // Views are reset whatever the error message; the toast shows only a non-empty one.
    override fun onFailure(failureResponse: FailureResponse) {
        super.onFailure(failureResponse)
        mPaginationListener.setLoadingStatus(false)
        sl_refresh.isRefreshing = false
        sl_shimmer.visibility = View.GONE
        pb_loader_bottom.visibility = View.GONE
    }

    companion object {
        private const val ViEW_TYPE_LIST = 1
        private const val VIEW_TYPE_GRID = 2
        fun getInstance() = ProductListFragment()
    }
}
