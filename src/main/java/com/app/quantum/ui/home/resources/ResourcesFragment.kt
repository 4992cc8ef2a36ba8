/*
 * Shows a grid of resources loaded through ResourcesViewModel and passes a tapped resource to the
 * host activity. Swipe-to-refresh reloads the grid. A protected item opens the host at once if the
 * view model already holds a verified entry with the same id. Otherwise the item's index is kept
 * in pos and a password dialog opens. Its input is validated, then verified, and the token from
 * the response is passed on with the item at pos. The list is shared with the adapter, so it is
 * refilled in place. Error and failure callbacks reset the spinner, shimmer and dialog.
 */
package com.app.quantum.ui.home.resources

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ResourceData
import com.app.quantum.model.Resources
import com.app.quantum.model.requestmodel.VerifyResourceRequestModel
import com.app.quantum.utils.GridRecyclerViewItemDecoration
import com.app.quantum.utils.shimmer.ShimmerFrameLayout

/**
 * Implements the adapter's listener so that taps on grid cells arrive in onItemClick.
 */
class ResourcesFragment : BaseFragment(), ResourcesAdapter.IResourcesListener {
    companion object {
        fun getInstance() = ResourcesFragment()
    }

    /**
     * The activity hosting this fragment must implement this interface, or onAttach throws.
     */
    interface IResourcesHost {
        fun onOrderFormClick(folderStructure: String?, folderType: String?, name: String?, id: Int?, link: String?, token: String?,code:String?)
    }

