/*
 * Shows a searchable list of PDF or video resources in a RecyclerView and passes taps on an item
 * up to the host activity. The arguments read in onCreate pick which view model call getPdf makes:
 * "resources" requests one page at a time, and "productResources" makes a single request that also
 * carries productId. LiveData observers either replace or extend pdfList and set
 * PaginationListener's loading and last-page flags. A 403 failure opens a password dialog, and the
 * token that comes back is stored and used to call getPdf again. page, pdfList, searchString and
 * token are shared by every request path, and page must be set back to 1 before a fresh load so
 * the observer replaces the list rather than appending to it.
 */
package com.app.quantum.ui.resourcesdetails.resourcevideoorpdf

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ResourcesPdfOrVedio
import com.app.quantum.model.requestmodel.VerifyResourceRequestModel
import com.app.quantum.utils.PaginationListener
import com.app.quantum.utils.shimmer.ShimmerFrameLayout

import java.net.HttpURLConnection

/**
 * The fragment acts as the adapter's click callback and as the pagination callback, and both are
 * passed as this in setUpRecyclerView.
 */
class ResourcesPdfFragment : BaseFragment(), ResourcesPdfAdapter.IResourcesPdfList,
    PaginationListener.PaginationListenerCallbacks {
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mPaginationListener: PaginationListener
    private lateinit var mResourcesPdfAdapter: ResourcesPdfAdapter
    /**
     * The page sent with the next "resources" request. A value of 1 makes the list observer clear
     * pdfList first, and any larger value makes it append.
     */
    private var page = 1
    /**
     * The same list instance is handed to the adapter, so the observers change it in place and
     * then call notifyDataSetChanged instead of creating a new list.
     */
    private val pdfList: MutableList<ResourcesPdfOrVedio> = mutableListOf()
    private var resourceId: Int = 0
    private var productId: Int = 0
    /**
     * Comes from the "token" argument or from a verify response, and is sent with every list
     * request after that.
     */
    private var token: String? = null
    private var action: String? = null
    /**
     * Stays null until getSearchResults runs. Refresh, load-more and the retry after verification
     * reuse the last value.
     */
    private var searchString: String? = null
    /**
     * Built the first time it is needed and then reused, so its listeners and views last across
     * 403 failures.
     */
    private var verifyResourceDialog: Dialog? = null
    private lateinit var listener: IResourcePdfListener

    /**
     * Scoped to this fragment through ViewModelProvider, so the factory lambda runs only when no
     * instance exists yet.
     */
    val viewModel: ResourcesPfdVedioViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            ResourcesPfdVedioViewModel(ResourcesPfdVedioRepository.getInstance())
        }).get(ResourcesPfdVedioViewModel::class.java)
    }

    override fun onResourcePdfClick(title: String?, mediaLink: String?) {
        listener.openPdf(title, mediaLink)
    }

    /**
     * Resets paging the same way pull-to-refresh does, then sets the new query.
     * mPaginationListener is lateinit and is only assigned in onViewCreated, so calling this
     * before the view exists throws.
     */
    fun getSearchResults(s: CharSequence) {
        page = 1
        mPaginationListener.setLoadingStatus(true)
        mPaginationListener.setLastPageStatus(false)
        searchString = s.toString()
        getPdf()
    }

    interface IResourcePdfListener {
        fun openPdf(title: String?, mediaLink: String?)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IResourcePdfListener. If it does not, attaching fails
        // with a ClassCastException.
        listener = if (context is IResourcePdfListener) context else {
            throw ClassCastException("host must implement $context")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment has no arguments at all. A missing "resourceID" key gives
        // 0.
        resourceId = arguments?.getInt("resourceID", 0)!!
        action = arguments?.getString("action")
        if (action == "productResources") {
            // productId is only read for product resources. For any other action it stays 0.
            productId = arguments?.getInt("productId")!!
        }
        if (arguments?.containsKey("token")!!) token = arguments?.getString("token")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_resouce_pdf_list, container, false)
    }

    /**
     * setUpRecyclerView has to run before getPdf or showNoNetworkError, because both paths, and
     * the observers they trigger, use mPaginationListener and the adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setGenericListeners(errorObserver, failureResponseObserver)
        subscribeObserver()
        setUpRecyclerView()
        setListeners()
        // if internet not available. show network error dialog else call API.
        if (isInternetAvailable()) {
            getPdf()
        } else {
            showNoNetworkError()
        }    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog is attached to the activity, so it is dismissed here to keep it from staying
        // on screen after this fragment's view is gone.
        verifyResourceDialog?.dismiss()
    }

    /**
     * Any action other than the two checked here sends no request. The product call has no page
     * argument.
     */
    private fun getPdf() {
        if (action == "resources") {
            viewModel.getResourcesPdfVedios(page, resourceId, searchString, token)
        } else if (action == "productResources") {

            viewModel.getProductPdfVedios(resourceId, searchString, productId, token)
        }
    }

    private fun subscribeObserver() {
        // A successful verification saves the returned token (null if the response is null),
        // clears the password, closes the dialog and runs getPdf again with the current page and
        // search.
        viewModel.getVerifyResourceLiveData().observe(
            viewLifecycleOwner
        ) { response ->
            token = response?.token
            verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
            verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.setText("")
            verifyResourceDialog?.dismiss()
            getPdf()
        }

        viewModel.mValidateLiveData.observe(
            viewLifecycleOwner
        ) { response ->
            if (response.valid) {
                // Runs only after validateInput, which the verify button triggers, reports the
                // password as valid. The request pairs the typed text with the fragment's
                // resourceId.
                val verifyResourceRequestModel = VerifyResourceRequestModel(
                    verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.text.toString(),
                    resourceId
                )

                verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility=View.VISIBLE
                // The !! throws if the dialog is null or has no remember checkbox when the
                // validation result arrives.
                viewModel.verifyResource(verifyResourceRequestModel,
                    verifyResourceDialog?.findViewById<CheckBox>(R.id.cb_rem_pass)?.isChecked!!)
            } else {
                showToast(response?.message)
            }
        }
        // Handles paged results. With page 1 the list is replaced. With a later page, the progress
        // row added by loadMoreItems is removed first and the new items are appended. The !!
        // throws if the response has no data list.
        viewModel.getResourcesPdfVediosLiveData().observe(
            viewLifecycleOwner
        ) { response ->
            requireView().findViewById<ShimmerFrameLayout>(R.id.sl_shimmer).visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
            if (page == 1) {
                pdfList.clear()
            } else {
                mResourcesPdfAdapter.removeProgress()
            }
            pdfList.addAll(response.data?.data!!)
            if (pdfList.size > 0) {
                requireView().findViewById<LottieAnimationView>(R.id.lv_no_result).visibility =
                    View.GONE
            } else {
                requireView().findViewById<LottieAnimationView>(R.id.lv_no_result).visibility =
                    View.VISIBLE
            }
            mResourcesPdfAdapter.notifyDataSetChanged()
            // Example: page is 1 and nextPage is 2, so page becomes 2 and loading is cleared so
            // scrolling can request more. If nextPage is -1, the listener is marked as on the last
            // page and page does not change.
            val nextPage = response?.data?.nextPage
            if (nextPage != null && nextPage == -1) {
                mPaginationListener.setLastPageStatus(true)
            } else {
                page++
                mPaginationListener.setLoadingStatus(false)
            }
        }
        // This response always replaces the whole list, with no paging or progress row.
        viewModel.getDocumentsListLiveData().observe(
            viewLifecycleOwner
        ) { response ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
            requireView().findViewById<ShimmerFrameLayout>(R.id.sl_shimmer).visibility = View.GONE
            pdfList.clear()
            pdfList.addAll(response.data?.data!!)
            mResourcesPdfAdapter.notifyDataSetChanged()
            if (pdfList.size > 0) {
                requireView().findViewById<LottieAnimationView>(R.id.lv_no_result).visibility =
                    View.GONE
            } else {
                requireView().findViewById<LottieAnimationView>(R.id.lv_no_result).visibility =
                    View.VISIBLE
            }
        }
    }
    private fun setListeners() {
        // Pull-to-refresh starts again from page 1 and keeps the current searchString.
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    page = 1
                    mPaginationListener.setLoadingStatus(true)
                    mPaginationListener.setLastPageStatus(false)
                    getPdf()
                }
            })
    }

    private fun setUpRecyclerView() {
        mResourcesPdfAdapter = ResourcesPdfAdapter(pdfList, this)
        requireView().findViewById<RecyclerView>(R.id.rv_data).adapter = mResourcesPdfAdapter
        // use a linear layout manager
        mLinearLayoutManager =
            if (isTablet()) GridLayoutManager(requireContext(), 2) else LinearLayoutManager(
                requireContext()
            )
        requireView().findViewById<RecyclerView>(R.id.rv_data).layoutManager = mLinearLayoutManager
        // Pagination
        mPaginationListener =
            PaginationListener(mLinearLayoutManager, this,2)
        requireView().findViewById<RecyclerView>(R.id.rv_data).addOnScrollListener(mPaginationListener)
    }

    /**
     * Clears the spinner, shimmer and progress row and releases the loading flag, so refresh or
     * scrolling can try again.
     */
    override fun showNoNetworkError() {
        super.showNoNetworkError()
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
        requireView().findViewById<ShimmerFrameLayout>(R.id.sl_shimmer).visibility = View.GONE
        mPaginationListener.setLoadingStatus(false)
        mResourcesPdfAdapter.removeProgress()
    }

    override fun onErrorOccurred(throwable: Throwable) {
        super.onErrorOccurred(throwable)
        // The list UI is reset only when the error has a message, but the dialog below is hidden
        // in every case.
        if (!throwable.message.isNullOrEmpty()) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
            requireView().findViewById<ShimmerFrameLayout>(R.id.sl_shimmer).visibility = View.GONE
            mPaginationListener.setLoadingStatus(false)
            mResourcesPdfAdapter.removeProgress()
        }
        if (verifyResourceDialog != null) {
            verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
            verifyResourceDialog?.dismiss()
        }
    }

    override fun onFailure(failureResponse: FailureResponse) {
        // A 403 response opens the password dialog instead of running the base failure handling,
        // and it leaves the list spinners as they are until the user verifies or cancels.
        if (failureResponse.errorCode != null && failureResponse.errorCode == HttpURLConnection.HTTP_FORBIDDEN) {
            showVerifyResourceDialog(resourceId)
        } else {
            super.onFailure(failureResponse)
            if (!failureResponse.errorMessage.isNullOrEmpty()) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
                requireView().findViewById<ShimmerFrameLayout>(R.id.sl_shimmer).visibility =
                    View.GONE
                mPaginationListener.setLoadingStatus(false)
                mResourcesPdfAdapter.removeProgress()
            }
            verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
            verifyResourceDialog?.dismiss()
        }
    }

    override fun loadMoreItems() {
        // Only the "resources" action is paged. Product resources never load more. Later pages are
        // requested with the same searchString.
        if (action == "resources") {
            // Adds the progress row that the list observer removes when the next page arrives.
            mResourcesPdfAdapter.showProgress()
            viewModel.getResourcesPdfVedios(page, resourceId, searchString, token)
        }
    }

    private fun showVerifyResourceDialog(resourceId: Int?) {
        // Not cancelable, so it closes only through the cancel icon, a successful verify, or an
        // error or failure callback.
        if (verifyResourceDialog == null) {
            verifyResourceDialog = Dialog(requireContext())
            verifyResourceDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            verifyResourceDialog?.setCancelable(false)
            verifyResourceDialog?.setContentView(R.layout.dialog_verify_resource)
        }
        verifyResourceDialog?.show()
        // Every call resets the button, clears the text and masks the password. The click
        // listeners are set again each time, which replaces the previous ones.
        verifyResourceDialog?.findViewById<AppCompatButton>(R.id.btn_verify)?.isEnabled = true
        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.setText("")
        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)
            ?.setTransformationMethod(PasswordTransformationMethod.getInstance())
        verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)
            ?.setImageResource(R.drawable.password_eye_visible)
        // The !! relies on the dialog already having a window after setContentView. The
        // transparent background lets the layout's own background show, and the width fills the
        // screen.
        verifyResourceDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        verifyResourceDialog?.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        verifyResourceDialog?.findViewById<AppCompatButton>(R.id.btn_verify)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The result of this check arrives through the mValidateLiveData observer, not
                    // as a return value here.
                    viewModel.validateInput(verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.text.toString())
                }
            })

        verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Compares against the shared PasswordTransformationMethod instance to decide
                    // whether the text is masked right now, then switches to the other mode and
                    // icon.
                    if (verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.getTransformationMethod()
                            ?.equals(PasswordTransformationMethod.getInstance())!!
                    ) {
                        verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)
                            ?.setImageResource(R.drawable.password_eye_hidden)
                        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)
                            ?.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                    } else {
                        verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)
                            ?.setImageResource(R.drawable.password_eye_visible)
                        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)
                            ?.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    }
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end, but only when there is text.
                    if (!verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.text.isNullOrBlank()) {
                        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)
                            ?.setSelection(
                                verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.length()!!
                            )
                    }
                }
            })
        // Cancelling makes no request. It only closes the dialog and clears the loading state that
        // the 403 left on the list.
        verifyResourceDialog!!.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
            verifyResourceDialog?.dismiss()
            requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
            requireView().findViewById<ShimmerFrameLayout>(R.id.sl_shimmer).visibility = View.GONE
            mPaginationListener.setLoadingStatus(false)
            mResourcesPdfAdapter.removeProgress()
        }
    }
    companion object {
        /**
         * The instance has no arguments, and onCreate uses !! on arguments, so the caller must set
         * a Bundle with at least "resourceID" and "action" before the fragment is attached.
         */
        fun getInstance(): ResourcesPdfFragment {

            return ResourcesPdfFragment()
        }
    }
}
