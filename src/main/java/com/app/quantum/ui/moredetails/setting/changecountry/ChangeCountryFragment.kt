/*
 * Lets the user choose between Canada (CA) and the USA (US) and marks the chosen row with the
 * theme's selection icon beside its flag. On creation it wires the base fragment's error and
 * failure observers into ChangeCountryViewModel, reads the saved country code, sets the click
 * listeners and draws the rows. A tap sets the local code and sends it through the view model to
 * the repository's change-country request. It then redraws at once, without waiting for the reply.
 */
package com.app.quantum.ui.moredetails.setting.changecountry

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

class ChangeCountryFragment : BaseFragment(), View.OnClickListener {
    /**
     * Two-letter code shown as selected. It is set in onViewCreated before any click can read it.
     */
    lateinit var country: String

    companion object {
        fun getInstance() = ChangeCountryFragment()
    }

    val viewModel: ChangeCountryViewModel by lazy {
        ViewModelProvider(this,
                BaseViewModelFactory { ChangeCountryViewModel(ChangeCountryRepository.getInstance()) }
        ).get(ChangeCountryViewModel::class.java)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tv_canada -> {
                country = "CA"
                // The repository saves this code only when the request succeeds, while the redraw
                // below moves the icon whatever the outcome.
                viewModel.changeCountry(country)
                setUpUI()
            }
            R.id.tv_usa -> {
                country = "US"
                viewModel.changeCountry(country)
                setUpUI()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_change_country, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before any changeCountry call, because the view model's live data takes these
        // observers from lateinit fields.
        viewModel.setGenericListeners(getErrorObserver(), getFailureResponseObserver())
        // A null code turns into the string "null", which matches no country and so marks the USA
        // row.
        country = viewModel.getCountry().toString()
        setListeners()
        setUpUI()
    }

    private fun setListeners() {
        requireView().findViewById<TextView>(R.id.tv_canada).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_usa).setOnClickListener(this)
    }

    private fun setUpUI() {
        val typedValue = TypedValue()
        // The selected icon comes from the theme attribute selectionIcon, and the unselected one
        // is the fixed ic_deselection.
        activity!!.theme.resolveAttribute(R.attr.selectionIcon, typedValue, true)
        // Only an exact "CA" selects Canada, and every other value, including "US", selects the
        // USA. The flags always stay at the start of each row; only the end drawable changes.
        if (country == "CA") {
            requireView().findViewById<TextView>(R.id.tv_usa).apply {
                setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                                requireContext(), R.drawable.ic_usa_flag
                        ), null,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_deselection), null
                )
            }
            requireView().findViewById<TextView>(R.id.tv_canada).apply {
                setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                                requireContext(), R.drawable.ic_canada_flag
                        ), null,
                        ContextCompat.getDrawable(requireContext(), typedValue.resourceId), null
                )
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_usa).apply {
                setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                                requireContext(), R.drawable.ic_usa_flag
                        ), null,
                        ContextCompat.getDrawable(requireContext(), typedValue.resourceId), null
                )
            }
            requireView().findViewById<TextView>(R.id.tv_canada).apply {
                setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                                requireContext(), R.drawable.ic_canada_flag
                        ), null,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_deselection), null
                )
            }
        }
    }
}
