/*
 * Lists a product's resources in a grid and opens each one through the host activity, asking for a
 * password first when a resource is protected. A click on an unprotected resource, or a protected
 * one whose verification is already cached in the view model, goes straight to the host. Any other
 * protected click records its index in pos and shows the password dialog. The verify button asks
 * the view model to validate the input, and a valid result starts verification. Both results come
 * back through LiveData observers that read pos and the same dialog instance.
 */
package com.app.quantum.ui.productdetails.resources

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
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.model.FailureResponse
import com.app.quantum.model.ProductResources
import com.app.quantum.model.ResourceData
import com.app.quantum.model.requestmodel.VerifyResourceRequestModel
import com.app.quantum.utils.GridRecyclerViewItemDecoration

class ProductResourcesFragment : BaseFragment(), ProductResourcesAdapter.IProductResources {
    /**
     * Set in onAttach, so clicks and verify results can only reach the host after the fragment is
     * attached to a context that implements IProductResourcesHost.
     */
    private lateinit var listener: IProductResourcesHost

    private var verifyResourceDialog: Dialog? = null

    /**
     * Index into resourcesList of the protected resource waiting for verification; -1 until a
     * password dialog has been shown. Both observers read it, and only the dialog path sets it.
     */
    private var pos = -1


    interface IProductResourcesHost {
        fun onProductResourcesClick(productResources: ProductResources, token: String?)
    }

