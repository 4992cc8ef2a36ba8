/*
 * Shows the paginated product list for one resource and lets the user open a product's documents
 * or link. Requests go out through getResourceProducts, and the results come back on the LiveData
 * observers set in subscribeObserver, which fill resourceProductList behind the adapter. Tapping a
 * product either hands its link to the host or fetches its documents; these show in a bottom sheet
 * whose video and PDF taps are routed back to the host. A 403 failure opens a password dialog,
 * where validation is followed by verification; the returned token is stored and the list is
 * reloaded. page, token, searchString, language and selectedCategory are shared state that every
 * reload reads, so each fresh query first resets page to 1 and the pagination flags.
 */
package com.app.quantum.ui.resourcesdetails.resourcesproducts

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.data.DataManager
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.CategoryDataModel
import com.app.quantum.model.CategoryList
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ResourceDocumentsDataModel
import com.app.quantum.model.ResourcesPdfOrVedio
import com.app.quantum.model.ResourcesProduct
import com.app.quantum.model.ResourcesProductDataModel
import com.app.quantum.model.ValidationResponse
import com.app.quantum.model.VerifyPasswordResponse
import com.app.quantum.model.requestmodel.VerifyResourceRequestModel
import com.app.quantum.utils.DividerItemDecorator
import com.app.quantum.utils.ImageUtils
import com.app.quantum.utils.PaginationListener
import com.app.quantum.utils.shimmer.ShimmerFrameLayout
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.ktor.http.Url
import java.net.HttpURLConnection

/**
 * Acts as the callback target for the product adapter, the document adapter, the category chips
 * and the scroll pagination, so all user actions come back into this class.
 */
