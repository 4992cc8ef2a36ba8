/*
 * Shows a searchable list of video or PDF resources and passes a tapped item's media link to the
 * host activity for playback. Requests go through the view model, and its LiveData observers fill
 * vedioList, refresh the adapter and the empty-state animation, and move the PaginationListener
 * state. A 403 failure opens a password dialog. The password is validated and then verified, and
 * the returned token is kept and sent with a repeated request. Arguments read in onCreate choose
 * between the paged "resources" request and the unpaged "productResources" request.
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
import com.app.quantum.model.BaseResponse
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ResourceDocumentsDataModel
import com.app.quantum.model.ResourcesPdfOrVedio
import com.app.quantum.model.ResourcesPdfVedioDataModel
import com.app.quantum.model.ValidationResponse
import com.app.quantum.model.VerifyPasswordResponse
import com.app.quantum.model.requestmodel.VerifyResourceRequestModel
import com.app.quantum.utils.PaginationListener
import com.app.quantum.utils.VerticalRecylerViewItemDecoration
import com.app.quantum.utils.shimmer.ShimmerFrameLayout

import io.ktor.http.Url

import java.net.HttpURLConnection

class ResourcesVideoFragment : BaseFragment(), PaginationListener.PaginationListenerCallbacks,ResourcesVedioAdapter.IResourceVedioListener {

    companion object {
        /**
         * Returns a fragment with no arguments. The caller must set a bundle before the fragment
         * is created, because onCreate reads it with !! and throws on a null bundle.
         */
        fun getInstance(): ResourcesVideoFragment {
            return ResourcesVideoFragment()
        }
    }

    /**
     * The host activity implements this. playYoutubeVedio receives links whose host is a YouTube
     * domain, and playVedio receives every other link.
     */
    interface IResourceVedioInterface{
        fun playVedio(link : String)
        fun playYoutubeVedio(link: String)
    }

    /**
     * Read only when action is "productResources"; otherwise it stays 0.
     */
    private var productId = 0
    private var resourceId = 0
    private var action: String? = null
    /**
     * Comes either from the "token" argument or from a successful password verification. It is
     * passed with every list request after that.
     */
    private var token: String? = null
    /**
     * Built on the first 403 and reused on later ones; it is never set back to null.
     */
    private var verifyResourceDialog: Dialog? = null
    /**
     * ViewModelProvider(this) scopes the view model to this fragment. The factory builds it on
     * first access, using the repository singleton.
     */
    val viewModel : ResourcesPfdVedioViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { ResourcesPfdVedioViewModel(ResourcesPfdVedioRepository.getInstance()) })
            .get(ResourcesPfdVedioViewModel::class.java)
    }
    private lateinit var listener : IResourceVedioInterface

    private var searchString: String? = null
    /**
     * The next page to request. It is reset to 1 by refresh and search, and raised by the list
     * observer while more pages remain.
     */
    private var page = 1
    private var vedioList : MutableList<ResourcesPdfOrVedio> = ArrayList()
    private lateinit var mResourcesVedioAdapter : ResourcesVedioAdapter
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mPaginationListener: PaginationListener


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that does not implement the interface fails here at attach time, rather than
        // later when listener, a lateinit, is first read in onPlayIconClick.
        if (context is IResourceVedioInterface){
            listener = context
        }else{
            throw  ClassCastException("host must implement ${IResourceVedioInterface::class.java.simpleName}")
        }

    }

    /**
     * Uses mPaginationListener, so it works only after onViewCreated has run setUpRecyclerView.
     * Resetting page to 1 makes the observer clear the old results instead of appending to them.
     */
    fun getSearchResults(constraint: CharSequence) {
        page = 1
        mPaginationListener.setLoadingStatus(true)
        mPaginationListener.setLastPageStatus(false)
        searchString = constraint.toString()
        getVedios()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! means a missing arguments bundle throws. A missing "resourceID" key gives 0.
        resourceId = arguments?.getInt("resourceID", 0)!!
        action = arguments?.getString("action")
        if (action == "productResources") {
            productId = arguments?.getInt("productId")!!
        }
        // containsKey is checked so that an absent key leaves any earlier token untouched rather
        // than overwriting it with null.
        if (arguments?.containsKey("token")!!) {
            token = arguments?.getString("token")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_resouce_video_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are subscribed before the RecyclerView is set up. LiveData delivers values
        // only once the view lifecycle is started, so the adapter and pagination listener the
        // observers use are already assigned by then.
        viewModel.setGenericListeners(getErrorObserver(),getFailureResponseObserver())
        subscribeObserver()
        setUpRecyclerView()
        setListeners()
        if (isInternetAvailable()) {
            getVedios()
        } else {
            showNoNetworkError()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the password dialog together with the view, so it does not stay on screen after
        // the fragment's layout is gone.
        verifyResourceDialog?.dismiss()
    }
    private fun subscribeObserver() {
        // The final step of verification: store the new token, reset and close the dialog, then
        // repeat the request. page is not reset, so the same page is fetched again.
        viewModel.getVerifyResourceLiveData().observe(viewLifecycleOwner, { t: VerifyPasswordResponse? ->
            token = t?.token
            verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
            verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.setText("")
            verifyResourceDialog?.dismiss()
            getVedios()
        })

        // Reached after btn_verify is pressed. Only a valid password is sent to verifyResource,
        // with resourceId and the state of the remember checkbox. An invalid one just shows the
        // message.
        viewModel.mValidateLiveData.observe(viewLifecycleOwner, { validationResponse: ValidationResponse ->
            if (validationResponse.valid) {
                val updatedPassword = verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.text.toString()
                val verifyResourceRequestModel = VerifyResourceRequestModel(updatedPassword, resourceId)
                verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.VISIBLE
                viewModel.verifyResource(verifyResourceRequestModel, verifyResourceDialog?.findViewById<CheckBox>(R.id.cb_rem_pass)?.isChecked!!)
            } else {
                showToast(validationResponse.message)
            }
        })

        viewModel.getResourcesPdfVediosLiveData().observe(viewLifecycleOwner,{resourcesPdfVedioDataModelBaseResponse : BaseResponse<ResourcesPdfVedioDataModel> ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
            requireView().findViewById<ShimmerFrameLayout>(R.id.sl_news).visibility = View.GONE
            // On page 1 the old list is replaced. On later pages the progress footer added by
            // loadMoreItems is removed before the new items are appended.
            if (page == 1) {
                vedioList.clear()
            } else {
                mResourcesVedioAdapter.removeProgress()
            }
            // The !! throws if the response has no data or no item list.
            vedioList.addAll(resourcesPdfVedioDataModelBaseResponse.data?.data!!)
            mResourcesVedioAdapter.notifyDataSetChanged()
            val noResultView = requireView().findViewById<LottieAnimationView>(R.id.lv_no_result)
            if (vedioList.size > 0) {
                noResultView.visibility = View.GONE
            } else {
                noResultView.visibility = View.VISIBLE
            }
            // Only a nextPage of -1 marks the end. For example, nextPage 2 or null raises page
            // from 1 to 2 and allows the next load, while -1 sets the last-page status and leaves
            // page unchanged.
            if (resourcesPdfVedioDataModelBaseResponse.data?.nextPage == null || resourcesPdfVedioDataModelBaseResponse.data?.nextPage != -1) {
                page++
                mPaginationListener.setLoadingStatus(false)
            } else mPaginationListener.setLastPageStatus(true)
        })

        // Always replaces the whole list. It never changes page or the pagination status, so this
        // list is not paged.
        viewModel.getDocumentsListLiveData().observe(viewLifecycleOwner,{resourceDocumentsDataModelBaseResponse : BaseResponse<ResourceDocumentsDataModel> ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
            requireView().findViewById<ShimmerFrameLayout>(R.id.sl_news).visibility = View.GONE
            vedioList.clear()
            vedioList.addAll(resourceDocumentsDataModelBaseResponse.data?.data!!)
            mResourcesVedioAdapter.notifyDataSetChanged()
            val noResultView = requireView().findViewById<LottieAnimationView>(R.id.lv_no_result)
            if (vedioList.size > 0) {
                noResultView.visibility = View.GONE
            } else {
                noResultView.visibility = View.VISIBLE
            }
        })
    }

    private fun setListeners() {
        // Pull-to-refresh starts again from page 1 and re-arms pagination, keeping the current
        // searchString.
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).setOnRefreshListener {
            page = 1
            mPaginationListener.setLoadingStatus(true)
            mPaginationListener.setLastPageStatus(false)
            getVedios()
        }
    }

    private fun getVedios() {
        // Any other action value sends no request. The product call does not take page, so it
        // always returns a single batch.
        if(action == "resources") {
            viewModel.getResourcesPdfVedios(page, resourceId, searchString, token)
        } else if (action == "productResources") {
            viewModel.getProductPdfVedios(resourceId, searchString, productId,token)
        }
    }

    private fun setUpRecyclerView() {
        // GridLayoutManager extends LinearLayoutManager, so the field can hold either kind: two
        // columns on tablets, one otherwise.
        mLinearLayoutManager = if (isTablet()) GridLayoutManager(requireContext(),2)
        else LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_data).layoutManager = mLinearLayoutManager
        // This fragment receives loadMoreItems when the scroll listener asks for the next page.
        mPaginationListener = PaginationListener(mLinearLayoutManager, this, 2)
        requireView().findViewById<RecyclerView>(R.id.rv_data).addOnScrollListener(mPaginationListener)
        mResourcesVedioAdapter = ResourcesVedioAdapter(vedioList,this)
        requireView().findViewById<RecyclerView>(R.id.rv_data).adapter = mResourcesVedioAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_data).addItemDecoration(VerticalRecylerViewItemDecoration(resources.getDimensionPixelSize(R.dimen.dimen_shadowes_view_top_margin)))
    }

    /**
     * Clears every loading indicator so the screen does not keep spinning while offline.
     */
    override fun showNoNetworkError() {
        super.showNoNetworkError()
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
        requireView().findViewById<ShimmerFrameLayout>(R.id.sl_news).visibility = View.GONE
        mPaginationListener.setLoadingStatus(false)
        mResourcesVedioAdapter.removeProgress()
    }

    override fun onErrorOccurred(throwable: Throwable) {
        super.onErrorOccurred(throwable)
        // The list's loading state is reset only when the error has a message. The dialog loader
        // is hidden and the dialog closed in every case.
        if (!throwable.message.isNullOrEmpty()) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
            requireView().findViewById<ShimmerFrameLayout>(R.id.sl_news).visibility = View.GONE
            mPaginationListener.setLoadingStatus(false)
            mResourcesVedioAdapter.removeProgress()
        }
        if (verifyResourceDialog != null){
            verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
            verifyResourceDialog?.dismiss()
        }

    }

    override fun onFailure(failureResponse: FailureResponse) {
        // 403 means the resource needs a password first
        if (failureResponse.errorCode != null && failureResponse.errorCode == HttpURLConnection.HTTP_FORBIDDEN) {
            // The dialog is shown instead of the usual failure handling, so refresh and shimmer
            // stay as they are until verification leads to a new request or the dialog is
            // cancelled.
            showVerifyResourceDialog(resourceId)
        } else {
            // For any failure other than 403, the loading indicators are cleared only when there
            // is an error message, and an open password dialog is closed.
            super.onFailure(failureResponse)
            if (!failureResponse.errorMessage.isNullOrEmpty()) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
                requireView().findViewById<ShimmerFrameLayout>(R.id.sl_news).visibility = View.GONE
                mPaginationListener.setLoadingStatus(false)
                mResourcesVedioAdapter.removeProgress()
            }
            if (verifyResourceDialog != null) {
                verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
                verifyResourceDialog?.dismiss()
            }
        }
    }

    /**
     * Only the paged "resources" list loads more. A progress footer is shown first; the observer
     * removes it when the page arrives.
     */
    override fun loadMoreItems() {
        if (action == "resources") {
            mResourcesVedioAdapter.showProgress()
            viewModel.getResourcesPdfVedios(page, resourceId, searchString, token)
        }
    }

    override fun onPlayIconClick(position: Int) {
        if (!vedioList[position].mediaLink.isNullOrBlank()){
            val url = Url(vedioList[position].mediaLink.toString())
            if (url.host == "www.youtube.com" || url.host == "youtu.be")
                listener.playYoutubeVedio(vedioList[position].mediaLink.toString())
            else
                listener.playVedio(vedioList[position].mediaLink.toString())
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so iv_cancel and a successful or
     * failed verification are the only ways it closes. Each call resets the field, the masking and
     * the button, and sets the listeners again.
     */
    private fun showVerifyResourceDialog(resourceId: Int) {
        if (verifyResourceDialog == null) {
            verifyResourceDialog = Dialog(requireContext())
            verifyResourceDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            verifyResourceDialog?.setCancelable(false)
            verifyResourceDialog?.setContentView(R.layout.dialog_verify_resource)
        }
        verifyResourceDialog?.show()
        verifyResourceDialog?.findViewById<AppCompatButton>(R.id.btn_verify)?.isEnabled = true
        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.setText("")
        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.transformationMethod = PasswordTransformationMethod.getInstance()
        verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)?.setImageResource(R.drawable.password_eye_visible)
        verifyResourceDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        verifyResourceDialog?.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Starts the validate, verify and retry chain that the observers in subscribeObserver
        // carry on.
        verifyResourceDialog?.findViewById<AppCompatButton>(R.id.btn_verify)?.setOnClickListener {
            viewModel.validateInput(verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.text.toString())
        }
        verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)?.setOnClickListener {
            // Compares against the shared PasswordTransformationMethod instance: when the text is
            // masked it is shown in plain text, otherwise it is masked again, and the eye icon is
            // swapped to match.
            if (verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.transformationMethod?.equals(PasswordTransformationMethod.getInstance())!!) {
                verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)?.setImageResource(R.drawable.password_eye_hidden)
                verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)?.setImageResource(R.drawable.password_eye_visible)
                verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Moves the cursor to the end of any text typed so far after the switch.
            if (!verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.text.isNullOrBlank())
                verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.setSelection(verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.length()!!)
        }
        // Cancelling also clears the list's loading state, because the failed request that opened
        // the dialog never reset it.
        verifyResourceDialog!!.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
            verifyResourceDialog?.dismiss()
            requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
            requireView().findViewById<ShimmerFrameLayout>(R.id.sl_news).visibility = View.GONE
            mPaginationListener.setLoadingStatus(false)
            mResourcesVedioAdapter.removeProgress()
        }
    }
}