    /**
     * Built on first access and scoped to this fragment, so it survives configuration changes
     * along with any verified resources it has cached.
     */
    val viewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory { ProductResourcesViewModel(ProductResourcesRepository()) }
        )[ProductResourcesViewModel::class.java]
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host has to be the context itself; anything else fails at attach time instead of on
        // the first click.
        listener = if (context is IProductResourcesHost) {
            context
        } else {
            throw ClassCastException("host must implement ${IProductResourcesHost::class.java.simpleName}")
        }
    }

    private var resourcesList: List<ProductResources> = emptyList()

    private fun subscribeObserver() {
        // When verification ends, the loader is hidden, the typed password is cleared and the
        // dialog closes. Then the resource at pos goes to the host with the returned token, or
        // with null if the result carries none.
        viewModel.getVerifyResourceLiveData().observe(viewLifecycleOwner) {
            verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
            verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.setText("")
            verifyResourceDialog?.dismiss()

            if (pos >= 0) {
                listener.onProductResourcesClick(resourcesList[pos], it?.token)
            }
        }

        viewModel.mValidateLiveData.observe(viewLifecycleOwner) {
            // Only a valid input leads to a server check. The request pairs the typed password
            // with the documentType of the resource at pos, and the checkbox state decides whether
            // the view model should remember the result.
            if (it?.valid == true) {
                val requestModel = VerifyResourceRequestModel(
                    verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.text.toString(),
                    resourcesList[pos].documentType
                )
                verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility =
                    View.VISIBLE
                viewModel.verifyResource(
                    requestModel,
                    verifyResourceDialog?.findViewById<CheckBox>(R.id.cb_rem_pass)?.isChecked!!
                )
            } else {
                // An invalid input leaves the dialog open and shows the validation message.
                showToast(it?.message)
            }
        }
    }

    companion object {
        fun getInstance(): ProductResourcesFragment {
            return ProductResourcesFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_product_resources, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Generic error handlers are registered before the observers and before the list appears,
        // so an early failure still reaches onFailure.
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        subscribeObserver()
        setupRecyclerView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment needs a ProductResources list under "resourceData" in its arguments;
        // without it, !! throws as soon as the fragment is created.
        resourcesList = arguments?.getParcelableArrayList<ProductResources>("resourceData")!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the dialog so it does not stay on screen after the view is gone. The Dialog
        // object itself is kept and reused when a dialog is shown again.
        verifyResourceDialog?.dismiss()
    }

    override fun onFailure(failureResponse: FailureResponse) {
        super.onFailure(failureResponse)
        // On any failure the loader is hidden and the dialog closes, so the user must tap the
        // resource again to retry.
        verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
        verifyResourceDialog?.dismiss()
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rv_product_resources).adapter =
            ProductResourcesAdapter(resourcesList, this)
        // Three columns on tablets and two otherwise. Item spacing comes from the _18sdp
        // dimension.
        if (isTablet()) {
            requireView().findViewById<RecyclerView>(R.id.rv_product_resources).layoutManager =
                GridLayoutManager(requireContext(), 3)
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_product_resources).layoutManager =
                GridLayoutManager(requireContext(), 2)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_product_resources).addItemDecoration(
            GridRecyclerViewItemDecoration(resources.getDimensionPixelSize(R.dimen._18sdp))
        )

    }

    override fun onProductResourcesClick(position: Int) {
        val isProtected = resourcesList[position].isProtected
        // Protected resources need a token: reuse a verified one or ask for the password
        if (!isProtected.isNullOrEmpty() && isProtected.equals("1")) {
            // The cache is matched by id against documentType. For example, a second tap on a
            // resource with documentType 4, after id 4 was verified, forwards the cached token
            // with no dialog.
            val verifiedResource: ResourceData? = viewModel.getVerifyResourceList()?.firstOrNull {
                it.id == resourcesList[position].documentType
            }
            verifiedResource?.let {
                listener.onProductResourcesClick(resourcesList[position], it.toekn)
            } ?: run {
                // Stored before the dialog opens because the validate and verify observers look
                // the resource up by this index.
                pos = position
                showVerifyResourceDialog(resourcesList[position].documentType)
            }

        } else {
            listener.onProductResourcesClick(resourcesList[position], null)
        }
    }

    private fun showVerifyResourceDialog(documentType: Int?) {

        // The dialog is built once and reused. It cannot be cancelled, so only the cancel icon, a
        // verify result or the view's teardown closes it. Every show resets the button, the text,
        // the masking and the eye icon.
        if (verifyResourceDialog == null) {
            verifyResourceDialog = Dialog(requireContext())
            verifyResourceDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            verifyResourceDialog?.setCancelable(false)
            verifyResourceDialog?.setContentView(R.layout.dialog_verify_resource)
        }
        // The dialog is shown before its views are reset and its window is sized. The window gets
        // a transparent background and full width on every show.
        verifyResourceDialog?.show()

        verifyResourceDialog?.findViewById<AppCompatButton>(R.id.btn_verify)?.isEnabled = true
        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.setText("")
        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.transformationMethod =
            PasswordTransformationMethod.getInstance()
        verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)
            ?.setImageResource(R.drawable.password_eye_visible)
        verifyResourceDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        verifyResourceDialog?.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The listeners are reassigned on every show and replace the previous ones. Validation
        // happens in the view model, and its answer arrives at mValidateLiveData.
        verifyResourceDialog?.findViewById<AppCompatButton>(R.id.btn_verify)?.setOnClickListener {
            viewModel.validateInput(
                verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.text.toString()
            )
        }

        verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)
            ?.setOnClickListener {
                // The masking state is read by comparing against the shared
                // PasswordTransformationMethod instance. Masked text switches to plain text and
                // the hidden-eye icon; anything else switches back to masked text.
                if (verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.transformationMethod!!
                        .equals(
                            PasswordTransformationMethod.getInstance()
                        )
                ) {
                    verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)
                        ?.setImageResource(R.drawable.password_eye_hidden)
                    verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                } else {
                    verifyResourceDialog?.findViewById<ImageView>(R.id.iv_password_eye)
                        ?.setImageResource(R.drawable.password_eye_visible)
                    verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.transformationMethod =
                        PasswordTransformationMethod.getInstance()

                }
                // After the swap, the cursor is put back after the last character, but only when
                // the field has text.
                if (!verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.text
                        .isNullOrBlank()
                ) {
                    verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.setSelection(
                        verifyResourceDialog?.findViewById<EditText>(R.id.et_password)?.length()!!
                    )
                }
            }

        // Cancelling only hides the loader and dismisses the dialog. pos keeps its value until the
        // next protected click sets it again.
        verifyResourceDialog!!.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            verifyResourceDialog?.findViewById<ProgressBar>(R.id.pb_loader)?.visibility = View.GONE
            verifyResourceDialog?.dismiss()
        }
    }
}
