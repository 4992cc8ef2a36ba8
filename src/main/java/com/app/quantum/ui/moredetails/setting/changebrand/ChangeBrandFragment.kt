/*
 * Lets the user pick one of two brands, quantum (1) or pride (2), and marks the current one with a
 * themed selection icon at the end of its row. The current brand is read from SelectBrandViewModel
 * when the view is created. Tapping a row then opens a confirmation dialog. Confirming stores the
 * new brand through the view model, redraws the rows and tells the host activity through
 * IChangeBrandHost. The host is captured in onAttach, so it must implement that interface before
 * any dialog can be confirmed.
 */
package com.app.quantum.ui.moredetails.setting.changebrand

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.base.BaseViewModelFactory
import com.app.quantum.ui.selectbrand.SelectBrandRepository
import com.app.quantum.ui.selectbrand.SelectBrandViewModel

class ChangeBrandFragment : BaseFragment(), View.OnClickListener {

    /**
     * Built on first access with a factory that wraps the shared SelectBrandRepository. Because
     * ViewModelProvider is keyed on this fragment, the same instance is returned across
     * configuration changes.
     */
    val viewModel: SelectBrandViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory { SelectBrandViewModel(SelectBrandRepository.getInstance()) }
        ).get(SelectBrandViewModel::class.java)
    }
    /**
     * Brand code shown as selected: 1 marks tv_quantum, and any other value marks tv_pride.
     */
    var brand = 0

    companion object {
        fun getInstance() = ChangeBrandFragment()
    }

    private lateinit var listener: IChangeBrandHost

    /**
     * Implemented by the host activity, which is told after a brand change has been confirmed.
     */
    interface IChangeBrandHost {
        fun onThemeChange()
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tv_quantum -> onChangeThemeClick(1)
            R.id.tv_pride -> onChangeThemeClick(2)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with ClassCastException when the host activity lacks the interface, instead
        // of failing later at the first confirmed change.
        listener = if (context is IChangeBrandHost) {
            context
        } else {
            throw ClassCastException("host must implement ${IChangeBrandHost::class.java.simpleName}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_brand, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the view model returns null. This must run before setUpUI, which reads this
        // field.
        brand = viewModel.getBrand()!!
        setListeners()
        setUpUI()
    }

    private fun setUpUI() {
        val typedValue = TypedValue()
        // Resolves the theme attribute selectionIcon to a drawable resource id, so the selected
        // mark follows the active theme. The unselected row always gets the fixed ic_deselection
        // drawable.
        activity!!.theme.resolveAttribute(R.attr.selectionIcon, typedValue, true)
        // Example: brand 1 puts the themed icon on tv_quantum, while brand 2, or even 0, puts it
        // on tv_pride.
        if (brand == 1) {
            requireView().findViewById<TextView>(R.id.tv_quantum).apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(requireContext(), typedValue.resourceId),
                    null
                )
            }
            requireView().findViewById<TextView>(R.id.tv_pride).apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_deselection),
                    null
                )
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_quantum).apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_deselection),
                    null
                )
            }
            requireView().findViewById<TextView>(R.id.tv_pride).apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(requireContext(), typedValue.resourceId),
                    null
                )
            }
        }
    }

    private fun setListeners() {
        requireView().findViewById<TextView>(R.id.tv_quantum).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_pride).setOnClickListener(this)
    }

    /**
     * Asks for confirmation before switching. Cancelling does nothing, and tapping the row that is
     * already selected still shows the dialog.
     */
    fun onChangeThemeClick(brand: Int) {
        val dialog: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        dialog.setTitle(getString(R.string.change_brand))
        dialog.setMessage(getString(R.string.are_you_want_to_change_brand))
        // Only the positive button acts. It calls setBrand first and notifies the host last, so
        // the host is told only after the new value has been handed to the view model.
        dialog.setPositiveButton(
            getString(R.string.change_brand)
        ) { _, _ ->
            viewModel.setBrand(brand)
            setUpUI()
            listener.onThemeChange()
        }
        dialog.setNegativeButton(
            getString(R.string.cancel)
        ) { _, _ -> }
        val alertDialog: AlertDialog = dialog.create()
        alertDialog.show()
    }
}