    private lateinit var listener: IResourcesHost
    private var verifyResourceDialog: Dialog? = null
    /**
     * Created lazily through a provider scoped to this fragment, so later lookups return the same
     * ResourcesViewModel instance.
     */
    val viewModel: ResourcesViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { ResourcesViewModel(ResourcesRepository.getInstance()) })[ResourcesViewModel::class.java]
    }
    /**
     * This same list instance is handed to the adapter, so it must be changed in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    private var resourcesList: MutableList<Resources> = ArrayList()
    private lateinit var mResourcesAdapter: ResourcesAdapter
    /**
     * Index of the protected item waiting for password verification; -1 until the first protected
     * tap. The verify and validation observers both read it.
     */
    private var pos = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing fast here keeps the later lateinit use of listener from being reached without a
        // host.
        if (context is IResourcesHost)
            listener = context
        else
            throw ClassCastException("host must implement ${IResourcesHost::class.java.simpleName}")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_resources, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The generic listeners are set before the first request so that errors from that call
        // already reach this fragment's error handlers.
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        subscribeObserver()
        setupRecyclerView()
        setListeners()
        getResourcesList(true)
    }

     /**
      * With a connection the list is always requested; callNetwork only decides whether a missing
      * connection is reported to the user.
      */
     fun getResourcesList(callNetwork:Boolean ) {
         if (isInternetAvailable()){
             Log.d("dbg", "resourceInternet")
             viewModel.getResourceList()
         }else{
             if(callNetwork){
                 showNoNetworkError()
             }
         }
          }

    private fun subscribeObserver() {
        viewModel.resourcesListLiveData.observe(viewLifecycleOwner) { resourcesList ->
            requireView().findViewById<ShimmerFrameLayout>(R.id.sl_resource_list).visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
            this.resourcesList.clear()
            // The `!!` throws if the response or its nested data is null.
            this.resourcesList.addAll(
                    resourcesList?.data?.data!!
            )
            mResourcesAdapter.notifyDataSetChanged()
            // An empty result shows the no-result animation in place of the grid.
            if (this.resourcesList.size > 0){
                requireView().findViewById<LottieAnimationView>(R.id.lv_no_result).visibility = View.GONE
            }else{
                requireView().findViewById<LottieAnimationView>(R.id.lv_no_result).visibility = View.VISIBLE
            }
        }
        // A successful verification clears the password, closes the dialog and opens the item at
        // pos with the returned token. pos is not reset afterwards.
        viewModel.verifyResourceLiveData.observe(viewLifecycleOwner) { verifyPasswordResponse ->
            verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
            verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.setText("")
            verifyResourceDialog?.dismiss()
            if (pos >= 0) {
                showResourceDetails(pos, verifyPasswordResponse?.token)
            }
        }
        // Runs after the verify button is tapped. Valid input builds a request from the typed
        // password and the id at pos. The button is disabled until a response or error arrives, so
        // repeat taps cannot send a second request. The remember-password checkbox state goes with
        // the request.
        viewModel.mValidateLiveData.observe(viewLifecycleOwner, { validationResponse ->
            if (validationResponse?.valid!!) {
                val requestModel = VerifyResourceRequestModel(verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.text.toString(), resourcesList[pos].id)
                verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.VISIBLE
                verifyResourceDialog?.findViewById<AppCompatButton>(R.id.btn_verify)?.isEnabled = false
                viewModel.verifyResource(requestModel,verifyResourceDialog?.findViewById<CheckBox>(R.id.cb_rem_pass)!!.isChecked)
            } else
                showToast(validationResponse.message)
        })
    }

    /**
     * Besides the base message, this stops the refresh spinner and hides the shimmer so the screen
     * does not stay in a loading state.
     */
    override fun showNoNetworkError() {
        super.showNoNetworkError()
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
        requireView().findViewById<ShimmerFrameLayout>(R.id.sl_resource_list).visibility = View.GONE
    }

    override fun onErrorOccurred(throwable: Throwable) {
        super.onErrorOccurred(throwable)
        // The refresh spinner and shimmer stop and the dialog is hidden, with or without a message.
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
        requireView().findViewById<ShimmerFrameLayout>(R.id.sl_resource_list).visibility = View.GONE
        // The dialog object is reused, so its loader is hidden here to keep it hidden the next
        // time the dialog is shown.
        verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
        verifyResourceDialog?.dismiss()
    }

    override fun onFailure(failureResponse: FailureResponse) {
        super.onFailure(failureResponse)
        // Same rule as onErrorOccurred: the list state is reset with or without a message.
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).isRefreshing = false
        requireView().findViewById<ShimmerFrameLayout>(R.id.sl_resource_list).visibility = View.GONE
        verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
        verifyResourceDialog?.dismiss()
    }

    // The password dialog is built on this view's context, so it goes with the view.
    override fun onDestroyView() {
        super.onDestroyView()
        verifyResourceDialog?.dismiss()
        // Clearing the reference makes the next showVerifyResourceDialog build a new dialog on the
        // new view's context.
        verifyResourceDialog = null
    }

    /**
     * Tablets get three columns and a narrower item spacing; other devices get two columns with
     * the side-margin spacing. The decoration is added once per created view.
     */
    private fun setupRecyclerView() {
        mResourcesAdapter = ResourcesAdapter(this, resourcesList)
        requireView().findViewById<RecyclerView>(R.id.rv_resources).adapter = mResourcesAdapter
        if (isTablet()) {
            requireView().findViewById<RecyclerView>(R.id.rv_resources).layoutManager = GridLayoutManager(requireContext(), 3)
            requireView().findViewById<RecyclerView>(R.id.rv_resources).addItemDecoration(GridRecyclerViewItemDecoration(resources.getDimensionPixelSize(R.dimen._2sdp)))
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_resources).layoutManager = GridLayoutManager(requireContext(), 2)
            requireView().findViewById<RecyclerView>(R.id.rv_resources).addItemDecoration(GridRecyclerViewItemDecoration(resources.getDimensionPixelSize(R.dimen.dimen_shadowes_view_side_margin)))
        }

    }

    private fun setListeners() {
        // A swipe calls the view model directly, without the internet check used by
        // getResourcesList.
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_refresh).setOnRefreshListener { viewModel.getResourceList() }
    }

    /**
     * The dialog is built on first use and then reused. Each call resets it: the button is
     * enabled, the prompt names the resource, the password field is emptied and masked, and the
     * eye icon is reset.
     */
    private fun showVerifyResourceDialog(resourceId: Int?, name: String?) {
        if (verifyResourceDialog == null) {
            verifyResourceDialog = Dialog(requireContext())
            verifyResourceDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Not cancelable, so the dialog closes only through the cancel icon, a successful
            // verification or an error callback.
            verifyResourceDialog?.setCancelable(false)
            verifyResourceDialog?.setContentView(R.layout.dialog_verify_resource)
        }
        verifyResourceDialog?.show()
        verifyResourceDialog?.findViewById<AppCompatButton>(R.id.btn_verify)?.isEnabled = true

        verifyResourceDialog?.findViewById<TextView>(R.id.tv_need_password_for_resource_type)?.text = String.format(getString(R.string.if_you_need_a_password_for_resource_type), name)

        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.setText("")
        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.transformationMethod = PasswordTransformationMethod.getInstance()
        verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)?.setImageResource(R.drawable.password_eye_visible)



        // A transparent window background lets the layout's own background show, and the width
        // fills the screen.
        verifyResourceDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        verifyResourceDialog?.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The button only starts validation; the mValidateLiveData observer continues the flow.
        // Each show replaces the previous click listeners.
        verifyResourceDialog?.findViewById<AppCompatButton>(R.id.btn_verify)?.setOnClickListener { viewModel.validateInput(verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.text.toString()) }
        // Toggles the password between masked and plain text, keeping the cursor at the end
        verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)?.setOnClickListener {
            // Comparing against getInstance works because both transformation methods hand out a
            // shared instance.
            if (verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.transformationMethod?.equals(PasswordTransformationMethod.getInstance())!!) {
                verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)?.setImageResource(R.drawable.password_eye_hidden)
                verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)?.setImageResource(R.drawable.password_eye_visible)
                verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // The cursor is moved to the end of the text only when there is text; an empty field
            // is left as is.
            if (!verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.text.isNullOrBlank()) {
                verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.setSelection(verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.length()!!)
            }
        }

        // Cancelling hides the loader and closes the dialog but leaves pos unchanged.
        verifyResourceDialog?.findViewById<ImageView>(R.id.iv_cancel)!!.setOnClickListener {
            verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
            verifyResourceDialog?.dismiss()
        }
    }

    override fun onItemClick(position: Int) {
        // An item counts as protected only when isProtected is exactly "1".
        if (!resourcesList[position].isProtected.isNullOrEmpty() && resourcesList[position].isProtected == "1") {
            var mVerifyResourceData: ResourceData? = null
            // Searches the view model's stored verified entries for this item's id. For example, a
            // tap at position 3 on an item with id 7 finds a stored entry with id 7 and opens it
            // with that entry's toekn, without asking for a password.
            for (resourceItem in viewModel.getVerifyResourceList().orEmpty()) {
                if (resourceItem.id == resourcesList[position].id) {
                    mVerifyResourceData = resourceItem
                    break
                }
            }
            if (mVerifyResourceData != null) {
                showResourceDetails(position, mVerifyResourceData.toekn)
            } else {
                // pos is stored before the dialog opens, because the validation and verify
                // observers read it later.
                pos = position
                showVerifyResourceDialog(resourcesList[position].id, resourcesList[position].name)
            }
        } else {
            // Unprotected items open without a token.
            showResourceDetails(position, null)
        }
    }

    /**
     * Passes the item's fields and the token to the host. The position must be a valid index in
     * the current resourcesList.
     */
    private fun showResourceDetails(position: Int, token: String?) {
        listener.onOrderFormClick(resourcesList[position].folderStructure, resourcesList[position].folderType, resourcesList[position].name, resourcesList[position].id, resourcesList[position].link, token,resourcesList[position].code)
    }
}