class ResourcesProductsFragment : BaseFragment(), ResourceProductsAdapter.IResourceProductListener,
    ResourcesVdoAndPdfListAdapter.IResourcesList, ProductCategoryAdapter.ICategorySelectListener,
    PaginationListener.PaginationListenerCallbacks {

    /**
     * Comes either from the "token" argument or from a successful verify response, and is sent
     * with every product and document request.
     */
    private var token: String? = null
    /**
     * Index of the last tapped product. showResourcesPopup reads it later, when the documents
     * response arrives, to show that product's name and image.
     */
    private var position: Int = 0
    /**
     * A new sheet is built for each documents response. onResourceClick dismisses it before acting
     * on the tap.
     */
    private var resourcesBottomSheetDailog: BottomSheetDialog? = null
    private lateinit var listener: IResourceProductHost
    /**
     * Null until getSearchResults is called; after that it holds the last search text.
     */
    private var searchString: String? = null
    /**
     * Created once on the first 403 and reused for later prompts.
     */
    private var verifyResourceDialog: Dialog? = null
    /**
     * Null until a filter is applied. Apply sets it to "eng", "es" or "fr", and reset sets it to
     * "".
     */
    private var language: String? = null
    /**
     * Built lazily and reused, so the radio selection inside it survives between openings.
     */
    private var filterDialog: Dialog? = null
    private lateinit var categoryAdapter: ProductCategoryAdapter
    private lateinit var categoryModel: CategoryDataModel

    /**
     * The hosting activity must implement this; onAttach enforces it, so listener is set before
     * any callback can use it.
     */
    interface IResourceProductHost {
        fun openPdf(title: String?, mediaLink: String?)
        fun playVedio(vedioLink: String)
        fun openLink(title: String?, linkUrl: String?)
        fun playYoutubeVedio(vedioLink: String)
        fun onFilterApplied(applied: Boolean)
    }

    /**
     * Scoped to this fragment. The factory lambda supplies the repository singleton only when the
     * ViewModel is first created.
     */
    val viewModel: ResourcesProductViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory {
                ResourcesProductViewModel(ResourcesProductsRepository.getInstance())
            }).get(ResourcesProductViewModel::class.java)
    }

    /**
     * Fails fast with ClassCastException when the host does not implement IResourceProductHost.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IResourceProductHost) {
            listener = context
        } else {
            throw ClassCastException("host must implement IResourceProductHost")
        }

    }

    private lateinit var mResourceProductsAdapter: ResourceProductsAdapter
    /**
     * The same list instance is handed to the adapter, so changing it and then calling
     * notifyDataSetChanged is how the screen updates. It is never reassigned.
     */
    private var resourceProductList: MutableList<ResourcesProduct> = mutableListOf()
    /**
     * Filter chips. Index 0 is always the synthetic "All" entry with id -1, which onCategorySelect
     * relies on.
     */
    private var categoryList: MutableList<CategoryList> = mutableListOf()
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mPaginationListener: PaginationListener
    /**
     * Documents of the last fetched product. Its indices match the positions the bottom sheet
     * adapter reports to onResourceClick.
     */
    private var documentList: MutableList<ResourcesPdfOrVedio> = mutableListOf()
    /**
     * Next page to request. It starts at 1 and grows by one after each page that is not marked as
     * the last.
     */
    private var page = 1
    private var resourceId: Int = 0
    /**
     * The value "link" makes product taps open a link instead of fetching documents.
     */
    private var resourceType: String = ""
    /**
     * Rebuilt on apply. It holds the "All" entry (id -1) when that chip is checked.
     */
    private var selectedCategory: MutableList<CategoryList> = mutableListOf()

    companion object {
        // Returns a fragment without arguments. Callers must set a bundle with resourceID and
        // resourceType before onCreate runs, because onCreate reads them with !!.
        fun getInstance(): ResourcesProductsFragment {
            return ResourcesProductsFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so this throws only when there is no
        // arguments bundle at all. A missing resourceType throws on the next line.
        resourceId = arguments?.getInt("resourceID")!!
        resourceType = arguments?.getString("resourceType")!!
        // The token is optional. Without it, requests go out with null until a password is
        // verified.
        if (arguments?.containsKey("token")!!) {
            token = arguments?.getString("token")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_resouce_product_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: setUpRecyclerView must run before getProducts, because the no-network
        // path and every observer use mPaginationListener and mResourceProductsAdapter.
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        subscribeObserver()
        setuiUi()
        setUpRecyclerView()
        setListeners()
        // addAll copies references, so the isSelect flags changed by the chips are set on the
        // CategoryList objects held by DataManager's model.
        categoryModel = DataManager.getInstance().categoryDataModel
        categoryList.clear()
        categoryList.addAll(categoryModel.categoryList)
        // The synthetic "All" chip is inserted at index 0 and checked by default.
        val all = CategoryList()
        all.name = getString(R.string.all)
        all.id = -1
        all.isSelect = true
        categoryList.add(0, all)
        getProducts()

    }

    /**
     * Without a network, showNoNetworkError clears the loaders instead of sending a request.
     */
    private fun getProducts() {
        if (isInternetAvailable()) {
            getResourceProducts()
        } else {
            showNoNetworkError()
        }
    }

    private fun subscribeObserver() {
        // The verified token replaces the stored one. The dialog is cleared and closed, and the
        // list is requested again for the current page.
        viewModel.verifyResourceLiveData.observe(
            viewLifecycleOwner,
            object : Observer<VerifyPasswordResponse> {
                override fun onChanged(response: VerifyPasswordResponse?) {
                    token = response?.token
                    verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)
                        ?.setVisibility(View.GONE)
                    verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.setText("")
                    verifyResourceDialog?.dismiss()
                    getProducts()
                }
            })
        viewModel.mValidateLiveData.observe(
            viewLifecycleOwner,
            object : Observer<ValidationResponse> {
                // Only input the ViewModel judges valid is sent for verification; otherwise its
                // message is shown. The remember-password checkbox value goes along with the
                // request.
                override fun onChanged(response: ValidationResponse) {
                    if (response.valid) {
                        val password =
                            verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.text.toString()
                        val data: VerifyResourceRequestModel =
                            VerifyResourceRequestModel(password, resourceId)
                        verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)
                            ?.setVisibility(View.VISIBLE)
                        viewModel.verifyResource(
                            data,
                            verifyResourceDialog?.findViewById<CheckBox>(R.id.cb_rem_pass)!!.isChecked
                        )
                    } else showToast(response.message)
                }
            }
        )

        viewModel.resourcesListLiveData.observe(viewLifecycleOwner,
            object : Observer<BaseResponse<ResourcesProductDataModel>> {
                // Runs for every page response. It hides all loaders first, so refresh, shimmer
                // and full-screen progress all end here.
                override fun onChanged(response: BaseResponse<ResourcesProductDataModel>?) {
                    hideProgressDialog()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.sl_shimmer)
                        .setVisibility(View.GONE)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing =
                        false

                    // On page 1 the old rows are replaced, as after a refresh, search or filter.
                    // On later pages the footer progress row added by loadMoreItems is removed
                    // before appending.
                    if (page == 1) {
                        resourceProductList.clear()
                    } else {
                        mResourceProductsAdapter.removeProgress()
                    }
                    resourceProductList.addAll(response?.data?.data!!)
                    mResourceProductsAdapter.notifyDataSetChanged()
                    // The empty-state animation shows only when the merged list has no rows.
                    if (resourceProductList.size > 0) {
                        requireView().findViewById<LottieAnimationView>(R.id.lv_no_result)
                            .setVisibility(
                                View.GONE
                            )
                    } else {
                        requireView().findViewById<LottieAnimationView>(R.id.lv_no_result)
                            .setVisibility(
                                View.VISIBLE
                            )
                    }

                    // nextPage == -1 marks the last page, so pagination stops. Any other value,
                    // including null, moves on: after page 1 arrives, page becomes 2, and the next
                    // loadMoreItems requests it.
                    if (response?.data?.nextPage != null && response.data?.nextPage == -1) mPaginationListener.setLastPageStatus(
                        true
                    ) else {
                        page += 1
                        mPaginationListener.setLoadingStatus(false)
                    }
                }
            })

        viewModel.documentsListLiveData.observe(viewLifecycleOwner,
            object : Observer<BaseResponse<ResourceDocumentsDataModel>> {
                override fun onChanged(response: BaseResponse<ResourceDocumentsDataModel>?) {
                    hideProgressDialog()

                    // An empty or missing document list shows a toast and leaves documentList
                    // unchanged. Otherwise the sheet is built from the response data, and
                    // documentList is refilled to match its positions.
                    if (!response?.data?.data.isNullOrEmpty()) {
                        documentList.clear()
                        showResourcesPopup(response?.data)
                        response?.data?.data?.let { documentList.addAll(it) }
                    } else showToast(getString(R.string.no_doc_fpund))
                }
            })
    }


    private fun setListeners() {

        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                // Pull-to-refresh resets page and both pagination flags before requesting page 1.
                // The old rows stay until the response replaces them.
                override fun onRefresh() {
                    page = 1
                    mPaginationListener.setLoadingStatus(true)
                    mPaginationListener.setLastPageStatus(false)
                    getResourceProducts()
                }
            })
    }

    private fun setUpRecyclerView() {
        mResourceProductsAdapter = ResourceProductsAdapter(this, resourceProductList)
        requireView().findViewById<RecyclerView>(R.id.rv_data)
            .setAdapter(mResourceProductsAdapter)
        // Tablets get two columns. GridLayoutManager extends LinearLayoutManager, so one field
        // serves both cases.
        mLinearLayoutManager = if (isTablet())
            GridLayoutManager(requireContext(), 2)
        else LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_data)
            .setLayoutManager(mLinearLayoutManager)
        // The pagination listener shares this layout manager and calls back into loadMoreItems.
        mPaginationListener = PaginationListener(mLinearLayoutManager, this, 2)
        requireView().findViewById<RecyclerView>(R.id.rv_data)
            .addOnScrollListener(mPaginationListener)
    }

    override fun onResourceClick(folderType: String?, position: Int) {
        resourcesBottomSheetDailog?.dismiss()
        // Taps whose position falls outside documentList are ignored.
        if (documentList.isEmpty() || documentList.size <= position) return
        if (!TextUtils.isEmpty(folderType)) {
            when (folderType) {
                "video" -> {
                    if (!documentList[position].mediaLink.isNullOrBlank()) {
                        val url = Url(documentList[position].mediaLink.toString())
                        if (url.host == "www.youtube.com" || url.host == "youtu.be") {
                            listener.playYoutubeVedio(documentList[position].mediaLink.toString())
                        } else {
                            listener.playVedio(documentList[position].mediaLink.toString())
                        }
                    }
                }
                "pdf" -> listener.openPdf(
                    documentList[position].title,
                    documentList[position].mediaLink
                )
            }
        }
    }


    override fun onProductClick(position: Int) {
        // Stored so showResourcesPopup can find this product when the documents response arrives.
        this.position = position
        if (resourceType == "link") {
            listener.openLink(
                resourceProductList[position].productName, resourceProductList[position].linkUrl
            )
        } else {
            // Non-link resources load the product's documents; the documents observer then opens
            // the sheet.
            showProgressDialog(false)
            viewModel.getResourceDocumentsList(
                resourceId, resourceProductList[position].productId, token
            )
        }
    }

    private fun showResourcesPopup(data: ResourceDocumentsDataModel?) {
        // The sheet is full screen, and it is shown before its list and header are filled.
        resourcesBottomSheetDailog = BottomSheetDialog(requireContext())
        resourcesBottomSheetDailog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        resourcesBottomSheetDailog?.setContentView(R.layout.bottom_sheet_resources_document)
        resourcesBottomSheetDailog?.window?.setLayout(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT
        )
        resourcesBottomSheetDailog?.show()
        resourcesBottomSheetDailog?.findViewById<RecyclerView>(R.id.rv_resources)
            ?.setLayoutManager(
                LinearLayoutManager(requireContext())
            )
        val resourcesVdoAndPdfListAdapter = ResourcesVdoAndPdfListAdapter(this, data?.data)
        // The adapter carries the folder type so that each tap reports it back to onResourceClick.
        resourcesVdoAndPdfListAdapter.folderType = data?.documentTypesDetails?.folderType
        resourcesBottomSheetDailog?.findViewById<RecyclerView>(R.id.rv_resources)
            ?.setAdapter(resourcesVdoAndPdfListAdapter)
        resourcesBottomSheetDailog?.findViewById<RecyclerView>(R.id.rv_resources)?.addItemDecoration(
            DividerItemDecorator(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.shape_line_seperator
                )
            )
        )
        // The header uses the product at the stored position, not data from the documents
        // response.
        resourcesBottomSheetDailog?.findViewById<TextView>(R.id.tv_product)?.setText(
            resourceProductList[position].productName
        )
        // The first media entry serves as the product image.
        val imageUrl: String? = resourceProductList[position].media?.get(0)
        ImageUtils.loadImage(
            imageUrl, resourcesBottomSheetDailog?.findViewById<ImageView>(R.id.iv_product)!!, 0
        )
    }

    override fun loadMoreItems() {
        // A footer progress row is added first; the list observer removes it when the page
        // arrives, and the error and failure paths remove it too.
        mResourceProductsAdapter.showProgress()
        getResourceProducts()
    }

    /**
     * Clears every loading indicator and the loading flag so pagination can try again later.
     */
    override fun showNoNetworkError() {
        super.showNoNetworkError()
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
        requireView().findViewById<ShimmerFrameLayout>(R.id.sl_shimmer).setVisibility(View.GONE)
        mPaginationListener.setLoadingStatus(false)
        mResourceProductsAdapter.removeProgress()
    }

    override fun onErrorOccurred(throwable: Throwable) {
        super.onErrorOccurred(throwable)
        // Loaders are reset only when the error has a message. The verify dialog is closed in
        // every case.
        if (!TextUtils.isEmpty(throwable.message)) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
            requireView().findViewById<ShimmerFrameLayout>(R.id.sl_shimmer)
                .setVisibility(View.GONE)
            mPaginationListener.setLoadingStatus(false)
            mResourceProductsAdapter.removeProgress()
        }
        if (verifyResourceDialog != null) {
            verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)
                ?.setVisibility(View.GONE)
            verifyResourceDialog?.dismiss()
        }
    }


    override fun onFailure(failureResponse: FailureResponse) {
        // 403: the resource is protected, ask for its password
        if (failureResponse.errorCode == HttpURLConnection.HTTP_FORBIDDEN) {
            // This branch skips super.onFailure, so the base failure handling does not run for
            // 403. The current resourceId is the one verified.
            showVerifyResourceDialog(resourceId)
        } else {

            // Every other failure goes to the base handler and then gets the same reset as
            // onErrorOccurred.
            super.onFailure(failureResponse)
            if (!TextUtils.isEmpty(failureResponse.errorMessage)) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
                requireView().findViewById<ShimmerFrameLayout>(R.id.sl_shimmer)
                    .setVisibility(View.GONE)
                mPaginationListener.setLoadingStatus(false)
                mResourceProductsAdapter.removeProgress()
            }

            if (verifyResourceDialog != null) {
                verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)
                    ?.setVisibility(View.GONE)
                verifyResourceDialog?.dismiss()
            }
        }
    }

    private fun showVerifyResourceDialog(resourceId: Int?) {
        // The dialog cannot be cancelled by back or outside touches; iv_cancel is its way out.
        if (verifyResourceDialog == null) {
            verifyResourceDialog = Dialog(requireContext())
            verifyResourceDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            verifyResourceDialog?.setCancelable(false)
            verifyResourceDialog?.setContentView(R.layout.dialog_verify_resource)
        }
        // Each time it is shown, the dialog resets to an empty, masked field with the matching eye
        // icon and an enabled button. The listeners below are reattached each time, replacing the
        // earlier ones.
        verifyResourceDialog?.show()
        verifyResourceDialog?.findViewById<AppCompatButton>(R.id.btn_verify)?.setEnabled(true)
        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.setText("")
        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.setTransformationMethod(
            PasswordTransformationMethod.getInstance()
        )
        verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)
            ?.setImageResource(R.drawable.password_eye_visible)
        verifyResourceDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        verifyResourceDialog?.window!!.setLayout(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        )

        verifyResourceDialog?.findViewById<AppCompatButton>(R.id.btn_verify)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // This click only validates the input. The verify request itself is sent from
                    // the mValidateLiveData observer once the input is valid.
                    viewModel.validateInput(
                        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.text.toString()
                    )
                }
            })
        verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Compares against the shared PasswordTransformationMethod instance to tell
                    // whether the field is masked, then switches to the other mode and icon.
                    if (verifyResourceDialog?.findViewById<EditText>(R.id.et_password)!!
                            .getTransformationMethod().equals(
                                PasswordTransformationMethod.getInstance()
                            )
                    ) {
                        verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)
                            ?.setImageResource(R.drawable.password_eye_hidden)
                        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)
                            ?.setTransformationMethod(
                                HideReturnsTransformationMethod.getInstance()
                            )
                    } else {
                        verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)
                            ?.setImageResource(R.drawable.password_eye_visible)
                        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)
                            ?.setTransformationMethod(
                                PasswordTransformationMethod.getInstance()
                            )
                    }
                    // Changing the transformation can move the cursor, so a non-blank field has
                    // its cursor put back at the end.
                    if (!verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.text.isNullOrBlank())
                        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)
                            ?.setSelection(verifyResourceDialog?.findViewById<EditText>(R.id.et_password)!!.length())
                }
            })
        verifyResourceDialog!!.findViewById<ImageView>(R.id.iv_cancel)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Closing the prompt also stops every list loader, because the protected list
                    // will not load without a token.
                    verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)
                        ?.setVisibility(View.GONE)
                    verifyResourceDialog?.dismiss()
                    requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
                    requireView().findViewById<ShimmerFrameLayout>(R.id.sl_shimmer)
                        .setVisibility(View.GONE)
                    mPaginationListener.setLoadingStatus(false)
                    mResourceProductsAdapter.removeProgress()
                }
            })
    }

    /**
     * Sends the full current state. Callers must set page and the filter and search fields before
     * calling.
     */
    private fun getResourceProducts() {
        viewModel.getResourceProductsList(page, resourceId, selectedCategory, language, searchString, token)
    }

    private fun setuiUi() {

    }

    fun getSearchResults(s: CharSequence) {
        // A new search restarts at page 1 and reopens pagination. The text is stored as given, so
        // an empty query is sent as "".
        page = 1
        mPaginationListener.setLoadingStatus(true)
        mPaginationListener.setLastPageStatus(false)
        searchString = s.toString()
        getResourceProducts()
    }

    fun showFilterDialog() {

        // categoryList holds at least the "All" entry once onViewCreated has run.
        if (categoryList.isNotEmpty()) {
            if (filterDialog == null) {
                filterDialog = Dialog(requireContext())
                filterDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                filterDialog?.setCancelable(true)
                filterDialog?.setCanceledOnTouchOutside(true)
                filterDialog?.setContentView(R.layout.dialog_filter)
            }
            filterDialog?.show()
            val window: Window = filterDialog!!.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val wlp: WindowManager.LayoutParams = window.getAttributes()
            // Pinned to the bottom of the screen, full width.
            wlp.gravity = Gravity.BOTTOM
            window.setAttributes(wlp)

            filterDialog?.findViewById<RecyclerView>(R.id.rv_category)
                ?.setLayoutManager(FlexboxLayoutManager(requireContext()))
            // A new adapter is made over the same categoryList each time, so the chip states carry
            // over.
            categoryAdapter = ProductCategoryAdapter(categoryList, this)
            filterDialog?.findViewById<RecyclerView>(R.id.rv_category)
                ?.setAdapter(categoryAdapter)

            filterDialog?.findViewById<AppCompatButton>(R.id.tv_apply_filter)
                ?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Language is read before categories. If no chip is checked and the
                        // language is null or "", nothing is sent and a toast asks for a filter.
                        getSelectedLanguage()
                        getSelectedCategory()
                        if (selectedCategory.isEmpty() && language.isNullOrEmpty()) {
                            showToast(getString(R.string.select_alteat_one_filter))
                        } else {
                            page = 1
                            mPaginationListener.setLoadingStatus(true)
                            mPaginationListener.setLastPageStatus(false)
                            // The host is told a filter is active before the page 1 reload starts.
                            listener.onFilterApplied(true)
                            filterDialog?.dismiss()
                            showProgressDialog(true)
                            getResourceProducts()
                        }
                    }
                })

            filterDialog?.findViewById<TextView>(R.id.tv_reset)
                ?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Reset clears the language, the radio group, every chip including "All",
                        // and selectedCategory, then reloads page 1 with no filters.
                        listener.onFilterApplied(false)
                        page = 1
                        mPaginationListener.setLoadingStatus(true)
                        mPaginationListener.setLastPageStatus(false)
                        language = ""
                        filterDialog?.findViewById<RadioGroup>(R.id.rg_language)?.clearCheck()
                        for (category in categoryList) category.isSelect = false
                        categoryAdapter.notifyDataSetChanged()
                        selectedCategory.clear()
                        mPaginationListener.setLoadingStatus(true)
                        mPaginationListener.setLastPageStatus(false)
                        filterDialog?.dismiss()
                        showProgressDialog(true)
                        getResourceProducts()
                    }
                })
        }
    }

    private fun getSelectedCategory() {
        selectedCategory.clear()
        // Replaces the list with a new one holding the checked chips. For example, with only "All"
        // checked it holds the single entry with id -1.
        selectedCategory = categoryList.filter(CategoryList::isSelect).toMutableList()
    }

    private fun getSelectedLanguage() {
        if (filterDialog != null) {
            val rg = filterDialog?.findViewById<RadioGroup>(R.id.rg_language)
            // When no radio button matches one of the three ids, language keeps its previous
            // value.
            val selectedLanguage = rg?.findViewById<RadioButton>(rg.checkedRadioButtonId)
            when (selectedLanguage?.id) {
                R.id.rb_english -> language = "eng"
                R.id.rb_spanish -> language = "es"
                R.id.rb_french -> language = "fr"
            }
        }
    }

    override fun onCategorySelect(position: Int) {
        // Tapping an unchecked "All" unchecks every chip and then checks "All". Tapping a checked
        // "All" just unchecks it.
        if (categoryList[position].id != null && categoryList[position].id == -1) {
            if (!categoryList[position].isSelect) {
                for (category in categoryList) category.isSelect = false
                categoryList[position].isSelect = !categoryList[position].isSelect
            } else {
                categoryList[position].isSelect = !categoryList[position].isSelect
            }
        } else {
            // Any other chip is toggled, and index 0 ("All") is unchecked. For example, with "All"
            // checked, tapping index 2 leaves only index 2 checked.
            categoryList[position].isSelect = !categoryList[position].isSelect
            categoryList[0]?.isSelect = false
        }
        categoryAdapter.notifyDataSetChanged()
    }
}
